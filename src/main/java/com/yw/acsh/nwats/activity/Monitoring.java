package com.yw.acsh.nwats.activity;

import android.app.Activity;

/** A screen that Home opens; the manifest gives it its title. */
public class Monitoring extends Activity {
}
