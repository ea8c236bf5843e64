/*
 * Holds the fields of one voice recording as plain strings and a source flag, filled by whoever
 * parses the voice list replies and read by VoiceListAdapter.
 */
package com.yw.audio;

/** One voice recording of a device, as GetVoiceList and GetVoiceNew give it. */
public class VoiceItem {
    private String id;
    /**
     * Given to MediaPlayer.setDataSource when the row is tapped.
     */
    private String path;
    private String createTime;
    /**
     * Kept as text and shown followed by the "second" string.
     */
    private String length;
    /** True for a recording from the device, false for one from the app (Source "1"). */
    private boolean sourceFlag;
    /**
     * May be null; the adapter then shows nothing after the length.
     */
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public boolean getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(boolean sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
