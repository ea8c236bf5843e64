/*
 * Shows one device's details, loaded by the GetDeviceDetail call in onCreate, and lets the user
 * edit and resave them through UpdateDevice4. Each editable field has a read-only TextView and an
 * EditText twin, and editMode decides which of the pair is visible and what the top-right button
 * does. Both requests report back to onResponse, which tells them apart by request code. Code 0
 * fills both views of each pair from the reply. Any other code handles the save result and, on
 * success, copies the edits into the TextViews and returns to read-only mode. The icon field is
 * shared by the radio group listener, the detail reply and the save request.
 */
package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.acsh.nwats.R;
import com.yw.util.HttpRequest;
import com.yw.util.HttpRequest.ResponseListener;
import com.yw.util.SessionStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends Activity implements ResponseListener {

	private ImageButton saveButton;

	/**
	 * False while the page is read-only; the save button's first click sets it, and only a save
	 * reply with status 2005 clears it again.
	 */
	private boolean editMode;

	/**
	 * Icon code sent as Icon2 on save; it stays 0 until the detail reply or a radio selection sets
	 * it.
	 */
	private int icon;

	TextView textViewIccid;

	RadioGroup radioGroupIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.deviceinfo);
		saveButton = findViewById(R.id.button_save);
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.relativeLayout_i).setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click only swaps each TextView for its EditText and turns the button
				// into a save icon; nothing is sent until the next click.
				if (!editMode) {
					findViewById(R.id.textView_devicecarno).setVisibility(View.GONE);
					findViewById(R.id.textView_devicename).setVisibility(View.GONE);
					findViewById(R.id.textView_devicephone).setVisibility(View.GONE);
					findViewById(R.id.textView_devicecontact).setVisibility(View.GONE);
					findViewById(R.id.textView_devicecontactphone).setVisibility(View.GONE);
					findViewById(R.id.textView_desc).setVisibility(View.GONE);
					findViewById(R.id.editText_devicecarno).setVisibility(View.VISIBLE);
					findViewById(R.id.editText_devicename).setVisibility(View.VISIBLE);
					findViewById(R.id.editText_devicephone).setVisibility(View.VISIBLE);
					findViewById(R.id.editText_devicecontact).setVisibility(View.VISIBLE);
					findViewById(R.id.editText_devicecontactphone).setVisibility(View.VISIBLE);
					findViewById(R.id.editText_desc).setVisibility(View.VISIBLE);
					editMode = true;
					saveButton.setImageResource(R.drawable.save);
				} else {
					// Request code 1 sends the reply down onResponse's update branch. The
					// EditTexts were filled from the detail reply, so untouched fields are resent
					// with their loaded values.
					HttpRequest httpRequest = new HttpRequest(DeviceInfo.this,
							1, getString(R.string.loading),
							"UpdateDevice4");
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("DeviceID",
							SessionStore.getInstance(DeviceInfo.this).getDeviceId());
					params.put("DeviceName", ((EditText) findViewById(R.id.editText_devicename)).getText()
							.toString().trim());
					params.put("CarNum", ((EditText) findViewById(R.id.editText_devicecarno))
							.getText().toString().trim());
					// The key is used as spelled; the value is the trimmed device phone field.
					params.put("PhoneNumbe", ((EditText) findViewById(R.id.editText_devicephone))
							.getText().toString().trim());
					params.put("CarUserName", ((EditText) findViewById(R.id.editText_devicecontact))
							.getText().toString().trim());
					params.put("CellPhone",
							((EditText) findViewById(R.id.editText_devicecontactphone)).getText().toString().trim());
					params.put("Desc",
							((EditText) findViewById(R.id.editText_desc))
									.getText().toString().trim());
					// Sends whatever code the radio listener or the detail reply last stored.
					params.put("Icon2", icon);
					httpRequest.setResponseListener(DeviceInfo.this);
					httpRequest.execute(params);
				}
			}
		});
		// Hides every EditText so the page opens read-only, matching editMode's initial false.
		findViewById(R.id.editText_devicecarno).setVisibility(View.GONE);
		findViewById(R.id.editText_devicename).setVisibility(View.GONE);
		findViewById(R.id.editText_devicephone).setVisibility(View.GONE);
		findViewById(R.id.editText_devicecontact).setVisibility(View.GONE);
		findViewById(R.id.editText_devicecontactphone).setVisibility(View.GONE);
		findViewById(R.id.editText_desc).setVisibility(View.GONE);

		// 监听iccid 文本框 点击事件 复制到剪贴板
		textViewIccid = findViewById(R.id.textView_ICCID);
		textViewIccid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty ICCID, as when the detail reply had no iccid key, copies nothing and
				// shows no toast.
				if (textViewIccid.getText().toString().length() > 0) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(textViewIccid.getText().toString());
					Toast.makeText(DeviceInfo.this,
							R.string.successful_copy2, Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// icon选项
		radioGroupIcon = findViewById(R.id.rg_icon);
		radioGroupIcon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button maps to one icon code, and an unmatched id leaves icon as it was.
				// Example: choosing rb_icon3 stores 30.
				switch (checkedId) {
					case R.id.rb_icon1:
						icon = 1;
						break;
					case R.id.rb_icon2:
						icon = 23;
						break;
					case R.id.rb_icon3:
						icon = 30;
						break;
					case R.id.rb_icon4:
						icon = 31;
						break;
					case R.id.rb_icon5:
						icon = 100;
						break;
				}
			}
		});

		// Request code 0 tells onResponse this is the detail load.
		HttpRequest httpRequest = new HttpRequest(DeviceInfo.this,
				0,
				getString(R.string.loading),
				"GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", SessionStore.getInstance(this).getDeviceId());
		params.put("TimeZones", SessionStore.getInstance(this).getTimeZone());
		httpRequest.setResponseListener(this);
		httpRequest.execute(params);
	}

	@Override
	public void onResponse(String method, int requestCode, String text) {
		try {
			// A body that is not JSON or has no state key goes to the catch below, and nothing on
			// screen changes.
			JSONObject info = new JSONObject(text);
			int status = info.getInt("state");
			if (requestCode == 0) {
				// Status 0 is the only success here. getString throws for any missing key other
				// than the guarded iccid and desc, which stops filling the remaining fields.
				if (status == 0) {
					((TextView) findViewById(R.id.textView_devicename)).setText(info.getString("name"));
					((TextView) findViewById(R.id.textView_devicesn)).setText(info.getString("sn"));
					((TextView) findViewById(R.id.textView_deviceexpreid)).setText(info.getString("hireExpireTime"));
					if (info.has("iccid")) {
						((TextView) findViewById(R.id.textView_ICCID)).setText(info.getString("iccid"));
					}
					((TextView) findViewById(R.id.textView_devicecarno)).setText(info.getString("carNum"));
					((TextView) findViewById(R.id.textView_devicemodel)).setText(info.getString("type"));
					((TextView) findViewById(R.id.textView_devicephone)).setText(info.getString("phone"));
					((TextView) findViewById(R.id.textView_devicecontact)).setText(info.getString("userName"));
					((TextView) findViewById(R.id.textView_devicecontactphone)).setText(info.getString("cellPhone"));
					((EditText) findViewById(R.id.editText_devicename)).setText(info.getString("name"));
					((EditText) findViewById(R.id.editText_devicecarno)).setText(info.getString("carNum"));
					((EditText) findViewById(R.id.editText_devicephone)).setText(info.getString("phone"));
					((EditText) findViewById(R.id.editText_devicecontact)).setText(info.getString("userName"));
					((EditText) findViewById(R.id.editText_devicecontactphone)).setText(info.getString("cellPhone"));
					if (info.has("desc")) {
						((TextView) findViewById(R.id.textView_desc)).setText(info.getString("desc"));
						((EditText) findViewById(R.id.editText_desc)).setText(info.getString("desc"));
					}
					// The code is stored in the session before a radio button is checked, so the
					// session keeps the server's code even when the switch below maps it to a
					// shared button.
					icon = info.getInt("icon2");
					// 设置默认 icon
					SessionStore.getInstance(this).setDeviceIcon(icon);
					// Server codes 1, 21, 22, 24 and 25 share the first button. Checking a button
					// that changes the selection fires the listener set in onCreate, which can
					// rewrite icon: 21 becomes 1, so a later save can send 1 rather than 21.
					// Unlisted codes leave the group untouched.
					switch (icon) {
						case 1:
						case 21:
						case 22:
						case 24:
						case 25:
							radioGroupIcon.check(R.id.rb_icon1);
							break;
						case 23:
							radioGroupIcon.check(R.id.rb_icon2);
							break;
						case 30:
							radioGroupIcon.check(R.id.rb_icon3);
							break;
						case 31:
							radioGroupIcon.check(R.id.rb_icon4);
							break;
						case 100:
							radioGroupIcon.check(R.id.rb_icon5);
							break;
						default:
							break;
					}
				} else {
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} else {
				// Every non-zero request code lands here. 2003 shows the car-number-exists
				// message, 2005 is the only status handled as a successful save, and any other
				// status shows the failure toast and stays in edit mode.
				if (status == 2003) {
					Toast.makeText(this, R.string.carno_exists, 3000).show();
				} else if (status == 2005) {
					((TextView) this.findViewById(R.id.textView_devicecarno))
							.setText(((EditText) this
									.findViewById(R.id.editText_devicecarno))
									.getText().toString().trim());
					((TextView) this.findViewById(R.id.textView_devicename))
							.setText(((EditText) this
									.findViewById(R.id.editText_devicename))
									.getText().toString().trim());
					((TextView) this.findViewById(R.id.textView_devicephone))
							.setText(((EditText) this
									.findViewById(R.id.editText_devicephone))
									.getText().toString().trim());
					((TextView) this.findViewById(R.id.textView_devicecontact))
							.setText(((EditText) this
									.findViewById(R.id.editText_devicecontact))
									.getText().toString().trim());
					((TextView) this.findViewById(R.id.textView_devicecontactphone))
							.setText(((EditText) this.findViewById(R.id.editText_devicecontactphone))
											.getText().toString().trim());
					((TextView) this.findViewById(R.id.textView_desc))
							.setText(((EditText) this
									.findViewById(R.id.editText_desc))
									.getText().toString().trim());
					// The TextViews now hold the trimmed edits, so swapping back to them shows
					// what was sent without reloading.
					this.findViewById(R.id.textView_devicecarno).setVisibility(View.VISIBLE);
					this.findViewById(R.id.textView_devicename).setVisibility(View.VISIBLE);
					this.findViewById(R.id.textView_devicephone).setVisibility(View.VISIBLE);
					this.findViewById(R.id.textView_devicecontact).setVisibility(View.VISIBLE);
					this.findViewById(R.id.textView_devicecontactphone).setVisibility(View.VISIBLE);
					this.findViewById(R.id.textView_desc).setVisibility(View.VISIBLE);
					this.findViewById(R.id.editText_devicecarno).setVisibility(View.GONE);
					this.findViewById(R.id.editText_devicename).setVisibility(View.GONE);
					this.findViewById(R.id.editText_devicephone).setVisibility(View.GONE);
					this.findViewById(R.id.editText_devicecontact).setVisibility(View.GONE);
					this.findViewById(R.id.editText_devicecontactphone).setVisibility(View.GONE);
					this.findViewById(R.id.editText_desc).setVisibility(View.GONE);
					Toast.makeText(this, R.string.saveSucess, 3000).show();
					// The session icon changes only after a successful save, to the value that was
					// sent.
					SessionStore.getInstance(this).setDeviceIcon(this.icon);
					saveButton.setImageResource(R.drawable.edit);
					editMode = false;
				} else {
					Toast.makeText(this, R.string.savefailed, 3000).show();
				}
			}
		} catch (JSONException ex) {
			// Parse failures are only logged; no toast is shown.
			ex.printStackTrace();
		}
	}
}
