/*
 * Tests the device-details screen: reaching it from Home, the fields it loads, editing and saving,
 * a rejected car number, and copying the ICCID. The open helper selects a device in the session,
 * starts DeviceInfo, and waits until the device name text is filled, which marks the details as
 * loaded. The save button works as a toggle: its first click shows the edit fields, and its second
 * click sends the edits to the service. Opening the same device again is how the tests check what
 * the service actually stored.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yw.acsh.nwats.activity.DeviceInfo;
import com.yw.acsh.nwats.activity.Home;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeviceInfoTest extends AppTest {

    private static String text(DeviceInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private DeviceInfo open(int deviceId) {
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceId(deviceId);
        DeviceInfo info = start(DeviceInfo.class);
        // An empty name text means the details request has not come back yet.
        waitFor(() -> text(info, R.id.textView_devicename).length() > 0);
        return info;
    }

    @Test
    public void homeOpensTheDetails() throws Exception {
        Home home = openHome(101);
        // The details cell is found by its label among the TextViews inside the menu pager and
        // then clicked.
        views(home.findViewById(R.id.viewpager), TextView.class).stream()
                .filter(cell -> cell.getText().toString().equals("Device info"))
                .findFirst().get().performClick();
        DeviceInfo info = follow(home, DeviceInfo.class);
        waitFor(() -> text(info, R.id.textView_devicename).equals("Van 473"));
        assertEquals("473000000101", text(info, R.id.textView_devicesn));
        assertEquals("GT473", text(info, R.id.textView_devicemodel));
        assertEquals("2027-12-31", text(info, R.id.textView_deviceexpreid));
        assertEquals("A-1001", text(info, R.id.textView_devicecarno));
        assertEquals("Delivery van", text(info, R.id.textView_desc));
        // The stored icon is shown as the checked radio button; device 101 shows the second icon.
        assertEquals(R.id.rb_icon2, ((RadioGroup) info.findViewById(R.id.rg_icon)).getCheckedRadioButtonId());
    }

    @Test
    public void savedEditsShowTrimmedAndPersist() {
        DeviceInfo info = open(102);
        // The first click on save only switches the form to edit mode, which is why the name field
        // becomes visible.
        info.findViewById(R.id.button_save).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.editText_devicename).getVisibility());
        ((EditText) info.findViewById(R.id.editText_devicename)).setText("  Blue bike ");
        ((RadioButton) info.findViewById(R.id.rb_icon3)).setChecked(true);
        // This second click sends the edits. The shown name drops the surrounding spaces, and the
        // form goes back to read-only text.
        info.findViewById(R.id.button_save).performClick();
        waitFor(() -> ShadowToast.showedToast("Saved"));
        assertEquals("Blue bike", text(info, R.id.textView_devicename));
        assertEquals(View.GONE, info.findViewById(R.id.editText_devicename).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.textView_devicename).getVisibility());
        // Reopening the device reloads it from the service, which proves both the trimmed name and
        // the third icon were stored.
        DeviceInfo again = open(102);
        assertEquals("Blue bike", text(again, R.id.textView_devicename));
        assertEquals(R.id.rb_icon3, ((RadioGroup) again.findViewById(R.id.rg_icon)).getCheckedRadioButtonId());
    }

    @Test
    public void takenCarNumberKeepsTheFormEditable() {
        DeviceInfo info = open(102);
        info.findViewById(R.id.button_save).performClick();
        ((EditText) info.findViewById(R.id.editText_devicecarno)).setText("A-1001");
        info.findViewById(R.id.button_save).performClick();
        waitFor(() -> ShadowToast.showedToast("This car number is already in use"));
        // After the refusal the form stays in edit mode, and the read-only text keeps the old
        // number.
        assertEquals(View.VISIBLE, info.findViewById(R.id.editText_devicecarno).getVisibility());
        assertEquals("B-2002", text(info, R.id.textView_devicecarno));
        // Reloading device 102 shows the old number, so the service did not store the rejected
        // one.
        assertEquals("B-2002", text(open(102), R.id.textView_devicecarno));
    }

    @Test
    public void tappingTheIccidCopiesIt() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Device 103 has no ICCID, so tapping the field leaves the clipboard empty.
        DeviceInfo empty = open(103);
        empty.findViewById(R.id.textView_ICCID).performClick();
        assertFalse(clipboard.hasPrimaryClip());
        DeviceInfo info = open(101);
        info.findViewById(R.id.textView_ICCID).performClick();
        // For device 101 the ICCID text is placed on the clipboard, and a toast confirms the copy.
        assertEquals("89860000000000000101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("ICCID copied"));
    }
}
