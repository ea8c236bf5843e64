package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.yw.acsh.nwats.R;
import com.yw.audio.MListView;
import com.yw.audio.VoiceListAdapter;
import com.yw.audio.VoiceItem;
import com.yw.util.Application;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音页面
 *
 */
public class Audio extends Activity implements View.OnClickListener,
        HttpRequest.ResponseListener {
    private Activity activity;
    private MListView listView;
    private VoiceListAdapter voiceAdapter;
    private List<VoiceItem> voiceList = new ArrayList<VoiceItem>();
    private int deviceId;
    /**
     * -1 means no GetVoiceList reply has been handled yet, and loadNewVoice does nothing while it
     * stays -1. 0 means the first page came back with state 2002. Any other value is the id of the
     * bottom row, which GetVoiceNew uses as its starting point.
     */
    private int latestVoiceId = -1;
    private Thread pollThread = null;

    private int pageNo = 1;
    private boolean refreshing = false;

    final int amrConvertCode = 7;
    /**
     * Each request tags its reply with one of these codes and onResponse picks a branch by
     * comparing against them in order. codeDeleteAll and amrConvertCode are both 7, so the
     * delete-all reply is handled by the amrConvertCode branch. The share request sets its own
     * listener, so its reply goes there instead.
     */
    private final int codeVoiceList = 0, codeVoiceNew = 2, codeSendCommand = 5,
            codeQueryResponse = 4, codeDeleteVoice = 6, codeCommandSending = 3,
            codeDeleteAll = 7,codeDeviceSettings = 8;
    String deviceSerial;
    int deviceModel;
    private int voxSetting, smartSetting;
    private int amicSetting;
    private String voiceRecordingSwitch, continuousRecordingSwitch;

    /**
     * 长按删除
     */
    private int selectedIndex;
    /** The voice whose delete was last sent; its reply removes this one. */
    private VoiceItem deletingVoice;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio);
        activity = this;
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_command).setOnClickListener(this);
        findViewById(R.id.btn_record_manual).setOnClickListener(this);
        findViewById(R.id.btn_record_auto).setOnClickListener(this);
        deviceId = getIntent().getIntExtra("DeviceID", -1);

        // -1 means no DeviceID extra was passed, so the session's selected device is used.
        if (deviceId == -1) {
            deviceId = SessionStore.getInstance(activity).getDeviceId();
        }
        // With login type 0 the model and serial come from the cached device list, matched by id.
        // If no entry matches, deviceModel stays 0 and deviceSerial stays null, which leads to the
        // default branches everywhere.
        if (SessionStore.getInstance(this).getLoginType() == 0) {
            for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                try {
                    JSONObject obj = Application.getDeviceArray().getJSONObject(i);
                    if (deviceId == obj.getInt("id")) {
                        deviceModel = obj.getInt("model");
                        deviceSerial = obj.getString("sn");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            deviceModel = SessionStore.getInstance(this).getDeviceModel();
            deviceSerial = SessionStore.getInstance(this).getDeviceSn();
        }

        loadVoiceList();

        listView = findViewById(R.id.listview);
        voiceAdapter = new VoiceListAdapter(this, voiceList);
        listView.setAdapter(voiceAdapter);
        // Starts at the bottom, where the newest rows sit.
        listView.setSelection(listView.getCount() - 1);

        listView.setOnRefreshListener(new MListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The next older page is requested. refreshing tells the reply to end the pull
                // animation instead of scrolling to the bottom.
                pageNo++;
                loadVoiceList();
                refreshing = true;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The long-pressed position is one more than the voiceList index, so position 1
                // maps to index 0. The index is kept in a field because both the share reply and
                // the delete confirmation read it later.
                selectedIndex = position - 1;
                AlertDialog dialog = new AlertDialog.Builder(Audio.this)
                        .setTitle(R.string.Options)
                        .setItems(
                                new String[]{
                                        getResources().getString(
                                                R.string.share),
                                        getResources()
                                                .getString(R.string.del)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface options,
                                                        int which) {
                                        if (which == 0) {
                                            // 分享
                                            shareVoiceUrl(voiceList.get(
                                                    selectedIndex).getPath());
                                        } else if (which == 1) {
                                            options.dismiss();
                                            AlertDialog dialog = new AlertDialog.Builder(
                                                    Audio.this)
                                                    .setTitle(R.string.notice)
                                                    .setMessage(
                                                            R.string.sure_to_delete)
                                                    .setOnCancelListener(
                                                            new DialogInterface.OnCancelListener() {

                                                                @Override
                                                                public void onCancel(
                                                                        DialogInterface dialog) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create();
                                            // setButton and setButton2 attach the confirm and
                                            // cancel actions after create(). Confirm sends the
                                            // delete for the item at selectedIndex.
                                            dialog.setButton(
                                                    getResources()
                                                            .getString(
                                                                    R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            HttpRequest request = new HttpRequest(
                                                                    Audio.this,
                                                                    codeDeleteVoice,
                                                                    true,
                                                                    "DelDeviceVoice");
                                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                                            deletingVoice = voiceList
                                                                    .get(selectedIndex);
                                                            params.put(
                                                                    "VoiceID",
                                                                    deletingVoice
                                                                            .getId());
                                                            request.setResponseListener(Audio.this);
                                                            request.execute(params);
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            dialog.setButton2(
                                                    getResources().getString(
                                                            R.string.cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            dialog.show();

                                        }
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel),
                                null).create();
                dialog.show();

                return true;
            }
        });

        // Models 106, 184 and 378 hide the command button, show ll_record2 and load device
        // settings. Model 490 keeps the command button and still loads settings, because its
        // dialog checks the recording switches. Other models load no settings, so voxSetting and
        // amicSetting stay 0.
        if (deviceModel == 106) {
            findViewById(R.id.btn_command).setVisibility(View.GONE);
            findViewById(R.id.ll_record2).setVisibility(View.VISIBLE);
            loadDeviceSettings();
        } else if (deviceModel == 184) {
            findViewById(R.id.btn_command).setVisibility(View.GONE);
            findViewById(R.id.ll_record2).setVisibility(View.VISIBLE);

            loadDeviceSettings();
        } else if (deviceModel == 378) {
            ((Button) findViewById(R.id.btn_record_manual)).setText(R.string.long_audio);
            ((Button) findViewById(R.id.btn_record_auto)).setText(R.string.smart_recording);
            findViewById(R.id.btn_command).setVisibility(View.GONE);
            findViewById(R.id.ll_record2).setVisibility(View.VISIBLE);
            loadDeviceSettings();
        } else if (deviceModel == 490) {
            findViewById(R.id.btn_command).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_record2).setVisibility(View.GONE);
            loadDeviceSettings();
        } else {
            findViewById(R.id.btn_command).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_record2).setVisibility(View.GONE);
        }

    }

    /**
     * 分享语音地址
     */
    void shareVoiceUrl(String url) {
        String url_amr2mp3 = "http://mp3.example/AmrConvert.asmx";
        HttpRequest request = new HttpRequest(this, url_amr2mp3, amrConvertCode, true, "Amr2MP3");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        request.setResponseListener(new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String action, int requestCode, String result) {
                if (!TextUtils.isEmpty(result)) {
                    // selectedIndex is read when the conversion reply arrives, not when sharing
                    // was chosen. A long press in between changes which item's creation time goes
                    // into the text. An empty result shares nothing.
                    String shareInfo = "[" + SessionStore.getInstance(activity).getDeviceName() + "]"
                            + getResources().getString(R.string.audio_address) + "  "
                            + getResources().getString(R.string.time) + ":" + voiceList.get(selectedIndex).getCreateTime()
                            + " " + getResources().getString(R.string.address) + ":" + result;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            shareInfo);
                    activity.startActivity(Intent.createChooser(intent,
                            getResources().getString(R.string.share)));
                }
            }
        });

        request.execute(params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_record_manual:
                if (deviceModel == 378) {
                    showLongAudioDialog();
                } else {
                    showManualRecordingDialog();
                }
                break;
            case R.id.btn_record_auto:
                if (deviceModel == 378) {
                    showSmartRecordingDialog();
                } else {
                    showAutoRecordingDialog();
                }
                break;
            case R.id.btn_right:
                confirmDeleteAll();
                break;
            case R.id.btn_command:
                // The session's timed-recording flag takes precedence over every model check.
                if (SessionStore.getInstance(this).isTimedRecording()) {
                    showSecondsDialog();
                } else if (deviceModel == 93 || deviceModel == 490) {
                    GradientDrawable layerStyle = new GradientDrawable();
                    layerStyle.setShape(GradientDrawable.RECTANGLE);
                    layerStyle.setCornerRadii(new float[]{25, 25, 25, 25,
                            25, 25, 25, 25});
                    layerStyle.setColor(getResources().getColor(R.color.blue_light));

                    LinearLayout layout = new LinearLayout(Audio.this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(50, 20, 50, 20);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1F);
                    layoutParams.topMargin = 10;
                    Button bt_manual = new Button(this);
                    bt_manual.setText(R.string.manual_recording);
                    layout.addView(bt_manual);
                    bt_manual.setLayoutParams(layoutParams);
                    bt_manual.setBackgroundDrawable(layerStyle);

                    Button bt_auto_open = new Button(this);
                    bt_auto_open.setText(R.string.continuous_recording_Open);
                    bt_auto_open.setLayoutParams(layoutParams);
                    bt_auto_open.setBackgroundDrawable(layerStyle);
                    layout.addView(bt_auto_open);

                    Button bt_auto_close = new Button(this);
                    bt_auto_close.setText(R.string.continuous_recording_Close);
                    bt_auto_close.setLayoutParams(layoutParams);
                    bt_auto_close.setBackgroundDrawable(layerStyle);
                    layout.addView(bt_auto_close);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Audio.this)
                            .setTitle(R.string.long_audio)
                            .setView(layout)
                            .setNegativeButton(
                                    getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });


                    final AlertDialog recordDialog = builder.create();

                    bt_manual.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On model 490, manual recording needs the voice-recording switch not
                            // at "1" and the continuous switch not at "0". On that model "0" is
                            // the value SLXKVOICE stores when continuous recording is opened.
                            if ("1".equals(voiceRecordingSwitch) && deviceModel == 490) {
                                Toast.makeText(Audio.this,
                                        getResources().getString(R.string.turn_off_voice_recording), Toast.LENGTH_SHORT).show();
                            } else if ("0".equals(continuousRecordingSwitch) && deviceModel == 490) {
                                Toast.makeText(Audio.this,
                                        getResources().getString(R.string.turn_off_continuous_recording), Toast.LENGTH_SHORT).show();
                            } else {
                                sendCommand("SLXKVOICE", "30");
                                recordDialog.dismiss();
                            }


                        }
                    });
                    bt_auto_open.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if ("1".equals(voiceRecordingSwitch) && deviceModel == 490) {
                                Toast.makeText(Audio.this,
                                        getResources().getString(R.string.turn_off_voice_recording), Toast.LENGTH_SHORT).show();
                            } else {
                                // Parameter "0" turns continuous recording on, "30" asks for one
                                // manual recording, and SLXKQXVOICE with an empty parameter turns
                                // continuous recording off. Only the voice-recording switch gates
                                // these two buttons.
                                sendCommand("SLXKVOICE", "0");
                                recordDialog.dismiss();
                            }


                        }
                    });
                    bt_auto_close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if ("1".equals(voiceRecordingSwitch) && deviceModel == 490) {
                                Toast.makeText(Audio.this,
                                        getResources().getString(R.string.turn_off_voice_recording), Toast.LENGTH_SHORT).show();
                            } else {
                                sendCommand("SLXKQXVOICE", "");
                                recordDialog.dismiss();
                            }


                        }
                    });
                    recordDialog.show();

                } else if (deviceModel == 91) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setTitle(R.string.manual_recording)
                            .setMessage(R.string.sure_send_command)
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();

                                            sendCommand("SLXKVOICE", "30");
                                        }
                                    });
                    builder.create();
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setTitle(R.string.long_audio)
                            .setMessage(R.string.sure_send_command)
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();

                                            sendCommand("REC", "");

                                        }
                                    });
                    builder.create();
                    builder.show();
                }

            default:
                break;
        }
    }

    private void showSmartRecordingDialog() {
        LinearLayout layout = new LinearLayout(Audio.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] vox = {
                getResources().getString(R.string.close),
                getResources().getString(R.string.open)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, vox);
        final Spinner spinner = new Spinner(Audio.this);
        spinner.setAdapter(adapter);
        spinner.setSelection(smartSetting);
        layout.addView(spinner);

        AlertDialog.Builder builder = new AlertDialog.Builder(Audio.this)
                .setTitle(R.string.smart_recording)
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The spinner position is sent as is: 0 for close, 1 for open.
                                // smartSetting uses the same scale to preselect the spinner.
                                sendCommand("S7150", String.valueOf(spinner.getSelectedItemPosition()));
                            }
                        });
        builder.create();
        builder.show();
    }

    private void showLongAudioDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Audio.this);
        builder.setTitle(R.string.long_audio)
                .setMessage(R.string.sure_send_command)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendCommand("REC", "");
                            }
                        });
        builder.create();
        builder.show();
    }

    void showSecondsDialog() {
        LinearLayout layout = new LinearLayout(Audio.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 20, 50, 0);
        String[] secArray = new String[]{"30" + getString(R.string.second),
                "1" + getString(R.string.minute)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, secArray);
        final Spinner spinner = new Spinner(Audio.this);
        spinner.setAdapter(adapter);
        layout.addView(spinner);

        AlertDialog.Builder builder = new AlertDialog.Builder(Audio.this)
                .setTitle(R.string.long_audio)
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String length = "";

                                // Position 0 is 30 seconds and position 1 is one minute, sent as
                                // 60. Anything else falls back to 30.
                                switch (spinner.getSelectedItemPosition()) {
                                    case 0:
                                        length = "30";
                                        break;
                                    case 1:
                                        length = "60";
                                        break;
                                    default:
                                        length = "30";
                                }

                                sendCommand("SREC", length);
                            }
                        });
        builder.create();
        builder.show();
    }

    void showManualRecordingDialog() {
        LinearLayout layout = new LinearLayout(Audio.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 20, 50, 0);

        String[] sec = null;
        // A serial beginning with "8009" gets six lengths and takes precedence over model 184. The
        // spinner positions must match the length switch below, which follows the same order.
        if (deviceSerial != null && deviceSerial.indexOf("8009") == 0) {
            sec = new String[]{getString(R.string.maual_audio_30),
                    getString(R.string.maual_audio_60),
                    getString(R.string.maual_audio_120),
                    getString(R.string.maual_audio_180),
                    getString(R.string.maual_audio_240),
                    getString(R.string.maual_audio_300)};
        } else if (deviceModel == 184) {
            sec = new String[]{
                    getString(R.string.seconds30),
                    getString(R.string.seconds40),
                    getString(R.string.seconds50),
                    getString(R.string.seconds60)
            };
        } else {
            sec = new String[]{getString(R.string.maual_audio_30),
                    getString(R.string.maual_audio_60)};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sec);
        final Spinner spinner = new Spinner(Audio.this);
        spinner.setAdapter(adapter);
        layout.addView(spinner);

        AlertDialog.Builder builder = new AlertDialog.Builder(Audio.this)
                .setTitle(R.string.long_audio)
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String length = "30", command;

                                // Model 184 sends HANDREC with 30, 40, 50 or 60 seconds, or with a
                                // "8009" serial the six lengths below. Every other device sends
                                // SREC with 30, 60, 120, 180, 240 or 300. With the two-item list
                                // only 30 and 60 can be chosen.
                                if (deviceModel == 184 && !(deviceSerial != null && deviceSerial.indexOf("8009") == 0)) {
                                    command = "HANDREC";
                                    switch (spinner
                                            .getSelectedItemPosition()) {
                                        case 0:
                                            length = "30";
                                            break;
                                        case 1:
                                            length = "40";
                                            break;
                                        case 2:
                                            length = "50";
                                            break;
                                        case 3:
                                            length = "60";
                                            break;
                                        default:
                                            length = "30";
                                            break;
                                    }
                                } else {
                                    command = deviceModel == 184 ? "HANDREC" : "SREC";
                                    switch (spinner
                                            .getSelectedItemPosition()) {
                                        case 0:
                                            length = "30";
                                            break;
                                        case 1:
                                            length = "60";
                                            break;
                                        case 2:
                                            length = "120";
                                            break;
                                        case 3:
                                            length = "180";
                                            break;
                                        case 4:
                                            length = "240";
                                            break;
                                        case 5:
                                            length = "300";
                                            break;
                                        default:
                                            length = "30";
                                            break;
                                    }
                                }

                                sendCommand(command, length);
                            }
                        });
        builder.create();
        builder.show();
    }

    void showAutoRecordingDialog() {
        LinearLayout layout = new LinearLayout(Audio.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 20, 50, 0);
        String[] vox = {getString(R.string.auto_audio_close),
                getString(R.string.auto_audio_open)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, vox);
        final Spinner spinner = new Spinner(Audio.this);
        spinner.setAdapter(adapter);
        layout.addView(spinner);

        // Model 184 shows its AMIC value: 1 preselects "open" and anything else "close". Other
        // models use voxSetting directly as the spinner position, so it is expected to be 0 or 1.
        if (deviceModel == 184) {
            if (amicSetting == 1) {
                spinner.setSelection(1);
            } else {
                spinner.setSelection(0);
            }
        } else {
            spinner.setSelection(voxSetting);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Audio.this)
                .setTitle(R.string.long_audio)
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String enable = "1", command;

                                // AMIC falls back to "0" for an unexpected position, and VOX falls
                                // back to "1".
                                if (deviceModel == 184) {
                                    command = "AMIC";
                                    switch (spinner
                                            .getSelectedItemPosition()) {
                                        case 0:
                                            enable = "0";
                                            break;
                                        case 1:
                                            enable = "1";
                                            break;
                                        default:
                                            enable = "0";
                                            break;
                                    }
                                } else {
                                    command = "VOX";
                                    switch (spinner
                                            .getSelectedItemPosition()) {
                                        case 0:
                                            enable = "0";
                                            break;
                                        case 1:
                                            enable = "1";
                                            break;
                                        default:
                                            enable = "1";
                                            break;
                                    }
                                }

                                sendCommand(command, enable);

                            }
                        });
        builder.create();
        builder.show();
    }

    private void confirmDeleteAll() {
        AlertDialog dialog = new AlertDialog.Builder(Audio.this)
                .setTitle(R.string.notice)
                .setMessage(R.string.sure_del_all_voice)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        HttpRequest request = new HttpRequest(Audio.this,
                                codeDeleteAll, true, "DelDeviceAllVoice");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Deletes every voice of deviceId; the reply is handled under code 7.
                        params.put("DeviceID", deviceId);
                        request.setResponseListener(Audio.this);
                        request.execute(params);
                        dialog1.dismiss();
                    }
                });
        dialog.setButton2(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 加载语音列表
     */
    private void loadVoiceList() {
        HttpRequest request = new HttpRequest(Audio.this, codeVoiceList, null,
                "GetVoiceList");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("DeviceID", deviceId);
        params.put("PageNo", pageNo);
        // Pages hold 30 items; pageNo starts at 1 and only increases with each pull-to-refresh.
        params.put("PageCount", 30);

        request.setResponseListener(Audio.this);
        request.execute(params);
    }

    private void loadNewVoice() {

        // Polling stays idle until the first page has set latestVoiceId, so new voices are never
        // requested before the initial list exists.
        if (latestVoiceId == -1)
            return;

        HttpRequest request = new HttpRequest(Audio.this, codeVoiceNew, false,
                "GetVoiceNew");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceID", deviceId);
        params.put("VoiceId", latestVoiceId);
        request.setResponseListener(Audio.this);
        request.execute(params);
    }

    private void sendCommand(String command, String param) {
        // SREC replies are routed to codeCommandSending. That branch only toasts that the command
        // is being sent: no wait dialog, no timeout and no GetResponse polling. Every other
        // command goes through codeSendCommand and waits for the device's response.
        int commandCode = command.equals("SREC") ? codeCommandSending
                : codeSendCommand;
        HttpRequest request = new HttpRequest(Audio.this, commandCode, true,
                "SendCommandByAPP");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // SN is always sent empty and Model always 0; the device is identified by DeviceID alone.
        params.put("SN", "");
        params.put("DeviceID", deviceId);
        params.put("CommandType", command);
        params.put("Model", 0);
        params.put("Paramter", param);
        request.setResponseListener(Audio.this);
        request.execute(params);
    }

    /**
     * 获取设备配置参数
     */

    private void loadDeviceSettings() {
        HttpRequest request = new HttpRequest(Audio.this, codeDeviceSettings, getString(R.string.loading), "GetDeviceSetInfo");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The settings request uses the session's selected device, not deviceId. When the activity
        // was opened with a DeviceID extra, the two can differ.
        params.put("DeviceID", SessionStore.getInstance(Audio.this).getDeviceId());
        request.setResponseListener(new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String action, int requestCode, String result) {
                try {

                    JSONObject obj = new JSONObject(result);

                    // Values are taken only when state is 0, and each key only if present. Missing
                    // keys keep their previous values: 0 for the ints and null for the switch
                    // strings. A null switch never equals "1" or "0", so the model 490 checks let
                    // commands through.
                    if (obj.getInt("state") == 0) {
                        if (obj.has("VOX")) {
                            voxSetting = obj.getInt("VOX");
                        }
                        if (obj.has("AMIC")) {
                            amicSetting = obj.getInt("AMIC");
                        }
                        if (obj.has("SLXKVOICEKG")) {
                            voiceRecordingSwitch = obj.getString("SLXKVOICEKG");
                        }
                        if (obj.has("SLXKVOICE")) {
                            continuousRecordingSwitch = obj.getString("SLXKVOICE");
                        }
                        if (obj.has("S7150")) {
                            smartSetting = obj.getInt("S7150");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        request.execute(params);
    }

    private int retryCount, commandId;
    private ProgressDialog progressDialog;

    @Override
    public void onResponse(String action, int requestCode, String message) {
        try {
            if (requestCode == codeDeviceSettings) {
                try {

                    JSONObject obj = new JSONObject(message);

                    // This parses the same reply as loadDeviceSettings' own listener, except that
                    // S7150 is not read here.
                    if (obj.getInt("state") == 0) {
                        if (obj.has("VOX")) {
                            voxSetting = obj.getInt("VOX");
                        }
                        if (obj.has("AMIC")) {
                            amicSetting = obj.getInt("AMIC");
                        }
                        if (obj.has("SLXKVOICEKG")) {
                            voiceRecordingSwitch = obj.getString("SLXKVOICEKG");
                        }
                        if (obj.has("SLXKVOICE")) {
                            continuousRecordingSwitch = obj.getString("SLXKVOICE");
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == codeVoiceList) {
                JSONObject obj = new JSONObject(message);

                int state = obj.getInt("state");
                if (state == 0) {
                    JSONArray array = obj.getJSONArray("arr");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        VoiceItem voice = new VoiceItem();
                        voice.setId(item.getString("VoiceId"));
                        // voiceList is empty only for the first item of the first page. Because
                        // each item is inserted at the front, that item ends up as the bottom row,
                        // so its id becomes latestVoiceId. Later pages leave latestVoiceId
                        // unchanged.
                        if (voiceList.size() == 0) {
                            latestVoiceId = Integer.parseInt(voice.getId());
                        }
                        voice.setPath(item.getString("Path"));

                        voice.setCreateTime(item.getString("CreateTime"));
                        voice.setLength(item.getString("Length"));

                        // Source "1" clears the source flag; any other value sets it.
                        if (item.getString("Source").equals("1")) {
                            voice.setSourceFlag(false);
                        } else {
                            voice.setSourceFlag(true);
                        }

                        if (item.has("Address")) {
                            voice.setAddress(item.getString("Address"));
                        }

                        // Inserting at index 0 reverses the array. With 30 items the server's
                        // first item becomes the last row. A later page is added above the rows
                        // already shown.
                        voiceList.add(0, voice);
                    }
                    voiceAdapter.notifyDataSetChanged();
                    // A refresh keeps the current position after older rows are added above. A
                    // normal load scrolls to the newest row at the bottom.
                    if (refreshing) {
                        listView.onRefreshComplete();
                        refreshing = false;
                    } else {
                        listView.setSelection(listView.getCount() - 1);
                    }
                } else if (state == 2002) {
                    Toast.makeText(this, R.string.no_result, 3000).show();
                    if (refreshing) {
                        listView.onRefreshComplete();
                        refreshing = false;
                    }

                    // An empty first page still has to unlock polling. 0 lets GetVoiceNew fetch
                    // everything from the start.
                    if (latestVoiceId == -1)
                        latestVoiceId = 0;
                }

            } else if (requestCode == codeVoiceNew) {
                JSONObject obj = new JSONObject(message);
                int state = obj.getInt("state");
                if (state == 0) {
                    JSONArray array = obj.getJSONArray("arr");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        VoiceItem voice = new VoiceItem();
                        voice.setId(item.getString("VoiceId"));
                        voice.setPath(item.getString("Path"));
                        voice.setCreateTime(item.getString("CreateTime"));

                        if (item.getString("Source").equals("1")) {
                            voice.setSourceFlag(false);
                        } else {
                            voice.setSourceFlag(true);
                        }

                        // GetVoiceNew items may lack Length, and 30 is shown in that case.
                        // GetVoiceList items must carry it.
                        if (item.has("Length"))
                            voice.setLength(item.getString("Length"));
                        else
                            voice.setLength("30");

                        if (item.has("Address")) {
                            voice.setAddress(item.getString("Address"));
                        }

                        // New items are appended at the bottom and latestVoiceId follows each one.
                        // After the loop it holds the id of the array's last element, so the next
                        // poll starts there. VoiceId must be a decimal integer string for
                        // parseInt.
                        latestVoiceId = Integer.parseInt(voice.getId());
                        voiceList.add(voice);
                    }
                    voiceAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            } else if (requestCode == codeSendCommand) {
                // -1 to -5 are the server's failure codes for a sent command, and each maps to its
                // own toast. The same mapping is repeated for SREC replies.
                if (message.equals("-1")) {
                    Toast.makeText(this, R.string.device_notexist, 3000).show();
                } else if (message.equals("-2")) {
                    Toast.makeText(this, R.string.device_offline, 3000).show();
                } else if (message.equals("-3")) {
                    Toast.makeText(this, R.string.command_send_failed, 3000)
                            .show();
                } else if (message.equals("-4")) {
                    Toast.makeText(this, R.string.command_invalid, 3000).show();
                } else if (message.equals("-5")) {
                    Toast.makeText(this, R.string.commandsave, 3000).show();
                } else {
                    // Any reply other than -1 to -5 is taken as the numeric command id. Here the
                    // code shows a non-cancelable wait dialog and starts a 50 s timeout. It then
                    // starts querying GetResponse through responseHandler.
                    progressShowHandler.sendEmptyMessage(0);
                    // Only one timeout runs at a time. A timer from an earlier command is
                    // cancelled before the new one is scheduled.
                    if (commandTimer != null) {
                        commandTimer.cancel();
                        commandTimer.purge();
                    }
                    commandTimer = new Timer();
                    commandTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread has no Looper, and Toast needs one on the calling
                            // thread, so the toast goes through toastHandler, which also dismisses
                            // the dialog on the thread that owns it.
                            // progressDialog is still set only if no reply path has dismissed it.
                            // The timeout toast therefore appears only while the user is still
                            // waiting.
                            if (progressDialog != null) {
                                toastHandler.sendEmptyMessage(R.string.commandsendtimeout);
                            }
                            commandTimer.cancel();
                            commandTimer.purge();
                            // Only this path clears commandTimer. The reply paths cancel the timer
                            // but keep the reference, and the next command cancels it again
                            // harmlessly.
                            commandTimer = null;
                        }
                    }, 50000);

                    // retryCount must be reset before the first query, or a new command would
                    // inherit the previous command's spent retries.
                    retryCount = 0;
                    commandId = Integer.parseInt(message);

                    responseHandler.sendEmptyMessage(0);
                }
            } else if (requestCode == codeQueryResponse) {
                JSONObject obj = new JSONObject(message);
                int state = obj.getInt("state");
                if (state == 0) {
                    if (obj.getInt("isResponse") == 0) {
                        // Each unanswered query waits 5 s and asks again, at most three more times
                        // after the first. That makes up to four GetResponse calls, roughly 15 s
                        // of waiting, well inside the 50 s timeout. The next query is posted 5 s
                        // ahead, so no thread waits for it.
                        if (retryCount < 3) {
                            retryCount++;
                            responseHandler.sendEmptyMessageDelayed(0, 5000);
                        } else {
                            if (commandTimer != null) {
                                commandTimer.cancel();
                                commandTimer.purge();
                            }

                            // toastHandler dismisses the wait dialog before showing the text.
                            // Every branch that ends the wait goes through it.
                            toastHandler.sendEmptyMessage(R.string.commandsendtimeout);
                        }
                    } else {
                        if (commandTimer != null) {
                            commandTimer.cancel();
                            commandTimer.purge();
                        }

                        toastHandler.sendEmptyMessage(R.string.commandsendsuccess);
                        // Only these four models read device settings. A confirmed command reloads
                        // them so the switches checked before the next command reflect what the
                        // device now has.
                        if (deviceModel == 106 || deviceModel == 184 || deviceModel == 490 || deviceModel == 378) {
                            loadDeviceSettings();
                        }

                    }
                } else if (state == 2002) {
                    if (commandTimer != null) {
                        commandTimer.cancel();
                        commandTimer.purge();
                    }

                    toastHandler.sendEmptyMessage(R.string.no_result);
                } else {
                    if (commandTimer != null) {
                        commandTimer.cancel();
                        commandTimer.purge();
                    }

                    toastHandler.sendEmptyMessage(R.string.getdataerror);
                }
            } else if (requestCode == codeDeleteVoice) {
                // Only a reply of "1" removes the deleted voice's row, wherever a page load has
                // moved it; any other text keeps the list and shows the failure toast.
                // selectedIndex is then set to -1 until the next long press.
                if (message.equals("1")) {
                    voiceList.remove(deletingVoice);
                } else {
                    Toast.makeText(this, R.string.deleteFailed, Toast.LENGTH_LONG).show();
                }
                selectedIndex = -1;
                voiceAdapter.notifyDataSetChanged();
            } else if (requestCode == codeCommandSending) {
                if (message.equals("-1")) {
                    Toast.makeText(this, R.string.device_notexist, 3000).show();
                } else if (message.equals("-2")) {
                    Toast.makeText(this, R.string.device_offline, 3000).show();
                } else if (message.equals("-3")) {
                    Toast.makeText(this, R.string.command_send_failed, 3000)
                            .show();
                } else if (message.equals("-4")) {
                    Toast.makeText(this, R.string.command_invalid, 3000).show();
                } else if (message.equals("-5")) {
                    Toast.makeText(this, R.string.commandsave, 3000).show();
                } else {
                    // SREC gets no follow-up, and this toast is the only feedback for it.
                    Toast.makeText(this, R.string.commandsending, 3000).show();

                }
            } else if (requestCode == amrConvertCode) {
                // This branch receives the DelDeviceAllVoice reply, because codeDeleteAll equals
                // amrConvertCode. A reply of "1" empties the whole on-screen list; any other text
                // keeps the list and shows the failure toast.
                if (message.equals("1")) {
                    Toast.makeText(this, R.string.deleteSuccess, Toast.LENGTH_LONG).show();
                    voiceList.clear();
                    voiceAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.deleteFailed, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                loadNewVoice();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    protected void onResume() {

        // A new polling thread starts on every resume and asks pollHandler for new voices every 5
        // s. The handler was created on the main thread, so loadNewVoice runs there.
        pollThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {
                        pollHandler.sendEmptyMessage(0);
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        });
        pollThread.start();

        super.onResume();
    }

    protected void onPause() {
        // Interrupting ends the loop through the InterruptedException from sleep. An interrupt
        // that arrives between sleeps makes the next sleep throw, so the thread stops within one
        // cycle.
        if (pollThread != null)
            pollThread.interrupt();
        // Called every time the activity is paused, before the platform's own pause handling.
        voiceAdapter.release();

        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    Timer commandTimer;
    /**
     * msg.what carries the string resource id to show, so callers on any thread can raise a toast
     * on the main thread.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                progressDismissHandler.sendEmptyMessage(0);
                Toast.makeText(Audio.this, msg.what, 3000).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The dialog cannot be cancelled by the user. It closes only through progressDismissHandler,
     * from a reply, a failure or the 50 s timeout.
     */
    private Handler progressShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                progressDialog = new ProgressDialog(Audio.this);
                progressDialog.setMessage(getResources().getString(R.string.commandsendwaitresponse));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private Handler progressDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // Clearing progressDialog is what tells the timeout task that the wait has already
                // ended.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // Queries the device's answer for commandId, sent through executePolling and
                // handled by the codeQueryResponse branch.
                HttpRequest request = new HttpRequest(Audio.this,
                        codeQueryResponse, false, "GetResponse");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("CommandID", commandId);
                params.put("TimeZones", SessionStore.getInstance(Audio.this).getTimeZone());
                request.setResponseListener(Audio.this);
                request.executePolling(params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
