package com.yw.acsh.nwats.activity;

import android.app.Activity;

/** A screen that DeviceList opens; the manifest gives it its title. */
public class SearchDevice extends Activity {
}
