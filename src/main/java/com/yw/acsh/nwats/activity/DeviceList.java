/*
 * Lists the account's devices from a device array cached in Application, filtered to all, online
 * or offline by a radio group whose labels show each count. loadDevices rebuilds the devices list
 * from that cache and refreshes the adapter. When nothing is cached it fetches GetDeviceList;
 * onResponse stores the reply in Application and then asks refreshHandler to run loadDevices again
 * with the current filter. onResume refetches when the logged-in user id has changed and otherwise
 * only re-filters. Tapping a row records the device in SessionStore, broadcasts its id and opens
 * Home, while the back key asks before quitting the app.
 */
package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.acsh.nwats.R;
import com.yw.acsh.nwats.service.Alert;
import com.yw.util.Application;
import com.yw.util.HttpRequest;
import com.yw.util.HttpRequest.ResponseListener;
import com.yw.util.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceList extends Activity implements OnClickListener, ResponseListener {

	private ListView listView;

	private ImageButton rightButton;

	private ImageButton refreshButton;

	private DeviceListAdapter adapter;

	private RadioGroup statusGroup;

	private RadioButton allButton, onlineButton, offlineButton;

	/**
	 * Holds the rows for the current filter, in cache order. The adapter reads it by position, so
	 * it changes only inside loadDevices, which ends with notifyDataSetChanged.
	 */
	private List<JSONObject> devices;

	/**
	 * Starts at 0, so the first onResume fetches the list unless the stored user id is also 0.
	 */
	private int lastAccountId;

	public static final int STATUS_ALL = 0;
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	/**
	 * The last filter applied; refreshHandler reuses it so a refetch keeps the user's tab.
	 */
	private int filter = STATUS_ALL;

	int totalCount, onlineCount, offlineCount;

	int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.devicelist);
		statusGroup = findViewById(R.id.rg);
		allButton = findViewById(R.id.rbtn_all);
		onlineButton = findViewById(R.id.rbtn_online);
		offlineButton = findViewById(R.id.rbtn_offline);
		rightButton = findViewById(R.id.button_right);
		refreshButton = findViewById(R.id.btn_refresh);

		if (SessionStore.getInstance(this).getLoginType() == 1) {
			rightButton.setImageResource(R.drawable.search);
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(DeviceList.this, SearchDevice.class));
				}
			});
			findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DeviceList.this, UserList.class));
				}
			});

			// A manual refresh shows a progress indicator, unlike the automatic fetches.
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDeviceList(true);
				}
			});
		} else {
			rightButton.setImageResource(R.drawable.search);
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(DeviceList.this, SearchDevice.class));
				}
			});
			findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DeviceList.this, UserList.class));
				}
			});

			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDeviceList(true);
				}
			});
		}

		devices = new LinkedList<JSONObject>();
		listView = findViewById(R.id.listView);
		adapter = new DeviceListAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Position indexes devices, the filtered list, so it matches the row that was
					// drawn. getInt and getString throw on a missing key, which stops the handler
					// before the broadcast and navigation.
					SessionStore.getInstance(DeviceList.this).setSelectedDeviceId(devices.get(position).getInt("id"));
					SessionStore.getInstance(DeviceList.this).setDeviceIcon(devices.get(position).getInt("icon2"));
					SessionStore.getInstance(DeviceList.this).setSelectedDeviceName(devices.get(position).getString("name"));
					SessionStore.getInstance(DeviceList.this).setSendCommand(devices.get(position).getString("sendCommand"));
					// isXm is optional; when it is absent the previous session value is kept.
					if (devices.get(position).has("isXm")) {
						SessionStore.getInstance(DeviceList.this).setXmDevice(devices.get(position).getInt("isXm") == 1);
					}
					Intent msg = new Intent();
					// The action is the package name plus ".device", with the chosen id as the
					// deviceId extra.
					msg.setAction(getPackageName() + ".device");
					msg.putExtra("deviceId", devices.get(position).getInt("id"));
					sendBroadcast(msg);
					// Redraws the rows so each row's background is recomputed.
					adapter.notifyDataSetChanged();
					startActivity(new Intent(DeviceList.this, Home.class));

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		});
		// The first fill uses the all filter; the listener is attached only afterwards.
		loadDevices(STATUS_ALL);
		statusGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_all:
					loadDevices(STATUS_ALL);
					break;
				case R.id.rbtn_online:
					loadDevices(STATUS_ONLINE);
					break;
				case R.id.rbtn_offline:
					loadDevices(STATUS_OFFLINE);
					break;
				}
			}
		});
	}

	private void loadDevices(int filter) {
		// The online and offline counts are reset on every call. totalCount is set only when the
		// cache exists, so otherwise it keeps its old value.
		devices.clear();
		onlineCount = offlineCount = 0;
		this.filter = filter;
		try {

			if (Application.getDeviceArray() != null) {
				totalCount = Application.getDeviceArray().length();
				for (int i = 0; i < Application.getDeviceArray().length(); i++) {

					JSONObject device = Application.getDeviceArray().getJSONObject(i);
					int status = 0;
					// Status may be a plain number or "number-text", and only the leading number
					// is used. Example: "2-15" gives 2, which counts as online.
					if (device.getString("status").indexOf("-") >= 0) {
						status = Integer.parseInt(device.getString("status")
								.split("-")[0]);
					} else {
						status = device.getInt("status");
					}
					// Only statuses 1 and 2 count as online. Every other value, including 0, 3 and
					// 4, counts as offline, and the filters below use the same test.
					if (status == 1 || status == 2) {
						onlineCount++;
					} else {
						offlineCount++;
					}

					switch (filter) {
					case STATUS_ALL:
						devices.add(device);
						break;
					case STATUS_ONLINE:
						if (status == 1 || status == 2) {
							devices.add(device);
						}
						break;
					case STATUS_OFFLINE:
						if (status != 1 && status != 2) {
							devices.add(device);
						}
						break;

					}
				}

				// The labels show counts over the whole cache, not only the rows kept by the
				// current filter.
				allButton.setText(getString(R.string.all) + "(" + String.valueOf(totalCount) + ")");
				onlineButton.setText(getString(R.string.online)
						+ "(" + String.valueOf(onlineCount) + ")");
				offlineButton.setText(getString(R.string.offline)
						+ "(" + String.valueOf(offlineCount) + ")");
			} else {
				// With nothing cached, the list is fetched without a progress indicator. It stays
				// empty until the reply triggers refreshHandler.
				requestDeviceList(false);
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	private void requestDeviceList(boolean showprogress) {
		// Request code 1 and a single page of up to 999999 entries, so the whole list arrives in
		// one reply; the language is taken from the device locale.
		HttpRequest httpRequest = new HttpRequest(DeviceList.this, 1, showprogress,
				"GetDeviceList", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", SessionStore.getInstance(this).getUserId());
		params.put("PageNo", 1);
		params.put("PageCount", 999999);
		params.put("TypeID", 0);
		params.put("IsAll", true);
		params.put("Language", Locale.getDefault().toString());
		httpRequest.setResponseListener(this);
		httpRequest.execute(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog, not auto-repeats. Returning true for every
		// key means the system never handles back itself, so this screen is left only through the
		// dialog or other navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return true;
	}

	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.sure_to_exit);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears the cached messages and the stored login before exiting the app,
						// then stops the Alert service.
						Application.messageList = new ArrayList<>();
						Application.messageMap = new HashMap<>();
						SessionStore.getInstance(DeviceList.this).setLoginInfo("");
						// 退出程序
						Application.getInstance().exitApp();
						Intent alertService = new Intent();
						alertService.setClass(DeviceList.this, Alert.class);
						stopService(alertService);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onResponse(String method, int requestCode, String text) {
		try {
			JSONObject reply = new JSONObject(text);
			// On state 0 the arr array becomes the new cache. Any other state keeps the old cache
			// and shows an error toast.
			if (reply.getInt("state") == 0) {
				((Application) getApplication()).setDeviceData(
						reply.getJSONArray("arr"), text);
				// Re-filtering goes through the handler, so loadDevices runs on the thread that
				// created the activity rather than on whichever thread delivers the reply.
				refreshHandler.sendEmptyMessage(0);
			} else {
				Toast.makeText(this, R.string.getdataerror, Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a switch to another user id the ids differ and the list is refetched. Returning
		// with the same user only re-filters the cache.
		if (lastAccountId != SessionStore.getInstance(this).getUserId()) {
			lastAccountId = SessionStore.getInstance(this).getUserId();
			requestDeviceList(false);
		} else {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				// Catches any exception, including a NumberFormatException from a malformed
				// status, so a bad entry is logged instead of ending the app.
				loadDevices(filter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private class DeviceListAdapter extends BaseAdapter {

		private Context context;

		public DeviceListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows the filtered list, not the whole cache.
			return devices.size();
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
			RelativeLayout layout = null;
			// Rows are recycled, so the code below sets the background and every colour on each
			// pass, replacing values left by a previous row.
			if (convertView == null) {
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.devicelist_item, parent, false);

			} else {
				layout = (RelativeLayout) convertView;
			}
			try {
				// The row whose id matches the session's device id is drawn orange, and all others
				// are white.
				if (devices.get(position).getInt("id") == SessionStore.getInstance(DeviceList.this).getDeviceId()) {
					layout.setBackgroundColor(Color.rgb(255, 117, 0));
				} else {
					layout.setBackgroundColor(Color.WHITE);
				}
				TextView name = layout.findViewById(R.id.devicelist_item_textView_name);
				name.setText(devices.get(position).getString("name"));
				TextView status = layout.findViewById(R.id.devicelist_item_textView_status1);
				TextView time = layout.findViewById(R.id.devicelist_item_textView_status2);
				int statusCode = 0;
				String statusTime = "";
				// status is either a number or "number-extra text"
				if (devices.get(position).getString("status").indexOf("-") >= 0) {
					// Only the text between the first and second dash is kept as the time part. A
					// plain "1" leaves it empty.
					String[] statusText = devices.get(position).getString("status").split("-");
					statusCode = Integer.parseInt(statusText[0]);
					if (statusText.length > 1)
						statusTime += statusText[1];
				} else {
					statusCode = devices.get(position).getInt("status");
				}
				time.setText(statusTime);
				// Codes 0 to 4 replace statusTime with a label. Any other code leaves the time
				// part in the status text too, so "7-abc" shows "abc" in both views.
				switch (statusCode) {
				case 0:
					statusTime = getResources().getString(
							R.string.notenabled);
					break;
				case 1:
					statusTime = getResources().getString(R.string.movement);
					break;
				case 2:
					statusTime = getResources().getString(R.string.stationary);
					break;
				case 3:
					statusTime = getResources().getString(R.string.offline);
					break;
				case 4:
					statusTime = getResources().getString(R.string.arrears);
					break;
				}
				status.setText(statusTime);

				// 字体颜色
				if (statusCode == 1) {
					name.setTextColor(Color.GREEN);
					status.setTextColor(Color.GREEN);
					time.setTextColor(Color.GREEN);
				} else if (statusCode == 2) {
					name.setTextColor(Color.RED);
					status.setTextColor(Color.RED);
					time.setTextColor(Color.RED);
				} else {
					name.setTextColor(Color.GRAY);
					status.setTextColor(Color.GRAY);
					time.setTextColor(Color.GRAY);
				}
			} catch (JSONException ex) {
				// A missing name or status key leaves the recycled row only partly updated.
				ex.printStackTrace();
			}
			return layout;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
