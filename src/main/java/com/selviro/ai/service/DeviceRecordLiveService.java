/*
 * Runs a foreground service that keeps a silent, low-importance, ongoing recording notification
 * with a finish action, unless CardRecordBgService.isLive() already reports a live session.
 * onCreate creates the channel, sets the default title and text, and enters the foreground. The
 * finish button sends ACTION_STOP back through onStartCommand, which stops the service. Bound
 * clients get the instance through LocalBinder and can call setNotificationConfig to replace the
 * title, text and tap target, which re-enters the foreground with the rebuilt notification.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selviro.ai.R;
import com.selviro.ai.util.LogUtil;

/**
 * 设备录音直播服务
 */
public class DeviceRecordLiveService extends Service {
    private final static String TAG = "DeviceRecordLiveService";
    private static final String CHANNEL_ID = "DeviceRecordLiveChannel";
    private static final int NOTIFICATION_ID = 2;
    private String notificationTitle;
    private String notificationContent;
    private PendingIntent contentIntent;

    public static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP_LIVE";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stops at once when a live session is already running, before any channel or notification
        // exists.
        if (CardRecordBgService.isLive()) {
            stopSelf();
            return;
        }

        LogUtil.debug(TAG, "onCreate");
        // The channel must exist before createNotification uses CHANNEL_ID, and the title and text
        // fields must be set before it reads them.
        createNotificationChannel();
        notificationTitle = getString(R.string.ysai_recording);
        notificationContent = getString(R.string.ysai_recording_recognition);

        startForegroundService();
    }

    private void startForegroundService() {
        try {
            // From Android Q the three-argument form declares the data-sync foreground type; any
            // failure is only logged, leaving the service running without foreground status.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID,
                        createNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, createNotification());
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopService();
        }
        // Not sticky, so the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        super.onDestroy();
        // true removes the notification along with the foreground state.
        stopForeground(true);
    }

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public DeviceRecordLiveService getService() {
            return DeviceRecordLiveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent stopIntent = new Intent(this, DeviceRecordLiveService.class);
        stopIntent.setAction(ACTION_STOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one stop PendingIntent across rebuilds,
        // and FLAG_IMMUTABLE keeps its intent fixed.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                .addAction(R.drawable.ai_ic_record, getString(R.string.ysai_finish), stopPendingIntent);

        // Null until setNotificationConfig supplies one, so the first notification has no tap
        // action.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, asks for the notification to be shown at once instead of
            // being deferred.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        return builder.build();
    }

    public void setNotificationConfig(String title, String content, PendingIntent contentIntent) {
        this.notificationTitle = title;
        this.notificationContent = content;
        this.contentIntent = contentIntent;

        // Calling startForeground again with the same NOTIFICATION_ID replaces the visible
        // notification with the new config.
        startForegroundService();
    }

    public void stopService() {
        // Used by ACTION_STOP and by bound callers; removes the notification first, then ends the
        // service.
        stopForeground(true);
        stopSelf();
    }
}
