package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.yw.acsh.nwats.R;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Device settings screen. Replies are routed by status: 0 loads current settings, 1 handles a
 * command send, 2 polls for the device's answer to that command, and 10 handles a send that
 * reports by message codes.
 */
public class Setting extends Activity implements HttpRequest.ResponseListener {

	private List<String> menuItems;
	private Map<String, Integer> iconMap;
	private ItemAdapter itemAdapter;

	private AlertDialog.Builder m_Dialog;// 修改对话框
	private LinearLayout layout;

	private Spinner spinner;
	private EditText ed2;

	private Dialog progressDialog;

	private String commandType;


	/**
	 * Value waiting to be confirmed. It is copied into centerPhone only after a CENTER command is
	 * accepted.
	 */
	private String centerNumber;
	private String centerPhone;

	/**
	 * Shown upload interval. The server's "uploadTime" overwrites it, and after an accepted UPLOAD
	 * it takes gpsUploadInterval.
	 */
	private int maxWaitSeconds = 60;
	private int gpsUploadInterval = 60;

	int displacementAlarmState;
	int elapsedSeconds;
	int alarmVibrationState;

	private String sos1;
	private String keyText;
	private String hasExtraOptions;


	Timer connectTimer;


	private int shave;

	private String savedCustomInterval;
	private String mainPhone;
	private String jt;
	private int hourValue;
	private int fallOffAlarmState;
	private int alarmTypeState;
	private int pollIntervalValue;
	private int channelIndex;
	private int otherSettingValue;
	private int sendStatus;
	private String voiceSwitchValue = "";
	private String timValue = "";
	private String voxValue = "";
	private String powValue = "";
	String spofValue = "";

	private int amic;
	private String apnUser;

	private String apnName;

	private String apnPassword;

	private int lowBat;

	private String deviceName;
	private int baudRate;


	private int closeMode;


	private String parityName;


	private String flowControlName;


	private int locationModelValue;


	private int commandTimeoutSeconds;


	private int commandId;

	private String bmdNumber;
	private String portText;

	private int retryCount;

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
			// Returns the position itself, not the label.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
			ImageView iv = (ImageView) layout.findViewById(R.id.iv1);
			// Icons are looked up by the displayed label text. A label with no entry gets the
			// default icon.
			if (iconMap.containsKey(menuItems.get(position)))
				iv.setImageResource(iconMap.get(menuItems.get(position)));
			else
				// 默认图标
				iv.setImageResource(R.drawable.center_number_icon);

