/*
 * Builds the home screen for the currently selected device: a fixed row of shortcut tiles, plus a
 * grid of menu tiles spread over one or two pager pages, where each tile opens another screen.
 * onCreate inflates both grid panels, fills the shortcut row and starts the Alert service. Each
 * onResume starts a loop that every ten seconds posts to statusHandler, which sends a
 * GetDeviceStatus request; onResponse then rewrites the title with the device name and status. The
 * menu grid is rebuilt only when the session's device id differs from lastDeviceId, and onPause
 * interrupts the polling loop.
 */
package com.yw.acsh.nwats.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.yw.acsh.nwats.R;
import com.yw.acsh.nwats.service.Alert;
import com.yw.model.MenuItem;
import com.yw.util.Application;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class Home extends BActivity implements OnPageChangeListener, HttpRequest.ResponseListener {
    private ViewPager viewPager;
    /**
     * Views the pager shows: leftPanel is added in onCreate, and refreshMenu appends rightPanel
     * when there are more than twelve menu items.
     */
    private List<View> pages;
    /**
     * One indicator dot per page, recreated by refreshMenu and recoloured by highlightIndicator as
     * pages change.
     */
    private ImageView[] pageIndicators;
    /**
     * Grid entries in display order; entries whose text is 0 are blank padding cells added by
     * refreshMenu.
     */
    private List<MenuItem> menuItems;
    TextView titleView;
    /**
     * Polling thread started by each onResume and interrupted by onPause.
     */
    private Thread refreshThread = null;
    LinearLayout alarmLayout, leftPanel, rightPanel;
    TextView alarmText;
    private TableRow commonRow;
    /**
     * lastDeviceId starts at -1, so the first onResume rebuilds the menu unless the session's
     * device id is also -1; deviceModel is filled from the matching device entry or from the
     * session.
     */
    int lastDeviceId = -1, deviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);

        titleView = findViewById(R.id.textView_Title);
        alarmLayout = findViewById(R.id.linearlayout_alarm);
        // The alarm bar starts hidden; tapping it opens DeviceMessage.
        alarmLayout.setVisibility(View.GONE);
        alarmText = findViewById(R.id.textView_alarm);
        menuItems = new LinkedList<MenuItem>();
        findViewById(R.id.linearlayout_alarm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, DeviceMessage.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.viewpager);
        pages = new ArrayList<View>();
        // Both panels are inflated once, without a parent; refreshMenu clears and refills their
        // tables on every rebuild.
        leftPanel = (LinearLayout) getLayoutInflater().inflate(R.layout.home_left, null);
        rightPanel = (LinearLayout) getLayoutInflater().inflate(R.layout.home_right, null);
        pages.add(leftPanel);
        initCommonFunctions();
        Intent intent = new Intent();
        intent.setClass(this, Alert.class);
        // On Android O and later the service is started as a foreground service; older versions
        // use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Fills the shortcut row with History, fence, an optional Monitoring tile and Command. When
     * the monitor flag is 0, the Monitoring tile is left out and an empty tile is appended, so the
     * row holds four equal-width cells either way.
     */
    void initCommonFunctions() {
        commonRow = findViewById(R.id.tr_common_functions);
        // One shared set of params with weight 1 for every tile, so the tiles split the row width
        // equally.
        TableRow.LayoutParams tlp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.weight = 1;

        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
        ll.setLayoutParams(tlp);
        ((ImageView) ll.findViewById(R.id.iv)).setImageResource(R.mipmap.ic_more_history);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Home.this, DeviceHistory.class);
                startActivity(intent);
            }
        });
        ((TextView) ll.findViewById(R.id.tv)).setText(R.string.History);
        commonRow.addView(ll);

        ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
        ll.setLayoutParams(tlp);
        ((ImageView) ll.findViewById(R.id.iv)).setImageResource(R.mipmap.ic_more_fence);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Home.this, DeviceZone.class);
                startActivity(intent);
            }
        });
        ((TextView) ll.findViewById(R.id.tv)).setText(R.string.Electronic);
        commonRow.addView(ll);

        // The Monitoring tile appears only when the session's monitor flag is non-zero.
        if (SessionStore.getInstance(this).getMonitorFlag() != 0) {
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
            ll.setLayoutParams(tlp);
            ((ImageView) ll.findViewById(R.id.iv)).setImageResource(R.mipmap.ic_more_monitor);
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(Home.this, Monitoring.class);
                    startActivity(intent);
                }
            });
            ((TextView) ll.findViewById(R.id.tv)).setText(R.string.Monitoring);
            commonRow.addView(ll);
        }

        ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
        ll.setLayoutParams(tlp);
        ((ImageView) ll.findViewById(R.id.iv)).setImageResource(R.mipmap.ic_more_command);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Home.this, Setting.class);
                startActivity(intent);
            }
        });
        ((TextView) ll.findViewById(R.id.tv)).setText(R.string.Command);
        commonRow.addView(ll);

        // This blank filler takes the slot of the omitted Monitoring tile, so the other three
        // tiles do not widen to thirds.
        if (SessionStore.getInstance(this).getMonitorFlag() == 0) {
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item, null);
            ll.setLayoutParams(tlp);
            commonRow.addView(ll);
        }
    }

    /**
     * Rebuilds menuItems and lays them out four per row: the first twelve (three rows) go to the
     * left panel's table and the rest to the right panel's. For example, map type 2 gives 8
     * entries, which is already a multiple of four; any other map type gives 6 entries, padded to
     * 8.
     */
    void refreshMenu() {
        menuItems.clear();
        addMenuItem(R.mipmap.ic_more_devicemess, R.string.DeviceMessage, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, DeviceMessage.class);
                startActivity(intent);
            }
        });
        addMenuItem(R.mipmap.ic_more_deviceinfo, R.string.DeviceInfo, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, DeviceInfo.class);
                startActivity(intent);
            }
        });
        addMenuItem(R.mipmap.ic_more_mileage, R.string.device_report, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, Report.class);
                startActivity(intent);
            }
        });
        addMenuItem(R.mipmap.ic_more_alarm, R.string.AlarmSetting, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, AlarmSet.class);
                startActivity(intent);
            }
        });
        addMenuItem(R.mipmap.ic_more_modifypass, R.string.change_password, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Home.this, Password.class);
                startActivity(intent);
            }
        });
        // Navigation and offline map entries are added only when the session's map type is 2.
        if (SessionStore.getInstance(this).getMapType() == 2) {
            addMenuItem(R.mipmap.ic_more_nearby, R.string.Navigation, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(Home.this, Navigation.class);
                    startActivity(intent);
                }
            });
            addMenuItem(R.mipmap.ic_more_offlmap, R.string.offlinemap, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(Home.this, OfflineMap.class);
                    startActivity(intent);
                }
            });
        }
        // Logout asks for confirmation; only the positive button calls logout, and the negative
        // button just dismisses the dialog.
        addMenuItem(R.mipmap.ic_more_logout, R.string.logout, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                builder.setMessage(R.string.sure_to_logout);
                builder.setTitle(R.string.notice);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // pad with empty cells so every row holds four items
        while (menuItems.size() % 4 != 0) {
            menuItems.add(new MenuItem());
        }

        TableLayout tableLayout = leftPanel.findViewById(R.id.home_tableLayout_left);
        TableRow tableRow = null;
        // Old rows are removed first, because refreshMenu runs again whenever the selected device
        // changes.
        tableLayout.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            // items beyond the first twelve go to the second page
            if (i == 12) {
                tableLayout = rightPanel.findViewById(R.id.home_tableLayout_right);
                tableLayout.removeAllViews();
            }
            // A new row starts at every fourth item; since 0 % 4 is 0, tableRow is set before the
            // first tile is added.
            if (i % 4 == 0) {
                tableRow = new TableRow(this);
                TableLayout.LayoutParams tp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tp.weight = 1;
                tableRow.setLayoutParams(tp);
                tableLayout.addView(tableRow);
            }
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.home_item1, null);
            TableRow.LayoutParams tlp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tlp.weight = 1;
            ll.setLayoutParams(tlp);
            // Padding cells have text 0, so they stay empty and unclickable but still take a
            // weighted slot in the row.
            if (menuItems.get(i).text != 0) {
                ((ImageView) ll.findViewById(R.id.iv)).setImageResource(menuItems.get(i).icon);
                // The listener is set on both the tile and its text view, so a tap on either opens
                // the screen.
                if (menuItems.get(i).listener != null) {
                    ll.setOnClickListener(menuItems.get(i).listener);
                }
                TextView tv = ll.findViewById(R.id.tv);
                tv.setText(menuItems.get(i).text);
                if (menuItems.get(i).listener != null) {
                    tv.setOnClickListener(menuItems.get(i).listener);
                }
            }
            tableRow.addView(ll);
        }

        // The second page is added only when the items overflow the left panel's twelve cells.
        if (menuItems.size() > 12) {
            pages.add(rightPanel);
        }
        // One 10x10 pixel dot per page; the first starts focused to match setCurrentItem(0).
        pageIndicators = new ImageView[pages.size()];
        ViewGroup indicatorGroup = findViewById(R.id.viewGroup);
        indicatorGroup.removeAllViews();
        for (int i = 0; i < pageIndicators.length; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams ivlp = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(ivlp);
            pageIndicators[i] = imageView;
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            indicatorGroup.addView(imageView, layoutParams);
        }
        // A new adapter is built over the current pages list on each rebuild.
        viewPager.setAdapter(new PageAdapter(pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        // The dots are shown only when there is a second page to swipe to.
        if (menuItems.size() > 12) {
            indicatorGroup.setVisibility(View.VISIBLE);
        } else {
            indicatorGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the static device list and map, blanks the stored password, clears the session and
     * stops the Alert service before opening Login.
     */
    private void logout() {
        Application.deviceList = new ArrayList<>();
        Application.deviceMap = new HashMap<>();
        SessionStore.getInstance(Home.this).setPassword("");
        Application.getInstance().clearSession();
        Intent intent = new Intent();
        intent.setClass(Home.this, Alert.class);
        stopService(intent);
        intent = new Intent();
        intent.setClass(Home.this, Login.class);
        startActivity(intent);
    }

    /**
     * Pager adapter over prebuilt views: instantiateItem adds the view at that position and
     * returns the view itself, so isViewFromObject compares by identity, and destroyItem removes
     * the same view from the container.
     */
    public class PageAdapter extends PagerAdapter {
        private List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index within the pages list; with a single page it is always 0.
        highlightIndicator(position % pages.size());
    }

    /**
     * Gives the focused drawable only to the dot at the given index and sets every other dot to
     * unfocused.
     */
    private void highlightIndicator(int page) {
        for (int j = 0; j < pageIndicators.length; j++) {
            if (j == page) {
                pageIndicators[j].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pageIndicators[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * Appends one tile description to menuItems; refreshMenu renders the entries in the order they
     * were added.
     */
    private void addMenuItem(int icon, int text, OnClickListener listener) {
        MenuItem item = new MenuItem();
        item.icon = icon;
        item.text = text;
        item.listener = listener;
        menuItems.add(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title shows the bare device name until the first status reply replaces it.
        titleView.setText(SessionStore.getInstance(this).getDeviceName());

        // poll the device status every ten seconds while the screen is visible
        refreshThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        // Posts only while a device is selected (id greater than 0); statusHandler
                        // was created on the main thread, so the request is built there rather
                        // than on this thread.
                        if (SessionStore.getInstance(Home.this).getDeviceId() > 0) {
                            statusHandler.sendEmptyMessage(0);
                        }
                        // An interrupt from onPause makes sleep throw, even if it arrives between
                        // checks, because the interrupted flag is already set; this ends the loop.
                        Thread.sleep(10000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        refreshThread.start();


        // The menu is rebuilt only when the selected device changed since the last rebuild, so
        // plain resumes keep the existing grid.
        if (lastDeviceId != SessionStore.getInstance(this).getDeviceId()) {
            lastDeviceId = SessionStore.getInstance(this).getDeviceId();
            // For login type 0, the model comes from the device array entry whose id matches; a
            // malformed entry is logged and the search moves on to the next one. Other login types
            // read the model from the session.
            if (SessionStore.getInstance(this).getLoginType() == 0) {
                for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                    try {
                        JSONObject device = Application.getDeviceArray().getJSONObject(i);
                        if (SessionStore.getInstance(this).getDeviceId() == device.getInt("id")) {
                            deviceModel = device.getInt("model");
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                deviceModel = SessionStore.getInstance(this).getDeviceModel();
            }
            refreshMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    /**
     * Sends the status request with request code 0, which is the only code onResponse handles.
     * Parameters are the device id, the time zone, the fixed FilterWarn value and the default
     * locale string, such as en_US.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                HttpRequest request = new HttpRequest(Home.this, 0, null, "GetDeviceStatus");
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("DeviceID", SessionStore.getInstance(Home.this).getDeviceId());
                parameters.put("TimeZones", SessionStore.getInstance(Home.this).getTimeZone());
                parameters.put("FilterWarn", "0000");
                parameters.put("Language", Locale.getDefault().toString());
                request.setResponseListener(Home.this);
                request.execute(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResponse(String method, int requestCode, String text) {
        // Only requestCode 0 is parsed; any other code leaves the title unchanged.
        if (requestCode == 0) {
            try {
                JSONObject reply = new JSONObject(text);
                // State 0 updates the title and state 3001 logs out; any other state leaves the
                // screen unchanged.
                int code = reply.getInt("state");
                if (code == 0) {
                    int status;
                    String defence = "";
                    // status is either a plain number or "number-suffix"
                    if (reply.getString("status").indexOf("-") >= 0) {
                        // For example, "1-X" gives status 1 and suffix "X", while "2-" splits to a
                        // single part, so the suffix stays empty.
                        String[] sStatus = reply.getString("status").split("-");
                        status = Integer.parseInt(sStatus[0]);
                        if (sStatus.length > 1) {
                            defence = sStatus[1];
                        }
                    } else {
                        status = reply.getInt("status");
                    }
                    String strStatus = "";
                    // Statuses 0 to 4 map to a label followed by the suffix; any other value
                    // leaves strStatus empty, so the title becomes the device name and a trailing
                    // space.
                    switch (status) {
                        case 0:
                            strStatus = getResources().getString(R.string.notenabled) + " " + defence;
                            break;
                        case 1:
                            strStatus = getResources().getString(R.string.movement) + " " + defence;
                            break;
                        case 2:
                            strStatus = getResources().getString(R.string.stationary) + " " + defence;
                            break;
                        case 3:
                            strStatus = getResources().getString(R.string.offline) + " " + defence;
                            break;
                        case 4:
                            strStatus = getResources().getString(R.string.arrears) + " " + defence;
                            break;
                    }
                    strStatus = SessionStore.getInstance(this).getDeviceName() + " " + strStatus;
                    titleView.setText(strStatus);
                    // A title under 15 characters is shown at 21dip; a title of 15 or more is
                    // shown at 16sp so that it fits.
                    if (strStatus.length() < 15) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                    } else {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                } else if (code == 3001) {
                    logout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
