/*
 * Gives every screen one shared application object through a static instance that onCreate sets.
 * It caches the device array and tracks the open activities through lifecycle callbacks, adding
 * each activity when it is created and removing it when it is destroyed. exitApp finishes all that
 * are still on the list.
 */
package com.yw.util;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: it caches the account's device array for every screen and keeps the open
 * activities, so that exit can finish them all.
 */
public class Application extends android.app.Application {
    public static List<JSONObject> deviceList = new ArrayList<>();
    public static Map<String, JSONObject> deviceMap = new HashMap<>();
    public static List<JSONObject> messageList = new ArrayList<>();
    public static Map<String, JSONObject> messageMap = new HashMap<>();

    /**
     * Set in onCreate, before any activity is created, so the static accessors can rely on it from
     * screens.
     */
    private static Application instance;
    private final List<Activity> activities = new ArrayList<>();
    private JSONArray deviceArray;

    public static Application getInstance() {
        return instance;
    }

    /** The device array of the last GetDeviceList reply, or null before the first one. */
    public static JSONArray getDeviceArray() {
        return instance.deviceArray;
    }

    /** Caches the device array of a GetDeviceList reply; text is the whole reply. */
    public void setDeviceData(JSONArray array, String text) {
        // Only the array is kept; later readers get it through getDeviceArray.
        deviceArray = array;
    }

    /** Drops the cached session data, so that the next sign-in fetches it afresh. */
    public void clearSession() {
        // After this, getDeviceArray returns null until the next setDeviceData.
        deviceArray = null;
    }

    /** Finishes every open activity. */
    public void exitApp() {
        // The loop runs over a copy, so a removal by onActivityDestroyed cannot change the list
        // while it is being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every activity of the process is recorded here, including ones opened from other
                // screens, so exitApp reaches them all.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
