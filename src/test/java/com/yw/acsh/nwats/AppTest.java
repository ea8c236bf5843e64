/*
 * Base class for the app tests. Before each test it starts a TrackerService and points the
 * "serviceAddress" setting at it, so every HttpRequest the app builds reaches that service; after
 * each test it tears down the activities it built and stops the service. Tests drive screens
 * through Robolectric controllers: start builds and sets up an activity, follow starts the
 * activity another one asked for, and waitFor runs the main looper until replies from the request
 * threads have been delivered. signIn and openHome chain these to reach DeviceList and Home.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.yw.acsh.nwats.activity.DeviceList;
import com.yw.acsh.nwats.activity.Home;
import com.yw.acsh.nwats.activity.Login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.TrackerService;

/** Runs the app under Robolectric against a fresh stand-in service for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TrackerService service;
    /**
     * Every activity built through start, kept so that stopService can tear them down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        service = TrackerService.start(0);
        // commit writes synchronously, so the address is in place before any activity reads it
        // through SessionStore.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit()
                .putString("serviceAddress", service.serviceAddress()).commit();
    }

    /** Pauses what the test opened, so that no poll of its runs on, then stops the service. */
    @After
    public void stopService() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Each controller goes through pause, stop and destroy in order; a controller
                // already past one of these throws, and that is ignored so the rest are still torn
                // down.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already paused or finished
            }
        }
        // The service is stopped after the activities, so no call of theirs is still heading to it
        // during teardown.
        service.stop();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // ready for clicks.
        return controller.setup().get();
    }

    /** Starts the activity that from asked for last, as Android would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from, intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000);
    }

    /** The same, for up to millis; the main looper's clock moves on as the wait goes on. */
    protected static void waitFor(BooleanSupplier condition, long millis) {
        // last is the time up to which the looper clock has already been moved.
        long last = System.currentTimeMillis(), end = last + millis;
        while (true) {
            long now = System.currentTimeMillis();
            // The looper clock moves on by the real time that has passed, so delayed posts such as
            // polls come due as they would on a device, and replies posted from request threads
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before this, so one that already holds passes even after
            // the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the wait for the device's answer to a sent command shows. */
    protected static boolean waitingForTheDevice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matches the exact text, including the ellipsis character, so a change to that string in
        // the app needs the same change here.
        return dialog != null && dialog.isShowing() && views(dialog.getWindow().getDecorView(), TextView.class)
                .stream().anyMatch(text -> text.getText().toString().equals("Waiting for the device to answer…"));
    }

    /** Whether the thread of a timer whose task has run is held in a message loop. */
    protected static boolean timerThreadLooping() {
        // Matches threads by the class name java.util.TimerThread and looks for Looper.loop in
        // their stacks.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(thread ->
                thread.getKey().getClass().getName().equals("java.util.TimerThread")
                        && Arrays.stream(thread.getValue()).anyMatch(frame ->
                                frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop")));
    }

    /** Waits until the latest dialog, a wait dialog of a call for one, has closed. */
    protected static void waitForDialogsToClose() {
        // Passes at once when no dialog was ever shown.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in through Login and returns the device list it opens, loaded. */
    protected DeviceList signIn(String name, String password) {
        Login login = start(Login.class);
        ((android.widget.EditText) login.findViewById(R.id.et_name)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent in place, so follow can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DeviceList list = follow(login, DeviceList.class);
        ListView listView = list.findViewById(R.id.listView);
        // Waits for the list reply to fill the adapter, so the returned list can be read at once.
        waitFor(() -> listView.getAdapter().getCount() > 0);
        return list;
    }

    /** Signs in with the seed account and taps the tracker with this id; returns Home. */
    protected Home openHome(int deviceId) throws Exception {
        DeviceList list = signIn("demo", "123456");
        ListView listView = list.findViewById(R.id.listView);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Matches on the "id" of the cached device JSON, not on the row position.
            if (deviceAt(list, i).getInt("id") == deviceId) {
                // Clicks the row at this position, which must line up with the index in the
                // devices list that deviceAt reads.
                shadowOf(listView).performItemClick(i);
                return follow(list, Home.class);
            }
        }
        throw new AssertionError("no device " + deviceId);
    }

    /** The views of one type in a view tree, in order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        // Walks the tree depth first, adding a parent before its children, so the result follows
        // layout order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The latest dialog's views of one type. */
    protected static <T extends View> List<T> dialogViews(Class<T> type) {
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** Taps a button of the latest alert dialog and lets the main thread run. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs whatever the click posted, such as the dialog closing and the handler's
        // work, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static JSONObject deviceAt(DeviceList list, int position) throws Exception {
        // Reads DeviceList's private "devices" field by reflection, so renaming that field or
        // changing its type breaks this helper.
        java.lang.reflect.Field field = DeviceList.class.getDeclaredField("devices");
        field.setAccessible(true);
        return ((java.util.List<JSONObject>) field.get(list)).get(position);
    }
}
