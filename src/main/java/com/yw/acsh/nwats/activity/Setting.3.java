package com.yw.acsh.nwats.activity;

import android.app.Activity;
import com.yw.acsh.nwats.R;
import com.yw.util.HttpRequest;
import com.yw.util.SessionStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Setting extends Activity implements HttpRequest.ResponseListener{

    private List<String> menuItems;
    private Map<String, Integer> iconMap;
    int displacementAlarmState;

    @Override
    protected void onResume() {
        // This runs on every resume, so coming back from a sub-screen fetches the settings again.
        super.onResume();

        // The device settings are only fetched when the menu has more than two entries. With three
        // items the request goes out, and with two or fewer nothing is requested. menuItems must
        // already be set here, or size() throws.
        if(menuItems.size()>2)
            this.requestDeviceSetInfo();

    }


    /**
     * Builds the lookup from a menu label to its icon. The keys are the localized label texts, not
     * resource ids, so a lookup only hits when the menu holds exactly the same string from the
     * same locale.
     */
    private void buildIconMap() {
        // A fresh map replaces any earlier one, so calling this again drops entries added since.
        iconMap = new HashMap<String, Integer>();

        // If two labels resolve to the same text in some language, they share one key and the
        // later put overwrites the earlier icon.
        iconMap.put(getResources().getString(R.string.center_number), R.drawable.center_number_icon);
        iconMap.put(getResources().getString(R.string.family_number), R.drawable.family_number_icon);
        iconMap.put(getResources().getString(R.string.work_pattern), R.drawable.work_pattern_icon);
        iconMap.put(getResources().getString(R.string.shutdown), R.drawable.shutdown_icon);
        iconMap.put(getResources().getString(R.string.deviceinfo), R.drawable.deviceinfo_icon);
        iconMap.put(getResources().getString(R.string.change_password), R.drawable.change_password_icon);
        iconMap.put(getResources().getString(R.string.whitelist), R.drawable.whitelist_icon);

        iconMap.put(getResources().getString(R.string.removeAlert), R.drawable.removealert_icon);
        iconMap.put(getResources().getString(R.string.languageAndTimeZone), R.drawable.languageandtimezone_icon);
        // Several labels deliberately share one drawable, so an icon does not identify a single
        // menu entry.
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

        // Labels with no entry here are simply absent from the map, so a lookup for them yields
        // null.
        iconMap.put(getResources().getString(R.string.setting_restore_factory), R.drawable.shutdown_icon);
    }

    /**
     * 请求设备设置信息
     */
    private void requestDeviceSetInfo() {
        // "GetDeviceSetInfo" is the name of the remote call. The loading string and the 0 are
        // passed through to HttpRequest unchanged.
        HttpRequest request = new HttpRequest(this,0,(String)getResources().getText(R.string.loading),"GetDeviceSetInfo");
        HashMap<String, Object> args = new HashMap<String, Object>();
        // The device id is read from the session at the moment of the request. If the selected
        // device changes, the next resume asks for that device instead.
        args.put("DeviceID", SessionStore.getInstance(this).getDeviceId());
        // The listener is registered before execute so the response is delivered to this activity.
        request.setResponseListener(this);
        request.execute(args);
    }

}
