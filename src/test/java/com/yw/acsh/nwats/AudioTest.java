/*
 * Exercises the voice-recording screen of the app under Robolectric against the test service that
 * AppTest exposes as `service`. The screen is reached from Setting or started directly, and the
 * tests cover pull-down paging, sent recordings and their polled or timed-out replies, playback,
 * the long-press share and delete menu, delete-all and the model-dependent recording buttons. The
 * helpers build on one another: open leaves an Audio with its voices loaded, and rows and row read
 * the list through its adapter. Adapter position 0 is a pull-down header, so every voice index is
 * shifted by one.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yw.acsh.nwats.activity.Audio;
import com.yw.acsh.nwats.activity.Setting;
import com.yw.audio.MListView;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class AudioTest extends AppTest {

    /**
     * Signs in, stores the device id and the name "Tracker <id>" in the session, and then starts
     * Audio, so the activity is created with that selection already in place. It returns only once
     * the list holds exactly `voices` rows and no dialog is left showing. For example, open(101,
     * 30) waits for an adapter count of 31, which is 30 voices plus the header.
     */
    private Audio open(int deviceId, int voices) {
        signIn("demo", "123456");
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceId(deviceId);
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceName("Tracker " + deviceId);
        Audio audio = start(Audio.class);
        // Loading happens asynchronously, so the test waits on the row count rather than for a
        // fixed time. Waiting for an exact count also fails the test if a page comes back with too
        // few or too many voices.
        waitFor(() -> rows(audio) == voices);
        // Waiting for dialogs to close means the next dialog a test opens and presses is the only
        // one showing.
        waitForDialogsToClose();
        return audio;
    }

    private static MListView list(Audio audio) {
        return audio.findViewById(R.id.listview);
    }

    /** The voice rows, without the pull-down header. */
    private static int rows(Audio audio) {
        // Subtracting one drops the header from the adapter count, so a list holding only the
        // header reports zero voices.
        return list(audio).getAdapter().getCount() - 1;
    }

    private static String row(Audio audio, int index) {
        // Voice index 0 maps to adapter position 1, past the header. The two text lines are joined
        // with " | ", so callers can match the second line by looking for "| 30s".
        View row = list(audio).getAdapter().getView(index + 1, null, list(audio));
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    /** Drags the list down to its top, as a user would, however far its layout has scrolled it. */
    private static void scrollToTop(MListView list) {
        // A single scroll by one list height may not reach position 0 after a long layout, so the
        // scroll repeats until the first visible position is 0.
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-list.getHeight());
        }
    }

    /** A long press on the list row at that position (the header is position 0). */
    private static void longPress(Audio audio, int position) {
        scrollToTop(list(audio));
        // getChildAt counts only the visible children, so the adapter position is offset by the
        // first visible one. After scrollToTop that offset is 0, and position 2 becomes child 2,
        // the second voice.
        list(audio).getChildAt(position - list(audio).getFirstVisiblePosition()).performLongClick();
    }

    /** Waits for a sent recording's success and for the new voice, polled in at the bottom. */
    private static void recordAndWaitForVoice(Audio audio, int voicesBefore, String length) {
        // The success toast comes first; the new voice appears only after later polls, which is
        // why the test waits for the count to grow by one.
        waitFor(() -> ShadowToast.showedToast("Command succeeded"));
        waitFor(() -> rows(audio) == voicesBefore + 1);
        // The new voice is the last row. With 30 voices before, it is row 30, and its second line
        // must read "30s" when 30 is the length passed in.
        assertTrue(row(audio, voicesBefore).contains("| " + length + "s"));
    }

    @Test
    public void settingOpensTheListNewestAtTheBottom() {
        signIn("demo", "123456");
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceId(102);
        Setting setting = start(Setting.class);
        ListView menu = setting.findViewById(R.id.listView);
        // Item 0 of Setting's menu on device 102 is the one that leads to Audio, and follow fails
        // unless Audio is the activity Setting starts.
        shadowOf(menu).performItemClick(0);
        Audio audio = follow(setting, Audio.class);
        waitFor(() -> rows(audio) == 3);
        // Row 0 holds the earliest voice and row 2 a later one, so the list is ordered oldest
        // first with the newest at the bottom.
        assertTrue(row(audio, 0).startsWith("2026-12-01 08:00:00  From the device"));
        assertTrue(row(audio, 2).startsWith("2026-12-01 08:20:00"));
    }

    @Test
    public void pullingDownLoadsTheOlderPageAbove() {
        Audio audio = open(101, 30);
        assertTrue(row(audio, 0).startsWith("2026-12-01 08:20:00"));
        MListView list = list(audio);
        // The drag has to begin while the header is at the top, otherwise the list would only
        // scroll and never trigger the older-page load.
        scrollToTop(list);
        // All three events share one down time and advance their event times by 50 ms. That makes
        // them a single gesture: a 295-pixel downward drag starting at y=5.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        // The older page adds two voices above the first 30, for 32 rows in all.
        waitFor(() -> rows(audio) == 32);
        // The two older voices now fill rows 0 and 1, so the row that was first before the load
        // has moved to index 2.
        assertTrue(row(audio, 0).startsWith("2026-12-01 08:00:00"));
        assertTrue(row(audio, 1).startsWith("2026-12-01 08:10:00"));
        assertTrue(row(audio, 31).startsWith("2026-12-01 13:10:00"));
    }

    @Test
    public void aRecordedVoiceIsPolledInAtTheBottom() {
        Audio audio = open(101, 30);
        // The command button opens a confirmation dialog, and its positive button sends the
        // recording request.
        audio.findViewById(R.id.btn_command).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        recordAndWaitForVoice(audio, 30, "30");
    }

    @Test
    public void anUnansweredRecordingTimesOut() {
        Audio truck = open(106, 0);
        long begin = System.currentTimeMillis();
        // The reply is fed straight into onResponse on the main thread. The one-second bound
        // checks that handling an unanswered poll schedules the next poll rather than sleeping in
        // the handler.
        truck.onResponse("GetResponse", 4, "{\"state\":0,\"isResponse\":0}");
        assertTrue("a poll's pause held the main thread", System.currentTimeMillis() - begin < 1000);
        // On device 106 the service never answers, so the empty reply ends with the "No data"
        // toast.
        waitFor(() -> ShadowToast.showedToast("No data"));
        truck.findViewById(R.id.btn_command).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // With no answer to the recording command, the screen gives up with a timeout toast and no
        // voice is added.
        waitFor(() -> ShadowToast.showedToast("Command timed out"));
        assertEquals(0, rows(truck));
    }

    @Test
    public void tappingAVoicePlaysIt() {
        Audio audio = open(102, 3);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records each player's shadow as it is created, so players.get(0) is the
        // player that the tap below creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The voice's address is the service address with its API endpoint path replaced by the
        // voice file path. The test builds the expected address the same way.
        String path = service.serviceAddress().replace("/OpenAPIV3.asmx", "/Voice/35.amr");
        // ShadowMediaPlayer rejects a data source that has no registered media info. This one
        // registers a duration of 15000 ms and a preparation delay of 0, so preparation completes
        // when the looper is next idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Adapter position 3 is the third and last voice of device 102, one past the header.
        View row = list(audio).getAdapter().getView(3, null, list(audio));
        row.performClick();
        // Idling the main looper runs the pending prepare callback, which moves the player to
        // STARTED.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void longPressDeletesThatVoice() {
        Audio audio = open(102, 3);
        // The second voice's text is kept so the test can check that it no longer appears after
        // the delete.
        String second = row(audio, 1);
        longPress(audio, 2);
        // Item 1 of the long-press menu is delete, and it asks for confirmation before acting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(audio) == 2);
        assertTrue(!row(audio, 0).equals(second) && !row(audio, 1).equals(second));
        // Opening device 102 again must find only two voices, so the delete reached the service
        // and was not only a change to the local list.
        open(102, 2);
    }

    @Test
    public void deleteAllEmptiesTheListOrSaysItFailed() {
        Audio audio = open(102, 3);
        // The right-hand button deletes every voice of the device after a confirmation.
        audio.findViewById(R.id.btn_right).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Deleted"));
        assertEquals(0, rows(audio));
        // This Audio gets its device through the "DeviceID" extra instead of the session. With id
        // 999 the delete-all request fails and the failure toast is shown.
        Audio unknown = start(Audio.class, new Intent(RuntimeEnvironment.getApplication(), Audio.class)
                .putExtra("DeviceID", 999));
        unknown.findViewById(R.id.btn_right).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Delete failed"));
    }

    @Test
    public void shareSendsTheConvertedAddress() {
        Audio audio = open(102, 3);
        longPress(audio, 2);
        // Item 0 of the long-press menu shares the voice; the share intent is started on a later
        // pass, so the test waits for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(audio).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(audio).getNextStartedActivity();
        // The started intent is a chooser, and the actual send intent travels in its EXTRA_INTENT,
        // so the text is read from that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text brackets the device name taken from the session, which open set, then gives the
        // voice's time and an address. The address points to a .mp3 file, not to the .amr file
        // that playback uses.
        assertEquals("[Tracker 102]recording link  Time:2026-12-01 08:10:00 Address:"
                + service.serviceAddress().replace("/OpenAPIV3.asmx", "/Voice/34.mp3"), text);
    }

    @Test
    public void model184RecordsByHandAndShowsItsAmicSetting() {
        Audio audio = open(102, 3);
        // For device 102's model the generic command button is hidden, and recording goes through
        // the auto and manual buttons instead.
        assertEquals(View.GONE, audio.findViewById(R.id.btn_command).getVisibility());
        audio.findViewById(R.id.btn_record_auto).performClick();
        // The auto-recording dialog preselects spinner item 1, taken from the device's stored
        // setting. The negative button closes it without sending anything.
        assertEquals(1, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
        press(AlertDialog.BUTTON_NEGATIVE);
        audio.findViewById(R.id.btn_record_manual).performClick();
        // Choosing spinner item 1 in the manual dialog yields a 40-second recording, which then
        // appears as the fourth voice.
        dialogViews(Spinner.class).get(0).setSelection(1);
        press(AlertDialog.BUTTON_POSITIVE);
        recordAndWaitForVoice(audio, 3, "40");
    }

    @Test
    public void recordingButtonsFollowTheModel() {
        Audio bag = open(103, 2);
        // On device 103's model, the manual button is relabelled as a long recording.
        assertEquals("Long recording", ((Button) bag.findViewById(R.id.btn_record_manual)).getText().toString());
        bag.findViewById(R.id.btn_record_auto).performClick();
        assertEquals(1, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Command succeeded"));

        Audio car = open(104, 1);
        car.findViewById(R.id.btn_command).performClick();
        // Device 104's command dialog holds its own buttons. Manual recording is refused with a
        // toast while voice recording is switched on, so no request is sent.
        dialogViews(Button.class).stream().filter(b -> b.getText().toString().equals("Manual recording"))
                .findFirst().get().performClick();
        assertTrue(ShadowToast.showedToast("Turn off voice recording first"));

        Audio scooter = open(107, 1);
        scooter.findViewById(R.id.btn_record_auto).performClick();
        assertEquals(1, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
        // Device 107 starts at spinner item 1. It is switched to 0 and sent, and when the dialog
        // is reopened it preselects 0, so the sent choice is kept.
        dialogViews(Spinner.class).get(0).setSelection(0);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Command succeeded"));
        waitForDialogsToClose();
        scooter.findViewById(R.id.btn_record_auto).performClick();
        assertEquals(0, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
        press(AlertDialog.BUTTON_NEGATIVE);

        Audio timed = open(101, 30);
        // The timed-recording session flag is set after Audio has opened, and it still changes how
        // the next command is sent. The reply is "being sent", followed by a 60-second voice
        // polled in as row 30.
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setTimedRecording(true);
        timed.findViewById(R.id.btn_command).performClick();
        dialogViews(Spinner.class).get(0).setSelection(1);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Command is being sent"));
        waitFor(() -> rows(timed) == 31);
        assertTrue(row(timed, 30).contains("| 60s"));
    }
}
