/*
 * Captures 16-bit PCM audio on one background thread, either from the configured source or through
 * a Bluetooth SCO headset. It reshapes each chunk into mono at the target sampleRate and hands the
 * caller little-endian bytes and a decibel level through OnRecordListener. Callers set options and
 * the listener first, then call startRecord. stopRecord only clears the volatile isStart flag; the
 * worker's finally block then stops the recorder, releases it and SCO, and calls isEnd. The
 * audioRecord field is shared between create, getSessionId and the worker, which replaces it with
 * whichever recorder actually started.
 */
package com.selviro.ai.util;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.selviro.ai.manager.AudioSourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecordUtil {

    private static final String TAG = "AudioRecordUtil";
    /**
     * Fallback SCO capture rate; candidates at this rate are added only when sampleRate differs
     * from it.
     */
    private static final int SCO_NARROWBAND_SAMPLE_RATE = 8000;

    /**
     * When true, a failure to prepare SCO or to start any SCO recorder ends the session instead of
     * falling back to the default recorder.
     */
    private boolean requireBluetoothSco;

    /**
     * Callbacks run on the executor thread: isStart once before the first read, readByte per chunk
     * with size in bytes, onDecibelReport right after it, and isEnd when the session ends.
     */
    public interface OnRecordListener {
        void isStart();

        void readByte(byte[] recordData, int size);

        void onDecibelReport(double decibel);

        void isEnd();
    }


    /**
     * A single thread serialises sessions, so a new startRecord task runs only after the previous
     * recording loop has exited.
     */
    private ExecutorService singleThreadExecutor;

    private AudioRecord audioRecord;
    private OnRecordListener onRecordListener;
    /**
     * Volatile because stopRecord writes it from the caller's thread while the worker loop reads
     * it.
     */
    private volatile boolean isStart;
    private int sampleRate = 16000;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int encodingBit = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Length in bytes passed to AudioRecord. By default it is the platform minimum for 16 kHz mono
     * 16-bit input.
     */
    private int bufferSize;
    private int audioSource = MediaRecorder.AudioSource.MIC;

    public AudioRecordUtil() {
        initAudioRecord();
    }

    private void initAudioRecord() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        // Computed once from the default fields; the five-argument overload replaces it along with
        // the format.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, encodingBit);
    }

    /**
     * Only affects the default recorder built afterwards. A recorder that create already built is
     * reused unchanged, so call this before create or startRecord.
     */
    public void initAudioRecord(int audioSource, int sampleRate, int channel, int encodingBit, int bufferSize) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.encodingBit = encodingBit;
        this.bufferSize = bufferSize;
    }

    /**
     * Builds the default recorder without starting it. If SCO becomes ready later, this instance
     * is released and replaced.
     */
    public void create() {
        if (audioRecord == null) {
            audioRecord = new AudioRecord(audioSource, sampleRate, channel, encodingBit, bufferSize);
        }
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * Synchronized with the isStart check, so a second call while a session is active returns
     * without queuing another task. The flag is set before queuing so that stopRecord can cancel
     * the pending task.
     */
    public synchronized void startRecord() {
        if (isStart) {
            return;
        }
        AudioUtil.pauseMusic(ContextUtil.getAppContext());
        isStart = true;
        singleThreadExecutor.execute(() -> {
            // SCO preparation runs on the worker thread, so the stop flag is checked again after
            // it returns.
            boolean bluetoothScoReady = AudioSourceManager.getInstance().prepareBluetoothScoForRecording();
            // Stopped during preparation: any SCO link acquired is given back, and the task exits
            // without calling isStart or isEnd.
            if (!isStart) {
                if (bluetoothScoReady) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                return;
            }
            if (requireBluetoothSco && !bluetoothScoReady) {
                isStart = false;
                notifyRecordEnd();
                return;
            }

            // SCO candidates build their own recorders with their own rate and channel, so a
            // pre-created default recorder is released first.
            if (bluetoothScoReady && audioRecord != null) {
                releaseAudioRecord(audioRecord);
                audioRecord = null;
            }

            RecorderConfig recorderConfig = bluetoothScoReady ? startScoRecorder() : startDefaultRecorder();
            // SCO was ready but no candidate started. SCO is released, and the default recorder is
            // tried unless SCO is required.
            if (recorderConfig == null && bluetoothScoReady) {
                AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                bluetoothScoReady = false;
                recorderConfig = requireBluetoothSco ? null : startDefaultRecorder();
            }
            if (recorderConfig == null) {
                isStart = false;
                if (bluetoothScoReady) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                notifyRecordEnd();
                return;
            }

            // Sized in shorts as bytes / 2; for example, 1280 bytes gives 640 samples, and a
            // stereo downmix gives 320. Math.max keeps the arrays at least one element long.
            short[] originAudioBuffer = new short[Math.max(1, recorderConfig.bufferSize / 2)];
            short[] outputAudioBuffer = recorderConfig.downmixToMono ? new short[Math.max(1, originAudioBuffer.length / 2)] : null;
            int monoLength = outputAudioBuffer == null ? originAudioBuffer.length : outputAudioBuffer.length;
            // Allocated only when the capture rate differs from sampleRate, for example an 8000 Hz
            // SCO capture with a 16000 Hz target. Two extra slots are added over the converter's
            // computed size.
            short[] resampledAudioBuffer = recorderConfig.inputSampleRate == sampleRate
                    ? null
                    : new short[Math.max(1, PcmAudioConverter.outputSize(monoLength, recorderConfig.inputSampleRate, sampleRate) + 2)];
            try {
                if (onRecordListener != null) {
                    onRecordListener.isStart();
                }

                // Ends on stopRecord, on a negative read result, or when a RuntimeException leaves
                // the loop.
                while (isStart && audioRecord != null) {
                    int originAudioLength = audioRecord.read(originAudioBuffer, 0, originAudioBuffer.length);
                    // A zero-length read is logged and retried; a negative result is an error code
                    // and ends the loop.
                    if (originAudioLength <= 0) {
                        LogUtil.error(TAG, "AudioRecord read failed: " + originAudioLength);
                        if (originAudioLength < 0) {
                            break;
                        }
                        continue;
                    }
                    short[] monoAudioBuffer = originAudioBuffer;
                    int audioLength = originAudioLength;
                    if (recorderConfig.downmixToMono) {
                        audioLength = PcmAudioConverter.downmixStereoToMono(originAudioBuffer, originAudioLength, outputAudioBuffer);
                        monoAudioBuffer = outputAudioBuffer;
                    }
                    short[] targetAudioBuffer = monoAudioBuffer;
                    int targetAudioLength = audioLength;
                    if (recorderConfig.inputSampleRate != sampleRate) {
                        targetAudioLength = PcmAudioConverter.resampleMono(monoAudioBuffer, audioLength,
                                recorderConfig.inputSampleRate, sampleRate, resampledAudioBuffer);
                        targetAudioBuffer = resampledAudioBuffer;
                    }
                    // Skips chunks for which the conversion produced no samples, so the decibel
                    // step never divides by zero.
                    if (targetAudioLength == 0) {
                        continue;
                    }

                    // Long accumulator, because each squared 16-bit sample can reach about 1.07e9
                    // and a chunk holds hundreds of them.
                    long sum = 0;
                    // 累加采样值的平方和，用于计算平均能量
                    for (int i = 0; i < targetAudioLength; i++) {
                        sum += (long) targetAudioBuffer[i] * targetAudioBuffer[i];
                    }
                    //算出分贝
                    double recordValue = 10 * Math.log10((double) sum / targetAudioLength);
                    // The byte count passed is twice the sample count, since each 16-bit sample
                    // becomes two little-endian bytes.
                    if (onRecordListener != null) {
                        //返回数据
                        onRecordListener.readByte(PcmAudioConverter.toLittleEndianBytes(targetAudioBuffer, targetAudioLength),
                                targetAudioLength * 2);
                        //返回分贝值
                        onRecordListener.onDecibelReport(recordValue);
                    }

                }
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "Recording loop failed: " + e.getMessage());
            } finally {
                // Runs after a normal exit, a break or an exception. It clears the flag so that
                // isRecording reports false and a later startRecord can begin a new session.
                isStart = false;
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                } catch (IllegalStateException e) {
                    LogUtil.debug(TAG, "release error");
                }
                // Nulled so that the next session builds a fresh recorder from the current
                // settings.
                audioRecord = null;
                if (bluetoothScoReady) {
                    AudioSourceManager.getInstance().releaseBluetoothScoForRecording();
                }
                if (onRecordListener != null) {
                    onRecordListener.isEnd();
                }
            }
        });
    }


    /**
     * Only signals the worker; the stop and release happen asynchronously, and isEnd reports when
     * they are done.
     */
    public void stopRecord() {
        isStart = false;
    }

    public boolean isRecording() {
        return isStart;
    }

    /**
     * True only on API levels 29 through 32 when Build.MANUFACTURER equals the checked string,
     * ignoring case. In that case stereo is tried before mono for SCO capture.
     */
    private boolean shouldUseHuaweiSco() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.R
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.S
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2)
                && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reuses a recorder made by create if there is one. A recorder that fails to initialize or
     * start is released and nulled, and null is returned. The config it returns never asks for a
     * downmix, so the configured channel is passed through unchanged.
     */
    private RecorderConfig startDefaultRecorder() {
        try {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(audioSource, sampleRate, channel, encodingBit, bufferSize);
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LogUtil.error(TAG, "Default AudioRecord is not initialized");
                releaseAudioRecord(audioRecord);
                audioRecord = null;
                return null;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                LogUtil.error(TAG, "Default AudioRecord did not enter recording state");
                releaseAudioRecord(audioRecord);
                audioRecord = null;
                return null;
            }
            logRoutedInput(audioRecord, sampleRate, channel);
            return new RecorderConfig(sampleRate, channel, bufferSize, false);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Default AudioRecord start failed: " + e.getMessage());
            releaseAudioRecord(audioRecord);
            audioRecord = null;
            return null;
        }
    }

    /**
     * Tries every candidate without pinning the input device first. Only if nothing started and
     * recording is still wanted does it retry with the SCO input pinned.
     */
    private RecorderConfig startScoRecorder() {
        RecorderConfig recorderConfig = tryStartScoRecorder(false);
        if (recorderConfig == null && isStart) {
            LogUtil.error(TAG, "SCO capture was not routed to headset, retry with pinned input device");
            recorderConfig = tryStartScoRecorder(true);
        }
        return recorderConfig;
    }

    /**
     * Walks the candidates in order and stops early if recording was cancelled. The first recorder
     * that initializes, enters the recording state and is routed to SCO (or reports no routed
     * device) becomes audioRecord.
     */
    private RecorderConfig tryStartScoRecorder(boolean pinPreferredInput) {
        List<RecorderConfig> configs = buildScoRecorderConfigs();
        for (RecorderConfig config : configs) {
            if (!isStart) {
                return null;
            }
            AudioRecord scoAudioRecord = null;
            try {
                scoAudioRecord = new AudioRecord(audioSource, config.inputSampleRate, config.channelMask,
                        encodingBit, config.bufferSize);
                if (scoAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    LogUtil.error(TAG, "SCO AudioRecord is not initialized: " + describeConfig(config));
                    releaseAudioRecord(scoAudioRecord);
                    continue;
                }
                if (pinPreferredInput) {
                    AudioSourceManager.getInstance().preferBluetoothScoInput(scoAudioRecord);
                }
                scoAudioRecord.startRecording();
                if (pinPreferredInput) {
                    AudioSourceManager.getInstance().preferBluetoothScoInput(scoAudioRecord);
                }
                // The recording state and routed device are checked only after this 80 ms wait.
                SystemClock.sleep(80);
                if (scoAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    LogUtil.error(TAG, "SCO AudioRecord did not enter recording state: " + describeConfig(config));
                    releaseAudioRecord(scoAudioRecord);
                    continue;
                }
                AudioDeviceInfo routedDevice = scoAudioRecord.getRoutedDevice();
                // A null routed device is accepted; only a known device of a type other than SCO
                // rejects the candidate.
                if (routedDevice != null && routedDevice.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    LogUtil.error(TAG, "SCO candidate routed to unexpected input "
                            + routedDevice.getType() + ": " + describeConfig(config));
                    releaseAudioRecord(scoAudioRecord);
                    continue;
                }
                audioRecord = scoAudioRecord;
                logRoutedInput(scoAudioRecord, config.inputSampleRate, config.channelMask);
                return config;
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "SCO AudioRecord start failed (" + describeConfig(config)
                        + "): " + e.getMessage());
                releaseAudioRecord(scoAudioRecord);
            }
        }
        // Each failed candidate's recorder was already released, so the field is simply cleared.
        audioRecord = null;
        LogUtil.error(TAG, "No supported SCO capture profile (pinInput=" + pinPreferredInput + ")");
        return null;
    }

    /**
     * For a 16000 Hz target on other devices, the order is 16000 mono, 16000 stereo, 8000 mono,
     * 8000 stereo. With an 8000 Hz target, only the first two are added.
     */
    private List<RecorderConfig> buildScoRecorderConfigs() {
        List<RecorderConfig> configs = new ArrayList<>();
        boolean huaweiSco = shouldUseHuaweiSco();
        int firstChannel = huaweiSco ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int secondChannel = firstChannel == AudioFormat.CHANNEL_IN_STEREO
                ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        addScoConfig(configs, sampleRate, firstChannel);
        addScoConfig(configs, sampleRate, secondChannel);
        if (sampleRate != SCO_NARROWBAND_SAMPLE_RATE) {
            addScoConfig(configs, SCO_NARROWBAND_SAMPLE_RATE, firstChannel);
            addScoConfig(configs, SCO_NARROWBAND_SAMPLE_RATE, secondChannel);
        }
        return configs;
    }

    private void addScoConfig(List<RecorderConfig> configs, int desiredSampleRate, int desiredChannelMask) {
        int minBufferSize = AudioRecord.getMinBufferSize(desiredSampleRate, desiredChannelMask, encodingBit);
        // A negative result means the platform rejects the format, so the candidate is left out.
        if (minBufferSize <= 0) {
            return;
        }
        // Stereo candidates are flagged for downmix, so the loop always hands mono to the
        // listener.
        configs.add(new RecorderConfig(desiredSampleRate, desiredChannelMask, minBufferSize,
                desiredChannelMask == AudioFormat.CHANNEL_IN_STEREO));
    }

    private void logRoutedInput(AudioRecord recorder, int desiredSampleRate, int desiredChannelMask) {
        AudioDeviceInfo routedDevice = recorder.getRoutedDevice();
        LogUtil.info(TAG, "AudioRecord config=" + desiredSampleRate + "Hz/" + channelName(desiredChannelMask)
                + ", routed input=" + (routedDevice == null ? "null"
                : routedDevice.getType() + " " + routedDevice.getProductName()));
    }

    private String describeConfig(RecorderConfig config) {
        return config.inputSampleRate + "Hz/" + channelName(config.channelMask)
                + "/" + config.bufferSize + "B";
    }

    private String channelName(int desiredChannelMask) {
        return desiredChannelMask == AudioFormat.CHANNEL_IN_STEREO ? "stereo" : "mono";
    }

    /**
     * The stop and release steps each have their own guard, so release still runs if stop throws.
     */
    private void releaseAudioRecord(AudioRecord recorder) {
        if (recorder == null) {
            return;
        }
        try {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "AudioRecord stop error: " + e.getMessage());
        }
        try {
            recorder.release();
        } catch (RuntimeException e) {
            LogUtil.debug(TAG, "AudioRecord release error: " + e.getMessage());
        }
    }

    private void notifyRecordEnd() {
        if (onRecordListener != null) {
            onRecordListener.isEnd();
        }
    }

    /**
     * Describes what a started recorder actually captures. The recording loop compares
     * inputSampleRate with sampleRate and reads downmixToMono to decide which conversions to
     * apply.
     */
    private static final class RecorderConfig {
        final int inputSampleRate;
        final int channelMask;
        final int bufferSize;
        final boolean downmixToMono;

        RecorderConfig(int inputSampleRate, int channelMask, int bufferSize, boolean downmixToMono) {
            this.inputSampleRate = inputSampleRate;
            this.channelMask = channelMask;
            this.bufferSize = bufferSize;
            this.downmixToMono = downmixToMono;
        }
    }

    //Audio是音源
    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * Read by the worker thread when the session starts, so set it before calling startRecord.
     */
    public void setRequireBluetoothSco(boolean requireBluetoothSco) {
        this.requireBluetoothSco = requireBluetoothSco;
    }

    /**
     * Returns 0 while no recorder exists. The ID can change between sessions because the worker
     * replaces audioRecord.
     */
    public int getSessionId() {
        return audioRecord == null ? 0 : audioRecord.getAudioSessionId();
    }

}
