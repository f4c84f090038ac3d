/*
 * Runs a foreground media-playback service that controls two players: the StarrySky player,
 * reached through playerControl, for tracks played by id, and DiyWhiteNoisePlayManager for DIY
 * sounds. playMusic pauses the DIY player before starting, and playDiyMusic pauses StarrySky
 * before starting. Clients bind to get the static instance set in onCreate. A DeviceManager
 * listener, registered in onCreate and removed in onDestroy, pauses both players when the current
 * device disconnects.
 */
package com.tellerix.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tellerix.audio.R;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.DiyWhiteNoisePlayManager;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.selviro.lib.util.ContextUtil;

import java.io.IOException;

public class AudioPlaybackService extends Service {

    private final static String TAG = "AudioPlaybackService";
    private static final String CHANNEL_ID = "audio_playback_channel";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new AudioPlaybackBinder();
    /**
     * Events for other devices or other states are ignored. When the current MAC disconnects, both
     * players are paused because either one may be playing.
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener(){
        @Override
        public void onConnectionChange(DeviceInfo deviceInfo, int state) {
            String mac = DeviceManager.getInstance().getCurrentMac();
            if(deviceInfo.getMac().equals(mac) && state == BluetoothProfile.STATE_DISCONNECTED){
                pauseMusic();
                pauseDiy123();
            }
        }
    };
    /**
     * Fetched once when the service object is constructed and shared by every play and pause call.
     */
    private final PlayerControl playerControl = StarrySky.with();
    /**
     * Assigned in onCreate. The binder returns this static reference rather than the enclosing
     * instance.
     */
    private static AudioPlaybackService instance = null;

    public class AudioPlaybackBinder extends Binder {
        public AudioPlaybackService getService() {
            return instance;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        instance = this;
        // The channel must exist before startForeground posts the notification on it.
        createNotificationChannel();
        notification = buildNotification();
        // From Android 14 the media-playback service type is passed to startForeground. Earlier
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
    }

    private Notification notification;

    /**
     * Builds an ongoing, low-priority notification. Its title and text come from string resources
     * through the app context.
     */
    private Notification buildNotification() {
        Context context = ContextUtil.getAppContext();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.play))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "前台服务通知渠道",
                NotificationManager.IMPORTANCE_LOW
        );

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }


    public void playMusic(String audioId) {
        pauseDiy123();
        playerControl.playMusicById(audioId);
    }

    public void pauseMusic(){
        playerControl.pauseMusic();
    }

    public void playDiyMusic(String uri, String id){
        pauseMusic();
        try {
            // startById is followed by pause456 on the same manager. Any IOException is rethrown
            // unchecked, so it reaches the caller as a RuntimeException.
            DiyWhiteNoisePlayManager.getInstance().startById(uri,id);
            DiyWhiteNoisePlayManager.getInstance().pause456();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void pauseDiyById(String id){
        // Delegates to releaseById for this id.
        DiyWhiteNoisePlayManager.getInstance().releaseById(id);
    }

    public void pauseDiy123(){
        DiyWhiteNoisePlayManager.getInstance().pause123();
    }

    public void playDiy123(){
        DiyWhiteNoisePlayManager.getInstance().play123();
    }


}
