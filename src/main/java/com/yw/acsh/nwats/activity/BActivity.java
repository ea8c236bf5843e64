package com.yw.acsh.nwats.activity;

import android.app.Activity;

/** The base class of Home. */
public class BActivity extends Activity {
}
