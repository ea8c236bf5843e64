/*
 * Tests the command menu: how its entries follow the device model, the session's command flags and
 * the extra-commands switch, and how tapping an entry opens a prefilled dialog or another screen.
 * It also covers sending commands and waiting for, timing out on, or reporting each reply code.
 * The open helper signs in, selects the device, sets the command-flag string and starts Setting,
 * then waits for its preload dialogs to close. Later dialogs start from those loaded values. menu
 * reads the labels from the adapter, tap clicks an entry by its label, and type fills the
 * EditTexts of the showing dialog in order.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yw.acsh.nwats.activity.Audio;
import com.yw.acsh.nwats.activity.Setting;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingTest extends AppTest {

    /** Signs in, selects the tracker as DeviceList does, and opens Setting once its preload is in. */
    private Setting open(int deviceId, String commandFlags) {
        signIn("demo", "123456");
        SessionStore session = SessionStore.getInstance(RuntimeEnvironment.getApplication());
        session.setSelectedDeviceId(deviceId);
        session.setSendCommand(commandFlags);
        Setting setting = start(Setting.class);
        waitForDialogsToClose();
        return setting;
    }

    private static List<String> menu(Setting setting) {
        ListView list = setting.findViewById(R.id.listView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_name))
                    .getText().toString());
        }
        return labels;
    }

    private static void tap(Setting setting, String label) {
        ListView list = setting.findViewById(R.id.listView);
        // Tapping by label rather than position keeps a test valid on every model, whose menus
        // differ in order and length.
        shadowOf(list).performItemClick(menu(setting).indexOf(label));
    }

    private static List<EditText> fields() {
        return dialogViews(EditText.class);
    }

    private static void type(String... values) {
        for (int i = 0; i < values.length; i++) {
            // Each value goes to the field at its own index, so passing fewer values leaves the
            // later fields unchanged.
            fields().get(i).setText(values[i]);
        }
    }

    @Test
    public void menuFollowsModelFlagsAndExtras() {
        Setting van = open(101, "1-0-1-0");
        // With flags "1-0-1-0", device 101 gets extra "Cut oil" and "Set fence" entries ahead of
        // its model's own list. The first of these shows the cut-oil icon.
        assertEquals(Arrays.asList("Cut oil", "Set fence", "Cut oil", "Restore oil", "Set fence", "Remove fence",
                "Control number", "Upload interval", "Time zone", "Vibration sensitivity", "Restart device",
                "Factory reset"), menu(van));
        ListView list = van.findViewById(R.id.listView);
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.iv1);
        assertEquals(R.drawable.oiloff_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        assertEquals(Arrays.asList("Long recording", "Work mode", "Instant positioning", "Control number",
                "SOS numbers", "Dial", "Upload interval", "Remote on/off", "Timed on/off", "Shock alarm SMS",
                "Reset module", "Pass-through"), menu(open(102, "")));

        // The extra-commands switch and the new selection are set on the existing session, and
        // Setting is started again without signing in. Device 103 then lists its extra entries at
        // the end.
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setExtraCommandsEnabled(true);
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceId(103);
        assertEquals(Arrays.asList("Arm vibration alarm", "Disarm vibration alarm", "Control number",
                "Upload interval", "Time zone", "Smart recording", "Restart device", "Factory reset",
                "Pass-through", "Long recording"), menu(start(Setting.class)));
    }

    @Test
    public void tapsDispatchByLabel() {
        Setting bike = open(102, "");
        tap(bike, "Control number");
        // The control-number dialog is prefilled from the settings that were preloaded when
        // Setting opened.
        assertEquals("13800000002", fields().get(0).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(bike, "Long recording");
        // The long-recording entry opens the Audio screen instead of a dialog.
        assertEquals(Audio.class.getName(), shadowOf(bike).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmedCommandWaitsForTheAnswerAndReloadsSettings() {
        Setting van = open(101, "");
        tap(van, "Vibration sensitivity");
        // The three sensitivity fields start from the preloaded values.
        assertEquals("3", fields().get(0).getText().toString());
        assertEquals("7", fields().get(2).getText().toString());
        type("4", "2", "9");
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("Command succeeded"));
        waitForDialogsToClose();
        tap(van, "Vibration sensitivity");
        // After the success toast, the settings are reloaded, so reopening the dialog shows the
        // values just sent.
        assertEquals("4", fields().get(0).getText().toString());
        assertEquals("2", fields().get(1).getText().toString());
        assertEquals("9", fields().get(2).getText().toString());
    }

    @Test
    public void unansweredCommandTimesOut() {
        Setting truck = open(106, "");
        long begin = System.currentTimeMillis();
        // The reply is fed straight into onResponse on the main thread. The time bound checks that
        // a poll with no answer waits for its next try without blocking that thread.
        truck.onResponse("GetResponse", 2, "{\"state\":0,\"isResponse\":0}");
        assertTrue("a poll's pause held the main thread", System.currentTimeMillis() - begin < 1000);
        waitFor(() -> ShadowToast.showedToast("No data"));
        tap(truck, "Control number");
        type("13800000066");
        press(AlertDialog.BUTTON_POSITIVE);
        // Device 106 never answers, so the command ends with a timeout and never with a success
        // toast.
        waitFor(() -> ShadowToast.showedToast("Command timed out"));
        assertTrue(!ShadowToast.showedToast("Command succeeded"));
    }

    @Test
    public void commandWithoutPollRepliesTimesOutAndEndsItsTimer() {
        Setting truck = open(106, "");
        tap(truck, "Control number");
        type("13800000066");
        press(AlertDialog.BUTTON_POSITIVE);
        // The wait holds until the command is awaiting the device. The service is stopped only
        // then, so every later poll gets no reply at all.
        waitFor(AppTest::waitingForTheDevice);
        service.stop();
        // The longer 40000 ms limit is needed because the timeout has to be reached with no poll
        // replies to drive it.
        waitFor(() -> ShadowToast.showedToast("Command timed out"), 40000);
        waitForDialogsToClose();
        // After timing out, the command's timer thread must have ended and not still be looping.
        assertTrue("the timer's thread is held", !timerThreadLooping());
    }

    @Test
    public void sendReplyCodesShowTheirToasts() {
        Setting pet = open(105, "");
        tap(pet, "Reset module");
        press(AlertDialog.BUTTON_POSITIVE);
        // Device 105 is offline, so its command is answered with the offline toast.
        waitFor(() -> ShadowToast.showedToast("Device is offline"));
        String[][] codes = {{"-1", "Device does not exist"}, {"-3", "Command sending failed"},
                {"-4", "Invalid command"}, {"-5", "Command saved; it is sent when the device comes online"}};
        for (String[] code : codes) {
            // Each send reply code maps to its own toast. The SMS codes arrive with request id 10
            // instead of 1.
            pet.onResponse("SendCommandByAPP", 1, code[0]);
            assertTrue(code[1], ShadowToast.showedToast(code[1]));
        }
        String[][] smsCodes = {{"-10", "SMS sent"}, {"-11", "SMS not sent"}, {"-12", "The SIM card does not support SMS"}};
        for (String[] code : smsCodes) {
            pet.onResponse("SendCommandByAPP", 10, code[0]);
            assertTrue(code[1], ShadowToast.showedToast(code[1]));
        }
        Setting van = open(101, "");
        tap(van, "Restart device");
        press(AlertDialog.BUTTON_POSITIVE);
        // For device 101, restart shows only that the command is being sent, without waiting for
        // an answer.
        waitFor(() -> ShadowToast.showedToast("Command is being sent"));
    }

    @Test
    public void badInputKeepsTheDialogOpen() {
        Setting van = open(101, "");
        tap(van, "Vibration sensitivity");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A first value of 0 or 10 is rejected with a toast, and the dialog stays open so the user
        // can correct it. Only the negative button closes it.
        type("0", "5", "5");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Invalid value"));
        assertTrue(dialog.isShowing());
        type("10", "5", "5");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void joinedSettingsPrefillTheirDialogs() {
        Setting bike = open(102, "");
        // The two times of timed on/off are both prefilled, each in its own field.
        tap(bike, "Timed on/off");
        assertEquals("07:00", fields().get(0).getText().toString());
        assertEquals("23:00", fields().get(1).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(bike, "Remote on/off");
        // The remote on/off dialog preselects spinner item 0, while device 104's voice recording
        // dialog preselects item 1.
        assertEquals(0, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
        press(AlertDialog.BUTTON_NEGATIVE);
        Setting car = open(104, "");
        tap(car, "Voice recording");
        assertEquals(1, dialogViews(Spinner.class).get(0).getSelectedItemPosition());
    }

    @Test
    public void offlineActivationSendsAnSms() {
        Setting pet = open(105, "");
        tap(pet, "Offline activation");
        // The typed number is trimmed before use. The command goes out as an SMS to that number
        // instead of through the service, counts as succeeded at once, and the number is kept in
        // the session.
        type(" 13800000009 ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("13800000009", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("LMT,0#", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(ShadowToast.showedToast("Command succeeded"));
        assertEquals("13800000009", SessionStore.getInstance(pet).getActivationNumber());
    }
}
