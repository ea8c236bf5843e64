package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yw.acsh.nwats.R;
import com.yw.util.Application;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the selected device. It resolves the device model and serial number, then
 * builds a menu of command labels. The set and order of labels depend on the model, the session
 * command flags, the serial prefix and the locale.
 */
public class Setting extends Activity implements HttpRequest.ResponseListener  {
	private int selectedIndex;
	int displacementAlarmState;
	private ListView listView;
	private ItemAdapter adapter;
	private List<String> menuItems;
	private String lastValue,centerNumber,hasExtraOptions,centerPhone;
	private int deviceModel =0;
	String emptyText="";
	  /**
	   * "HH:mm" gives 24-hour time, for example 14:05.
	   */
	  SimpleDateFormat timeFormat =new SimpleDateFormat("HH:mm");

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		Application app = (Application) getApplication();
		// Login mode 0 looks the device up in the global device list by the selected id. Any other
		// mode reads model and serial straight from the session. If no entry matches, deviceModel
		// stays 0 and lastValue stays null, so none of the model branches below apply.
		if(SessionStore.getInstance(this).getLoginMode()==0) {
			for(int i=0;i<Application.getDevices().length();i++) {
				try {
					JSONObject device = Application.getDevices().getJSONObject(i);
					// getInt throws JSONException when a field is missing or not numeric. The
					// catch is inside the loop, so a bad entry is skipped and the search goes on
					// with the next one.
					if(SessionStore.getInstance(this).getSelectedDeviceId()==device.getInt("id")) {
						deviceModel = device.getInt("model");
						lastValue= device.getString("sn");
						// The first entry with a matching id wins, and later entries with the same
						// id are never read.
						break;
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}else {
			deviceModel  = SessionStore.getInstance(this).getDeviceModel();
			lastValue=SessionStore.getInstance(this).getDeviceSn();
		}
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Setting.this.finish();
			}});
		findViewById(R.id.button_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(Setting.this,SettingRecord.class);
				Setting.this.startActivity(intent);
			}});
		
		// The click listener passes on only a row position, so the order of entries here matters.
		// Adding, removing or reordering an entry shifts the position of every entry after it.
		menuItems = new LinkedList<String>();
		// Model 69 skips the flag entries and ends up with only startup and turned off, plus the
		// extra commands if they are enabled. An empty flag string adds nothing. Flag entries are
		// added on top of the model's own list, so with "1-1-1-1" model 473 shows oil off and oil
		// on twice.
		if(SessionStore.getInstance(this).getCommandFlags().length() >0&&deviceModel!=69){
			// four 0/1 flags: oil off, oil on, set fence, remove fence
			String[] abs = SessionStore.getInstance(this).getCommandFlags().split("-");
			// With "1-0-1-0" the result is oil off and set fence. Fewer than four parts adds
			// nothing, parts past the fourth are ignored, and any value other than 1 counts as
			// off.
			if (abs.length >= 4) {
				if (Integer.parseInt(abs[0]) == 1) {
					menuItems.add(getResources().getString(R.string.oiloff));
				}
				if (Integer.parseInt(abs[1]) == 1) {
					menuItems.add(getResources().getString(R.string.oilon));
				}
				if (Integer.parseInt(abs[2]) == 1) {
					menuItems.add(getResources().getString(R.string.setfence));
				}
				if (Integer.parseInt(abs[3]) == 1) {
					menuItems.add(getResources().getString(R.string.removefence));
				}
			}
		}
	
		// menu entries depend on the device model
		if(deviceModel==473) {
			menuItems.add(getResources().getString(R.string.oiloff));
			menuItems.add(getResources().getString(R.string.oilon));
			menuItems.add(getResources().getString(R.string.setfence));
			menuItems.add(getResources().getString(R.string.removefence));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.setting_timezone));
			menuItems.add(getResources().getString(R.string.setting_vibration_sensitivity));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.setting_restore_factory));
		}else if(deviceModel==176)
		{
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.listening_and_speaking));
			menuItems.add(getResources().getString(R.string.family_number2));
			menuItems.add(getResources().getString(R.string.setting_timezone));
			menuItems.add(getResources().getString(R.string.setting_vibration_sensitivity));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.setting_restore_factory));
		}else if(deviceModel == 63)
		{
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.vibration_dormancy));
			menuItems.add(getResources().getString(R.string.power_saving_sleep));
			menuItems.add(getResources().getString(R.string.setting_vibration_sensitivity));
			menuItems.add(getResources().getString(R.string.removeAlert));
			menuItems.add(getResources().getString(R.string.listening_and_speaking));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.setting_timezone));
			menuItems.add(getResources().getString(R.string.set_listening_mode));
			menuItems.add(getResources().getString(R.string.set_positioning_mode));
			menuItems.add(getResources().getString(R.string.setting_restore_factory));
		}
		else if(deviceModel==91)
		{
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.Low_voltage_alarm_setting));
			menuItems.add(getResources().getString(R.string.Speed_alarm_setting));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
		} else if(deviceModel==106)
		{
			menuItems.add(getResources().getString(R.string.alarmVibrationOpen));
			menuItems.add(getResources().getString(R.string.alarmVibrationClose));
			menuItems.add(getResources().getString(R.string.center_number2));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.intelligent_mode));
			menuItems.add(getResources().getString(R.string.normal_working_mode));
			menuItems.add(getResources().getString(R.string.power_saving_mode));
			menuItems.add(getResources().getString(R.string.instant_positioning));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.remote_shutdown));
			menuItems.add(getResources().getString(R.string.timer_switch));
		}else if(deviceModel==73)
		{
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
		}

		else if(deviceModel==503)
		{
			menuItems.add(getResources().getString(R.string.overspeed_alarm_settings));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.shutdown));
		}else if(deviceModel==159)
		{
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.center_number));
			menuItems.add(getResources().getString(R.string.whitelist));
			menuItems.add(getResources().getString(R.string.voice_monitoring));
			menuItems.add(getResources().getString(R.string.languageAndTimeZone));
			menuItems.add(getResources().getString(R.string.removeAlert));
			menuItems.add(getResources().getString(R.string.alarmVibration));
			menuItems.add(getResources().getString(R.string.alarmDisplacement));
			menuItems.add(getResources().getString(R.string.shutdown));
		}else if(deviceModel==350)
		{
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.center_number));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.voice_monitoring));
			menuItems.add(getResources().getString(R.string.languageAndTimeZone));
			menuItems.add(getResources().getString(R.string.query_set));
			menuItems.add(getResources().getString(R.string.auto_answer_switch));
			menuItems.add(getResources().getString(R.string.sos_sms_alert_switch));
			menuItems.add(getResources().getString(R.string.low_power_sms_alert_switch));
		}else if(deviceModel==69){
			menuItems.add(getResources().getString(R.string.startup));
			menuItems.add(getResources().getString(R.string.turnedoff));
		}else if(deviceModel==180||deviceModel==181)
		{
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.devicesleep));
		}else if(deviceModel==390||deviceModel==332){
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.return_to_wake_up));
		}
		else if(deviceModel==182)
		{
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.alarmVibration));
			menuItems.add(getResources().getString(R.string.fall_off_alarm));
			menuItems.add(getResources().getString(R.string.alarm_type));
			menuItems.add(getResources().getString(R.string.device_reboot));
			menuItems.add(getResources().getString(R.string.set_master_number));
			menuItems.add(getResources().getString(R.string.voice_monitoring));
			menuItems.add(getResources().getString(R.string.long_audio));
			menuItems.add(getResources().getString(R.string.offline_activation));
		}
		else if(deviceModel==183)
		{
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.dialing));
			menuItems.add(getResources().getString(R.string.instant_positioning));
			menuItems.add(getResources().getString(R.string.sos_sms_alert_switch));
			menuItems.add(getResources().getString(R.string.low_power_sms_alert_switch));
			menuItems.add(getResources().getString(R.string.shock_alarm_SMS_switch));
			menuItems.add(getResources().getString(R.string.long_audio));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.shutdown));
		}else if(deviceModel==162)
		{
			menuItems.add(getResources().getString(R.string.center_number2));
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.regular_boot_mode));
			menuItems.add(getResources().getString(R.string.monitor_on));
			menuItems.add(getResources().getString(R.string.monitor_off));
		}else if(deviceModel==160)
		{
			menuItems.add(getResources().getString(R.string.tracking_mode));
			menuItems.add(getResources().getString(R.string.power_saving));
			menuItems.add(getResources().getString(R.string.remove_alarm));
		}else if(deviceModel==92)
		{
			menuItems.add(getResources().getString(R.string.oiloff));
			menuItems.add(getResources().getString(R.string.oilon));
			menuItems.add(getResources().getString(R.string.alarmVibrationOpen));
			menuItems.add(getResources().getString(R.string.alarmVibrationClose));
			menuItems.add(getResources().getString(R.string.center_number2));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
		}else if(deviceModel==93)
		{
			menuItems.add(getResources().getString(R.string.alarmVibrationOpen));
			menuItems.add(getResources().getString(R.string.alarmVibrationClose));
			menuItems.add(getResources().getString(R.string.center_number2));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.long_audio));
		} else if(deviceModel==142||deviceModel==140) {
			menuItems.add(getResources().getString(R.string.back_wake_up_set));
			menuItems.add(getResources().getString(R.string.penetrate));
		}else if(deviceModel==184)
		{
			menuItems.add(getResources().getString(R.string.long_audio));
			menuItems.add(getResources().getString(R.string.work_pattern));
			menuItems.add(getResources().getString(R.string.instant_positioning));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.dialing));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.remote_shutdown));
			// indexOf(...) == 0 means the serial starts with "9009". A null serial, as when no
			// device matched, leaves the timer entry out. When the entry is present, every later
			// entry moves down one position.
			if(lastValue != null && lastValue.indexOf("9009") == 0) {
				menuItems.add(getResources().getString(R.string.timer_switch));
			}
			menuItems.add(getResources().getString(R.string.shock_alarm_SMS_switch));
			menuItems.add(getResources().getString(R.string.device_reboot));
			menuItems.add(getResources().getString(R.string.penetrate));
		}else if(deviceModel==74)
		{
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.sos_number));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
		}else if(deviceModel==490)
		{
			menuItems.add(getResources().getString(R.string.location_search));
			menuItems.add(getResources().getString(R.string.location_model));
			// Only a locale whose language ends with "zh" gets these two entries. The later
			// entries therefore sit at different positions in different locales.
			if(getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
				menuItems.add(getResources().getString(R.string.long_Remote_boot));
				menuItems.add(getResources().getString(R.string.shutdown));
			}
			menuItems.add(getResources().getString(R.string.timer_switch));
			menuItems.add(getResources().getString(R.string.voice_recording));
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.long_audio));
		}else if(deviceModel==491)
		{
			menuItems.add(getResources().getString(R.string.immediate_location));
			menuItems.add(getResources().getString(R.string.penetrate));
		}else if(deviceModel==97)
		{
			menuItems.add(getResources().getString(R.string.oiloff));
			menuItems.add(getResources().getString(R.string.oilon));
			menuItems.add(getResources().getString(R.string.shock_alarm_SMS_switch));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.penetrate));
		}else if(deviceModel==297)
		{
			menuItems.add(getResources().getString(R.string.shock_alarm_SMS_switch));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.penetrate));
		}else if(deviceModel==376 || deviceModel==378) {
			menuItems.add(getResources().getString(R.string.alarmVibrationOpen));
			menuItems.add(getResources().getString(R.string.alarmVibrationClose));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.setting_timezone));
			// Model 378 gets one extra entry here, so devicerestart and restore factory sit one
			// position later than on model 376.
			if(deviceModel==378) {
				menuItems.add(getResources().getString(R.string.smart_recording));
			}
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.setting_restore_factory));
		}else if(deviceModel==377 || deviceModel==379) {
			menuItems.add(getResources().getString(R.string.oiloff));
			menuItems.add(getResources().getString(R.string.oilon));
			menuItems.add(getResources().getString(R.string.alarmVibrationOpen));
			menuItems.add(getResources().getString(R.string.alarmVibrationClose));
			menuItems.add(getResources().getString(R.string.centernumber));
			menuItems.add(getResources().getString(R.string.upload_interval));
			menuItems.add(getResources().getString(R.string.setting_timezone));
			menuItems.add(getResources().getString(R.string.devicerestart));
			menuItems.add(getResources().getString(R.string.setting_restore_factory));
		}
		// The extra commands are always appended last, after the model list. They can repeat an
		// entry the model already added, such as penetrate.
		if(SessionStore.getInstance(this).isExtraCommandsEnabled()){
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.long_audio));
		}

		// This runs once menuItems is complete and before the adapter is attached to the list.
		buildIconMap();

		listView = (ListView)findViewById(R.id.listView);
		this.adapter = new ItemAdapter(this);
		listView.setAdapter(this.adapter);
		// A cache color hint of 0 is transparent, so the list does not paint a solid colour behind
		// rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the row position reaches handleItemClick, so it must agree with the order
				// in which menuItems was built above.
				Setting.this.handleItemClick(position);
			}
		});
	}
}
