package com.selviro.ai.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selviro.ai.R;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.util.LogUtil;

/**
 * AI 通话/语音助手的前台录音服务：麦克风 16 kHz 单声道 16 位 PCM，按块回调音频与分贝。
 * 静音时照常录音但送出静音数据。录音策略 2 时优先用蓝牙 SCO 输入。
 */
public class AiCallRecordService extends Service {
    private static final String TAG = "AiCallRecordService";
    private static final String CHANNEL_ID = "AiCallRecordChannel";
    private static final int NOTIFICATION_ID = 4;
    private static final int SAMPLE_RATE = 16000;
    /** 每块 40 ms */
    private static final int CHUNK_BYTES = 1280;

    private final IBinder binder = new LocalBinder();
    private OnAudioServiceListener listener;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording;
    private volatile boolean isMuted;
    private boolean usingSco;
    private String notificationTitle;
    private String notificationContent;

    public class LocalBinder extends Binder {
        public AiCallRecordService getService() {
            return AiCallRecordService.this;
        }
    }

    public interface OnAudioServiceListener {
        void onAudioData(byte[] data, int count);

        void onDecibelReport(double db);

        void onServiceStateChanged(boolean isRecording, boolean isMuted);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) manager.createNotificationChannel(channel);
        notificationTitle = getString(R.string.ysai_recording);
        notificationContent = getString(R.string.ysai_ui_ai_call);
        startForegroundService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        isMuted = false;
        stopRecording();
        stopForeground(true);
        super.onDestroy();
    }

    public void setOnAudioServiceListener(OnAudioServiceListener listener) {
        this.listener = listener;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void muteRecording() {
        isMuted = true;
        notifyState();
    }

    public void unMuteRecording() {
        isMuted = false;
        notifyState();
    }

    @SuppressLint("MissingPermission")
    public synchronized void startRecording() {
        if (isRecording) return;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        usingSco = AudioSourceManager.getInstance().prepareBluetoothScoForRecording();
        try {
            audioRecord = new AudioRecord(usingSco ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_BYTES * 2));
            if (usingSco) AudioSourceManager.getInstance().preferBluetoothScoInput(audioRecord);
            audioRecord.startRecording();
        } catch (Exception e) {
            LogUtil.error(TAG, "startRecording failed: " + e.getMessage());
            releaseRecord();
            return;
        }
        isRecording = true;
        notifyState();
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> readLoop(record), TAG);
        recordThread.start();
    }

    public synchronized void stopRecording() {
        if (!isRecording) return;
        isRecording = false;
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        releaseRecord();
        notifyState();
    }

    private void readLoop(AudioRecord record) {
        byte[] buffer = new byte[CHUNK_BYTES];
        while (isRecording) {
            int count = record.read(buffer, 0, buffer.length);
            if (count < 0) break;
            if (count == 0) continue;
            OnAudioServiceListener currentListener = listener;
            if (isMuted) java.util.Arrays.fill(buffer, (byte) 0);
            if (currentListener != null) {
                currentListener.onAudioData(buffer.clone(), count);
                currentListener.onDecibelReport(decibel(buffer, count));
            }
        }
    }

    /**
     * 16 位小端 PCM 的平均能量，换算为分贝（10 * log10）
     */
    static double decibel(byte[] pcm, int count) {
        long sum = 0;
        int samples = count / 2;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) return 0;
        return 10 * Math.log10((double) sum / samples);
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (usingSco) {
            AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
            usingSco = false;
        }
    }

    private void notifyState() {
        if (listener != null) listener.onServiceStateChanged(isRecording, isMuted);
    }

    private void startForegroundService() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false);
        Notification notification = builder.build();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }
}
