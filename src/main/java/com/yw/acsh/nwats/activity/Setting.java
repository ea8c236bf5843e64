package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import com.yw.acsh.nwats.R;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Device settings screen that waits on a sent command's reply; it is its own HttpRequest listener,
 * so GetResponse results come back to this activity.
 */
public class Setting extends Activity implements HttpRequest.ResponseListener{

	private int hourValue;
	private int minuteValue;
	private String gpsUploadInterval;
	private String maxWaitSeconds;
	private String commandType;
	private int fallOffAlarmState;
	private int fallOffAlarmChoice;
	private int alarmTypeState;
	private int alarmTypeChoice;
	private int pollIntervalValue;
	private int shave;
	private String profileText;
	private String regionText;
	private int sendStatus;
	private int responseStatus;
	private int retryCount;
	private int retryCount2;
	private int channelIndex;
	private int selectedZoneIndex;
	private int closeMode;
	private int baudRate;
	private int amic;
	private int editPosition;
	int displacementAlarmState;
	private String apnName;
	private String apnPassword;
	private String lastValue;
	private int locationModelValue;
	private int listPosition;
	private int alarmVibrationState;
	private String hasExtraOptions;
	private String centerPhone;
	private int lowBat;
	private String centerNumber;
	private String mainPhone;
	private String bmdNumber;
	private LinearLayout layout;
	private EditText phoneInput2;
	private Spinner languageSpinner;
	private AlertDialog.Builder dialogBuilder;
	private int retryCount1;
	private int commandId;
	private Dialog progressDialog;
	int elapsedSeconds;
	int commandTimeoutSeconds;
	Timer responseTimer;
	private ListView listView;
	private ItemAdapter adapter;
	private List<String> menuItems;
	private String phoneInput;
	private String savedCustomInterval;
	private String customIntervalInput;
	private String speedAlarmText;
	private String portText;
	private String flowControlName;
	private String keyText;
	private String parityName;
	private String centerNumberValue;
	private String sos1;
	private String lowVoltageAlarmText;
	private String deviceName;
	private Map<String, Integer> iconMap;
	private int deviceModel = 0;
	private int maxWaitSecondsValue = 60;
	private int gpsUploadIntervalValue = 60;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * 24-hour hour and minute, e.g. 14:05 rather than 2:05.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private String fieldValueY = "";
	private String fieldValueZ = "";
	private String fieldValueAa = "";
	private String fieldValueAb = "";
	String emptyText = "";
	SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Handlers built in field initializers bind to the thread that creates the activity, so the
	 * dialog work below runs on the UI thread even when messages come from a Timer thread.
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
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(progressDialog != null){
					progressDialog.dismiss();
					// Clearing the reference makes repeated dismiss messages harmless.
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * what == 1 means the device answered; any other value is treated as a timeout.
	 */
	private Handler sendResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Posted rather than called, so the dialog closes after this message is handled.
				dismissHandler.sendEmptyMessage(0);
				if(msg.what == 1)
				{
					Toast.makeText(Setting.this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
					// The timer is stopped on both outcomes so no further GetResponse polls go out
					// for this command.
					if(responseTimer != null){
						responseTimer.cancel();
						responseTimer.purge();
					}
					requestDeviceSetInfo();
				}
				else
				{
					Toast.makeText(Setting.this, R.string.commandsendtimeout, Toast.LENGTH_LONG).show();
					if(responseTimer != null){
						responseTimer.cancel();
						responseTimer.purge();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler getResponseHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Polls for the reply to the command identified by commandId, in the session's
				// time zone.
				HttpRequest myHttpRequest = new HttpRequest(Setting.this, 2, false, "GetResponse");
				HashMap<String, Object> ParamHashMap = new HashMap<String, Object>();
				ParamHashMap.put("CommandID", commandId);
				ParamHashMap.put("TimeZones", SessionStore.getInstance(Setting.this).getTimeZone());
				myHttpRequest.setListener(Setting.this);
				myHttpRequest.send(ParamHashMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