			TextView nameView = (TextView) layout.findViewById(R.id.textView_name);
			nameView.setText(menuItems.get(position));
			return layout;
		}

	}

	private void showLanguageDialog() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		String[] arr = {getResources().getString(R.string.language_en), getResources().getString(R.string.language_cn)};
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, arr);
		spinner = new Spinner(this);
		spinner.setAdapter(adapter);
		layout.addView(spinner);

		ed2 = new EditText(this);
		ed2.setHint(getResources().getString(R.string.timeZone));
		ed2.setFocusable(true);
		ed2.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);

		layout.addView(ed2);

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
						spinner.getSelectedItemPosition();
						int index = 0;
						int selectedIndex = spinner.getSelectedItemPosition();

						// Spinner position 1 is the second language entry. Every other position
						// sends 0.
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

						String zoneText = ed2.getText().toString();

						// An empty time zone is not sent; the dialog is opened again. Otherwise
						// the parameter is "index,zone", for example "1,8".
						if (zoneText.length() == 0) {
							showLanguageDialog();
							return;
						} else {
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

		HttpRequest r = new HttpRequest(this, status, true, "SendCommandByAPP");
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("SN", "");
		param.put("DeviceID", SessionStore.getInstance(this).getDeviceId());
		param.put("CommandType", commandType);
		param.put("Model", 0);
		param.put("Paramter", paramter);
		r.setResultListener(this);
		r.execute(param);
	}

	@Override
	public void onResponse(String url, int status, String content) {

		// 获取设备设置信息：
		if (status == 0) {
			try {
				JSONObject jo = new JSONObject(content);

				// Only state 0 carries settings. Any other state leaves all fields unchanged.
				int j = jo.getInt("state");

				if (j == 0) {
					// Each key sits in its own try, so a missing or unparsable value leaves only
					// that field at its previous value and the remaining keys are still read.
					try {
						if (jo.getString("bmd").length() > 0)
							bmdNumber = jo.getString("bmd");
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("centerPhone") != null)
							centerPhone = jo.getString("centerPhone");
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("uploadTime").length() > 0)
							maxWaitSeconds = Integer.parseInt(jo.getString("uploadTime"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("movealm").length() > 0)
							displacementAlarmState = Integer.parseInt(jo.getString("movealm"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("remove").length() > 0)
							elapsedSeconds = Integer.parseInt(jo.getString("remove"));
					} catch (Exception ex) {

					}

					try {
						if (jo.getString("senalm").length() > 0)
							alarmVibrationState = Integer.parseInt(jo.getString("senalm"));
					} catch (Exception ex) {

					}

					try {
						sos1 = jo.getString("sos1");
						keyText = jo.getString("sos2");
						hasExtraOptions = jo.getString("sos3");

					} catch (Exception ex) {

					}


					try {
						if (jo.has("WKMD")) {
							commandTimeoutSeconds = jo.getInt("WKMD");
						}
					} catch (Exception ex) {

					}

					// From here on, most keys are guarded only by has(). A value that getInt
					// cannot parse jumps to the outer catch and skips every key after it.
					if (jo.has("WKMD1")) {
						savedCustomInterval = jo.getString("WKMD1");
					}

					if (jo.has("UR")) {
						mainPhone = jo.getString("UR");
					}

					if (jo.has("JT")) {
						jt = jo.getString("JT");
					}

					// An empty "ZD" is skipped so the previous hourValue is kept.
					if (jo.has("ZD")) {
						if(!TextUtils.isEmpty(jo.getString("ZD"))) {
							hourValue = jo.getInt("ZD");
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
							pollIntervalValue = jo.getInt("YSJSLEEP");
						}
					} catch (Exception ex) {
					}


					try {
						if (jo.has("YSJPOWER")) {
							channelIndex = jo.getInt("YSJPOWER");
						}
					} catch (Exception ex) {
					}

					try {
						if (jo.has("SOSSMS")) {
							sendStatus = jo.getInt("SOSSMS");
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
						voiceSwitchValue = jo.getString("SLXKVOICEKG");
					}

					if (jo.has("TIM")) {
						timValue = jo.getString("TIM");
					}

					if (jo.has("VOX")) {
						voxValue = jo.getString("VOX");
					}

					if (jo.has("POW")) {
						powValue = jo.getString("POW");
					}

					if (jo.has("SPOF")) {
						spofValue = jo.getString("SPOF");
					}

					if (jo.has("Upgrade")) {
						deviceName = jo.getString("Upgrade");
					}

					if (jo.has("MODEWORK")) {
						baudRate = jo.getInt("MODEWORK");
					}

					if (jo.has("CLOSEMODE")) {
						closeMode = jo.getInt("CLOSEMODE");
					}

					if (jo.has("POWERTIME")) {
						parityName = jo.getString("POWERTIME");
					}

					if (jo.has("AMIC")) {
						amic = jo.getInt("AMIC");
					}

					if (jo.has("S7115")) {
						apnUser = jo.getString("S7115");
					}

					if (jo.has("S71ZDLMD")) {
						apnName = jo.getString("S71ZDLMD");
					}

					if (jo.has("SLXKDSKGJ")) {
						flowControlName = jo.getString("SLXKDSKGJ");
					}

					if (jo.has("SLXKDWMS")) {
						locationModelValue = jo.getInt("SLXKDWMS");
					}

					if (jo.has("SLXKVOICE")) {
						apnPassword = jo.getString("SLXKVOICE");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (status == 1) {
			// Content "-1" to "-5" are error codes. Any other content is taken as the id of the
			// queued command.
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
				// Only now, once the server has accepted the command, is the value the user
				// entered copied into the displayed setting. A rejected command leaves the old
				// value in place.
				if (commandType.equals("CENTER")) {
					centerPhone = centerNumber;
				} else if (commandType.equals("UPLOAD")) {
					maxWaitSeconds = gpsUploadInterval;
				} else if (commandType.equals("WHITELIST1")) {
					bmdNumber = portText;
				}


				showWaitHandler.sendEmptyMessage(0);

				// 开启处理超时
				// 启动定时器
				if (connectTimer != null) {
					connectTimer.cancel();
					connectTimer.purge();
				}
				connectTimer = new Timer();
				// Fires after 30 000 ms. The toast shows only while progressDialog is still
				// non-null, that is, while no result or error has closed it first.
				connectTimer.schedule(new TimerTask() {
					public void run() {
						// Toast needs a Looper on the calling thread, and this runs on the Timer's
						// own thread.
						Looper.prepare();
						if (progressDialog != null) {
							Toast.makeText(Setting.this, R.string.commandsendtimeout, Toast.LENGTH_LONG).show();
							// Closing the dialog is posted to dismissHandler rather than done
							// directly from this thread.
							dismissHandler.sendEmptyMessage(0);
						}
						connectTimer = null;

						Looper.loop();
					}
				}, 1000 * 30);

				// 取得命令ID，开始处理结果
				retryCount = 1;
				// Content here is the command id. RetryCount starts at 1, so with the limit of 3
				// there are at most three polls, with two 5-second pauses between them, before the
				// no-answer result is reported.
				commandId = Integer.parseInt(content);
				getResponseHandler.sendEmptyMessage(0);
			}

		} else if (status == 10) {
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

				int j = jo.getInt("state");

				if (j == 0) {
					// isResponse 0 means the device has not answered yet.
					int success = jo.getInt("isResponse");

					// 失败继续获取：
					if (success == 0) {
						// Each retry waits 5 seconds and polls again. On the third unanswered
						// poll, handler message 0 is sent instead of retrying.
						if (retryCount < 3) {
							try {
								// 暂停5秒再取
								Thread.sleep(5 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							retryCount = retryCount + 1;
							getResponseHandler.sendEmptyMessage(0);
						} else {
							sendResultHandler.sendEmptyMessage(0);

						}

					} else {
						sendResultHandler.sendEmptyMessage(1);
					}
				} else if (j == 2002) {

					// Stop the pending timeout so it does not show a second message after this
					// one.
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
	 * Sets progressDialog to null after dismissing it. The timeout task checks that null to know
	 * the command has already finished.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * The dialog cannot be cancelled by the user. It closes only through dismiss, for example via
	 * dismissHandler.
	 */
	public static Dialog createProgressDialog(Context context, String msg) {
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView hImageView = (ImageView) view.findViewById(R.id.img);
		TextView hintTextView = (TextView) view.findViewById(R.id.tipTextView);
		hImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progressdialog));
		hintTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		loadingDialog.setContentView(layout, layout1);
		return loadingDialog;
	}

	/**
	 * The added 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
	 * = 5 px.
	 */
	public int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
