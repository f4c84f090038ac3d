/*
 * Manages the Bluetooth SCO route for recording and the playback route around it, as a
 * process-wide singleton. Each recording client calls prepareBluetoothScoForRecording and must
 * later call releaseBluetoothScoForRecording; these calls keep a count under routeLock, and the
 * route is torn down when the count drops to zero. Before the first SCO request the current mode
 * and speaker state are saved, and the stop path puts them back. While SCO is up, a single
 * background thread writes silence to a voice-call AudioTrack. A broadcast receiver registered in
 * init tracks SCO and headset/A2DP state, retries a dropped SCO link a limited number of times,
 * and drops all clients when Bluetooth audio goes away.
 */
package com.selviro.ai.manager;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioSourceManager {
    public static final String TAG = "AudioSourceManager";

    /**
     * Guards the client counts, the reconnect counter, the saved playback route and the playback
     * guard fields; the receiver and the recording threads both take it.
     */
    private final Object routeLock = new Object();
    /**
     * Delayed SCO reconnect requests from the receiver are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so silence-writing tasks run one after another in the order they are
     * submitted.
     */
    private final ExecutorService scoPlaybackExecutor = Executors.newSingleThreadExecutor();
    private AudioManager audioManager;
    private Context appContext;

    // 使用 volatile 确保线程可见性
    private volatile boolean bluetoothConnected;
    /**
     * Set by the SCO broadcast and by a successful prepare; isScoRouteActive treats it as proof of
     * an active route on older platforms.
     */
    private volatile boolean scoConnected;

    // 使用 volatile 确保线程可见性
    private volatile boolean scoRouteRequested;
    /**
     * Keeps init from registering the receiver a second time.
     */
    private boolean receiverRegistered;
    private boolean playbackOnSpeaker;

    /**
     * Number of prepare calls not yet matched by a release; the SCO route stays requested while it
     * is above zero.
     */
    private int recordingRouteClients;
    /**
     * Releases still owed by clients that a Bluetooth disconnect dropped. They are absorbed so
     * they cannot reduce the count of clients that joined afterwards.
     */
    private int staleRecordingRouteReleases;
    /**
     * SCO drops retried for the current run of clients; reset when the first client joins and when
     * the route is stopped.
     */
    private int scoReconnectAttempts;
    /**
     * True from the first capture until the route is stopped, so later clients do not overwrite
     * the saved state with the SCO mode itself.
     */
    private boolean playbackRouteCaptured;
    /**
     * Mode to restore once SCO stops; set by the capture step and by the playback routing methods.
     */
    private int playbackMode = AudioManager.MODE_NORMAL;
    /**
     * The live silent voice-call track, or null; swapped out under routeLock so only one caller
     * releases it.
     */
    private AudioTrack scoPlaybackGuard;
    /**
     * Read by the writer loop on the executor thread; clearing it ends the loop after its current
     * write.
     */
    private volatile boolean scoPlaybackGuardRunning;

    /**
     * Prepare waits up to 4000 ms, polling every 80 ms, and issues one legacy retry after 1200 ms;
     * the same 80 ms is the delay before a reconnect attempt.
     */
    private static final long SCO_CONNECT_TIMEOUT_MS = 4000L;
    private static final long SCO_POLL_INTERVAL_MS = 80L;
    private static final long SCO_RETRY_AFTER_MS = 1200L;
    private static final int MAX_SCO_RECONNECT_ATTEMPTS = 2;
    private static final int SCO_PLAYBACK_SAMPLE_RATE = 16000;

    private final BroadcastReceiver bluetoothReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // A missing state extra defaults to the error state, which matches neither
                    // branch below and is ignored.
                    if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                        int state =
                                intent.getIntExtra(
                                        AudioManager.EXTRA_SCO_AUDIO_STATE,
                                        AudioManager.SCO_AUDIO_STATE_ERROR);

                        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                            scoConnected = true;
                            applyPlaybackRouteDuringSco();
                            LogUtil.info(TAG, "SCO connected");
                            return;
                        }

                        if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                            scoConnected = false;
                            boolean shouldReconnect;
                            // A reconnect is tried only while the route is still wanted by at
                            // least one client, at most twice in a row; the counter is updated
                            // under the lock so two drops cannot both take the last attempt.
                            synchronized (routeLock) {
                                shouldReconnect =
                                        scoRouteRequested
                                                && recordingRouteClients > 0
                                                && scoReconnectAttempts < MAX_SCO_RECONNECT_ATTEMPTS;
                                if (shouldReconnect) {
                                    scoReconnectAttempts++;
                                }
                            }

                            if (shouldReconnect) {
                                // The retry uses the legacy start path as well, through
                                // requestScoRoute(true).
                                mainHandler.postDelayed(
                                        () -> requestScoRoute(true),
                                        SCO_POLL_INTERVAL_MS);
                            } else if (scoRouteRequested) {
                                LogUtil.error(TAG, "SCO reconnect limit reached");
                            }
                            LogUtil.info(TAG, "SCO disconnected");
                            return;
                        }
                        return;
                    }

                    if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                            || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                        int state =
                                intent.getIntExtra(
                                        BluetoothProfile.EXTRA_STATE,
                                        -1);

                        // Any other state (connecting, disconnecting or the -1 default) leaves the
                        // flag as it was.
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            bluetoothConnected = true;
                        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            // 重新查询 A2DP/HFP 状态，全部断开时才释放 SCO 路由。
                            bluetoothConnected = isBluetoothAudioConnected();
                            if (!bluetoothConnected) {
                                // Example: two clients joined, so the stale count becomes 2 and
                                // the client count 0; a new client then makes the count 1, the two
                                // old releases only use up the stale count, and the newcomer's
                                // release brings the count to 0 and stops the route.
                                synchronized (routeLock) {
                                    // Drop every recording client so the stop below proceeds.
                                    // Their later release calls are absorbed by
                                    // staleRecordingRouteReleases.
                                    staleRecordingRouteReleases += recordingRouteClients;
                                    recordingRouteClients = 0;
                                }
                                stopScoRouteAndRestorePlayback();
                            }
                        }

                        LogUtil.info(
                                TAG,
                                "Bluetooth profile state=" + state
                                        + ", connected=" + bluetoothConnected);
                    }
                }
            };

    private AudioSourceManager() {
    }

    /**
     * 获取单例实例
     *
     * @return AudioSourceManager 实例
     */
    public static AudioSourceManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static final class Singleton {
        private static final AudioSourceManager INSTANCE = new AudioSourceManager();
    }

    /**
     * Safe to call again with a new context: the context and AudioManager are refreshed each time,
     * but the receiver is registered only once.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null || receiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        // From API 33 the export flag is required; exported is used here because the listened
        // actions are system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(bluetoothReceiver, filter);
        }

        receiverRegistered = true;
        // Seeds the flag so it is right before the first profile broadcast arrives.
        bluetoothConnected = isBluetoothAudioConnected();
    }

    /**
     * Queries A2DP and headset profile state and stores the result in bluetoothConnected; a
     * missing adapter or a disabled one forces false.
     */
    public boolean isBluetoothAudioConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            LogUtil.error(TAG, "adapter = null");
            bluetoothConnected = false;
            return false;
        }

        Context context = appContext != null ? appContext : ContextUtil.getAppContext();
        // On API 31 and later, profile queries need BLUETOOTH_CONNECT; without it, the value kept
        // by the broadcasts is returned unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                && (context == null
                || !PermissionX.isGranted(
                context,
                Manifest.permission.BLUETOOTH_CONNECT))) {
            LogUtil.error(TAG, "NO PERMISSION bluetoothConnected = " + bluetoothConnected);
            // 无法读取蓝牙 Profile 时保留广播维护的连接状态。
            return bluetoothConnected;
        }
        try {
            if (!adapter.isEnabled()) {
                LogUtil.error(TAG, "adapter not enable");
                bluetoothConnected = false;
                return false;
            }

            int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);

            bluetoothConnected = a2dpState == BluetoothProfile.STATE_CONNECTED
                    || headsetState == BluetoothProfile.STATE_CONNECTED;
            LogUtil.debug(TAG, "a2dpState = " + a2dpState + " hfpState = " + headsetState + " bluetoothConnected = " + bluetoothConnected);
        } catch (SecurityException exception) {
            LogUtil.error(TAG, "Unable to query Bluetooth profiles: " + exception.getMessage());
        }
        return bluetoothConnected;
    }

    /**
     * Returns true only when the SCO input device is visible and the route is active within the
     * timeout. Every call that gets past the first check counts as a client, and a failed wait
     * releases that client itself, so callers must call release only after a true result.
     */
    public boolean prepareBluetoothScoForRecording() {
        if (!SettingsManager.getInstance().isEnableBluetoothScoRecording()
                || audioManager == null
                || !isBluetoothAudioConnected()) {
            return false;
        }

        synchronized (routeLock) {
            // The playback route is saved before the first SCO request changes the mode to
            // in-communication.
            capturePlaybackRouteIfNeeded();

            if (recordingRouteClients == 0) {
                scoReconnectAttempts = 0;
            }

            recordingRouteClients++;
            scoRouteRequested = true;
        }

        requestScoRoute(false);
        long startTimeMs = SystemClock.elapsedRealtime();
        boolean retryIssued = false;

        // The wait also ends early when the route request is cleared, for example by a Bluetooth
        // disconnect, or when Bluetooth audio goes away.
        while (SystemClock.elapsedRealtime() - startTimeMs < SCO_CONNECT_TIMEOUT_MS
                && scoRouteRequested
                && isBluetoothAudioConnected()) {
            if (isScoRouteActive() && findScoInputDevice() != null) {
                scoConnected = true;
                applyPlaybackRouteDuringSco();
                startScoPlaybackGuardIfNeeded();
                LogUtil.info(TAG, "SCO recording route ready");
                return true;
            }

            // 超过重试时间仍未就绪时，用旧 SCO 接口再请求一次。
            if (!retryIssued
                    && SystemClock.elapsedRealtime() - startTimeMs >= SCO_RETRY_AFTER_MS) {
                retryIssued = true;
                requestScoRoute(true);
            }
            // Blocks the calling thread, so this method should not run on the main thread; the
            // receiver's state updates arrive there.
            SystemClock.sleep(SCO_POLL_INTERVAL_MS);
        }

        LogUtil.error(TAG, "SCO route timeout, falling back to phone microphone");
        releaseBluetoothScoForRecording();
        return false;
    }

    /**
     * Points the recorder at the last SCO input device found; returns false without a recorder,
     * without an active route, or when no SCO input is listed.
     */
    public boolean preferBluetoothScoInput(AudioRecord audioRecord) {
        if (audioRecord == null || !isScoRouteActive()) {
            return false;
        }

        AudioDeviceInfo scoInputDevice = findScoInputDevice();
        if (scoInputDevice == null) {
            LogUtil.error(TAG, "SCO active but input device is missing");
            return false;
        }

        boolean preferred = audioRecord.setPreferredDevice(scoInputDevice);
        LogUtil.info(TAG, "AudioRecord SCO input selected=" + preferred + " " + scoInputDevice.getProductName());
        return preferred;
    }

    /**
     * Each call first pays off a stale release left by a Bluetooth drop before it counts down live
     * clients; a count already at zero stays at zero and the stop is attempted again.
     */
    public void releaseBluetoothScoForRecording() {
        boolean shouldStop;

        synchronized (routeLock) {
            if (staleRecordingRouteReleases > 0) {
                staleRecordingRouteReleases--;
                return;
            }
            if (recordingRouteClients > 0) {
                recordingRouteClients--;
            }
            shouldStop = recordingRouteClients == 0;

            if (shouldStop) {
                // The stop runs with routeLock held; stopScoPlaybackGuard takes the same monitor
                // again, which Java's reentrant locks allow.
                stopScoRouteAndRestorePlayback();
            }
        }
    }

    /**
     * 将播放音频路由到扬声器
     */
    public void routePlaybackToSpeaker() {
        // Picks in-communication mode when Bluetooth audio is connected, otherwise normal mode,
        // and turns the speaker on.
        if (audioManager == null) return;

        synchronized (routeLock) {
            playbackMode =
                    isBluetoothAudioConnected()
                            ? AudioManager.MODE_IN_COMMUNICATION
                            : AudioManager.MODE_NORMAL;
            playbackOnSpeaker = true;

            // While SCO is wanted, the choice is only stored and the speaker stays off; the stop
            // path applies it later.
            if (scoRouteRequested) {
                audioManager.setSpeakerphoneOn(false);
                TTSManager.getInstance().setVoiceCommunication(true);
                LogUtil.info(TAG, "Speaker playback deferred until SCO recording stops");
                return;
            }
        }

        audioManager.setMode(playbackMode);
        audioManager.setSpeakerphoneOn(true);
        TTSManager.getInstance().setVoiceCommunication(
                playbackMode == AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * 将播放音频路由到蓝牙
     */
    public void routePlaybackToBluetooth() {
        // Uses normal mode with the speaker off; while SCO is wanted, only the stored route
        // changes.
        if (audioManager == null) return;

        synchronized (routeLock) {
            playbackMode = AudioManager.MODE_NORMAL;
            playbackOnSpeaker = false;

            if (scoRouteRequested) {
                audioManager.setSpeakerphoneOn(false);
                TTSManager.getInstance().setVoiceCommunication(true);
                return;
            }
        }

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        TTSManager.getInstance().setVoiceCommunication(false);
    }

    /**
     * @param compatibilityFallback true 时无论设备路由是否成功都调用旧 SCO 启动接口
     */
    private void requestScoRoute(boolean compatibilityFallback) {
        // Does nothing once the route is no longer wanted, so a delayed reconnect posted before a
        // release becomes a no-op.
        if (!scoRouteRequested || audioManager == null || !isBluetoothAudioConnected()) {
            return;
        }

        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);

            boolean communicationDeviceSet = false;
            // From API 31 the SCO device is chosen through setCommunicationDevice; the legacy
            // start is skipped when that succeeds, unless a retry asks for both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AudioDeviceInfo scoDevice = findAvailableScoCommunicationDevice();
                if (scoDevice != null) {
                    communicationDeviceSet = audioManager.setCommunicationDevice(scoDevice);
                    LogUtil.info(TAG, "setCommunicationDevice(SCO)=" + communicationDeviceSet);
                }
            }

            // Android 12 之前或官方设备选择失败时，使用旧 API 启动 SCO。
            if (!communicationDeviceSet || compatibilityFallback) {
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                LogUtil.info(TAG, "startBluetoothSco retry=" + compatibilityFallback);
            }
        } catch (RuntimeException exception) {
            LogUtil.error(TAG, "Request SCO route failed: " + exception.getMessage());
        }
    }

    /**
     * Returns the last SCO entry in the communication device list, or null before API 31 or when
     * none is listed.
     */
    private AudioDeviceInfo findAvailableScoCommunicationDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || audioManager == null) {
            return null;
        }

        AudioDeviceInfo scoDevice = null;
        for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                LogUtil.debug(TAG, "findAvailableScoCommunicationDevice " + device.getProductName());
                scoDevice = device;
            }
        }
        return scoDevice;
    }

    /**
     * Returns the last SCO entry among the input devices, or null.
     */
    private AudioDeviceInfo findScoInputDevice() {
        if (audioManager == null) {
            return null;
        }

        AudioDeviceInfo scoDevice = null;
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                LogUtil.debug(TAG, "findScoInputDevice " + device.getProductName());
                scoDevice = device;
            }
        }
        return scoDevice;
    }

    /**
     * On API 31 and later a current SCO communication device is enough; otherwise it falls back to
     * the broadcast flag or the legacy SCO flag together with a visible SCO input.
     */
    private boolean isScoRouteActive() {
        if (audioManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
            if (communicationDevice != null
                    && communicationDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }

        // 旧版本没有当前通信设备 API，改为检查 SCO 状态和可见的 SCO 输入设备。
        return scoConnected
                || (audioManager.isBluetoothScoOn() && findScoInputDevice() != null);
    }

    /**
     * Returns early when nothing was requested, connected or saved, so repeated stops do nothing.
     */
    private void stopScoRouteAndRestorePlayback() {
        if (audioManager == null || (!scoRouteRequested && !scoConnected && !playbackRouteCaptured)) {
            return;
        }

        // The flags are cleared before the AudioManager calls, so the disconnect broadcast those
        // calls can produce does not trigger a reconnect.
        scoRouteRequested = false;
        scoConnected = false;
        scoReconnectAttempts = 0;
        stopScoPlaybackGuard();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice();
            }
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        } catch (RuntimeException exception) {
            LogUtil.error(TAG, "Stop SCO route failed: " + exception.getMessage());
        }

        // Puts back the saved or last chosen playback mode and speaker state, and TTS uses voice
        // communication only for the in-communication or in-call modes.
        audioManager.setMode(playbackMode);
        audioManager.setSpeakerphoneOn(playbackOnSpeaker);
        TTSManager.getInstance().setVoiceCommunication(
                playbackMode == AudioManager.MODE_IN_COMMUNICATION
                        || playbackMode == AudioManager.MODE_IN_CALL);
        playbackRouteCaptured = false;
        LogUtil.info(TAG, "SCO released, playback route restored");
    }

    /**
     * Creates the silent track under routeLock so only one guard exists, then starts playback and
     * the writer outside the lock.
     */
    private void startScoPlaybackGuardIfNeeded() {
        if (!shouldHoldScoPlayback()) {
            return;
        }

        int bufferBytes;
        AudioTrack audioTrack;
        synchronized (routeLock) {
            if (scoPlaybackGuardRunning || scoPlaybackGuard != null) {
                return;
            }

            int minimumBufferBytes = AudioTrack.getMinBufferSize(
                    SCO_PLAYBACK_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minimumBufferBytes <= 0) {
                LogUtil.error(TAG, "无法创建 SCO 通话输出，缓冲区大小=" + minimumBufferBytes);
                return;
            }

            // 至少 200ms 的 16 位单声道数据
            bufferBytes = Math.max(
                    minimumBufferBytes,
                    SCO_PLAYBACK_SAMPLE_RATE * 2 / 5);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    SCO_PLAYBACK_SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferBytes,
                    AudioTrack.MODE_STREAM);
            // A track that failed to initialize is released at once and never stored, so the stop
            // path has nothing to clean up.
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                audioTrack.release();
                LogUtil.error(TAG, "SCO 通话输出初始化失败");
                return;
            }
            scoPlaybackGuard = audioTrack;
            scoPlaybackGuardRunning = true;
        }

        try {
            audioTrack.play();
            scoPlaybackExecutor.execute(() -> writeScoPlaybackSilence(audioTrack, bufferBytes));
            LogUtil.info(TAG, "SCO 双向通话保持输出已启动");
        } catch (RuntimeException exception) {
            LogUtil.error(TAG, "启动 SCO 通话输出失败: " + exception.getMessage());
            // Clears the running flag and releases the stored track, which also ends a writer that
            // did get submitted.
            stopScoPlaybackGuard();
        }
    }

    /**
     * A new byte array is all zeros, which is silence in 16-bit PCM; blocking writes pace the loop
     * at playback speed.
     */
    private void writeScoPlaybackSilence(AudioTrack audioTrack, int bufferBytes) {
        // 持续输出静音以维持双向 SCO 通话路由。
        byte[] silence = new byte[bufferBytes];
        while (scoPlaybackGuardRunning) {
            try {
                int result = audioTrack.write(silence, 0, silence.length, AudioTrack.WRITE_BLOCKING);
                // A negative result or an exception ends the loop on its own, even while the flag
                // is still set.
                if (result < 0) {
                    LogUtil.error(TAG, "写入 SCO 静音数据失败，错误码=" + result);
                    return;
                }
            } catch (RuntimeException exception) {
                LogUtil.error(TAG, "写入 SCO 静音数据失败: " + exception.getMessage());
                return;
            }
        }
    }

    /**
     * Taking the track out of the field under the lock means a second caller finds null and
     * returns; stop and release run outside the lock, each failure only logged.
     */
    private void stopScoPlaybackGuard() {
        AudioTrack audioTrack;
        synchronized (routeLock) {
            scoPlaybackGuardRunning = false;
            audioTrack = scoPlaybackGuard;
            scoPlaybackGuard = null;
        }

        if (audioTrack == null) {
            return;
        }
        try {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }
        } catch (RuntimeException exception) {
            LogUtil.debug(TAG, "停止 SCO 通话输出失败: " + exception.getMessage());
        }
        try {
            audioTrack.release();
        } catch (RuntimeException exception) {
            LogUtil.debug(TAG, "释放 SCO 通话输出失败: " + exception.getMessage());
        }
        LogUtil.info(TAG, "SCO 双向通话保持输出已停止");
    }

    /**
     * Forces in-communication mode with the speaker off while SCO is wanted; called when SCO
     * connects and when prepare succeeds.
     */
    private void applyPlaybackRouteDuringSco() {
        if (audioManager == null || !scoRouteRequested) {
            return;
        }

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        TTSManager.getInstance().setVoiceCommunication(true);
    }

    /**
     * Saves the mode and speaker state only once per SCO session; the stop path clears the flag so
     * the next session saves afresh.
     */
    private void capturePlaybackRouteIfNeeded() {
        if (playbackRouteCaptured || audioManager == null) {
            return;
        }

        playbackMode = audioManager.getMode();
        playbackOnSpeaker = audioManager.isSpeakerphoneOn();
        playbackRouteCaptured = true;
    }

    private boolean shouldHoldScoPlayback() {
        // SCO 激活期间始终保持一路通话输出。
        return true;
    }
}
