/*
 * Runs a settings screen for one device inside a single Activity. onCreate picks the menu labels.
 * handleItemClick matches the tapped label's text and opens a dialog, and each confirm goes
 * through sendCommand to the SendCommandByAPP request. When the server returns a command id, the
 * screen shows a wait dialog, arms a 30-second timer and polls GetResponse up to three times, five
 * seconds apart, through the Handler fields. Once the device answers, GetDeviceSetInfo is
 * requested again, and its reply refills the state fields that later dialogs use to preselect
 * spinners and prefill boxes. Sends made with status 10 skip polling and end with a toast.
 */
package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.yw.acsh.nwats.R;
import com.yw.util.Application;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the selected device. It resolves the device model and serial number, then
 * builds a menu of command labels; the set and order of labels depend on the model, the session
 * command flags, the serial prefix and the locale, and each chosen entry becomes a device command.
 * It is its own HttpRequest listener, and replies are routed by status: 0 loads current settings,
 * 1 handles a command send, 2 polls for the device's answer to that command, and 10 handles a
 * send that reports by message codes.
 */
public class Setting extends Activity implements HttpRequest.ResponseListener {
	/**
	 * Vibration-alarm state taken from the "ZD" key of the settings reply. Model 182's vibration
	 * dialog reads it as a close/open spinner index.
	 */
	private int zdAlarmState;
	private int zdAlarmChoice;
	/**
	 * Command type of the latest sendCommand call. onResponse reads it when a status-1 send is
	 * accepted to decide which local copy to update. A second send before the first reply replaces
	 * it.
	 */
	private String commandType;
	/**
	 * State from the "LA" key. The fall-off dialog uses it as a 0/1 spinner index, guarded to stay
	 * below 2.
	 */
	private int fallOffAlarmState;
	private int fallOffAlarmChoice;
	/**
	 * State from the "MC" key. It preselects one of the four alarm-type items when it is 0..3.
	 */
	private int alarmTypeState;
	private int alarmTypeChoice;
	/**
	 * Value of the "YSJSLEEP" key. Model 162's work pattern spinner uses it as an index 0..2.
	 */
	private int sleepMode;
	/**
	 * Value of the "SHAVE" key. The shock alarm SMS spinner uses it directly as its index, so it
	 * must be 0 or 1.
	 */
	private int shave;
	private String sos3Input;
	private String sos1Input;
	/**
	 * Value of the "SOSSMS" key, used to preselect the SOS SMS alert spinner.
	 */
	private int sosSmsState;
	private int sosSmsChoice;
	/**
	 * Number of GetResponse polls made for the current command. It is set to 1 before the first
	 * poll, and polling stops once it reaches 3.
	 */
	private int retryCount;
	/**
	 * Value of the "YSJPOWER" key. It holds either hours as 1..24 or 100 plus a day count, such as
	 * 103 for three days. The regular boot dialog splits it back into a unit and a number.
	 */
	private int regularBootMode;
	private int workModeChoice;
	/**
	 * Value of the "CLOSEMODE" key. Model 184's remote shutdown spinner shows the first item for 0
	 * and the second item otherwise.
	 */
	private int closeMode;
	/**
	 * Device value for model 184's work pattern, read from "MODEWORK" and rewritten by that
	 * dialog's confirm. It is 1 or 2, not a spinner index.
	 */
	private int modeWork;
	/**
	 * Value of the "AMIC" key. Model 184's recording spinner shows close for 0 and open for
	 * anything else.
	 */
	private int amic;
	private int shaveChoice;
	/**
	 * Value from the "movealm" key, used as the close/open index of the displacement alarm
	 * spinner.
	 */
	int displacementAlarmState;
	/**
	 * Serial number of the selected device. It is null when login mode 0 finds no matching id.
	 * Only its "9009" prefix is checked, to add model 184's timer switch entry.
	 */
	private String deviceSerial;
	/**
	 * Value of the "SLXKDWMS" key. The location model dialog maps 1, 7 and 8 to its three items.
	 */
	private int locationModelValue;
	private int lowBatChoice;
	/**
	 * Value from the "senalm" key, used as the close/open index of the vibration alarm spinner for
	 * models other than 182.
	 */
	private int alarmVibrationState;
	private String sos3;
	/**
	 * Center number shown in the center number dialogs. It is filled from the "centerPhone" key
	 * and, after an accepted "CENTER" send, from centerNumber.
	 */
	private String centerPhone;
	/**
	 * Value of the "LOWBAT" key, used directly as the low power SMS spinner index, so it must be 0
	 * or 1.
	 */
	private int lowBat;
	/**
	 * Number typed in the last center number dialog. It is held here until onResponse copies it
	 * into centerPhone.
	 */
	private String centerNumber;
	/**
	 * Value of the "UR" key, which prefills the center number box for model 182.
	 */
	private String mainPhone;
	/**
	 * Comma-separated whitelist from the "bmd" key, such as "111,222,,,". After an accepted
	 * "WHITELIST1" send it takes the text of whitelistInput.
	 */
	private String bmdNumber;
	private LinearLayout layout;
	/**
	 * Id the server returned for the last accepted command. Each GetResponse poll sends it as
	 * CommandID.
	 */
	private int commandId;
	/**
	 * Wait dialog shown while a command is being polled. It is null when none is showing, and the
	 * 30-second timer checks that before reporting a timeout.
	 */
	private Dialog progressDialog;
	/**
	 * Value from the "remove" key, used as the close/open index of the remove alert spinner.
	 */
	int removeAlarmState;
	/**
	 * Value of the "WKMD" key. Model 182's work pattern spinner selects items 0..2 from it.
	 */
	int workMode;
	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Labels of the menu rows, in display order. The adapter draws from it, and handleItemClick
	 * dispatches on the label text at the tapped position.
	 */
	private List<String> menuItems;
	private String phoneInput;
	/**
	 * Value of the "WKMD1" key, which prefills the custom work mode box.
	 */
	private String savedCustomInterval;
	private String customIntervalInput;
	private String speedAlarmText;
	private String timerSwitchTimes;
	private String sos2;
	private String vibrationSensitivity;
	private String sos1;
	private String lowVoltageAlarmText;
	/**
	 * Wake-up schedule text. It is loaded from the "Upgrade" key and rebuilt by the back wake-up
	 * dialog before it is sent.
	 */
	private String wakeUpSetting;
	/**
	 * Maps label text to a drawable id for the menu rows. buildIconMap fills it once in onCreate,
	 * and a label with no entry gets the default icon in getView.
	 */
	private Map<String, Integer> iconMap;
	/**
	 * Model number of the selected device, or 0 when it could not be resolved. The menu contents,
	 * the dialog chosen and the command names all branch on it.
	 */
	private int deviceModel = 0;
	/**
	 * Shared by every time picker. It holds the time parsed from the tapped box and then receives
	 * the picked hour and minute before the text is formatted back.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * HH:mm format for the return wake-up and timer switch pickers. clockFormat below has the same
	 * pattern and serves the back wake-up and model 160 pickers.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Value of the "SPOF" key, such as "07:00-23:00". It prefills the on and off boxes of the
	 * timer switch for models other than 184 and 490.
	 */
	String powerOnOffText = "";
	/**
	 * Upload interval in seconds from the "uploadTime" key, 60 until the first reply sets it. It
	 * prefills the interval boxes and selects an item in the 60/600/3600 spinner.
	 */
	private int uploadInterval = 60;
	/**
	 * Last value picked in a work pattern spinner. For the fallback branch it holds seconds, and
	 * for models 180 and 181 a position. After an accepted "UPLOAD" send, onResponse copies it
	 * into uploadInterval.
	 */
	private int gpsUploadInterval = 60;
	/**
	 * Value sent by the regular boot dialog: the typed hours, or the typed days plus 100.
	 */
	private int regularBootValue;
	/**
	 * Value of the "POWERTIME" key. Model 184's timer switch splits it on "-" to prefill two
	 * boxes.
	 */
	private String powerTimeText;
	/**
	 * Time zone text from the "S7115" key, such as "8". It preselects the matching item of the
	 * -12..12 spinner.
	 */
	private String timeZoneOffset;
	/**
	 * Value of the "SLXKVOICE" key. When it is "0", model 490 refuses the recording dialog.
	 */
	private String continuousRecording;
	private String whitelistInput;
	private String sos2Input;
	/**
	 * Value of the "SLXKVOICEKG" key. It is "" until loaded, so equals can be called on it safely.
	 */
	private String voiceSwitch = "";
	/**
	 * Value of the "TIM" key, which prefills the intelligent mode box.
	 */
	private String intelligentInterval = "";
	/**
	 * Value of the "VOX" key. When it is "1", model 106's recording spinner shows open.
	 */
	private String voxSwitch = "";
	/**
	 * Value of the "POW" key. When it is "1", the remote shutdown spinner selects the boot item
	 * for models other than 184.
	 */
	private String powerSwitch = "";
	private AlertDialog.Builder m_Dialog;// 修改对话框
	private Spinner spinner;
	private EditText timeZoneInput;
	/**
	 * 30-second timeout for the wait dialog, armed each time a command is accepted. It is
	 * cancelled when a result arrives so that its timeout toast does not also appear.
	 */
	Timer connectTimer;
	private String jt;
	SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Creates and shows the wait dialog. onResponse posts to it when a command is accepted. Each
	 * message builds a new dialog and stores it in progressDialog.
	 */
	private Handler showWaitHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = createProgressDialog(Setting.this, getResources().getString(R.string.commandsendwaitresponse));
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Closes the wait dialog and clears progressDialog. Clearing it also keeps the timer quiet,
	 * since the timer reports only while progressDialog is set.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reports how a command poll ended: what equal to 1 means the device answered, and any other
	 * value means it did not. The handler first posts to dismissHandler, so the wait dialog closes
	 * in both cases.
	 */
	private Handler sendResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				dismissHandler.sendEmptyMessage(0);
				if(msg.what == 1)
				{
					Toast.makeText(Setting.this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
					// The timeout timer is stopped on both outcomes, so its toast does not follow
					// this result.
					if(connectTimer != null){
						connectTimer.cancel();
						connectTimer.purge();
					}
					// After a confirmed command the settings are reloaded, so fields such as
					// centerPhone match what the device holds before the next dialog opens.
					requestDeviceSetInfo();
				}
				else
				{
					Toast.makeText(Setting.this, R.string.commandsendtimeout, Toast.LENGTH_LONG).show();
					if(connectTimer != null){
						connectTimer.cancel();
						connectTimer.purge();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends one GetResponse poll for commandId, with reply status 2. It is posted at once after a
	 * command is accepted and again, delayed, for each retry.
	 */
	private Handler getResponseHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				HttpRequest request = new HttpRequest(Setting.this, 2, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones", SessionStore.getInstance(Setting.this).getTimeZone());
				request.setResponseListener(Setting.this);
				request.execute(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Resolves the device, wires the two header buttons, builds menuItems and the icon map, then
	 * attaches the adapter. The settings load itself waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because Android requires window features
		// to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		// Login mode 0 looks the device up in the global device list by the selected id. Any other
		// mode reads model and serial straight from the session. If no entry matches, deviceModel
		// stays 0 and deviceSerial stays null, so none of the model branches below apply.
		if(SessionStore.getInstance(this).getLoginType()==0) {
			// Each array element is read separately. A JSON error on one entry is printed and the
			// search moves on, and the loop stops at the first entry whose id matches the
			// session's device id.
			for(int i=0;i<Application.getDeviceArray().length();i++) {
				try {
					JSONObject device = Application.getDeviceArray().getJSONObject(i);
					if(SessionStore.getInstance(this).getDeviceId()==device.getInt("id")) {
						deviceModel = device.getInt("model");
						deviceSerial= device.getString("sn");
						break;
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}else {
			deviceModel  = SessionStore.getInstance(this).getDeviceModel();
			deviceSerial=SessionStore.getInstance(this).getDeviceSn();
		}
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Setting.this.finish();
			}});
		// The list button opens SettingRecord. On return, onResume reloads the settings when the
		// menu has more than two entries.
		findViewById(R.id.button_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(Setting.this,SettingRecord.class);
				Setting.this.startActivity(intent);
			}});
		
		// A LinkedList keeps insertion order, which is the order the rows appear.
		menuItems = new LinkedList<String>();
		// Model 69 skips the command flags entirely, so only its own startup and turned off
		// entries and the optional extra pair are shown.
		if(SessionStore.getInstance(this).getCommandFlags().length() >0&&deviceModel!=69){
			// four 0/1 flags: oil off, oil on, set fence, remove fence
			String[] flags = SessionStore.getInstance(this).getCommandFlags().split("-");
			// A flag string with fewer than four parts adds nothing. For example, "1-0-1-1" adds
			// oil off, set fence and remove fence ahead of the model's own entries. A model such
			// as 473 that adds the same labels again shows them twice, and both rows behave alike
			// because dispatch is by label text.
			if (flags.length >= 4) {
				if (Integer.parseInt(flags[0]) == 1) {
					menuItems.add(getResources().getString(R.string.oiloff));
				}
				if (Integer.parseInt(flags[1]) == 1) {
					menuItems.add(getResources().getString(R.string.oilon));
				}
				if (Integer.parseInt(flags[2]) == 1) {
					menuItems.add(getResources().getString(R.string.setfence));
				}
				if (Integer.parseInt(flags[3]) == 1) {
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
			// indexOf returning 0 means the serial starts with "9009". A null serial skips the
			// timer switch entry.
			if(deviceSerial != null && deviceSerial.indexOf("9009") == 0) {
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
			// Remote boot and shutdown are added only when the UI language code ends in "zh". For
			// any other language, model 490's menu lacks both.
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
			// Only model 378 gets smart recording, which opens the same Audio screen as long
			// audio.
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
		// The extra pair is appended after the model entries for every model, so penetrate or long
		// audio can appear twice where the model already lists them.
		if(SessionStore.getInstance(this).isExtraCommandsEnabled()){
			menuItems.add(getResources().getString(R.string.penetrate));
			menuItems.add(getResources().getString(R.string.long_audio));
		}

		// The icon map must exist before the adapter draws its first row, because getView reads
		// it.
		buildIconMap();

		listView = findViewById(R.id.listView);
		this.adapter = new ItemAdapter(this);
		listView.setAdapter(this.adapter);
		// A transparent cache color hint keeps the list from painting a solid colour behind rows
		// while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setTextFilterEnabled(true);
		// A click goes by position into menuItems, which matches the row order the adapter drew.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Setting.this.handleItemClick(position);
			}
		});
	}


    /**
     * Reloads the device settings each time the screen comes to the front, including the return
     * from SettingRecord, Audio or SpeedAlarm. A menu of two or fewer rows, such as model 69's
     * without extra commands, skips the load and leaves every state field at its default.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(menuItems.size()>2)
            this.requestDeviceSetInfo();

    }


    /**
     * Keys are the localized label strings, so lookups succeed only because the map and the menu
     * are built from the same resources in the same onCreate. Several labels share one drawable. A
     * second put with an identical string would replace the earlier icon.
     */
    private void buildIconMap() {
        iconMap = new HashMap<String, Integer>();

        iconMap.put(getResources().getString(R.string.center_number), R.drawable.center_number_icon);
        iconMap.put(getResources().getString(R.string.family_number), R.drawable.family_number_icon);
        iconMap.put(getResources().getString(R.string.work_pattern), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.shutdown), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.deviceinfo), R.drawable.deviceinfo_icon);
        iconMap.put(getResources().getString(R.string.change_password), R.drawable.change_password_icon);
        iconMap.put(getResources().getString(R.string.whitelist), R.drawable.whitelist_icon);

        iconMap.put(getResources().getString(R.string.removeAlert), R.drawable.removealert_icon);
        iconMap.put(getResources().getString(R.string.languageAndTimeZone), R.drawable.languageandtimezone_icon);
        iconMap.put(getResources().getString(R.string.voice_monitoring), R.drawable.monitor_number_icon);
        iconMap.put(getResources().getString(R.string.listening_and_speaking), R.drawable.monitor_number_icon);
        iconMap.put(getResources().getString(R.string.oiloff), R.drawable.oiloff_icon);
        iconMap.put(getResources().getString(R.string.oilon), R.drawable.oilon_icon);
        iconMap.put(getResources().getString(R.string.setfence), R.drawable.setfence_icon);
        iconMap.put(getResources().getString(R.string.removefence), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.alarmVibration), R.drawable.alarmvibration_icon);
        iconMap.put(getResources().getString(R.string.alarmDisplacement), R.drawable.alarmdisplacement_icon);
        iconMap.put(getResources().getString(R.string.overspeed_alarm_settings), R.drawable.alarmdisplacement_icon);
        iconMap.put(getResources().getString(R.string.startup), R.drawable.startup);
        iconMap.put(getResources().getString(R.string.turnedoff), R.drawable.turnedoff);
        iconMap.put(getResources().getString(R.string.centernumber), R.drawable.centernumber_icon);


        iconMap.put(getResources().getString(R.string.devicerestart), R.drawable.boot_time_icon);
        iconMap.put(getResources().getString(R.string.devicesleep), R.drawable.remote_dormancy_icon);
        iconMap.put(getResources().getString(R.string.Low_voltage_alarm_setting), R.drawable.fall_off_alarm_icon);
        iconMap.put(getResources().getString(R.string.Speed_alarm_setting), R.drawable.alarmdisplacement_icon);
        iconMap.put(getResources().getString(R.string.sos_number), R.drawable.whitelist_icon);
        iconMap.put(getResources().getString(R.string.family_number2), R.drawable.phone_alarm);
        iconMap.put(getResources().getString(R.string.query_set), R.drawable.centernumber_icon);

        iconMap.put(getResources().getString(R.string.auto_answer_switch), R.drawable.removefence_icon);
        iconMap.put(getResources().getString(R.string.sos_sms_alert_switch), R.drawable.setfence_icon);
        iconMap.put(getResources().getString(R.string.low_power_sms_alert_switch), R.drawable.oiloff_icon);

        iconMap.put(getResources().getString(R.string.upload_interval), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.return_to_wake_up), R.drawable.removefence_icon);


