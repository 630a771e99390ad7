/*
 * Runs as a started foreground service. Each start makes sure the notification channel exists,
 * builds a notification whose action reopens MainActivity11 with the exit action, and posts it
 * through startForeground. It asks to be restarted after being killed and offers no binder.
 */
package com.eltator.jubaofang.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.eltator.jubaofang.R;
import com.eltator.jubaofang.ui.MainActivity11;

/**
 * Keeps the app in the foreground with notification 1, whose 退出 action sends
 * {@link MainActivity11#ACTION_APP_EXIT} to MainActivity11.
 */
public class BaniService extends Service {
    private static final String CHANNEL_ID = "jubaofang";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from API 26, and creating one again with an existing id does not add
        // a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent exit = new Intent(this, MainActivity11.class)
                .setAction(MainActivity11.ACTION_APP_EXIT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents when targeting API
        // 31 and later; older devices get no flags.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent exitIntent = PendingIntent.getActivity(this, 0, exit, piFlags);
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行")
                .addAction(0, "退出", exitIntent)
                .build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
