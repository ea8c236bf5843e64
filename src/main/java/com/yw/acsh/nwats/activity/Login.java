/*
 * Signs a user in against the web service and, on success, saves the reply's fields in
 * SessionStore and moves on to the device list. onCreate fills the form from the stored session,
 * so the last name, password and login type reappear. The button runs login, which checks the
 * fields and posts a Login call through HttpRequest with this activity as its listener. onResponse
 * then runs on the main thread with the reply text, parses it as JSON, and either shows a failure
 * toast or saves the session and replaces itself with DeviceList.
 */
package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.yw.acsh.nwats.R;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with an account (login type 0) or a device (login type 1). A good sign-in fills the
 * session and opens DeviceList.
 */
public class Login extends Activity implements HttpRequest.ResponseListener {
    private EditText nameText, passwordText;
    private RadioGroup loginTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        nameText = findViewById(R.id.et_name);
        passwordText = findViewById(R.id.et_password);
        loginTypeGroup = findViewById(R.id.rg_login_type);
        // A stored login type of 1 checks the device button; any other value, including the
        // default 0, checks the account button.
        SessionStore session = SessionStore.getInstance(this);
        nameText.setText(session.getUserName());
        passwordText.setText(session.getPassword());
        loginTypeGroup.check(session.getLoginType() == 1 ? R.id.rb_device : R.id.rb_account);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed but the password is not, so spaces inside or around a password are
        // sent as typed.
        String name = nameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // A name of only spaces trims to empty and is refused here, with no request sent.
        if (name.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_LONG).show();
            return;
        }
        HttpRequest request = new HttpRequest(this, 0, true, "Login");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Name", name);
        params.put("Pass", password);
        // Sends 1 when the device button is checked and 0 otherwise, which is the same value
        // loginType gives when the session is saved.
        params.put("LoginType", loginType());
        params.put("Language", Locale.getDefault().toString());
        request.setResponseListener(this);
        request.execute(params);
    }

    private int loginType() {
        return loginTypeGroup.getCheckedRadioButtonId() == R.id.rb_device ? 1 : 0;
    }

    @Override
    public void onResponse(String method, int requestCode, String text) {
        try {
            JSONObject reply = new JSONObject(text);
            // Any state other than 0 counts as a refusal, and nothing is written to the session.
            if (reply.getInt("state") != 0) {
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
                return;
            }
            SessionStore session = SessionStore.getInstance(this);
            session.setUserName(nameText.getText().toString().trim());
            session.setPassword(passwordText.getText().toString());
            session.setLoginType(loginType());
            // The whole reply text is kept as well as the single fields read from it below.
            session.setLoginInfo(text);
            session.setUserId(reply.getInt("userId"));
            session.setTimeZone(reply.getString("timeZone"));
            session.setMapType(reply.getInt("mapType"));
            session.setMonitorFlag(reply.getInt("monitor"));
            session.setExtraCommandsEnabled(reply.getInt("extraCommands") == 1);
            session.setTimedRecording(reply.getInt("timedRecording") == 1);
            // Only a device sign-in carries the device fields, so an account sign-in leaves the
            // stored device values as they were.
            if (loginType() == 1) {
                session.setSelectedDeviceId(reply.getInt("deviceId"));
                session.setSelectedDeviceName(reply.getString("deviceName"));
                session.setDeviceModel(reply.getInt("model"));
                session.setDeviceSn(reply.getString("sn"));
            }
            startActivity(new Intent(this, DeviceList.class));
            // Finishing removes the login screen, so Back from DeviceList does not come back here.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    }
}