        iconMap.put(getResources().getString(R.string.work_model_custom), R.drawable.work_model_custom_icon);

        iconMap.put(getResources().getString(R.string.alarm_type), R.drawable.work_model_custom_icon);
        iconMap.put(getResources().getString(R.string.fall_off_alarm), R.drawable.fall_off_alarm_icon);

        iconMap.put(getResources().getString(R.string.device_reboot), R.drawable.boot_time_icon);

        iconMap.put(getResources().getString(R.string.set_master_number), R.drawable.centernumber_icon);
        iconMap.put(getResources().getString(R.string.long_audio), R.drawable.long_audio);
        iconMap.put(getResources().getString(R.string.offline_activation), R.drawable.offline_activation_icon);

        iconMap.put(getResources().getString(R.string.center_number2), R.drawable.center_number_icon);

        iconMap.put(getResources().getString(R.string.regular_boot_mode), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.monitor_on), R.drawable.startup);
        iconMap.put(getResources().getString(R.string.monitor_off), R.drawable.turnedoff);

        iconMap.put(getResources().getString(R.string.power_saving), R.drawable.power_saving_icon);
        iconMap.put(getResources().getString(R.string.remove_alarm), R.drawable.remove_alarm_icon);
        iconMap.put(getResources().getString(R.string.tracking_mode), R.drawable.tracking_model_icon);
        iconMap.put(getResources().getString(R.string.penetrate), R.drawable.ic_touchuan);
        iconMap.put(getResources().getString(R.string.dialing), R.drawable.monitor_number_icon);


        iconMap.put(getResources().getString(R.string.vibration_dormancy), R.drawable.alarmvibration_icon);
        iconMap.put(getResources().getString(R.string.power_saving_sleep), R.drawable.power_saving_icon);
        iconMap.put(getResources().getString(R.string.alarmVibrationOpen), R.drawable.alarmvibration_icon);
        iconMap.put(getResources().getString(R.string.alarmVibrationClose), R.drawable.alarmvibration_icon);


        iconMap.put(getResources().getString(R.string.voice_recording), R.drawable.voice_recording);
        iconMap.put(getResources().getString(R.string.set_listening_mode), R.drawable.voice_recording);
        iconMap.put(getResources().getString(R.string.set_positioning_mode), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.intelligent_mode), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.power_saving_mode), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.normal_working_mode), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.instant_positioning), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.remote_shutdown), R.drawable.boot_time_icon);

        // 定时开关机
        iconMap.put(getResources().getString(R.string.timer_switch), R.drawable.ic_timer_switch);

        // 位置查询
        iconMap.put(getResources().getString(R.string.location_search), R.drawable.whitelist_icon);
        iconMap.put(getResources().getString(R.string.immediate_location), R.drawable.whitelist_icon);
        iconMap.put(getResources().getString(R.string.location_model), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.long_Remote_boot), R.drawable.startup);

        // 时区设置
        iconMap.put(getResources().getString(R.string.setting_timezone), R.drawable.languageandtimezone_icon);

        // 震动传感器灵敏度
        iconMap.put(getResources().getString(R.string.setting_vibration_sensitivity), R.drawable.alarmvibration_icon);

        iconMap.put(getResources().getString(R.string.setting_restore_factory), R.drawable.shutdown_icon);
    }

    /**
     * 请求设备设置信息
     */
    private void requestDeviceSetInfo() {
        // Status 0 sends the reply to the branch of onResponse that refreshes the state fields.
        // Only the session's DeviceID is sent.
        HttpRequest request = new HttpRequest(this,0,getString(R.string.loading),"GetDeviceSetInfo");
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("DeviceID", SessionStore.getInstance(this).getDeviceId());
        request.setResponseListener(this);
        request.execute(args);
    }


	/**
	 * Opens the dialog or screen for the tapped label. Branches are tried in order by comparing
	 * the label text with resource strings, so the first match wins. Each confirm builds a
	 * parameter string and calls sendCommand, with status 1 to poll for the device's answer or 10
	 * to show only the send result. A label with no branch does nothing.
	 */
	private void handleItemClick(int pos) {
		if (menuItems.get(pos).equals(getResources().getString(R.string.deviceinfo))) {
			Intent it = new Intent();
			it.setClass(this, DeviceInfo.class);
			startActivity(it);
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.change_password))) {
			Intent it = new Intent();
			it.setClass(this, Password.class);
			startActivity(it);
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.setting_vibration_sensitivity))) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			final EditText editText_x = new EditText(this);
			editText_x.setFocusable(true);
			editText_x.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText_x.setHint(R.string.setting_vibration_sensitivity_x);
			ll.addView(editText_x);
			final EditText editText_y = new EditText(this);
			editText_y.setFocusable(true);
			editText_y.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText_y.setHint(R.string.setting_vibration_sensitivity_y);
			ll.addView(editText_y);
			final EditText editText_z = new EditText(this);
			editText_z.setFocusable(true);
			editText_z.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText_z.setHint(R.string.setting_vibration_sensitivity_z);
			ll.addView(editText_z);
			try {
				// Prefill needs a comma after the first character. "3,5,7" fills all three boxes,
				// while a value with fewer parts fills what it can before the index error is
				// printed.
				if (vibrationSensitivity != null && vibrationSensitivity.length() > 0 && vibrationSensitivity.indexOf(',') > 0) {
					String array[] = vibrationSensitivity.split(",");
					editText_x.setText(array[0]);
					editText_y.setText(array[1]);
					editText_z.setText(array[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Restoring mShowing to true lets the cancel button close the
								// dialog even after a failed confirm set it to false.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// mShowing on the Dialog superclass is set to true so that the
								// automatic dismiss after this click closes the dialog. The error
								// path sets it to false, so that dismiss sees an already hidden
								// dialog and the box stays open for correction.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								// Each value must be 1..9. An empty box is caught by its length
								// check before parseInt. A number too long for an int throws, and
								// the catch below prints it after mShowing was set to true, so the
								// dialog closes without sending.
								if (editText_x.getText().toString().length() == 0
										|| Integer.parseInt(editText_x.getText().toString()) < 1
										|| Integer.parseInt(editText_x.getText().toString()) > 9
										|| editText_y.getText().toString().length() == 0
										|| Integer.parseInt(editText_y.getText().toString()) < 1
										|| Integer.parseInt(editText_y.getText().toString()) > 9
										|| editText_z.getText().toString().length() == 0
										|| Integer.parseInt(editText_z.getText().toString()) < 1
										|| Integer.parseInt(editText_z.getText().toString()) > 9) {
									Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
									field.set(dialog, false);
								} else {
									// For x=3, y=5, z=7 the parameter is "3,5,7".
									sendCommand("S71ZDLMD",
											editText_x.getText().toString() + "," + editText_y.getText().toString() + ","
													+ editText_z.getText().toString(),
											1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.setting_timezone))) {// 时区
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			// 25 offsets from -12 to 12. Offset "0" is index 12 and "8" is index 20.
			final String items[] = new String[] { "-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2",
					"-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(aa);
			ll.addView(spinner);
			try {
				// A stored offset that is not in the list, such as "5.5", leaves "-12" selected.
				if (timeZoneOffset != null && timeZoneOffset.length() > 0) {
					for (int i = 0; i < items.length; i++) {
						if (timeZoneOffset.equals(items[i])) {
							spinner.setSelection(i);
							break;
						}
					}
				}
			} catch (Exception e) {
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The item text itself is sent, for example "-5", so the device gets
							// the same text the spinner shows.
							sendCommand("S7115", items[spinner.getSelectedItemPosition()], 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.back_wake_up_set))) {// 返回唤醒
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(40, 20, 40, 20);
			ll.setBackgroundColor(Color.WHITE);
			RelativeLayout layout0 = new RelativeLayout(this);
			layout0.setBackgroundColor(Color.GRAY);
			// Each row is 40 dp tall, converted by dpToPx, with a 5 px top margin and weight 1
			// inside the vertical layout.
			LinearLayout.LayoutParams layoutparams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			layoutparams0.setMargins(0, 5, 0, 0);
			ll.addView(layout0, layoutparams0);
			// The checkbox is drawn only by its background drawable. setButtonDrawable(null)
			// removes the default box so the two states come from that drawable.
			final CheckBox cb0 = new CheckBox(this);
			cb0.setBackgroundResource(R.drawable.alarm_enable);
			cb0.setButtonDrawable(null);
			TextView tv0 = new TextView(this);
			tv0.setText(R.string.clock_model);
			// 添加checkBox到relativeLayout中
			RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			rlparams.setMargins(20, 0, 0, 0);
			RelativeLayout.LayoutParams checkboxparams = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
			checkboxparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			checkboxparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			checkboxparams.setMargins(0, 0, 20, 0);
			layout0.addView(tv0, rlparams);
			layout0.addView(cb0, checkboxparams);

			// Shared by the five time boxes of this dialog. It seeds calendar from the box's HH:mm
			// text, or from midnight today when the box is empty or unparsable, opens a 24-hour
			// picker, and writes the picked time back as HH:mm. The picker's negative button
			// empties the box.
			final View.OnClickListener onclicklistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText editText = (EditText) v;
					try {
						calendar.setTime(clockFormat.parse(editText.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						Date d = new Date();
						d.setHours(0);
						d.setMinutes(0);
						d.setSeconds(0);
						calendar.setTime(d);
					}
					TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							editText.setText(clockFormat.format(calendar.getTime()));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									editText.setText("");
								}
							});
					dialog.setTitle(R.string.time_select);
					dialog.show();
				}
			};
			LinearLayout ll0 = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			layoutParams.setMargins(0, 5, 0, 0);
			ll.addView(ll0, layoutParams);
			TextView tv0_1 = new TextView(this);
			tv0_1.setText(R.string.first_group);
			TextView tv0_2 = new TextView(this);
			tv0_2.setText(R.string.second_group);
			final EditText editText0_1 = new EditText(this);
			// The box cannot take focus, so a tap opens the picker instead of a keyboard and only
			// picked times reach the text.
			editText0_1.setCursorVisible(false);
			editText0_1.setFocusable(false);
			editText0_1.setFocusableInTouchMode(false);
			editText0_1.setOnClickListener(onclicklistener);
			final EditText editText0_2 = new EditText(this);
			editText0_2.setCursorVisible(false);
			editText0_2.setFocusable(false);
			editText0_2.setFocusableInTouchMode(false);
			editText0_2.setOnClickListener(onclicklistener);
			LinearLayout.LayoutParams linearLayout0_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayout0_1.setMargins(20, 0, 0, 0);
			LinearLayout.LayoutParams linearLayout0_2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayout0_2.setMargins(0, 0, 0, 0);
			ll0.addView(tv0_1, linearLayout0_1);
			ll0.addView(editText0_1, linearLayout0_2);
			ll0.addView(tv0_2, linearLayout0_1);
			ll0.addView(editText0_2, linearLayout0_2);

			LinearLayout ll0_1 = new LinearLayout(this);
			LinearLayout.LayoutParams linearLayoutParams0_1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40), 1);
			linearLayoutParams0_1.setMargins(0, 5, 0, 0);
			ll.addView(ll0_1, linearLayoutParams0_1);
			TextView tv0_3 = new TextView(this);
			tv0_3.setText(R.string.third_group);
			TextView tv0_4 = new TextView(this);
			tv0_4.setText(R.string.fourth_group);
			final EditText editText0_3 = new EditText(this);
			editText0_3.setCursorVisible(false);
			editText0_3.setFocusable(false);
			editText0_3.setFocusableInTouchMode(false);
			editText0_3.setOnClickListener(onclicklistener);
			final EditText editText0_4 = new EditText(this);
			editText0_4.setCursorVisible(false);
			editText0_4.setFocusable(false);
			editText0_4.setFocusableInTouchMode(false);
			editText0_4.setOnClickListener(onclicklistener);
			LinearLayout.LayoutParams linearLayout0_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayout0_3.setMargins(20, 0, 0, 0);
			LinearLayout.LayoutParams linearLayout0_4 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayout0_4.setMargins(0, 0, 0, 0);
			ll0_1.addView(tv0_3, linearLayout0_3);
			ll0_1.addView(editText0_3, linearLayout0_4);
			ll0_1.addView(tv0_4, linearLayout0_3);
			ll0_1.addView(editText0_4, linearLayout0_4);

			RelativeLayout layout1 = new RelativeLayout(this);
			layout1.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			layoutparams1.setMargins(0, 5, 0, 0);
			ll.addView(layout1, layoutparams1);
			final CheckBox cb1 = new CheckBox(this);
			cb1.setBackgroundResource(R.drawable.alarm_enable);
			cb1.setButtonDrawable(null);
			TextView tv1 = new TextView(this);
			tv1.setText(R.string.week_model);
			RelativeLayout.LayoutParams rlparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlparams2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			rlparams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			rlparams2.setMargins(20, 0, 0, 0);
			RelativeLayout.LayoutParams checkboxparams2 = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
			checkboxparams2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			checkboxparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			checkboxparams2.setMargins(0, 0, 20, 0);
			layout1.addView(tv1, rlparams2);
			layout1.addView(cb1, checkboxparams2);

			LinearLayout ll1 = new LinearLayout(this);
			ll1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			linearLayoutParams1.setMargins(0, 5, 0, 0);
			ll.addView(ll1, linearLayoutParams1);

			LinearLayout.LayoutParams linearLayoutParams1_0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayoutParams1_0.setMargins(20, 0, 0, 0);
			TextView tv1_00 = new TextView(this);
			tv1_00.setText(R.string.week);
			ll1.addView(tv1_00, linearLayoutParams1_0);
			
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30), 1);
			linearLayoutParams.setMargins(20, 0, 0, 0);
			TextView tv1_0 = new TextView(this);
			tv1_0.setText(R.string.Mon);
			ll1.addView(tv1_0, linearLayoutParams);
			TextView tv1_1 = new TextView(this);
			tv1_1.setText(R.string.Tue);
			ll1.addView(tv1_1, linearLayoutParams);
			TextView tv1_2 = new TextView(this);
			tv1_2.setText(R.string.Wen);
			ll1.addView(tv1_2, linearLayoutParams);
			TextView tv1_3 = new TextView(this);
			tv1_3.setText(R.string.Thurs);
			ll1.addView(tv1_3, linearLayoutParams);
			TextView tv1_4 = new TextView(this);
			tv1_4.setText(R.string.Fri);
			ll1.addView(tv1_4, linearLayoutParams);
			TextView tv1_5 = new TextView(this);
			tv1_5.setText(R.string.Sat);
			ll1.addView(tv1_5, linearLayoutParams);
			TextView tv1_6 = new TextView(this);
			tv1_6.setText(R.string.Sun);
			ll1.addView(tv1_6, linearLayoutParams);

			// Toggles a day. The tag is the selection flag, non-null while the day is chosen, and
			// the background shows the choice. Confirm reads only the tags.
			View.OnClickListener onclicklistener_ = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					if (textView.getTag() == null) {
						textView.setBackgroundResource(R.drawable.day_select_icon);
						textView.setTag(textView);
					} else {
						textView.setBackgroundColor(Color.TRANSPARENT);
						textView.setTag(null);
					}
				}
			};
			// Index order runs from Monday to Sunday, so index i is sent as day i+1.
			final TextView tvs[] = new TextView[] { tv1_0, tv1_1, tv1_2, tv1_3, tv1_4, tv1_5, tv1_6 };
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setOnClickListener(onclicklistener_);
				tvs[i].setGravity(Gravity.CENTER);
			}

			LinearLayout ll1_0 = new LinearLayout(this);
			LinearLayout.LayoutParams linearLayoutParams1_1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(40), 1);
			linearLayoutParams1_1.setMargins(0, 5, 0, 0);
			ll.addView(ll1_0, linearLayoutParams1_1);
			TextView tv1_01 = new TextView(this);
			tv1_01.setText(R.string.time);
			final EditText editText1_1 = new EditText(this);
			editText1_1.setCursorVisible(false);
			editText1_1.setFocusable(false);
			editText1_1.setFocusableInTouchMode(false);
			editText1_1.setOnClickListener(onclicklistener);
			LinearLayout.LayoutParams linearLayoutParams1_01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayoutParams1_01.setMargins(20, 0, 0, 0);
			LinearLayout.LayoutParams linearLayoutParams1_02 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayoutParams1_02.setMargins(0, 0, 0, 0);
			ll1_0.addView(tv1_01, linearLayoutParams1_01);
			ll1_0.addView(editText1_1, linearLayoutParams1_02);

			RelativeLayout layout2 = new RelativeLayout(this);
			layout2.setBackgroundColor(Color.GRAY);
			LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			layoutparams2.setMargins(0, 5, 0, 0);
			ll.addView(layout2, layoutparams2);
			final CheckBox cb2 = new CheckBox(this);
			cb2.setBackgroundResource(R.drawable.alarm_enable);
			cb2.setButtonDrawable(null);
			TextView tv2 = new TextView(this);
			tv2.setText(R.string.timing_model);
			RelativeLayout.LayoutParams rlparams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlparams3.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			rlparams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			rlparams3.setMargins(20, 0, 0, 0);
			RelativeLayout.LayoutParams checkboxparams3 = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
			checkboxparams3.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			checkboxparams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			checkboxparams3.setMargins(0, 0, 20, 0);
			layout2.addView(tv2, rlparams3);
			layout2.addView(cb2, checkboxparams3);

			LinearLayout ll2 = new LinearLayout(this);
			LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					dpToPx(40), 1);
			linearLayoutParams2.setMargins(0, 5, 0, 0);
			ll.addView(ll2, linearLayoutParams2);
			TextView tv2_1 = new TextView(this);
			tv2_1.setText(R.string.timing_PS);
			final EditText editText2_1 = new EditText(this);
			editText2_1.setFocusable(true);
			// Timing mode takes only digits. Confirm limits it to 0..999.
			editText2_1.setInputType(InputType.TYPE_CLASS_NUMBER);
			LinearLayout.LayoutParams linearLayoutParams2_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayoutParams2_1.setMargins(10, 0, 0, 0);
			LinearLayout.LayoutParams linearLayoutParams2_2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayoutParams2_2.setMargins(20, 0, 0, 0);
			ll2.addView(editText2_1, linearLayoutParams2_2);
			ll2.addView(tv2_1, linearLayoutParams2_1);

			// Checking one mode unchecks the other two. Unchecking leaves all three off, and
			// confirming then sends "--0,,".
			cb0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb0.isChecked()) {
						cb1.setChecked(false);
						cb2.setChecked(false);
					}
				}
			});
			cb1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb1.isChecked()) {
						cb0.setChecked(false);
						cb2.setChecked(false);
					}
				}
			});
			cb2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb2.isChecked()) {
						cb0.setChecked(false);
						cb1.setChecked(false);
					}
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Resets mShowing, as in the other cancel buttons, so a confirm
								// that left it false does not stop this dismiss.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);

								// wakeUpSetting is rebuilt from scratch on every confirm as three
								// dash-separated parts: clock times, then the timing interval,
								// then the week part. Examples: clock mode with 08:00 and 20:00
								// gives "08:00,20:00--0,,"; timing mode with 30 gives "-30-0,,";
								// week mode with Monday and Wednesday at 07:30 gives
								// "--1,13,0730".
								wakeUpSetting = "";
								if (cb0.isChecked()) {
									// Clock mode needs at least one of the four times. Empty boxes
									// are skipped, so 08:00 in the third box alone gives "08:00"
									// as the first part.
									if (editText0_1.getText().toString().trim().length() == 0
											&& editText0_2.getText().toString().trim().length() == 0
											&& editText0_3.getText().toString().trim().length() == 0
											&& editText0_4.getText().toString().trim().length() == 0) {
										Toast.makeText(Setting.this, R.string.select_clock_model_PS1, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									}
									if (editText0_1.getText().toString().trim().length() > 0) {
										wakeUpSetting += editText0_1.getText().toString().trim() + ",";
									}
									if (editText0_2.getText().toString().trim().length() > 0) {
										wakeUpSetting += editText0_2.getText().toString().trim() + ",";
									}
									if (editText0_3.getText().toString().trim().length() > 0) {
										wakeUpSetting += editText0_3.getText().toString().trim() + ",";
									}
									if (editText0_4.getText().toString().trim().length() > 0) {
										wakeUpSetting += editText0_4.getText().toString().trim() + ",";
									}
									if (wakeUpSetting.length() > 0) {
										wakeUpSetting = wakeUpSetting.substring(0, wakeUpSetting.length() - 1);
									}
								}
								wakeUpSetting += "-";

								if (cb2.isChecked()) {
									if (editText2_1.getText().toString().trim().length() == 0) {
										Toast.makeText(Setting.this, R.string.select_timing_model_PS1, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									} else {
										// The timing value must be 0..999. A number too long for
										// an int throws, and the outer catch prints it while the
										// dialog closes unsent.
										if (Integer.parseInt(editText2_1.getText().toString().trim()) < 0
												|| Integer.parseInt(editText2_1.getText().toString().trim()) > 999) {
											Toast.makeText(Setting.this, R.string.select_timing_model_PS2, Toast.LENGTH_LONG)
													.show();
											field.set(dialog, false);
											return;
										}
										wakeUpSetting += editText2_1.getText().toString().trim();
									}
								}
								wakeUpSetting += "-";

								if (cb1.isChecked()) {
									String week = "";
									for (int i = 0; i < tvs.length; i++) {
										if (tvs[i].getTag() != null) {
											// 天 tv1_0:1   tv1_1:2   tv1_2:3   tv1_3:4   tv1_4:5   tv1_5:6   tv1_6:7
											week += String.valueOf(i + 1);
										}
									}
									if (week == null || week.length() == 0) {
										Toast.makeText(Setting.this, R.string.select_week_model_PS1, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									}
									if (editText1_1.getText().toString().trim().length() == 0) {
										Toast.makeText(Setting.this, R.string.select_week_model_PS2, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									} else {
										wakeUpSetting += "1," + week + "," + editText1_1.getText().toString().trim().replace(":",
												"");
									}
								} else {
									wakeUpSetting += "0,,";
								}

								// The power-save notice appears just before the command goes out,
								// on every successful confirm.
								Toast.makeText(Setting.this, R.string.power_save_PS, Toast.LENGTH_LONG).show();
								sendCommand("BSJUPLOAD", wakeUpSetting, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.create();
			builder.show();
		} else if (deviceModel == 160) {
			if (menuItems.get(pos).equals(getResources().getString(R.string.power_saving))) {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(40, 20, 40, 20);
				TextView tips = new TextView(this);
				tips.setText(R.string.power_save_PS);
				ll.addView(tips);
				
				// Same picker behaviour as the back wake-up boxes: it seeds calendar from HH:mm or
				// midnight, writes the pick back, and the negative button clears the box.
				final View.OnClickListener onclicklistener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final EditText editText = (EditText) v;
						try {
							calendar.setTime(clockFormat.parse(editText.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
							Date d = new Date();
							d.setHours(0);
							d.setMinutes(0);
							d.setSeconds(0);
							calendar.setTime(d);
						}
						TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								calendar.set(Calendar.MINUTE, minute);
								editText.setText(clockFormat.format(calendar.getTime()));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										editText.setText("");
									}
								});
						dialog.setTitle(R.string.time_select);
						dialog.show();
					}
				};
				TextView timePS = new TextView(this);
				timePS.setText(R.string.wake_time);
				ll.addView(timePS);
				// The wake time box is filled only through the picker, so its text is empty or
				// HH:mm.
				final EditText etStart = new EditText(this);
				etStart.setCursorVisible(false);
				etStart.setFocusable(false);
				etStart.setFocusableInTouchMode(false);
				etStart.setOnClickListener(onclicklistener);
				etStart.setHint(R.string.wake_time);
				ll.addView(etStart);
				TextView intervalPS = new TextView(this);
				intervalPS.setText(R.string.wake_up_interval);
				ll.addView(intervalPS);
				final EditText etInterval = new EditText(this);
				etInterval.setHint("1~360"+getResources().getString(R.string.hour));
				etInterval.setInputType(InputType.TYPE_CLASS_NUMBER);
				ll.addView(etInterval);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(ll)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Nothing is sent without a wake time. An interval outside
									// 1..360 hours, or an empty one that fails to parse, also
									// returns quietly, and the dialog closes either way. A valid
									// pair goes out as, for example, "06:30,24" with status 10, so
									// only the send result is shown.
									if (TextUtils.isEmpty(etStart.getText().toString())) {
										return;
									}
									int hour =  Integer.valueOf(etInterval.getText().toString());
									if(hour <1 || hour >360){
										return;
									}
									String val = etStart.getText().toString()+","+etInterval.getText().toString();
									if (TextUtils.isEmpty(val)) {
										return;
									}
									sendCommand("KKSSD700", val, 10);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						});
				builder.create();
				builder.show();
			} else if (menuItems.get(pos).equals(getResources().getString(R.string.remove_alarm))) {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(40, 20, 40, 20);
				TextView tips = new TextView(this);
				tips.setText(R.string.remove_alarm_PS);
				ll.addView(tips);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(ll)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// KKSCANCEL700 takes no parameter. Status 1 waits for the device's
								// answer.
								sendCommand("KKSCANCEL700", "", 1);
							}
						});
				builder.create();
				builder.show();
			} else if (menuItems.get(pos).equals(getResources().getString(R.string.tracking_mode))) {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(40, 20, 40, 20);
				TextView tips = new TextView(this);
				tips.setText(R.string.power_save_PS);
				ll.addView(tips);
				
				TextView uploadIntervalPS = new TextView(this);
				uploadIntervalPS.setText(R.string.upload_interval);
				ll.addView(uploadIntervalPS);
				final EditText etInterval = new EditText(this);
				etInterval.setHint(R.string.upload_interval_ps);
				etInterval.setInputType(InputType.TYPE_CLASS_NUMBER);
				ll.addView(etInterval);
				TextView keepTime = new TextView(this);
				keepTime.setText(R.string.keep_time);
				ll.addView(keepTime);
				final EditText etKeep = new EditText(this);
				etKeep.setHint(getResources().getString(R.string.keep_time_ps));
				etKeep.setInputType(InputType.TYPE_CLASS_NUMBER);
				ll.addView(etKeep);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(ll)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// The interval must be 10..1800 and the keep time 5..43200,
									// which is 12 hours in seconds. Out-of-range or empty input
									// returns with no message. Values 30 and 600 give "30,600",
									// sent with status 10.
									int minute =  Integer.valueOf(etInterval.getText().toString());
									if(minute <10 || minute >1800){
										return;
									}
									int second =  Integer.valueOf(etKeep.getText().toString());
									if(second < 5 || second > 12*60*60){
										return;
									}
									String val = etInterval.getText().toString()+","+etKeep.getText().toString();
									if (TextUtils.isEmpty(val)) {
										return;
									}
									sendCommand("KKSZZ700", val, 10);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						});
				builder.create();
				builder.show();
			}
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.return_to_wake_up))) {// return to wake up
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(Color.WHITE);

			// Seeds calendar from the box's HH:mm text, or from midnight today, and writes the
			// picked time back through timeFormat.
			final View.OnClickListener onclicklistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText editText = (EditText) v;
					try {
						calendar.setTime(timeFormat.parse(editText.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						Date d = new Date();
						d.setHours(0);
						d.setMinutes(0);
						d.setSeconds(0);
						calendar.setTime(d);
					}
					TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							editText.setText(timeFormat.format(calendar.getTime()));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									editText.setText("");
								}
							});
					dialog.setTitle(R.string.time_select);
					dialog.show();
				}
			};
			LinearLayout ll0 = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					dpToPx(40), 1);
			layoutParams.setMargins(0, 5, 0, 0);
			ll.addView(ll0, layoutParams);
			TextView tv0_1 = new TextView(this);
			tv0_1.setText(R.string.first_group);
			TextView tv0_2 = new TextView(this);
			tv0_2.setText(R.string.second_group);
			final EditText editText0_1 = new EditText(this);
			editText0_1.setCursorVisible(false);
			editText0_1.setFocusable(false);
			editText0_1.setFocusableInTouchMode(false);
			editText0_1.setOnClickListener(onclicklistener);
			final EditText editText0_2 = new EditText(this);
			editText0_2.setCursorVisible(false);
			editText0_2.setFocusable(false);
			editText0_2.setFocusableInTouchMode(false);
			editText0_2.setOnClickListener(onclicklistener);
			LinearLayout.LayoutParams linearLayout0_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayout0_1.setMargins(20, 0, 0, 0);
			LinearLayout.LayoutParams linearLayout0_2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayout0_2.setMargins(0, 0, 0, 0);
			ll0.addView(tv0_1, linearLayout0_1);
			ll0.addView(editText0_1, linearLayout0_2);
			ll0.addView(tv0_2, linearLayout0_1);
			ll0.addView(editText0_2, linearLayout0_2);

			LinearLayout ll0_1 = new LinearLayout(this);
			LinearLayout.LayoutParams linearLayoutParams0_1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40), 1);
			linearLayoutParams0_1.setMargins(0, 5, 0, 0);
			ll.addView(ll0_1, linearLayoutParams0_1);
			TextView tv0_3 = new TextView(this);
			tv0_3.setText(R.string.third_group);
			TextView tv0_4 = new TextView(this);
			tv0_4.setText(R.string.fourth_group);
			final EditText editText0_3 = new EditText(this);
			editText0_3.setCursorVisible(false);
			editText0_3.setFocusable(false);
			editText0_3.setFocusableInTouchMode(false);
			editText0_3.setOnClickListener(onclicklistener);
			final EditText editText0_4 = new EditText(this);
			editText0_4.setCursorVisible(false);
			editText0_4.setFocusable(false);
			editText0_4.setFocusableInTouchMode(false);
			editText0_4.setOnClickListener(onclicklistener);
			LinearLayout.LayoutParams linearLayout0_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayout0_3.setMargins(20, 0, 0, 0);
			LinearLayout.LayoutParams linearLayout0_4 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
			linearLayout0_4.setMargins(0, 0, 0, 0);
			ll0_1.addView(tv0_3, linearLayout0_3);
			ll0_1.addView(editText0_3, linearLayout0_4);
			ll0_1.addView(tv0_4, linearLayout0_3);
			ll0_1.addView(editText0_4, linearLayout0_4);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								// Empty boxes are skipped and the trailing comma is trimmed, so
								// 08:00 and 20:00 give "08:00,20:00-0", and four empty boxes give
								// "-0".
								String duan = "";
								if (editText0_1.getText().toString().trim().length() > 0) {
									duan += editText0_1.getText().toString().trim() + ",";
								}
								if (editText0_2.getText().toString().trim().length() > 0) {
									duan += editText0_2.getText().toString().trim() + ",";
								}
								if (editText0_3.getText().toString().trim().length() > 0) {
									duan += editText0_3.getText().toString().trim() + ",";
								}
								if (editText0_4.getText().toString().trim().length() > 0) {
									duan += editText0_4.getText().toString().trim() + ",";
								}
								if (duan.length() > 0) {
									duan = duan.substring(0, duan.length() - 1);
								}
								// Only models 332 and 390 list this entry, and only they send
								// anything here.
								if (deviceModel == 332) {
									sendCommand("BSJUPLOAD", duan + "-0", 1);
								} else if (deviceModel == 390) {
									sendCommand("808CLOCK", duan + "-0", 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.upload_interval))) {// 上传间隔
			// Every model whose menu lists upload interval has a branch below, each with its own
			// command and limits.
			if (deviceModel == 390) {
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				linearLayoutParams.setMargins(5, 5, 0, 0);
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				TextView heartBeats = new TextView(this);
				heartBeats.setText(R.string.upload_interval_heart_beats);
				layout.addView(heartBeats, linearLayoutParams);
				final EditText heartBeats_editText = new EditText(this);
				heartBeats_editText.setFocusable(true);
				heartBeats_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(heartBeats_editText);
				TextView LBS_tip = new TextView(this);
				LBS_tip.setText(R.string.upload_interval_LBS390);
				layout.addView(LBS_tip, linearLayoutParams);
				final EditText lbs_editText = new EditText(this);
				lbs_editText.setFocusable(true);
				lbs_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(lbs_editText);
				TextView GPS_tip = new TextView(this);
				GPS_tip.setText(R.string.upload_interval_GPS390);
				layout.addView(GPS_tip, linearLayoutParams);
				final EditText gps_editText = new EditText(this);
				gps_editText.setFocusable(true);
				gps_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(gps_editText);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									// Minimums are 10 for the heartbeat and 5 for LBS and GPS,
									// with no upper bound. A failed check keeps the dialog open
									// through mShowing.
									if (heartBeats_editText.getText().toString().length() == 0
											|| Integer.parseInt(heartBeats_editText.getText().toString()) < 10
											|| lbs_editText.getText().toString().length() == 0
											|| Integer.parseInt(lbs_editText.getText().toString()) < 5
											|| gps_editText.getText().toString().length() == 0
											|| Integer.parseInt(gps_editText.getText().toString()) < 5) {
										Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
										field.set(dialog, false);
									} else {
										// The boxes are shown heartbeat first but sent in LBS,
										// GPS, heartbeat order, so heartbeat 60, LBS 30 and GPS 10
										// give "30-10-60".
										sendCommand("808UPLOAD", lbs_editText.getText().toString() + "-"
												+ gps_editText.getText().toString() + "-"
												+ heartBeats_editText.getText().toString(), 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.create();
				builder.show();

			} else if (deviceModel == 332) {
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				linearLayoutParams.setMargins(5, 5, 0, 0);
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				TextView LBS_tip = new TextView(this);
				LBS_tip.setText(R.string.upload_interval_LBS332);
				layout.addView(LBS_tip, linearLayoutParams);
				final EditText lbs_editText = new EditText(this);
				lbs_editText.setFocusable(true);
				lbs_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(lbs_editText);
				TextView GPS_tip = new TextView(this);
				GPS_tip.setText(R.string.upload_interval_GPS332);
				layout.addView(GPS_tip, linearLayoutParams);
				final EditText gps_editText = new EditText(this);
				gps_editText.setFocusable(true);
				gps_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(gps_editText);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									// Model 332 needs both values to be at least 6.
									if (lbs_editText.getText().toString().length() == 0
											|| Integer.parseInt(lbs_editText.getText().toString()) < 6
											|| gps_editText.getText().toString().length() == 0
											|| Integer.parseInt(gps_editText.getText().toString()) < 6) {
										Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
										field.set(dialog, false);
									} else {
										// LBS 30 and GPS 10 give "30-10".
										sendCommand("LS800", lbs_editText.getText().toString() + "-"
												+ gps_editText.getText().toString(), 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.create();
				builder.show();
			} else if (deviceModel == 183) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final EditText editText = new EditText(this);
				editText.setFocusable(true);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setHint(R.string.Time10_3600seconds);
				layout.addView(editText);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									// Model 183 accepts 10..3600 seconds. A value out of range
									// keeps the dialog open with an error toast.
									if (editText.getText().toString().length() == 0
											|| Integer.parseInt(editText.getText().toString()) < 10
											|| Integer.parseInt(editText.getText().toString()) > 3600) {
										Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
										field.set(dialog, false);
									} else {
										sendCommand("UPLOAD", editText.getText().toString(), 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.create();
				builder.show();
			} else if (deviceModel == 106) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final EditText editText = new EditText(this);
				editText.setFocusable(true);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setHint(R.string.unit_second);

				// The field is prefilled with uploadInterval (60 unless changed), so confirming
				// without editing sends that value.
				editText.setText(String.valueOf(uploadInterval));
				layout.addView(editText);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only emptiness is checked. The number goes out as typed,
										// and an empty box shows a toast while the dialog still
										// closes.
										if (TextUtils.isEmpty(editText.getText().toString().trim())) {
											Toast.makeText(Setting.this, R.string.upload_interval_not_null, Toast.LENGTH_LONG)
													.show();
										} else {
											sendCommand("D1", editText.getText().toString(), 1);
										}
									}
								});
				builder.create();
				builder.show();
			} else if (deviceModel == 184) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final EditText editText = new EditText(this);
				editText.setFocusable(true);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setHint(R.string.upload_interval_ps);

				editText.setText(String.valueOf(uploadInterval));
				layout.addView(editText);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (TextUtils.isEmpty(editText.getText().toString().trim())) {
											Toast.makeText(Setting.this, R.string.upload_interval_not_null, Toast.LENGTH_LONG)
													.show();
										} else {
											sendCommand("UPLOAD", editText.getText().toString(), 1);
										}
									}
								});
				builder.create();
				builder.show();
			} else if (deviceModel == 473|| deviceModel == 376|| deviceModel == 377
					|| deviceModel == 378 || deviceModel == 379 ||deviceModel == 63 ||deviceModel == 176) {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				final EditText editText = new EditText(this);
				editText.setFocusable(true);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Model 473 takes 5..9999 seconds, and the others in this group take 5..3600. The
				// hint shows the matching range.
				if(deviceModel == 376|| deviceModel == 377|| deviceModel == 378|| deviceModel == 379 ||deviceModel == 63 ||deviceModel == 176){
					editText.setHint(R.string.time_5_3600_seconds);
				}else{
					editText.setHint(R.string.time_5_9999_seconds);
				}
				editText.setText(String.valueOf(uploadInterval));
				ll.addView(editText);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(ll)
						.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String trim = editText.getText().toString().trim();
										if (TextUtils.isEmpty(trim)) {
											Toast
													.makeText(Setting.this, R.string.upload_interval_not_null, Toast.LENGTH_LONG)
													.show();
											return;
										}else{
											try {
												// The same ranges as the hint are enforced.
												// Out-of-range or unparsable input shows an error
												// and returns before the send below.
												if(deviceModel == 376|| deviceModel == 377|| deviceModel == 378|| deviceModel == 379 ||deviceModel == 176||deviceModel == 63){
													if(Integer.parseInt(trim)<5||Integer.parseInt(trim)>3600){
														Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
														return;
													}
												}else if(Integer.parseInt(trim)<5||Integer.parseInt(trim)>9999){
													Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
													return;
												}
											} catch (NumberFormatException e) {
												// More digits than an int holds are out of range too.
												Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_LONG).show();
												return;
											}
										}
										sendCommand("S7122", editText.getText().toString(), 1);
									}
								});
				builder.create();
				builder.show();
			}
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.oiloff))
				|| menuItems.get(pos).equals(getResources().getString(R.string.startup))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deviceModel == 92) {
								sendCommand("X11DYD", "", 1);
							} else if (deviceModel == 91) {
								sendCommand("808DYD", "", 1);
							} else if (deviceModel == 97||deviceModel == 297) {
								sendCommand("SLXKDYD", "", 1);
							} else {
								sendCommand("DY", "", 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.oilon))
				|| menuItems.get(pos).equals(getResources().getString(R.string.turnedoff))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deviceModel == 92) {
								sendCommand("X11HFYD", "", 1);
							} else if (deviceModel == 91) {
								sendCommand("808HFYD", "", 1);
							} else if (deviceModel == 97||deviceModel == 297) {
								sendCommand("SLXKHFYD", "", 1);
							} else {
								sendCommand("HFY", "", 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.set_listening_mode))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// S71171 and S71170 in the next branch take no parameter and wait for
							// the device's answer.
							sendCommand("S71171", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.set_positioning_mode))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("S71170", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.vibration_dormancy))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("S71ZDXM", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.power_saving_sleep))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("S71SJXM", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.setfence))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Model 91 uses its own fence commands, and every other model sends
							// "SF" or "CF".
							if (deviceModel == 91) {
								sendCommand("808SF", "", 1);
							} else {
								sendCommand("SF", "", 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.removefence))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deviceModel == 91) {
								sendCommand("808CF", "", 1);
							} else {
								sendCommand("CF", "", 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.monitor_on))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("YSJLISTENON", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.monitor_off))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("YSJLISTENOFF", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.query_set))) {// 查询设置
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("TS", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.auto_answer_switch))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Position 0 is close and 1 is open, and the position itself is sent as the parameter.
			// No current value preselects this spinner.
			final String[] items = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner sp = new Spinner(this);
			sp.setAdapter(aa);
			layout.addView(sp);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("GSMANT", String.valueOf(sp.getSelectedItemPosition()), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.sos_sms_alert_switch))) {// SOS sms alert switch
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner sp = new Spinner(this);
			sp.setAdapter(aa);
			// sosSmsState is used directly as the spinner index and must be 0 or 1 to match the two
			// items.
			sp.setSelection(sosSmsState);// 当前状态
			layout.addView(sp);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen position is also kept in sosSmsChoice.
							sosSmsChoice = sp.getSelectedItemPosition();
							sendCommand("SOSSMS", String.valueOf(sosSmsChoice), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.low_power_sms_alert_switch))) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// lowBat comes from the "LOWBAT" key and must be 0 or 1 to match the two items.
				sp.setSelection(lowBat);
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								lowBatChoice = sp.getSelectedItemPosition();
								sendCommand("LOWBAT", String.valueOf(lowBatChoice), 1);
							}
						});
				builder.create();
				builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.shock_alarm_SMS_switch))) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// shave comes from the "SHAVE" key. On confirm, models 97 and 297 send "SLXKZDBJ"
				// and all others "SHAVE", each with the 0/1 position.
				sp.setSelection(shave);
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shaveChoice = sp.getSelectedItemPosition();
								if (deviceModel == 97||deviceModel == 297) {
									sendCommand("SLXKZDBJ", String.valueOf(shaveChoice), 1);
								} else {
									sendCommand("SHAVE", String.valueOf(shaveChoice), 1);
								}
							}
						});
				builder.create();
				builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.work_pattern))) {// 工作模式
			if (deviceModel == 180||deviceModel == 181) {
				// For models 180 and 181, uploadInterval is read as a spinner index 0..2. Any
				// value of 3 or more, such as the default 60, is reset to 0 so the selection stays
				// inside the three items. This also overwrites the field for every later use in
				// the activity.
				if(uploadInterval>=3){
					uploadInterval=0;
				}
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.work_pattern_1),
						getResources().getString(R.string.work_pattern_2), getResources().getString(R.string.work_pattern_3) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				sp.setSelection(uploadInterval);
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The position 0..2 is sent as "WKMD". gpsUploadInterval holds
								// this position here, not seconds.
								gpsUploadInterval = sp.getSelectedItemPosition();
								sendCommand("WKMD", String.valueOf(gpsUploadInterval), 1);
								
							}
						});
				builder.create();
				builder.show();
			} else if (deviceModel == 182) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.quick_positioning_mode),
						getResources().getString(R.string.smart_model), getResources().getString(R.string.once_a_day) };

				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// workMode 0..2 selects the matching item. Any other value leaves the first item
				// selected.
				switch (workMode) {
				case 0:
					sp.setSelection(0);
					break;
				case 1:
					sp.setSelection(1);
					break;
				case 2:
					sp.setSelection(2);
					break;
				default:
					break;
				}
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								workModeChoice = sp.getSelectedItemPosition();
								switch (workModeChoice) {
								case 0:
									workModeChoice = 0;
									break;
								case 1:
									workModeChoice = 1;
									break;
								case 2:
									workModeChoice = 2;
									break;
								}
								// The selected position 0..2 is sent unchanged.
								sendCommand("WKMD", String.valueOf(workModeChoice), 1);
							}
						});
				builder.create();
				builder.show();
			} else if (deviceModel == 162) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.work_pattern_4),
						getResources().getString(R.string.work_pattern_5), getResources().getString(R.string.work_pattern_6) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// sleepMode 0..2 selects the matching item. Other values leave the first
				// item selected.
				switch (sleepMode) {
				case 0:
					sp.setSelection(0);
					break;
				case 1:
					sp.setSelection(1);
					break;
				case 2:
					sp.setSelection(2);
					break;
				default:
					break;
				}
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The selected position 0..2 is sent as "YSJSLEEP".
								sendCommand("YSJSLEEP", String.valueOf(sp.getSelectedItemPosition()), 1);
							}
						});
				builder.create();
				builder.show();
			}  else if (deviceModel == 184) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.quick_positioning_mode),
						getResources().getString(R.string.power_saving) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// modeWork 1 selects the first item and 2 the second. Any other value also shows
				// the first item.
				switch (modeWork) {
				case 1:
					sp.setSelection(0);
					break;
				case 2:
					sp.setSelection(1);
					break;
				default:
					sp.setSelection(0);
					break;
				}
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Maps the spinner position back to the device value: position 0
								// becomes 1, anything else becomes 2. modeWork keeps the sent
								// value.
								if(sp.getSelectedItemPosition() == 0){
									modeWork = 1;
								}else{
									modeWork  =2;
								}
								sendCommand("MODEWORK", String.valueOf(modeWork), 1);
							}
						});
				builder.create();
				builder.show();
			} else {// 定位间隔
				// In the menu built above, models 159 and 350 are the ones that reach this branch.
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = { getResources().getString(R.string.gps_location_60),
						getResources().getString(R.string.gps_location_600), getResources().getString(R.string.gps_location_3600) };
				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(this);
				sp.setAdapter(aa);
				// uploadInterval 60, 600 or 3600 selects its item. Any other value, such as 30,
				// leaves the first item selected.
				switch (uploadInterval) {
				case 60:
					sp.setSelection(0);
					break;
				case 600:
					sp.setSelection(1);
					break;
				case 3600:
					sp.setSelection(2);
					break;
				}
				layout.addView(sp);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The position maps to seconds: position 1 becomes 600, which is
								// sent as "UPLOAD". onResponse then copies 600 into uploadInterval
								// so the next dialog preselects it.
								gpsUploadInterval = sp.getSelectedItemPosition();
								switch (gpsUploadInterval) {
								case 0:
									gpsUploadInterval = 60;
									break;
								case 1:
									gpsUploadInterval = 600;
									break;
								case 2:
									gpsUploadInterval = 3600;
									break;
								}
								sendCommand("UPLOAD", String.valueOf(gpsUploadInterval), 1);
							}
						});
				builder.create();
				builder.show();
			}
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.centernumber))// 中心号码
				|| menuItems.get(pos).equals(getResources().getString(R.string.set_master_number))
				|| menuItems.get(pos).equals(getResources().getString(R.string.center_number))) {
			// Three labels share one dialog. Which stored number prefills it and which command
			// goes out both depend on the model.
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			final EditText editText_phone = new EditText(this);
			editText_phone.setHint(getResources().getString(R.string.phoneNumber));
			editText_phone.setFocusable(true);
			editText_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			// Models listed here prefill with centerPhone, and model 182 with mainPhone. Other
			// models start with an empty box.
			if (deviceModel == 180 || deviceModel == 181||deviceModel == 183 ||deviceModel == 176||deviceModel == 184||deviceModel == 159||
					deviceModel == 63||deviceModel == 473||deviceModel == 71||deviceModel == 73||deviceModel == 376|| deviceModel == 377|| deviceModel == 378|| deviceModel == 379) {
				editText_phone.setText(centerPhone);
			} else if (deviceModel == 182) {
				editText_phone.setText(mainPhone);
			}
			ll.addView(editText_phone);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							phoneInput = editText_phone.getText().toString();
							// Models 180, 181, 183, 159 and 184 send "CENTER", and onResponse
							// copies centerNumber into centerPhone once the server accepts it.
							// Model 182 sends "UR", the 473 group sends "S7101", model 91 sends
							// "808ZKHM", and models 73 and 74 send "S7101" with the raw text.
							// Other models send nothing.
							if (deviceModel == 180 || deviceModel == 181 || deviceModel == 183||deviceModel == 159||deviceModel == 184) {
								centerNumber = editText_phone.getText().toString();
								sendCommand("CENTER", centerNumber, 1);
							}else if (deviceModel == 182) {
								sendCommand("UR", phoneInput, 1);
							} else if( deviceModel == 473||deviceModel == 376|| deviceModel == 377
										||deviceModel == 176||deviceModel == 378|| deviceModel == 379 ||deviceModel == 63){
								centerNumber = editText_phone.getText().toString();
								sendCommand("S7101", centerNumber, 1);									
							}  else if (deviceModel == 91) {
								centerNumber = editText_phone.getText().toString();
								sendCommand("808ZKHM", centerNumber, 1);
							} else if (deviceModel == 74||deviceModel == 73) {
								sendCommand("S7101", phoneInput, 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.center_number2))) {// 中心号码
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			final EditText editText_phone = new EditText(this);
			editText_phone.setHint(getResources().getString(R.string.phoneNumber));// 中心号码
			editText_phone.setFocusable(true);
			editText_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			editText_phone.setText(centerPhone);
			ll.addView(editText_phone);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(ll)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The number is trimmed before sending. Models 91, 92 and 93 use
							// "X11ZXHM", 106 uses "S7101", and any other model uses "YSJCENTER".
							centerNumber = editText_phone.getText().toString().trim();
							if (deviceModel == 91||deviceModel == 92||deviceModel == 93) {
								sendCommand("X11ZXHM", centerNumber, 1);
							} else if (deviceModel == 106) {
								sendCommand("S7101", centerNumber, 1);
							} else {
								sendCommand("YSJCENTER", centerNumber, 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.Speed_alarm_setting))) {// 超速报警设置
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(R.string.obd_pls_input_1);
			editText.setFocusable(true);
			editText.setText(speedAlarmText);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String value = editText.getText().toString();
									// The typed value is sent without checks, empty text included.
									sendCommand("OBD0055", value, 1);
								}
							});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.Low_voltage_alarm_setting))) {// 低压报警设置
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(R.string.obd_pls_input_3);
			editText.setFocusable(true);
			editText.setText(lowVoltageAlarmText);
			// Decimal input is allowed here, unlike the speed box. The text is sent unchecked as
			// "OBD0032".
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String value = editText.getText().toString();
									sendCommand("OBD0032", value, 1);
								}
							});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.regular_boot_mode))) {// 定时开机模式
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The first item is hours and the second is days. The box below holds the count in the
			// chosen unit.
			final String[] items = new String[] { getResources().getString(R.string.regular_boot_mode_hour),
					getResources().getString(R.string.regular_boot_mode_day) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(aa);
			layout.addView(spinner);
			final EditText editText = new EditText(this);
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(centerPhone);
			layout.addView(editText);
			// A value above 100 means a day count, so 105 shows the day unit with "5". A value of
			// 100 or less shows the hour unit with the raw number.
			if (regularBootMode > 100) {
				spinner.setSelection(1);
				editText.setHint(getResources().getString(R.string.regular_boot_mode_day_des));
				editText.setText(String.valueOf(regularBootMode - 100));
			} else {
				editText.setText(String.valueOf(regularBootMode));
				editText.setHint(getResources().getString(R.string.regular_boot_mode_hour_des));
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// The unit shown. The spinner's first layout reports it as a selection too, which
				// must not clear the saved value.
				int unit = spinner.getSelectedItemPosition();

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (arg2 == unit) {
						return;
					}
					unit = arg2;
					if (arg2 == 1) {
						editText.setHint(R.string.regular_boot_mode_day_des);
					} else {
						editText.setHint(R.string.regular_boot_mode_hour_des);
					}
					editText.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								if (editText.getText().toString().trim().length() == 0) {
									Toast.makeText(Setting.this, R.string.regular_boot_mode_error, Toast.LENGTH_LONG).show();
									field.set(dialog, false);
									return;
								}
								// Hours must be 1..24. Days get 100 added and must then fall in
								// 102..107, so 2..7 days are accepted and 3 days sends "103". A
								// failed check keeps the dialog open with an error toast.
								regularBootValue = Integer.parseInt(editText.getText().toString().trim());
								if (spinner.getSelectedItemPosition() == 0) {
									if (regularBootValue < 1 || regularBootValue > 24) {
										Toast.makeText(Setting.this, R.string.regular_boot_mode_error, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									}
								} else {
									regularBootValue += 100;
									if (regularBootValue < 102 || regularBootValue > 107) {
										Toast.makeText(Setting.this, R.string.regular_boot_mode_error, Toast.LENGTH_LONG)
												.show();
										field.set(dialog, false);
										return;
									}
								}
								sendCommand("YSJPOWER", String.valueOf(regularBootValue), 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.whitelist))) {// 白名单
			String[] array = null;
			// Only a whitelist longer than four characters is split. Each of the five boxes takes
			// the part at its index if one exists.
			if (bmdNumber != null && bmdNumber.length() > 4) {
				array = bmdNumber.split(",");
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText0 = new EditText(this);
			editText0.setHint(getResources().getString(R.string.phoneNumber) + 1);
			editText0.setFocusable(true);
			editText0.setInputType(InputType.TYPE_CLASS_PHONE);
			if (array != null && array.length >= 1) {
				editText0.setText(array[0]);
			}
			layout.addView(editText0);
			final EditText editText1 = new EditText(this);
			editText1.setHint(getResources().getString(R.string.phoneNumber) + 2);
			editText1.setFocusable(true);
			editText1.setInputType(InputType.TYPE_CLASS_PHONE);
			if (array != null && array.length >= 2) {
				editText1.setText(array[1]);
			}
			layout.addView(editText1);
			final EditText editText2 = new EditText(this);
			editText2.setHint(getResources().getString(R.string.phoneNumber) + 3);
			editText2.setFocusable(true);
			editText2.setInputType(InputType.TYPE_CLASS_PHONE);
			if (array != null && array.length >= 3) {
				editText2.setText(array[2]);
			}
			layout.addView(editText2);
			final EditText editText3 = new EditText(this);
			editText3.setHint(getResources().getString(R.string.phoneNumber) + 4);
			editText3.setFocusable(true);
			editText3.setInputType(InputType.TYPE_CLASS_PHONE);
			if (array != null && array.length >= 4) {
				editText3.setText(array[3]);
			}
			layout.addView(editText3);
			final EditText editText4 = new EditText(this);
			editText4.setHint(getResources().getString(R.string.phoneNumber) + 5);
			editText4.setFocusable(true);
			editText4.setInputType(InputType.TYPE_CLASS_PHONE);
			if (array != null && array.length >= 5) {
				editText4.setText(array[4]);
			}
			layout.addView(editText4);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// All five boxes are joined even when empty, so one number gives
							// "123,,,,". onResponse stores that text into bmdNumber once the
							// server accepts it.
							whitelistInput = editText0.getText().toString() + "," + editText1.getText().toString() + ","
									+ editText2.getText().toString() + "," + editText3.getText().toString() + ","
									+ editText4.getText().toString();
							sendCommand("WHITELIST1", whitelistInput, 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.sos_number))// sos
				|| menuItems.get(pos).equals(getResources().getString(R.string.family_number2))) {
			LinearLayout sos = new LinearLayout(this);
			sos.setOrientation(LinearLayout.VERTICAL);
			final EditText editText_sos1 = new EditText(this);
			editText_sos1.setHint(getResources().getString(R.string.phoneNumber) + 1);
			editText_sos1.setFocusable(true);
			editText_sos1.setInputType(InputType.TYPE_CLASS_PHONE);
			// sos1, sos2 and sos3 come from the settings reply and can be null before it arrives,
			// which shows an empty box.
			editText_sos1.setText(sos1);
			sos.addView(editText_sos1);
			final EditText editText_sos2 = new EditText(this);
			editText_sos2.setHint(getResources().getString(R.string.phoneNumber) + 2);
			editText_sos2.setFocusable(true);
			editText_sos2.setInputType(InputType.TYPE_CLASS_PHONE);
			editText_sos2.setText(sos2);
			sos.addView(editText_sos2);
			final EditText editText_sos3 = new EditText(this);
			editText_sos3.setHint(getResources().getString(R.string.phoneNumber) + 3);
			editText_sos3.setFocusable(true);
			editText_sos3.setInputType(InputType.TYPE_CLASS_PHONE);
			editText_sos3.setText(sos3);
			// These six models take two numbers, so the third box is not shown for them.
			if (deviceModel != 106&& deviceModel != 74&& deviceModel != 73&&deviceModel != 176&& deviceModel != 63&&deviceModel != 91) {
				sos.addView(editText_sos3);
			}
			AlertDialog.Builder builder_sos = new AlertDialog.Builder(this);
			builder_sos.setTitle(menuItems.get(pos)).setView(sos)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sos1Input = editText_sos1.getText().toString();
							sos2Input = editText_sos2.getText().toString();
							sos3Input = editText_sos3.getText().toString();
							// For the two-number models, 91 and 74 join with a comma and the
							// others with a dash, so "111" and "222" give "111-222" for model 63.
							// Every other model sends three comma-separated numbers with "SOS".
							if (deviceModel == 106||deviceModel == 74||deviceModel == 73||deviceModel == 176||deviceModel == 63||deviceModel == 91) {
								if(deviceModel == 91){
									sendCommand("808SOS", sos1Input + "," + sos2Input, 1);
								}else if(deviceModel == 74){
									sendCommand("S7102", sos1Input + "," + sos2Input, 1);
								}else{
									sendCommand("S7102", sos1Input + "-" + sos2Input, 1);
								}
							} else {
								sendCommand("SOS", sos1Input + "," + sos2Input + "," + sos3Input, 1);
							}
						}
					});
			builder_sos.create();
			builder_sos.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.voice_monitoring))// 语音监听
				|| menuItems.get(pos).equals(getResources().getString(R.string.listening_and_speaking))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			if (menuItems.get(pos).equals(getResources().getString(R.string.listening_and_speaking))) {
				editText.setHint(getResources().getString(R.string.listening_and_speaking));
			} else {
				editText.setHint(getResources().getString(R.string.monitor_number));
			}
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			// The monitor number remembered in the session prefills the box.
			editText.setText(SessionStore.getInstance(Setting.this).getMonitorNumber());
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The typed number is saved in the session even when empty, but a
							// command goes out only when there is text. Model 350 uses "CALL", 182
							// "JT", 63 and 176 "R8", and all others "MONITOR".
							SessionStore.getInstance(Setting.this).setMonitorNumber(editText.getText().toString());
							if (editText.getText().toString().length() > 0) {
								if (deviceModel == 350) {
									sendCommand("CALL", editText.getText().toString(), 1);
								} else if(deviceModel == 182){
									sendCommand("JT", editText.getText().toString(), 1);
								} else if(deviceModel == 63||deviceModel == 176){
									sendCommand("R8", editText.getText().toString(), 1);
								} else {
									sendCommand("MONITOR", editText.getText().toString(), 1);
								}
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.dialing))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(getResources().getString(R.string.monitor_number));
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			// Model 184 neither prefills nor saves the session monitor number. Other models share
			// it with the voice monitoring dialog.
			if(deviceModel != 184){
				editText.setText(SessionStore.getInstance(Setting.this).getMonitorNumber());
			}
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(deviceModel != 184){
								SessionStore.getInstance(Setting.this).setMonitorNumber(editText.getText().toString());
							}
							if (editText.getText().toString().length() > 0) {
								 sendCommand("CALL", editText.getText().toString(), 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.removeAlert))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.close),
					getResources().getString(R.string.open) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			spinner.setSelection(removeAlarmState);
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Model 63 sends "3" for the open item and "0" for close. Other models
							// send the position with "REMOVE".
							if (deviceModel == 63) {
								// 第二项为“打开”
								if (spinner.getSelectedItemPosition() == 1) {
									sendCommand("S71CHAICHU","3", 1);
								} else {
									sendCommand("S71CHAICHU","0", 1);
								}
							} else {
								sendCommand("REMOVE", String.valueOf(spinner.getSelectedItemPosition()), 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.alarmVibration))) {// 振动报警
			if (deviceModel == 182) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = new String[] { getResources().getString(R.string.close),
						getResources().getString(R.string.open) };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner spinner = new Spinner(this);
				spinner.setAdapter(adapter);
				// The guard keeps the selection inside the two close/open items. A larger
				// zdAlarmState leaves the first item selected.
				if (zdAlarmState < 2) {
					spinner.setSelection(zdAlarmState);
				}
				layout.addView(spinner);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen position is kept in zdAlarmChoice and sent as 0 or 1.
								zdAlarmChoice = spinner.getSelectedItemPosition();
								sendCommand("ZD", String.valueOf(zdAlarmChoice), 1);
							}
						});
				builder.create();
				builder.show();
			} else {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				final String[] items = new String[] { getResources().getString(R.string.close),
						getResources().getString(R.string.open) };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
				final Spinner spinner = new Spinner(this);
				spinner.setAdapter(adapter);
				// alarmVibrationState comes from "senalm" and must be 0 or 1 to match the two
				// items. The position is sent as "SENALM".
				spinner.setSelection(alarmVibrationState);
				layout.addView(spinner);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendCommand("SENALM", String.valueOf(spinner.getSelectedItemPosition()), 1);
							}
						});
				builder.create();
				builder.show();
			}
		}else if (menuItems.get(pos).equals(getResources().getString(R.string.alarmDisplacement))) {// 位移报警
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.close),
					getResources().getString(R.string.open) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// displacementAlarmState comes from "movealm" and must be 0 or 1 to match the two
			// items.
			spinner.setSelection(displacementAlarmState);
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("MOVEALM",  String.valueOf(spinner.getSelectedItemPosition()), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.shutdown))) {// 关机
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Shutdown uses status 10, so the outcome is a toast for the send code
							// and no poll follows.
							if(deviceModel == 490){
								sendCommand("SLXKSMSGJ", "", 10);
							}else if(deviceModel == 503){
								sendCommand("GTPWROFF", "", 10);
							}else{
								sendCommand("POWEROFF", "", 10);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.setting_restore_factory))) {// 恢复出厂设置
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only these models send "S7113". For any other model, confirm closes
							// the dialog with nothing sent.
							if (deviceModel == 473 || deviceModel == 376|| deviceModel == 377|| deviceModel == 176||deviceModel == 63
									||deviceModel == 378|| deviceModel == 379){
								sendCommand("S7113", "", 10);							
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.devicerestart))) {// 设备重启
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Restart uses status 10 throughout. Model 91 passes "CQ" as the
							// parameter of "808CQ", and models 106, 74 and 73 wrap "CQ" in
							// "TOUCHUAN". A model matched by none of these conditions sends
							// nothing.
							if (deviceModel == 92||deviceModel == 93) {
								sendCommand("X11CQ", "", 10);
							} else if (deviceModel == 91) {
								sendCommand("808CQ", "CQ", 10);
							}else if (deviceModel == 503){
								sendCommand("GTREBOOT", "", 10);
							} else if(deviceModel == 106 || deviceModel == 74 || deviceModel == 73){
								sendCommand("TOUCHUAN", "CQ", 10);
							}else if(deviceModel == 180 ||deviceModel == 181){
								sendCommand("CQ", "", 10);
							}else if( deviceModel == 473 ||deviceModel == 376|| deviceModel == 377 ||deviceModel == 176
										|| deviceModel == 63 ||deviceModel == 378|| deviceModel == 379){
								sendCommand("R1", "", 10);
							}else if (deviceModel == 490||deviceModel == 97||deviceModel == 297) {
								sendCommand("SLXKCQ", "", 10);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.devicesleep))) {// 待机
			// The dialog has an empty view and serves only as a confirmation. "OFF" goes out with
			// status 10.
			if (deviceModel == 180 ||deviceModel == 181) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(menuItems.get(pos)).setView(layout)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								sendCommand("OFF", "", 10);
								
							}
						});
				builder.create();
				builder.show();
			}
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.languageAndTimeZone))) {// language and time zone
			showLanguageDialog();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.work_model_custom))) {// 自定义工作模式
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(getResources().getString(R.string.upload_interval_custom));
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(savedCustomInterval);
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (TextUtils.isEmpty(editText.getText().toString())) {
								return;
							}
							customIntervalInput = editText.getText().toString();
							try {
								// The custom interval must be 60..7200. Anything outside that
								// range returns with no message.
								if (Integer.valueOf(customIntervalInput) < 60 || Integer.valueOf(customIntervalInput) > 7200) {
									return;
								}
							} catch (NumberFormatException e) {
								// More digits than an int holds are out of range too.
								return;
							}
							sendCommand("WKMD1", String.valueOf(customIntervalInput), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.alarm_type))) {// 告警方式
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.only_servers),
					getResources().getString(R.string.sms_servers), getResources().getString(R.string.phone_servers),
					getResources().getString(R.string.phone_sms) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// alarmTypeState 0..3 selects one of the four items. A larger value leaves the first
			// item selected.
			if (alarmTypeState < 4) {
				spinner.setSelection(alarmTypeState);
			}
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position 0..3 is sent as "MC".
							alarmTypeChoice = spinner.getSelectedItemPosition();
							sendCommand("MC", String.valueOf(alarmTypeChoice), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.fall_off_alarm))) {// 脱落告警
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.close),
					getResources().getString(R.string.open) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// A fallOffAlarmState of 2 or more leaves the first item selected.
			if (fallOffAlarmState < 2) {
				spinner.setSelection(fallOffAlarmState);
			}
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fallOffAlarmChoice = spinner.getSelectedItemPosition();
							sendCommand("LA", String.valueOf(fallOffAlarmChoice), 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.device_reboot))) {// 重置模块
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("RESET", "", 1);
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.offline_activation))) {// 离线激活
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(getResources().getString(R.string.phoneNumber));
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(SessionStore.getInstance(Setting.this).getActivationNumber());
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Offline activation does not go through the server. It stores the
							// number in the session and sends a fixed text message straight from
							// this phone with SmsManager, which needs the SEND_SMS permission. The
							// success toast follows at once, without a delivery report.
							String phone = editText.getText().toString().trim();
							if (TextUtils.isEmpty(phone)) {
								return;
							}
							SessionStore.getInstance(Setting.this).setActivationNumber(phone);
							SmsManager.getDefault().sendTextMessage(phone, null, "LMT,0#", null, null);
							Toast.makeText(Setting.this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.long_audio)) ||menuItems.get(pos).equals(getResources().getString(R.string.smart_recording))) {
			Intent it = new Intent();
			it.setClass(this, Audio.class);
			startActivity(it);
	   } else if (menuItems.get(pos).equals(getResources().getString(R.string.overspeed_alarm_settings))) {
			    Intent it = new Intent();
			    it.setClass(this, SpeedAlarm.class);
			    startActivity(it);
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.penetrate))) {// TOUCHUAN
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(getResources().getString(R.string.penetrate));
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			layout.addView(editText);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming empty text reopens this entry through handleItemClick,
							// which shows a fresh, empty dialog.
							String t = editText.getText().toString();
							if (t.length() == 0) {
								handleItemClick(pos);
								return;
							}
							// These models prefix the command with "X11", model 91 with "808", and
							// all others send plain "TOUCHUAN" with the typed text.
							if (deviceModel == 92||deviceModel == 93||deviceModel == 490||deviceModel == 97 ||deviceModel == 297||deviceModel == 491) {
								sendCommand("X11TOUCHUAN", t, 1);
							} else if (deviceModel == 91) {
								sendCommand("808TOUCHUAN", t, 1);
							} else {
								sendCommand("TOUCHUAN", t, 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.instant_positioning))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Model 106 requests a position by sending fixed text through
							// "TOUCHUAN". Other models send "CR" with no parameter.
							if(deviceModel ==106){
								sendCommand("TOUCHUAN", "DMSC#", 1);
							}else{
								sendCommand("CR", "", 1);
							}
						}
					});
			builder.create();
			builder.show();
		} else if (menuItems.get(pos).equals(getResources().getString(R.string.alarmVibrationOpen))) {//振动告警（布防）
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the listed models send anything. For others, confirm closes the
							// dialog with nothing sent.
							if (deviceModel == 91||deviceModel == 92||deviceModel == 93) {
								sendCommand("X11ZDBJK", "", 1);
							}else if(deviceModel ==106||deviceModel == 376|| deviceModel == 377|| deviceModel == 378|| deviceModel == 379){								
								sendCommand("SF", "", 1);
							}							
						}
					});
			builder.create();
			builder.show();
		}else if(menuItems.get(pos).equals(getResources().getString(R.string.alarmVibrationClose))){//撤防
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Mirrors the arming branch above, with the matching disarm commands
							// for the same model groups.
							if (deviceModel == 91||deviceModel == 92||deviceModel == 93) {
								sendCommand("X11ZDBJG", "", 1);
							}else if(deviceModel ==106||deviceModel == 376|| deviceModel == 377|| deviceModel == 378|| deviceModel == 379){								
								sendCommand("CF", "", 1);
							}							
						}
					});
			builder.create();
			builder.show();
		}  else if (menuItems.get(pos).equals(getResources().getString(R.string.voice_recording))) {// 录音
			// While continuousRecording is "0", model 490 shows a toast instead of the dialog.
			if ("0".equals(continuousRecording) && deviceModel == 490) {
				Toast.makeText(this, getResources().getString(R.string.turn_off_continuous_recording), Toast.LENGTH_SHORT).show();
				return;
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.close),
					getResources().getString(R.string.open) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// Models 91 and 490 preselect open when voiceSwitch is "1", and model 106 when
			// voxSwitch is "1"; otherwise the first item stays selected.
			if (deviceModel == 91||deviceModel == 490) {
				if(voiceSwitch.equals("1")){
					spinner.setSelection(1);
				}
			} else if (deviceModel == 106) {
				if (voxSwitch.equals("1")) {
					spinner.setSelection(1);
				}
			} else if (deviceModel == 184) {
				if (amic == 0) {
					spinner.setSelection(0);
				} else {
					spinner.setSelection(1);
				}
			} 
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Models 91 and 490 send "SLXKVOICEKG", 184 sends "AMIC", and all
							// others "VOX", each with the 0/1 position.
							if (deviceModel == 91||deviceModel == 490) {
								sendCommand("SLXKVOICEKG", String.valueOf(spinner.getSelectedItemPosition()), 1);
							} else if (deviceModel == 184) {
								sendCommand("AMIC", String.valueOf(spinner.getSelectedItemPosition()), 1);
							} else {
								sendCommand("VOX", String.valueOf(spinner.getSelectedItemPosition()), 1);
							}
						}
					});
			builder.create();
			builder.show();
		}  else if (menuItems.get(pos).equals(getResources().getString(R.string.intelligent_mode))) {// 智能模式
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint(getResources().getString(R.string.intelligent_mode_hint));
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(intelligentInterval);
			layout.addView(editText);
			TextView moshi = new TextView(this);
			moshi.setText(R.string.ak_work_model_ps);
			layout.addView(moshi);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty input, or input outside 3..720, shows an error and sends
							// nothing. The dialog closes either way.
							String value = editText.getText().toString();
							if(TextUtils.isEmpty(value)){
								Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								int val = Integer.valueOf(value); 
								if (val < 3 || val > 720) {
									Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (NumberFormatException e) {
								// More digits than an int holds are out of range too.
								Toast.makeText(Setting.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
								return;
							}
							sendCommand("TIM", value, 1);
						}
					});
			builder.create();
			builder.show();
		}  else if (menuItems.get(pos).equals(getResources().getString(R.string.normal_working_mode))){//正常工作模式
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.ak_normal_model_ps)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("NOR", "", 1);
						}
					});
			builder.create();
			builder.show();
		}  else if (menuItems.get(pos).equals(getResources().getString(R.string.power_saving_mode))){//省电模式
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.ak_simple_model_ps)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommand("SAV", "", 1);
						}
					});
			builder.create();
			builder.show();
		}  else if (menuItems.get(pos).equals(getResources().getString(R.string.remote_shutdown))) {// 遥远开机
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Item 0 is shutdown and item 1 is boot, and the position is sent as the parameter.
			final String[] items = new String[] { getResources().getString(R.string.shutdown),
					getResources().getString(R.string.boot) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// Model 184 preselects from closeMode. Other models select boot only when powerSwitch
			// is "1".
			if (deviceModel == 184) {
				if (closeMode == 0) {
					spinner.setSelection(0);
				} else {
					spinner.setSelection(1);
				}
			} else {
				if (powerSwitch != null && powerSwitch.equals("1")) {
					spinner.setSelection(1);
				}
			}
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (deviceModel == 184) {
								sendCommand("CLOSEMODE", String.valueOf(spinner.getSelectedItemPosition()), 1);
							} else {
								sendCommand("POW", String.valueOf(spinner.getSelectedItemPosition()), 1);
							}
						}
					});
			builder.create();
			builder.show();
		}//定时开关机
		  else if (menuItems.get(pos).equals(getResources().getString(R.string.timer_switch))) {
					String[] items = null;
					if (deviceModel == 490) {
						// Model 490 stores its on and off times joined by "#", such as
						// "07:00#22:00". Only a value with exactly two parts prefills the boxes.
						if (timerSwitchTimes != null && timerSwitchTimes.length() > 0) {
							items = timerSwitchTimes.split("#");
						}
						final LinearLayout layout = new LinearLayout(this);
						final LinearLayout ll_sub = new LinearLayout(this);
						layout.setOrientation(LinearLayout.VERTICAL);
						ll_sub.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						// The on and off boxes each get their own listener, and both behave alike:
						// they seed from HH:mm or midnight, pick a time, write it back, and clear
						// the box on the negative button.
						final View.OnClickListener onclicklistener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final EditText editText = (EditText) v;
								try {
									calendar.setTime(timeFormat.parse(editText.getText().toString()));
								} catch (ParseException e) {
									e.printStackTrace();
									Date d = new Date();
									d.setHours(0);
									d.setMinutes(0);
									d.setSeconds(0);
									calendar.setTime(d);
								}
								TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
										calendar.set(Calendar.MINUTE, minute);
										editText.setText(timeFormat.format(calendar.getTime()));
									}
								}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
								dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (which == DialogInterface.BUTTON_NEGATIVE) {
													editText.setText("");
												}
											}
										});
								dialog.show();
							}
						};
						final View.OnClickListener offTimeClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final EditText editText = (EditText) v;
								try {
									calendar.setTime(timeFormat.parse(editText.getText().toString()));
								} catch (ParseException e) {
									e.printStackTrace();
									Date d = new Date();
									d.setHours(0);
									d.setMinutes(0);
									d.setSeconds(0);
									calendar.setTime(d);
								}
								TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
										calendar.set(Calendar.MINUTE, minute);
										editText.setText(timeFormat.format(calendar.getTime()));
									}
								}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
								dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (which == DialogInterface.BUTTON_NEGATIVE) {
													editText.setText("");
												}
											}
										});
								dialog.show();
							}
						};

						final EditText time1 = new EditText(this);
						time1.setHint(getResources().getString(R.string.boot_time));
						time1.setCursorVisible(false);
						time1.setFocusable(false);
						time1.setFocusableInTouchMode(false);
						ll_sub.addView(time1,llParam);
						final EditText time2 = new EditText(this);
						time2.setHint(getResources().getString(R.string.shutdown_time));
						time2.setCursorVisible(false);
						time2.setFocusable(false);
						time2.setFocusableInTouchMode(false);
						ll_sub.addView(time2,llParam);
						if (items != null && items.length == 2) {
							time1.setText(items[0]);
							time2.setText(items[1]);
						}
						time1.setOnClickListener(onclicklistener);
						time2.setOnClickListener(offTimeClickListener);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						layout.addView(ll_sub);
						builder.setTitle(menuItems.get(pos)).setView(layout)
								.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Both times or neither are needed. One set and the other
										// empty returns without a message, and equal times show a
										// toast. Both set give "07:00#22:00-#-#", and both empty
										// give "#-#-#".
										if (TextUtils.isEmpty(time1.getText().toString())&&!TextUtils.isEmpty(time2.getText().toString())) {
											return;
										}
										if (TextUtils.isEmpty(time2.getText().toString())&&!TextUtils.isEmpty(time1.getText().toString())) {
											return;
										}
										if (time1.getText().toString().equals(time2.getText().toString()) && !TextUtils.isEmpty(time1.getText().toString()) && !TextUtils.isEmpty(time2.getText().toString())){
											Toast.makeText(Setting.this, R.string.switches_cannot_same, Toast.LENGTH_LONG).show();
											return;
										}
										String t = time1.getText().toString() + "#" + time2.getText().toString() + "-#-#";
										sendCommand("SLXKDSKGJ", t, 1);
									}
								});
						builder.create();
						builder.show();
					} else {
						if (deviceModel == 184) {
							// Model 184 reads powerTimeText and other models read powerOnOffText.
							// Either one prefills only when its text splits on "-" into exactly
							// two parts, for example "07:00-23:00".
							if (powerTimeText != null && powerTimeText.length() >= 2) {
								items = powerTimeText.split("-");
							}
						} else if (powerOnOffText != null && powerOnOffText.length() >= 2) {
							items = powerOnOffText.split("-");
						}
						final LinearLayout layout = new LinearLayout(this);
						layout.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
						// One listener serves both boxes here, seeding from HH:mm or midnight and
						// writing the picked time back.
						final View.OnClickListener onclicklistener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final EditText editText = (EditText) v;
								try {
									calendar.setTime(timeFormat.parse(editText.getText().toString()));
								} catch (ParseException e) {
									e.printStackTrace();
									Date d = new Date();
									d.setHours(0);
									d.setMinutes(0);
									d.setSeconds(0);
									calendar.setTime(d);
								}
								TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
										calendar.set(Calendar.MINUTE, minute);
										editText.setText(timeFormat.format(calendar.getTime()));
									}
								}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
								dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clean),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (which == DialogInterface.BUTTON_NEGATIVE) {
													editText.setText("");
												}
											}
										});
								dialog.show();
							}
						};

						final EditText time1 = new EditText(this);
						time1.setHint(getResources().getString(R.string.boot_time));
						time1.setCursorVisible(false);
						time1.setFocusable(false);
						time1.setFocusableInTouchMode(false);
						layout.addView(time1,llParam);
						final EditText time2 = new EditText(this);
						time2.setHint(getResources().getString(R.string.shutdown_time));
						time2.setCursorVisible(false);
						time2.setFocusable(false);
						time2.setFocusableInTouchMode(false);
						layout.addView(time2,llParam);
						if (items != null && items.length == 2) {
							time1.setText(items[0]);
							time2.setText(items[1]);
						}
						time1.setOnClickListener(onclicklistener);
						time2.setOnClickListener(onclicklistener);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(menuItems.get(pos)).setView(layout)
								.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// There are no checks here. 07:00 and 23:00 send
										// "07:00-23:00", and two empty boxes send "-".
										if (deviceModel == 184) {
											sendCommand("POWERTIME", time1.getText().toString()+"-"+time2.getText().toString(), 1);
										} else {
											sendCommand("SPOF", time1.getText().toString()+"-"+time2.getText().toString(), 1);
										}
									}
								});
						builder.create();
						builder.show();
					}
       }else if (menuItems.get(pos).equals(getResources().getString(R.string.location_search))) {//位置查找
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Location search and immediate location both send "SLXKDM" with no
							// parameter.
							sendCommand("SLXKDM", "", 1);
						}
					});
			builder.create();
			builder.show();
       }else if (menuItems.get(pos).equals(getResources().getString(R.string.immediate_location))) {//立即定位
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendCommand("SLXKDM", "", 1);						
					}
				});
		builder.create();
		builder.show();
      }else if (menuItems.get(pos).equals(getResources().getString(R.string.location_model))) {//位置模式
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final String[] items = new String[] { getResources().getString(R.string.location_model_normal),
					getResources().getString(R.string.power_saving), getResources().getString(R.string.location_model_super_level)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
			final Spinner spinner = new Spinner(this);
			spinner.setAdapter(adapter);
			// locationModelValue 1, 7 or 8 selects the first, second or third item. Any other
			// value leaves the first selected.
			if (locationModelValue == 1) {
				spinner.setSelection(0);
			}else	if (locationModelValue == 7) {
				spinner.setSelection(1);
			}else if(locationModelValue == 8){
				spinner.setSelection(2);
			}
			layout.addView(spinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {						
							// Only models 490 and 491 send anything. The position maps back to 1,
							// 7 or 8, so the power saving item sends "7".
							if (deviceModel == 490||deviceModel == 491) {
								int index = spinner.getSelectedItemPosition();
								if(index == 0){
									index = 1;
								}else if(index == 1){
									index = 7;
								}else if(index == 2){
									index = 8;
								}
								sendCommand("SLXKDWMS", String.valueOf(index), 1);
							}							
						}
					});
			builder.create();
			builder.show();
      }else if (menuItems.get(pos).equals(getResources().getString(R.string.long_Remote_boot))) {//远程开机
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(menuItems.get(pos)).setMessage(R.string.sure_send_command)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Remote boot uses status 10, so only the send result is shown.
							sendCommand("SLXKSMSKJ", "", 10);
						}
					});
			builder.create();
			builder.show();
	  }
	}

	/**
	 * Row adapter over menuItems. getItem and getItemId both return the position, because clicks
	 * are resolved through menuItems directly.
	 */
	private class ItemAdapter extends BaseAdapter {


		private Context context;


		public ItemAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {

			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row from setting_item, and convertView is not consulted.
			// The icon comes from iconMap by label text.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
			ImageView iv = layout.findViewById(R.id.iv1);
			if (iconMap.containsKey(menuItems.get(position)))
				iv.setImageResource(iconMap.get(menuItems.get(position)));
			else
				// 默认图标
				iv.setImageResource(R.drawable.center_number_icon);

			TextView nameView = layout.findViewById(R.id.textView_name);
			nameView.setText(menuItems.get(position));
			return layout;
		}

	}

	/**
	 * Asks for a language and a time zone and sends both as "LZ". The layout, spinner and time
	 * zone box are stored in fields and replaced on every call.
	 */
	private void showLanguageDialog() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		String[] arr = {getResources().getString(R.string.language_en), getResources().getString(R.string.language_cn)};
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, arr);
		spinner = new Spinner(this);
		spinner.setAdapter(adapter);
		layout.addView(spinner);

		timeZoneInput = new EditText(this);
		timeZoneInput.setHint(getResources().getString(R.string.timeZone));
		timeZoneInput.setFocusable(true);
		// The signed flag allows a leading minus, so zones such as -5 can be typed.
		timeZoneInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

		layout.addView(timeZoneInput);

		m_Dialog = new AlertDialog.Builder(this);
		m_Dialog.setTitle(getResources().getString(R.string.languageAndTimeZone)).setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}

				}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 发送语言和时区
						int index = 0;
						// Position 0 is the English item and 1 the Chinese one. The switch sends
						// the position itself, with 0 for anything else.
						int selectedIndex = spinner.getSelectedItemPosition();

						switch (selectedIndex)
						{
							case 1:
								index = 1;
								break;
							case 0:
							default:
								index = 0;
								break;
						}

						String zoneText = timeZoneInput.getText().toString();

						// An empty time zone opens a fresh dialog, so the chosen language goes
						// back to the first item.
						if (zoneText.length() == 0) {
							showLanguageDialog();
							return;
						} else {
							// Chinese with zone 8 gives "1,8", and English with zone -5 gives
							// "0,-5".
							sendCommand("LZ", index + "," + zoneText, 1);
						}

					}

				});

		m_Dialog.create();

		m_Dialog.show();
	}

	/**
	 * 发送命令
	 *
	 * @param commandType
	 * @param paramter
	 */
	private void sendCommand(String commandType, String paramter, int status) {
		// 命令类型
		this.commandType = commandType;

		// The status passed in comes back in onResponse and picks the branch there. 1 starts the
		// wait-and-poll cycle, and 10 only toasts the send result.
		HttpRequest r = new HttpRequest(this, status, true, "SendCommandByAPP");
		HashMap<String, Object> param = new HashMap<String, Object>();

		// SN is sent empty and Model as 0. The device is identified only by the session's
		// DeviceID.
		param.put("SN", "");
		param.put("DeviceID", SessionStore.getInstance(this).getDeviceId());
		param.put("CommandType", commandType);
		param.put("Model", 0);
		param.put("Paramter", paramter);
		r.setResponseListener(this);
		r.execute(param);
	}

	@Override
	public void onResponse(String method, int status, String content) {

		// 获取设备设置信息：
		if (status == 0) {
			try {
				JSONObject jo = new JSONObject(content);

				int state = jo.getInt("state");

				// Fields are updated only when state is 0. Any other state leaves every field as
				// it was.
				if (state == 0) {
					try {
						// Each of these keys sits in its own try, so a missing or malformed key
						// leaves that field unchanged and the rest are still read.
						if (jo.getString("bmd").length() > 0)
							bmdNumber = jo.getString("bmd");
					} catch (Exception ex) {

					}

					try {
						// centerPhone is taken even when it is empty, unlike bmd, which needs at
						// least one character.
						if (jo.getString("centerPhone") != null)
							centerPhone = jo.getString("centerPhone");
					} catch (Exception ex) {

					}

					try {
						// uploadTime arrives as text and is parsed, so "600" becomes 600. Text
						// that is not a number leaves the previous value.
						if (jo.getString("uploadTime").length() > 0)
							uploadInterval = Integer.parseInt(jo.getString("uploadTime"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("movealm").length() > 0)
							displacementAlarmState = Integer.parseInt(jo.getString("movealm"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("remove").length() > 0)
							removeAlarmState = Integer.parseInt(jo.getString("remove"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("senalm").length() > 0)
							alarmVibrationState = Integer.parseInt(jo.getString("senalm"));
					} catch (Exception ex) {

					}

					try {
						// The three SOS numbers are read together. If sos1 is missing, none of
						// them is updated, and if sos2 is missing, sos3 is not read.
						sos1 = jo.getString("sos1");
						sos2 = jo.getString("sos2");
						sos3 = jo.getString("sos3");

					} catch (Exception ex) {

					}


					try {
						if (jo.has("WKMD")) {
							workMode = jo.getInt("WKMD");
						}
					} catch (Exception ex) {

					}

					// From here on, keys read without their own try, such as ZD, MC, MODEWORK or
					// AMIC, end the whole update at the first value that does not convert. Later
					// keys keep their old values.
					if (jo.has("WKMD1")) {
						savedCustomInterval = jo.getString("WKMD1");
					}

					if (jo.has("UR")) {
						mainPhone = jo.getString("UR");
					}

					if (jo.has("JT")) {
						jt = jo.getString("JT");
					}

					// An empty "ZD" is skipped so the previous zdAlarmState is kept.
					if (jo.has("ZD")) {
						if(!TextUtils.isEmpty(jo.getString("ZD"))) {
							zdAlarmState = jo.getInt("ZD");
						}
					}

					if (jo.has("LA")) {
						try {
							if(!TextUtils.isEmpty(jo.getString("LA"))) {
								fallOffAlarmState = jo.getInt("LA");
							}
						} catch (Exception ex) {
						}

					}

					if (jo.has("MC")) {
						if(!TextUtils.isEmpty(jo.getString("MC"))) {
							alarmTypeState = jo.getInt("MC");
						}
					}

					try {
						if (jo.has("YSJSLEEP")) {
							sleepMode = jo.getInt("YSJSLEEP");
						}
					} catch (Exception ex) {
					}


					try {
						if (jo.has("YSJPOWER")) {
							regularBootMode = jo.getInt("YSJPOWER");
						}
					} catch (Exception ex) {
					}

					try {
						if (jo.has("SOSSMS")) {
							sosSmsState = jo.getInt("SOSSMS");
						}
					} catch (Exception ex) {
					}

					try {
						if (jo.has("LOWBAT")) {
							lowBat = jo.getInt("LOWBAT");
						}
					} catch (Exception ex) {
					}

					try {
						if (jo.has("SHAVE")) {
							shave = jo.getInt("SHAVE");
						}
					} catch (Exception ex) {
					}

					if (jo.has("SLXKVOICEKG")) {
						voiceSwitch = jo.getString("SLXKVOICEKG");
					}

					if (jo.has("TIM")) {
						intelligentInterval = jo.getString("TIM");
					}

					if (jo.has("VOX")) {
						voxSwitch = jo.getString("VOX");
					}

					if (jo.has("POW")) {
						powerSwitch = jo.getString("POW");
					}

					if (jo.has("SPOF")) {
						powerOnOffText = jo.getString("SPOF");
					}

					if (jo.has("Upgrade")) {
						wakeUpSetting = jo.getString("Upgrade");
					}

					if (jo.has("MODEWORK")) {
						modeWork = jo.getInt("MODEWORK");
					}

					if (jo.has("CLOSEMODE")) {
						closeMode = jo.getInt("CLOSEMODE");
					}

					if (jo.has("POWERTIME")) {
						powerTimeText = jo.getString("POWERTIME");
					}

					if (jo.has("AMIC")) {
						amic = jo.getInt("AMIC");
					}

					if (jo.has("S7115")) {
						timeZoneOffset = jo.getString("S7115");
					}

					if (jo.has("S71ZDLMD")) {
						vibrationSensitivity = jo.getString("S71ZDLMD");
					}

					if (jo.has("SLXKDSKGJ")) {
						timerSwitchTimes = jo.getString("SLXKDSKGJ");
					}

					if (jo.has("SLXKDWMS")) {
						locationModelValue = jo.getInt("SLXKDWMS");
					}

					if (jo.has("SLXKVOICE")) {
						continuousRecording = jo.getString("SLXKVOICE");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (status == 1) {
			// Negative codes are failures reported by the server, each with its own toast. Any
			// other content is taken as the new command id.
			if (content.equals("-1")) {
				Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
			} else if (content.equals("-2")) {
				Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
			} else if (content.equals("-3")) {
				Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
			} else if (content.equals("-4")) {
				Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
			} else if (content.equals("-5")) {
				Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
			} else {
				// Local copies are updated as soon as the server accepts: "CENTER" copies
				// centerNumber into centerPhone, "UPLOAD" copies gpsUploadInterval into
				// uploadInterval, and "WHITELIST1" copies whitelistInput into bmdNumber. A
				// successful poll later reloads the device's values.
				if (commandType.equals("CENTER")) {
					centerPhone = centerNumber;
				} else if (commandType.equals("UPLOAD")) {
					uploadInterval = gpsUploadInterval;
				} else if (commandType.equals("WHITELIST1")) {
					bmdNumber = whitelistInput;
				}


				// The wait dialog is shown through the handler, so progressDialog is set on the UI
				// thread before the timer can test it.
				showWaitHandler.sendEmptyMessage(0);

				// 开启处理超时
				// 启动定时器
				if (connectTimer != null) {
					connectTimer.cancel();
					connectTimer.purge();
				}
				connectTimer = new Timer();
				// Runs once, 30000 ms after the command was accepted.
				connectTimer.schedule(new TimerTask() {
					public void run() {
						// Toast needs a Looper on the calling thread, and this runs on the Timer's
						// own thread, so the timeout goes to sendResultHandler, which closes the
						// dialog and shows the toast on the UI thread.
						if (progressDialog != null) {
							sendResultHandler.sendEmptyMessage(0);
						}
						// Cancelling lets the timer's thread end once this task returns.
						connectTimer.cancel();
						connectTimer = null;
					}
				}, 1000 * 30);

				// 取得命令ID，开始处理结果
				retryCount = 1;
				// commandId is parsed from the reply text, and the first poll goes out at once.
				commandId = Integer.parseInt(content);
				getResponseHandler.sendEmptyMessage(0);
			}

		} else if (status == 10) {
			// Status 10 shares the failure codes of status 1 and adds three text message outcomes.
			// Anything else shows a sending toast, and nothing polls for the device's answer.
			if (content.equals("-1")) {
				Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
			} else if (content.equals("-2")) {
				Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
			} else if (content.equals("-3")) {
				Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
			} else if (content.equals("-4")) {
				Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
			} else if (content.equals("-5")) {
				Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
			} else if (content.equals("-10")) {
				Toast.makeText(this, R.string.sms_send_succeed, Toast.LENGTH_LONG).show();
			} else if (content.equals("-11")) {
				Toast.makeText(this, R.string.sms_send_fail, Toast.LENGTH_LONG).show();
			} else if (content.equals("-12")) {
				Toast.makeText(this, R.string.card_not_support, Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(this, R.string.commandsending, Toast.LENGTH_LONG).show();
			}

		} else if (status == 2) {
			try {
				JSONObject jo = new JSONObject(content);

				int state = jo.getInt("state");

				// With retryCount starting at 1, an unanswered command is polled three times: at
				// once, about 5 s later and about 10 s later. The third miss reports a timeout
				// through sendResultHandler. The 30-second timer reports one as well if a poll
				// never returns.
				if (state == 0) {
					int success = jo.getInt("isResponse");

					// 失败继续获取：
					if (success == 0) {
						if (retryCount < 3) {
							retryCount = retryCount + 1;
							// 暂停5秒再取: the poll is posted 5 s ahead, so the UI thread does not wait.
							getResponseHandler.sendEmptyMessageDelayed(0, 5 * 1000);
						} else {
							sendResultHandler.sendEmptyMessage(0);

						}

					} else {
						// The device answered. sendResultHandler shows success, stops the timer
						// and reloads the settings.
						sendResultHandler.sendEmptyMessage(1);
					}
				} else if (state == 2002) {

					// State 2002 and any other state end the wait at once. The timer is cancelled
					// and the dialog closed before each toast, so no timeout toast follows.
					if (connectTimer != null) {
						connectTimer.cancel();
						connectTimer.purge();
					}
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
				} else {

					if (connectTimer != null) {
						connectTimer.cancel();
						connectTimer.purge();
					}
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.getdataerror, Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds the wait dialog from the progressdialog layout, with the image running the
	 * progressdialog animation and the given text. It is not cancelable, so the back key does not
	 * close it, and dismissHandler is how it ends.
	 */
	public static Dialog createProgressDialog(Context context, String msg) {
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);

		LinearLayout layout = view.findViewById(R.id.dialog_view);
		ImageView hImageView = view.findViewById(R.id.img);
		TextView hintTextView = view.findViewById(R.id.tipTextView);
		hImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progressdialog));
		hintTextView.setText(msg);
		// The loading_dialog style sets the window look, and the inner dialog_view layout becomes
		// the content, filling the window.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		loadingDialog.setContentView(layout, layout1);
		return loadingDialog;
	}

	/**
	 * Converts dp to whole pixels, rounded to the nearest pixel. 40 dp at density 1.5 gives 60.5,
	 * cast to 60, and at density 2 gives 80.5, cast to 80.
	 */
	public int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
