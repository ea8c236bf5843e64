/*
 * Tests the Home menu: the screen each labelled cell opens, which cells are dropped when the
 * session disables monitoring or uses another map type, the status title, signing out by the menu
 * or by a state-3001 reply, and the Alert service. The cells helper gathers TextViews from the
 * common row and from the menu pager's first page and keeps only the labelled ones, in order. That
 * is the order the screens list in everyCellOpensItsScreen relies on. Home starts Alert when it
 * opens, and every way out stops it.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.yw.acsh.nwats.activity.AlarmSet;
import com.yw.acsh.nwats.activity.DeviceHistory;
import com.yw.acsh.nwats.activity.DeviceInfo;
import com.yw.acsh.nwats.activity.DeviceMessage;
import com.yw.acsh.nwats.activity.DeviceZone;
import com.yw.acsh.nwats.activity.Home;
import com.yw.acsh.nwats.activity.Login;
import com.yw.acsh.nwats.activity.Monitoring;
import com.yw.acsh.nwats.activity.Navigation;
import com.yw.acsh.nwats.activity.OfflineMap;
import com.yw.acsh.nwats.activity.Password;
import com.yw.acsh.nwats.activity.Report;
import com.yw.acsh.nwats.activity.Setting;
import com.yw.acsh.nwats.service.Alert;
import com.yw.util.Application;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    /** The labelled cells of the common row and of the menu grid's first page, in order. */
    private static List<TextView> cells(Home home) {
        List<TextView> cells = new ArrayList<>(views(home.findViewById(R.id.tr_common_functions), TextView.class));
        cells.addAll(views(home.findViewById(R.id.viewpager), TextView.class));
        // Cells without text are dropped so that indexes line up with the screens they open.
        cells.removeIf(cell -> cell.getText().length() == 0);
        return cells;
    }

    @Test
    public void everyCellOpensItsScreen() throws Exception {
        Home home = openHome(101);
        List<Class<?>> screens = Arrays.asList(DeviceHistory.class, DeviceZone.class, Monitoring.class, Setting.class,
                DeviceMessage.class, DeviceInfo.class, Report.class, AlarmSet.class, Password.class, Navigation.class,
                OfflineMap.class);
        List<TextView> cells = cells(home);
        // There is one more cell than there are screens: the last is sign out, which opens no
        // screen directly.
        assertEquals(screens.size() + 1, cells.size());
        for (int i = 0; i < screens.size(); i++) {
            ((View) cells.get(i).getParent()).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(cells.get(i).getText().toString(), screens.get(i).getName(), intent.getComponent().getClassName());
        }
        assertEquals("Sign out", cells.get(screens.size()).getText().toString());
        // The alarm bar is a second way to open the messages screen.
        home.findViewById(R.id.linearlayout_alarm).performClick();
        assertEquals(DeviceMessage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TableLayout grid = home.findViewById(R.id.home_tableLayout_left);
        // The grid holds two rows with four cells in the first, and the view with id viewGroup
        // stays hidden.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.viewGroup).getVisibility());
        assertEquals(4, ((TableRow) grid.getChildAt(0)).getChildCount());
        // Opening Home started the Alert service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Alert.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void withoutFlagsTheMenuDropsMonitoringAndMaps() throws Exception {
        signIn("demo", "123456");
        SessionStore session = SessionStore.getInstance(RuntimeEnvironment.getApplication());
        // A monitor flag of 0 and map type 1 remove the monitoring, navigation and offline map
        // cells. Nine labelled cells remain, still ending with sign out.
        session.setMonitorFlag(0);
        session.setMapType(1);
        session.setSelectedDeviceId(102);
        Home home = start(Home.class);
        List<String> labels = new ArrayList<>();
        for (TextView cell : cells(home)) {
            labels.add(cell.getText().toString());
        }
        assertEquals(Arrays.asList("History", "Geofence", "Command", "Messages", "Device info", "Reports",
                "Alarm settings", "Change password", "Sign out"), labels);
        TableRow common = home.findViewById(R.id.tr_common_functions);
        // Removing cells keeps the common row at four children and the grid's second row at four,
        // so the remaining cells move up to fill the gaps.
        assertEquals(4, common.getChildCount());
        TableLayout grid = home.findViewById(R.id.home_tableLayout_left);
        assertEquals(4, ((TableRow) grid.getChildAt(1)).getChildCount());
    }

    @Test
    public void titleShowsTheDeviceStatus() throws Exception {
        Home home = openHome(101);
        TextView title = home.findViewById(R.id.textView_Title);
        // The title joins the device name, its state and its speed from the status reply.
        waitFor(() -> title.getText().toString().equals("Van 473 Moving 35km/h"));
    }

    @Test
    public void logoutOpensLoginAndClearsTheSession() throws Exception {
        Home home = openHome(102);
        List<TextView> cells = cells(home);
        ((View) cells.get(cells.size() - 1).getParent()).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        follow(home, Login.class);
        assertEquals(Alert.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // Signing out clears the stored password and the device array, in addition to stopping
        // Alert.
        assertEquals("", SessionStore.getInstance(home).getPassword());
        assertNull(Application.getDeviceArray());
    }

    @Test
    public void state3001SignsOut() throws Exception {
        Home home = openHome(102);
        // Earlier starts are cleared so that follow sees only the Login started by the reply
        // below.
        shadowOf(home).clearNextStartedActivities();
        // A status reply with state 3001 signs the user out without any confirmation.
        home.onResponse("GetDeviceStatus", 0, "{\"state\":3001}");
        follow(home, Login.class);
    }

    @Test
    public void alertRunsInTheForeground() {
        // The service is created and sent one start command (flags 0, start id 1), after which it
        // must be showing a foreground notification.
        Alert alert = Robolectric.buildService(Alert.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(alert).getLastForegroundNotification());
    }
}
