/*
 * Keeps the session and the user's saved entries in the private SharedPreferences file "session"
 * through typed getters and setters. getInstance returns one store per application context and
 * makes a new one when the application context changes. Each setter writes its key with its own
 * apply, so getters see the new value at once while the disk write happens in the background.
 * Getters fall back to a default when a key was never written: an empty string, 0 or false, except
 * for the device serial, which returns null, and the service address, which uses a resource
 * string.
 */
package com.yw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yw.acsh.nwats.R;

/**
 * The signed-in session and the user's saved entries, kept in SharedPreferences so that they
 * outlive the process. Login fills it; every screen reads the user, the selected device and the
 * account flags from here.
 */
public class SessionStore {
    private static SessionStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** One store for the running application; a new application gets a new one. */
    public static synchronized SessionStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing the application context replaces the store when a new application object
        // appears, such as in a new test run, so it never reads through a stale context.
        if (instance == null || instance.context != app) {
            instance = new SessionStore(app);
        }
        return instance;
    }

    /**
     * Each call opens and applies its own editor, so a caller that sets many fields, as Login
     * does, makes one separate write per field.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The web service's address: the "serviceAddress" setting, else the one in the resources. */
    public String getServiceAddress() {
        // The "serviceAddress" key is never written by a setter shown here; the tests write it
        // directly into the same file.
        return prefs.getString("serviceAddress", context.getString(R.string.service_address));
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    /** The last sign-in reply; exit clears it. */
    public void setLoginInfo(String loginInfo) {
        put("loginInfo", loginInfo);
    }

    public int getUserId() {
        return prefs.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        put("userId", userId);
    }

    /** 0 signs in with an account, 1 with a device. */
    public int getLoginType() {
        return prefs.getInt("loginType", 0);
    }

    public void setLoginType(int loginType) {
        put("loginType", loginType);
    }

    public String getTimeZone() {
        return prefs.getString("timeZone", "");
    }

    public void setTimeZone(String timeZone) {
        put("timeZone", timeZone);
    }

    public int getDeviceId() {
        return prefs.getInt("deviceId", 0);
    }

    public void setSelectedDeviceId(int deviceId) {
        // Stored under "deviceId", the same key that getDeviceId reads.
        put("deviceId", deviceId);
    }

    public String getDeviceName() {
        return prefs.getString("deviceName", "");
    }

    public void setSelectedDeviceName(String deviceName) {
        put("deviceName", deviceName);
    }

    public int getDeviceModel() {
        return prefs.getInt("deviceModel", 0);
    }

    public void setDeviceModel(int model) {
        put("deviceModel", model);
    }

    public String getDeviceSn() {
        // Unlike the other text getters, this one returns null and not an empty string when no
        // serial was stored.
        return prefs.getString("deviceSn", null);
    }

    public void setDeviceSn(String sn) {
        put("deviceSn", sn);
    }

    public void setDeviceIcon(int icon) {
        put("deviceIcon", icon);
    }

    public void setXmDevice(boolean xm) {
        put("xmDevice", xm);
    }

    /** The device's "sendCommand" text: four 0/1 flags, oil off, oil on, set fence, remove fence. */
    public String getCommandFlags() {
        return prefs.getString("sendCommand", "");
    }

    public void setSendCommand(String sendCommand) {
        put("sendCommand", sendCommand);
    }

    public int getMapType() {
        return prefs.getInt("mapType", 0);
    }

    public void setMapType(int mapType) {
        put("mapType", mapType);
    }

    public int getMonitorFlag() {
        // Stored under "monitorFlag", whereas Login reads the value from the reply's "monitor"
        // key.
        return prefs.getInt("monitorFlag", 0);
    }

    public void setMonitorFlag(int monitorFlag) {
        put("monitorFlag", monitorFlag);
    }

    public boolean isExtraCommandsEnabled() {
        return prefs.getBoolean("extraCommands", false);
    }

    public void setExtraCommandsEnabled(boolean enabled) {
        put("extraCommands", enabled);
    }

    public boolean isTimedRecording() {
        return prefs.getBoolean("timedRecording", false);
    }

    public void setTimedRecording(boolean timed) {
        put("timedRecording", timed);
    }

    public String getMonitorNumber() {
        return prefs.getString("monitorNumber", "");
    }

    public void setMonitorNumber(String number) {
        put("monitorNumber", number);
    }

    public String getActivationNumber() {
        return prefs.getString("activationNumber", "");
    }

    public void setActivationNumber(String number) {
        put("activationNumber", number);
    }
}
