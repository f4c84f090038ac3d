/*
 * Captures audio that other apps play back, as 16 kHz mono 16-bit PCM, and hands each filled
 * buffer to a listener that in-process clients register after binding through LocalBinder. The
 * starter must put "result_code" and "result_data" extras from a screen-capture consent into the
 * start intent. onStartCommand then runs the foreground notification, the projection, the recorder
 * and the read loop, in that order, and only the first valid start does this. The read loop runs
 * on a single-thread executor. onDestroy clears the shared flags, stops the recorder and queues
 * its release on that same executor, so the release runs only after the loop has ended.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selviro.ai.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SystemAudioRecordService extends Service {

    private static final int NOTIFICATION_ID = 1025;
    /**
     * Used both for the recorder format and for sizing the read buffer, so both must stay in step.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final String CHANNEL_ID = "ysai_system_audio_capture_channel";

    private MediaProjection mediaProjection;
    private AudioRecord audioRecord;
    private OnSystemAudioDataListener listener;

    /**
     * Written on the main thread and polled by the executor loop; volatile makes a false value end
     * the loop on its next pass.
     */
    private volatile boolean isRecording = false;
    /**
     * Blocks repeated start commands from building a second projection and recorder while one is
     * live.
     */
    private volatile boolean isInitialized = false;
    /**
     * Kept in fields, so a start intent that is null reuses the consent values stored by an
     * earlier start.
     */
    private int resultCode;
    private Intent resultData;

    private final IBinder binder = new LocalBinder();
    private ExecutorService executorService;

    /**
     * Only in-process clients can use this binder, because it returns the service object itself.
     */
    public class LocalBinder extends Binder {
        public SystemAudioRecordService getService() {
            return SystemAudioRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // A single thread runs queued tasks strictly in order, which is what the release in
        // onDestroy relies on.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            resultCode = intent.getIntExtra("result_code", 0);
            resultData = intent.getParcelableExtra("result_data");
        }

        // 0 is the default when the extra is missing and also equals Activity.RESULT_CANCELED, so
        // both cases stop the service.
        if (resultCode == 0 || resultData == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (isInitialized) {
            return START_NOT_STICKY;
        }
        isInitialized = true;

        // The projection must be requested while the service is already in the foreground with the
        // media projection type. The recorder needs the projection, and the read loop needs the
        // recorder.
        try {
            startForegroundNotification();
            initMediaProjection();
            initAudioRecord();
            startRecordingThread();
        } catch (SecurityException e) {
            // Clearing the flag lets a later start command with fresh consent try again.
            isInitialized = false;
            Log.e("SystemAudioRecordService", "Media projection permission is no longer valid", e);
            stopSelf(startId);
        } catch (RuntimeException e) {
            isInitialized = false;
            Log.e("SystemAudioRecordService", "onStartCommand error: " + e.getMessage(), e);
            stopSelf(startId);
        }

        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        isRecording = false;
        isInitialized = false;
        // stop() throws on a recorder that never initialized; that case is ignored so teardown
        // still continues.
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            // Released on the executor thread, after the read loop has ended, so no read runs on a
            // released or cleared recorder.
            executorService.execute(() -> {
                audioRecord.release();
                audioRecord = null;
            });
        }
        // shutdown still runs the release already queued, but the executor accepts no new tasks
        // after it.
        if (executorService != null) {
            executorService.shutdown();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        super.onDestroy();
    }

    private void initMediaProjection() {
        MediaProjectionManager manager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(resultCode, resultData);
    }

    private void createNotificationChannel() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.ysai_videot_audio_service_title),
                    NotificationManager.IMPORTANCE_LOW
            );
            // Passing a null sound keeps the ongoing capture notification silent.
            channel.setSound(null, null);
            channel.setDescription(getString(R.string.ysai_videot_audio_service_tips));
            manager.createNotificationChannel(channel);
        }
    }

    private void startForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_videot_audio_notice_title))
                .setContentText(getString(R.string.ysai_videot_audio_notice_tips))
                .setSmallIcon(R.drawable.ic_videot_notice_tubiao)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        // From API 34 the foreground service type has to be passed explicitly and must match the
        // type declared for this service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void initAudioRecord() {
        try {
            AudioPlaybackCaptureConfiguration captureConfig = null;
            // Playback capture exists only from API 29. Below that, audioRecord stays null and
            // startRecordingThread stops the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only audio played with these three usages is captured; streams with any other
                // usage are left out.
                captureConfig = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build();
            }
            // If this returns a negative error code, the builder throws, the catch below logs it
            // and audioRecord stays null. Otherwise the recorder's internal buffer is twice the
            // minimum, e.g. 2560 bytes for a minimum of 1280.
            int bufferSize = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioRecord = new AudioRecord.Builder()
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(SAMPLE_RATE)
                                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                                .build())
                        .setBufferSizeInBytes(bufferSize * 2)
                        .setAudioPlaybackCaptureConfig(captureConfig)
                        .build();
            }
        } catch (Exception e) {
            Log.e("SystemAudioRecordService", "initAudioRecord error: " + e.getMessage(), e);
        }

    }

    private void startRecordingThread() {
        // Covers every case where initAudioRecord failed or the API level was too low.
        if (audioRecord == null) {
            stopSelf();
            return;
        }
        // Set before the task is queued so the loop does not exit on its first check.
        isRecording = true;
        audioRecord.startRecording();
        executorService.execute(() -> {
            // One minimum-size chunk per read. At 32000 bytes per second, a 1280-byte chunk holds
            // about 40 ms of audio.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            byte[] buffer = new byte[bufferSize];
            int index = 0;
            while (isRecording) {
                // Blocks until data arrives. A negative error code ends the loop; 0 is skipped
                // without calling the listener.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                if (read > 0) {
                    if (index < 5) {
                        index++;
                    }
                    // Read once into a local so the null check and the call use the same listener,
                    // even if the setter runs in between.
                    OnSystemAudioDataListener currentListener = listener;
                    if (currentListener != null) {
                        // The same array is refilled by the next read, so only the first read
                        // bytes are valid, and only until the callback returns.
                        currentListener.onAudioData(buffer, read);
                    }
                }
            }
        });
    }

    /**
     * May be called at any time; null pauses delivery while capture continues.
     */
    public void setOnSystemAudioDataListener(OnSystemAudioDataListener listener) {
        this.listener = listener;
    }

    public interface OnSystemAudioDataListener {
        void onAudioData(byte[] data, int length);
    }
}
