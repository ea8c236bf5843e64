/*
 * Shows a full-screen splash screen and moves on to Login after one second. onCreate posts
 * jumpRunnable with a 1000 ms delay; the runnable sends a message to loadingHandler, which starts
 * Login and finishes the splash. onDestroy drops the pending work.
 */
package com.yw.acsh.nwats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.yw.acsh.nwats.R;

public class Loading extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar while the splash is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading);
        loadingHandler.postDelayed(jumpRunnable, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A splash left or recreated within the second opens no Login of its own.
        loadingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Handler loadingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setClass(Loading.this, Login.class);
            startActivity(intent);
            // Finishing the splash keeps Back on Login from returning to it.
            Loading.this.finish();
        }
    };
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 0;
            loadingHandler.sendMessage(msg);
        }
    };

}
