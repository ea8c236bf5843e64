/*
 * Runs a started, unbound service that puts itself in the foreground with a low-importance
 * notification each time it gets a start command. It returns START_STICKY, so the system may
 * restart it after killing it.
 */
package com.yw.acsh.nwats.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yw.acsh.nwats.R;

/**
 * The alert service that Home starts in the foreground and that logout and exit stop. It shows
 * its notification on a channel of its own as soon as it starts.
 */
public class Alert extends Service {
    private static final String CHANNEL = "alert";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists does not add a second one, so repeating this on
        // each start command is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_more_alarm)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.alert_running))
                .build();
        // The same nonzero id on every start means a repeated start updates the one notification
        // and does not add another.
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is controlled only by starting and
        // stopping it.
        return null;
    }
}
