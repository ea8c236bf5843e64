/*
 * Tests the way in: the splash screen's delay, account and device sign-in and what each writes to
 * the session, and the two refusals that keep the user on Login. Loading is driven by idling the
 * main looper by fixed amounts. The sign-in tests click the login button and read the session
 * singleton afterwards.
 */
package com.yw.acsh.nwats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.yw.acsh.nwats.activity.Loading;
import com.yw.acsh.nwats.activity.Login;
import com.yw.util.SessionStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

    @Test
    public void loadingOpensLoginAfterOneSecond() {
        Loading loading = start(Loading.class);
        // Nothing starts within 900 ms, but Login has started by 1100 ms, so the splash delay
        // falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(loading).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        follow(loading, Login.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void accountSignInFillsTheSession() {
        signIn("demo", "123456");
        SessionStore session = SessionStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // An account sign-in stores the user id, the time zone text and the map type from the
        // reply.
        assertEquals(1, session.getUserId());
        assertEquals("8:00", session.getTimeZone());
        assertEquals(2, session.getMapType());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsLogin() {
        Login login = start(Login.class);
        // With both fields empty, the check fails before any request is sent and only a toast is
        // shown.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast("Enter the user name and password"));
        ((android.widget.EditText) login.findViewById(R.id.et_name)).setText("demo");
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.showedToast("Wrong user name or password"));
        // After a wrong password no activity is started, so the user stays on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void deviceLoginStoresTheDevice() {
        Login login = start(Login.class);
        ((android.widget.EditText) login.findViewById(R.id.et_name)).setText("182000000105");
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("654321");
        ((RadioButton) login.findViewById(R.id.rb_device)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SessionStore session = SessionStore.getInstance(login);
        assertEquals(1, session.getLoginType());
        assertEquals(105, session.getDeviceId());
        assertEquals(182, session.getDeviceModel());
        assertEquals("182000000105", session.getDeviceSn());
    }
}
