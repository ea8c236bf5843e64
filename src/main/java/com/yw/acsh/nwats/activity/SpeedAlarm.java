package com.yw.acsh.nwats.activity;

import android.app.Activity;

/** A screen that Setting opens; the manifest gives it its title. */
public class SpeedAlarm extends Activity {
}
