/*
 * Tests the device list that signIn returns: the online and offline filters with their counts,
 * selecting a device, the buttons to other screens, refreshing after a device is renamed on the
 * service, and signing out with the back key. Row counts come from the list's adapter and labels
 * from the radio buttons. Selecting a device writes its id, name and command flags to the session
 * before Home is started.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.yw.acsh.nwats.activity.DeviceList;
import com.yw.acsh.nwats.activity.Home;
import com.yw.acsh.nwats.activity.SearchDevice;
import com.yw.acsh.nwats.activity.UserList;
import com.yw.acsh.nwats.service.Alert;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class DeviceListTest extends AppTest {

    private static String label(DeviceList list, int id) {
        return ((RadioButton) list.findViewById(id)).getText().toString();
    }

    private static int rows(DeviceList list) {
        return ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void filtersShowCountsAndTheirDevices() {
        DeviceList list = signIn("demo", "123456");
        // The signed-in account has 7 devices, 6 online and 1 offline, so each label shows its own
        // count.
        assertEquals("All(7)", label(list, R.id.rbtn_all));
        assertEquals("Online(6)", label(list, R.id.rbtn_online));
        assertEquals("Offline(1)", label(list, R.id.rbtn_offline));
        assertEquals(7, rows(list));
        ((RadioButton) list.findViewById(R.id.rbtn_online)).setChecked(true);
        assertEquals(6, rows(list));
        ((RadioButton) list.findViewById(R.id.rbtn_offline)).setChecked(true);
        assertEquals(1, rows(list));
        // Filtering changes only the rows, never the counts shown in the labels.
        assertEquals("Offline(1)", label(list, R.id.rbtn_offline));
    }

    @Test
    public void selectingADeviceHighlightsItAndOpensHome() throws Exception {
        DeviceList list = signIn("demo", "123456");
        ListView listView = list.findViewById(R.id.listView);
        // The fourth row is device 104. Clicking it stores that device's id, name and command
        // flags in the session.
        shadowOf(listView).performItemClick(3);
        SessionStore session = SessionStore.getInstance(list);
        assertEquals(104, session.getDeviceId());
        assertEquals("Car 490", session.getDeviceName());
        assertEquals("0-0-0-0", session.getCommandFlags());
        View row = listView.getAdapter().getView(3, null, listView);
        // The selected row is marked with a solid ColorDrawable background in this colour.
        assertEquals(0xFFFF7500, ((ColorDrawable) row.getBackground()).getColor());
        // follow fails unless Home is the activity started after the selection.
        follow(list, Home.class);
    }

    @Test
    public void searchAndUserButtonsOpenTheirScreens() {
        DeviceList list = signIn("demo", "123456");
        list.findViewById(R.id.button_right).performClick();
        assertEquals(SearchDevice.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.btn_left).performClick();
        assertEquals(UserList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshShowsTheServiceState() throws Exception {
        DeviceList list = signIn("demo", "123456");
        // These are the fields UpdateDevice4 takes, with the key spellings sent exactly as written
        // here. Only the name changes for device 106, and the other fields are left empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", 106);
        params.put("DeviceName", "Renamed");
        params.put("CarNum", "");
        params.put("PhoneNumbe", "");
        params.put("CarUserName", "");
        params.put("CellPhone", "");
        params.put("Desc", "");
        params.put("Icon2", 1);
        // A one-element array lets the response lambda record that the update has answered.
        final boolean[] saved = {false};
        HttpRequest update = new HttpRequest(list, 1, false, "UpdateDevice4");
        update.setResponseListener((method, code, text) -> saved[0] = true);
        update.execute(params);
        // The refresh must come after the update is answered, or it could load the old name.
        waitFor(() -> saved[0]);
        list.findViewById(R.id.btn_refresh).performClick();
        // The sixth device in the list should show the new name. Any exception while the list is
        // still reloading counts as not yet, so waitFor keeps waiting.
        waitFor(() -> {
            try {
                return deviceAt(list, 5).getString("name").equals("Renamed");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void exitClearsTheLoginStopsAlertAndFinishes() {
        DeviceList list = signIn("demo", "123456");
        // The back key asks for confirmation before exiting, and the positive button confirms.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming empties the saved login info, stops the Alert service, and finishes the list.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("session", 0)
                .getString("loginInfo", null));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Alert.class.getName(), stopped.getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
