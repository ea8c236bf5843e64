/*
 * Binds a list of VoiceItem objects to two-line rows and plays a row's recording when it is
 * tapped. One MediaPlayer is shared across all rows, so starting a voice first releases any
 * previous one. The owner should call release when the screen closes, so that the last player does
 * not keep running.
 */
package com.yw.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yw.acsh.nwats.R;

import java.util.List;

/** The rows of the voice list; a tap on a row plays that voice. */
public class VoiceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so the owner can change the list and then call notifyDataSetChanged to
     * show the change.
     */
    private final List<VoiceItem> voices;
    /**
     * Null when nothing is playing or after release.
     */
    private MediaPlayer player;

    public VoiceListAdapter(Context context, List<VoiceItem> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView, so every field and the click listener is set
        // again below for the voice at this position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final VoiceItem voice = voices.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(voice.getCreateTime() + "  "
                + context.getString(voice.getSourceFlag() ? R.string.from_device : R.string.from_app));
        ((TextView) row.findViewById(android.R.id.text2)).setText(voice.getLength()
                + context.getString(R.string.second) + (voice.getAddress() == null ? "" : "  " + voice.getAddress()));
        // Set on each bind, so a recycled row plays its current voice and not the one it showed
        // before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(voice.getPath());
            }
        });
        // A long press still reaches the list's item long-click listener, through its context menu.
        row.setLongClickable(true);
        return row;
    }

    private void play(String path) {
        // Releasing first stops any voice that is still playing, so two recordings never overlap.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation runs asynchronously and the listener starts playback once it finishes,
            // so a network path does not block the main thread.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a failed setDataSource frees the new player at once, leaving player
            // null.
            release();
        }
    }

    /** Stops and frees the player. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
