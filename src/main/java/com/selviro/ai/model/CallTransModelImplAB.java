/*
 * Connects a call-translation device to two speech recognizers, two speech synthesizers and a
 * temporary recording file, then returns synthesized speech to the device. Each incoming device
 * packet has a count byte followed by encoded stereo audio. The receive executor decodes that
 * audio, queues the full stereo PCM for the temp file, and feeds one channel to each recognizer.
 * Finished translations are sent to speech synthesis, which writes PCM into a left and a right
 * buffer. An encode thread merges these into stereo frames, and a send thread paces packets back
 * to the device. The device's RUNNING state builds the threads and executors; STOPPED,
 * stopCallTrans and onClean take them down.
 */
package com.selviro.ai.model;

import android.content.Context;
import android.text.TextUtils;

import com.bluetrum.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.StringConstant;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ByteStreamBuffer;
import com.selviro.ai.util.ByteUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.webrtc.VadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CallTransModelImplAB implements CallTransModel {

    private static final String TAG = "CallTransModelImplAB";

    /**
     * Zero-filled replacement for one channel of one decoded frame (320 16-bit samples, 20 ms at
     * 16 kHz). It is fed to the "our" recognizer when the VAD finds no speech.
     */
    private static final byte[] MUTE_AUDIO_DATA = new byte[640];
    /**
     * Fixed name in the cache dir, so each session's FileOutputStream truncates the previous
     * session's recording.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio_call.pcm";
    private static byte[] emptyAudioDataOpus;
    /**
     * One thread for every file operation (open, write, close, convert). Queue order therefore
     * guarantees that writes land between the open and close queued around them.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ICallTransDevice callTransDevice;
    private OutputStream tempPcmOutputStream;
    private RTASRModel callRTASRModelOur;
    private RTASRModel callRTASRModelOther;
    private TTSModel ttsModelOur;
    private TTSModel ttsModelOther;
    //开始翻译语言
    private String ourLanguage;
    private String otherLanguage;
    //数据监听
    private IDataCallback<StateInfo> deviceStateInfoListener;
    private IDataCallback<RTASRData> asrDataListener;
    private IDeviceCmdCallback deviceCmdCallback;
    //录音时长
    private long recordDuration;
    private long lastRecordDuration;
    private long startTime;
    private ScheduledExecutorService scheduledExecutorService;
    private IDataCallback<Long> recordDurationListener;
    private IDataCallback<Boolean> enablePlayTransListener;
    private IDataCallback<Boolean> enableRecordListener;
    /**
     * Milliseconds the send thread sleeps between packets. dealSpeed recomputes it from every
     * incoming packet, and the formula keeps it between 20 and 79.
     */
    private volatile  int sendDuration = 20;
    /**
     * Only gates speech of the other side's translations; our side's speech does not check it.
     */
    private boolean isPlayTrans = true;
    /**
     * When false, our recognizer's results are dropped before any listener or speech synthesis
     * sees them.
     */
    private boolean isRecordOur = true;
    private volatile  boolean isOnlyRecord = false;
    /**
     * Read once at construction, so later settings changes apply only to a new instance.
     */
    private final boolean enableRealTimeTranscription = SettingsManager.getInstance().isEnableCallRecordRealTimeTranscription();
    //音频编解码相关
    private final ByteStreamBuffer ttsAudioDataBufferOpus = new ByteStreamBuffer(3600000);
    /**
     * Receives PCM from the other side's synthesizer; the encode thread uses it as the first
     * channel of the stereo merge.
     */
    private final ByteStreamBuffer ttsAudioDataBufferLeft = new ByteStreamBuffer(28_800_000);
    /**
     * Receives PCM from our synthesizer, including the start-up voice tip; the encode thread uses
     * it as the second channel.
     */
    private final ByteStreamBuffer ttsAudioDataBufferRight = new ByteStreamBuffer(28_800_000);
    /**
     * The executor fields are rebuilt on RUNNING and nulled on stop. Worker threads copy them into
     * a local and check null and shutdown before use.
     */
    private volatile ExecutorService sendExecutor;
    private ExecutorService taskExecutor;
    private volatile ExecutorService receiveExecutor;
    /**
     * Native handles created in init and released only in onClean, after the encode thread has
     * been joined.
     */
    private long encoderId;
    private long decoderId;
    private VadManager vadManager;
    private volatile boolean isRecording;
    private volatile boolean isSendingAudioData = false;
    private volatile boolean isEncoding = false;
    private volatile int lastPackNum;
    private CallTransModel.IDataCallback<Long> delayListener;
    private long lastReceiveTime = 0;
    /**
     * Kept so it can be interrupted on stop and joined in onClean.
     */
    private Thread encodeThread;
    private CallTransModel.IDataCallback<short[]> pcmDataListener;
    private final TTSModel.TTSCallbackListener ttsListenerOur = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlay(String pid, byte[] dataPcm) {
            // pid must be a Role constant name, or Enum.valueOf throws. The computed role is only
            // logged.
            int role = Role.valueOf(pid) == Role.A ? 0 : 1;
            LogUtil.debug(TAG, "onPlay tag = " + pid + " dataSize =" + dataPcm.length + " convertType " + role);
            ttsAudioDataBufferRight.put(dataPcm, dataPcm.length);
        }

        @Override
        public void onPlayStart(String pid) {
            LogUtil.debug(TAG, "onPlayStart tag = " + pid);
        }

        @Override
        public void onPlayEnd(String pid) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + pid);
        }
    };
    private final TTSModel.TTSCallbackListener ttsListenerOther = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlay(String pid, byte[] dataPcm) {
            int role = Role.valueOf(pid) == Role.A ? 0 : 1;
            LogUtil.debug(TAG, "onPlay tag = " + pid + " dataSize =" + dataPcm.length + " convertType " + role);
            ttsAudioDataBufferLeft.put(dataPcm, dataPcm.length);
        }

        @Override
        public void onPlayStart(String pid) {
            LogUtil.debug(TAG, "onPlayStart tag = " + pid);
        }

        @Override
        public void onPlayEnd(String pid) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + pid);
        }
    };
    /**
     * Callback for our recognizer. It notifies listeners first, which strips leading punctuation
     * from the texts, so the emptiness checks below see the stripped text. Results with data state
     * 2 and empty data, or a translation state other than 2, never reach speech synthesis.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOur = result -> {
        if (!isRecordOur) {
            return;
        }
        notifyRTASRData(result);
        if (result.getDataState() == 2 && TextUtils.isEmpty(result.getData())) {
            return;
        }
        if (result.getTranState() == 2) {
            if (isOnlyRecord) {
                return;
            }
            String content = result.getTransData();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            TTSRequest ttsRequest = new TTSRequest(result.getTag(), content,
                    LanguageHelper.getLanguageSpokesman(result.getTransLang()),
                    SettingsManager.getInstance().getTtsSpeed());
            ttsModelOur.startTTS(ttsRequest);
        }
    };
    /**
     * Same flow as our side but not gated by isRecordOur. isPlayTrans is checked only after the
     * request is built, so disabling playback still lets listeners and events receive the result.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOther = result -> {
        LogUtil.debug(TAG, "Other RTASRData " + result.toString());
        notifyRTASRData(result);
        if (result.getDataState() == 2 && TextUtils.isEmpty(result.getData())) {
            return;
        }
        if (result.getTranState() == 2) {
            if (isOnlyRecord) {
                return;
            }
            String content = result.getTransData();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            TTSRequest ttsRequest = new TTSRequest(result.getTag(), content,
                    LanguageHelper.getLanguageSpokesman(result.getTransLang()),
                    SettingsManager.getInstance().getTtsSpeed());
            if (!isPlayTrans) {
                return;
            }
            ttsModelOther.startTTS(ttsRequest);
        }
    };
    private final ICallTransDevice.IDataCallback<byte[]> callDataListener = this::dealNotifyAudioData;
    /**
     * Device state drives the session lifecycle. The local setup or teardown finishes before
     * notifyStateInfo, so listeners observe the model already in the new state.
     */
    private final ICallTransDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        switch (stateInfo.getState()) {
            case RUNNING:
                isRecording = true;
                // Drops audio left from a previous session so it is not encoded or sent at the
                // start of this one.
                ttsAudioDataBufferOpus.clear();
                ttsAudioDataBufferLeft.clear();
                ttsAudioDataBufferRight.clear();
                // Opened on the file executor, after the close queued by the previous stop.
                executorService.execute(this::initPcmOutputStream);
                // Executors are created before the threads start, so the first send loop already
                // finds a usable sendExecutor.
                initExecutor();
                initEncodeThread();
                initAudioDataSendThread();
                // Set before the duration task starts, because its first tick runs immediately and
                // measures from this value.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                if (shouldEnableRealTimeTranscription()) {
                    // Role names become the result tags, which the speech-synthesis callbacks
                    // later pass to Role.valueOf.
                    callRTASRModelOur.startRTASR(Role.A.name(), ourLanguage, otherLanguage, !isOnlyRecord);
                    callRTASRModelOther.startRTASR(Role.B.name(), otherLanguage, ourLanguage, !isOnlyRecord);
                }
                if (!isOnlyRecord) {
                    playVoiceTip();
                }
                break;
            case START_FAILED:
                isRecording = false;
                break;
            case STOPPED:
                isRecording = false;
                ttsAudioDataBufferOpus.clear();
                ttsAudioDataBufferLeft.clear();
                ttsAudioDataBufferRight.clear();
                // onClean queues its own close before shutting the executor down.
                if (!executorService.isShutdown()) executorService.execute(this::closePcmOutputStream);
                closeEncodeThread();
                closeAudioDataSendThread();
                // Keeps the last nonzero duration. stopCallTrans already zeroes recordDuration, so
                // a following STOPPED does not overwrite the saved value with 0.
                if (recordDuration != 0) lastRecordDuration = recordDuration;
                recordDuration = 0;
                stopRecordingDurationTask();
                notifyRecordDuration();
                ttsModelOur.stopTTS();
                ttsModelOther.stopTTS();
                shutdownExecutor();
                callRTASRModelOur.stopRTASR();
                callRTASRModelOther.stopRTASR();
                break;
            default:
                break;
        }
        notifyStateInfo(stateInfo);
    };
    private final ICallTransDevice.IDeviceCmd deviceCmdListener = iDeviceCmd -> {
        LogUtil.debug(TAG, "deviceCmd " + iDeviceCmd);
        switch (iDeviceCmd) {
            // Command 3 is forwarded as a start request and 4 as a stop request; every other value
            // is only logged.
            case 3:
                if (deviceCmdCallback != null) {
                    deviceCmdCallback.onBtnStartCallTrans();
                }
                break;
            case 4:
                if (deviceCmdCallback != null) {
                    deviceCmdCallback.onBtnStopCallTrans();
                }
                break;
            default:
                break;
        }
    };
    static {
        // 静音帧：80字节，前三字节为固定标记，两帧拼接
        byte[] opusHeader = new byte[80];
        opusHeader[0] = (byte) 0xbc;
        opusHeader[1] = (byte) 0xff;
        opusHeader[2] = (byte) 0xfe;
        // The result is 160 bytes, the same size the send thread reads from the encoded buffer, so
        // silence and real packets have equal length.
        emptyAudioDataOpus = ByteUtil.mergeArrays(opusHeader, opusHeader);
    }

    public CallTransModelImplAB() {
        // If no device implementation is registered, init returns early and no models, encoder,
        // decoder or VAD are created.
        init();
    }

    /**
     * Speaks the tip in the other language through our synthesizer, which routes it into the right
     * buffer. It also pushes a synthetic finished result with the tip in both languages, given a
     * random pid.
     */
    private void playVoiceTip() {

        TTSRequest ttsRequest = new TTSRequest(Role.A.name(),
                StringConstant.getCallTransVoiceTipStr(otherLanguage),
                LanguageHelper.getLanguageSpokesman(otherLanguage),
                SettingsManager.getInstance().getTtsSpeed());
        ttsModelOur.startTTS(ttsRequest);
        RTASRData rtasrData = new RTASRData(Role.A.name(), "", 2, ourLanguage,
                StringConstant.getCallTransVoiceTipStr(ourLanguage), 2, otherLanguage,
                StringConstant.getCallTransVoiceTipStr(otherLanguage));
        rtasrData.setPid(UUID.randomUUID().toString());
        notifyRTASRData(rtasrData);
    }

    private void init() {
        ICallTransDevice impl = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        this.callTransDevice = impl;
        if (impl == null) {
            return;
        }
        impl.setStateListener(stateListener);
        callTransDevice.setCallDataListener(callDataListener);
        callTransDevice.setDeviceCmdListener(deviceCmdListener);
        callRTASRModelOur = getRTASRModel();
        callRTASRModelOther = getRTASRModel();
        // Both recognizers take audio from dealNotifyAudioData instead of capturing it themselves.
        callRTASRModelOur.setUseExternalAudioData(true);
        callRTASRModelOther.setUseExternalAudioData(true);
        callRTASRModelOur.setRTASRListener(rtasrDataCallbackOur);
        callRTASRModelOther.setRTASRListener(rtasrDataCallbackOther);
        ttsModelOur = getTTSModel();
        ttsModelOur.addListener(ttsListenerOur);
        ttsModelOther = getTTSModel();
        ttsModelOther.addListener(ttsListenerOther);
        encoderId = AudioTool.createEncoder(16000, 2, 16000L, 2051);
        decoderId = AudioTool.createDecoder(16000, 2);
        // 16 kHz with 20 ms frames matches the 320-sample mono chunks passed to isSpeech. The
        // callbacks only log; the speech decision comes from each isSpeech call.
        vadManager = new VadManager(16000, 20, new VadManager.Callback() {
            @Override
            public void onSpeechStart() {
                LogUtil.debug(TAG, "开始说话");

            }

            @Override
            public void onSpeechEnd() {
                LogUtil.debug(TAG, "结束说话");
            }

            @Override
            public void onSpeechFrame(short[] frame) {
            }
        });
    }

    /**
     * Priority order is the translation flag first, then the oversea flag split by the API flag,
     * then the default. It is called once per side, so each side gets its own instance.
     */
    private RTASRModel getRTASRModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            return new RTASRModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                return new RTASRModelImplIfApi();
            } else {
                return new RTASRModelImplIfOversea();
            }

        } else {
            return new RTASRModelImplIf();
        }
    }

    /**
     * Uses the same priority as getRTASRModel, so the synthesizer and recognizer come from the
     * same family under the same settings.
     */
    private TTSModel getTTSModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMsTranslation) {
            return new TTSModelImplMs();
        } else if (isOversea) {
            if (isUseIflyApi) {
                return new TTSModelImplIfApi();
            } else {
                return new TTSModelImplIfOversea();
            }
        } else {
            return new TTSModelImpl();
        }
    }

    /**
     * Each loop takes one 160-byte packet, or silence when the buffer yields nothing, and hands
     * sending to sendExecutor so a slow sendCallData does not stretch the pacing. It then sleeps
     * sendDuration ms.
     */
    private void initAudioDataSendThread() {
        isSendingAudioData = true;
        new Thread(() -> {
            while (isSendingAudioData) {
                // Allocated fresh each loop because the queued task keeps the array; reusing it
                // would let the next get overwrite a packet not yet sent.
                byte[] opusPacket = new byte[160];
                boolean result = ttsAudioDataBufferOpus.get(opusPacket, 160);
                // Copied into a local because shutdownExecutor can null the field at any moment.
                // Shutdown between the check and execute surfaces as the
                // RejectedExecutionException caught below.
                ExecutorService executor = sendExecutor;
                try {
                    if (!result) {
                        // 没获取到数据 发送静音
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(() -> {
                                callTransDevice.sendCallData(emptyAudioDataOpus, 0);
                            });
                        }
                    } else {
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(() -> {
                                callTransDevice.sendCallData(opusPacket, 0);
                            });
                        }
                    }
                } catch (RejectedExecutionException e) {
                    LogUtil.error(TAG, "sendExecutor rejected " + e.getMessage());
                }
                try {
                    Thread.sleep(sendDuration);
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, e.getMessage());
                }
            }
        }).start();
    }

    private void closeAudioDataSendThread() {
        // Only clears the flag; the thread exits after finishing its current sleep and loop
        // iteration.
        isSendingAudioData = false;
    }

    /**
     * Each iteration takes 640 bytes (320 mono samples) per side. Together they merge into 1280
     * bytes of stereo, which is 640 shorts. These are encoded as 320 samples per channel into one
     * 80-byte frame, and two such frames fill one send packet.
     */
    private void initEncodeThread() {
        isEncoding = true;
        encodeThread = new Thread(() -> {
            while (isEncoding) {
                byte[] textOther = new byte[640];
                byte[] textOur = new byte[640];
                boolean otherResult = ttsAudioDataBufferLeft.get(textOther, 640);
                boolean ourResult = ttsAudioDataBufferRight.get(textOur, 640);
                // If only one side yields data, the other side's array, allocated zero-filled this
                // iteration, still goes into the merge as that channel.
                if (!otherResult && !ourResult) {
                    try {
                        Thread.sleep(8);
                        continue;
                    } catch (InterruptedException e) {
                        LogUtil.error(TAG, "encodeThread sleep error");
                    }
                    continue;
                }
                byte[] textAudio = AudioDataUtil.mergeChannelsToStereo(textOther, textOur);
                short[] pcm = AudioDataUtil.bytesToShortsByteBuffer(textAudio);
                byte[] opusFrame = new byte[80];
                AudioTool.encode(encoderId, pcm, 320, opusFrame);
                ttsAudioDataBufferOpus.put(opusFrame, 80);
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, "encodeThread sleep error");
                }
            }
        });
        encodeThread.start();
    }

    /**
     * Interrupting after clearing the flag cuts the 8 ms sleep short, so the thread stops
     * promptly.
     */
    private void closeEncodeThread() {
        isEncoding = false;
        if (encodeThread != null) {
            encodeThread.interrupt();
        }
    }

    /**
     * Fresh executors are needed on every RUNNING because shutdownExecutor leaves the previous
     * ones unusable.
     */
    private void initExecutor() {
        receiveExecutor = Executors.newSingleThreadExecutor();
        sendExecutor = Executors.newSingleThreadExecutor();
        taskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdownNow discards queued packet sends and decodes and interrupts running ones. Nulling
     * the fields makes the worker threads' null checks skip further work.
     */
    private void shutdownExecutor() {
        if (receiveExecutor != null) {
            receiveExecutor.shutdownNow();
            receiveExecutor = null;
        }
        if (sendExecutor != null) {
            sendExecutor.shutdownNow();
            sendExecutor = null;
        }
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }
    }

    @Override
    public void onClean() {
        isRecording = false;
        ttsAudioDataBufferOpus.clear();
        ttsAudioDataBufferLeft.clear();
        ttsAudioDataBufferRight.clear();
        executorService.execute(this::closePcmOutputStream);
        closeEncodeThread();
        closeAudioDataSendThread();
        stopRecordingDurationTask();
        if (callTransDevice != null) {
            callTransDevice.onClean();
            callRTASRModelOur.onClean();
            callRTASRModelOther.onClean();
            ttsModelOur.onClean();
            ttsModelOther.onClean();
        }
        ExecutorService receiver = receiveExecutor;
        shutdownExecutor();
        try {
            if (encodeThread != null) {
                // The encode thread is joined before destroyEncoder so it never encodes with a
                // released handle.
                encodeThread.join();
            }
            if (receiver != null) {
                receiver.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "onClean wait error");
            // Restores the interrupt flag that the catch cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
        executorService.shutdown();
        AudioTool.destroyEncoder(encoderId);
        AudioTool.destroyDecoder(decoderId);
        if (vadManager != null) {
            vadManager.release();
        }
    }

    @Override
    public void setLanguage(String ourLanguage, String otherLanguage) {
        this.ourLanguage = ourLanguage;
        this.otherLanguage = otherLanguage;
    }

    @Override
    public void startCallTrans() {
        LogUtil.debug(TAG, "startCallTrans");
        callTransDevice.startCallTrans();
    }

    @Override
    public void stopCallTrans() {
        LogUtil.debug(TAG, "stopCallTrans");
        isRecording = false;
        executorService.execute(this::closePcmOutputStream);
        if (recordDuration != 0) lastRecordDuration = recordDuration;
        recordDuration = 0;
        stopRecordingDurationTask();
        notifyRecordDuration();
        callTransDevice.stopCallTrans();
        shutdownExecutor();
        callRTASRModelOur.stopRTASR();
        callRTASRModelOther.stopRTASR();
        ttsModelOur.stopTTS();
        ttsModelOther.stopTTS();
    }

    @Override
    public void setDeviceStateListener(IDataCallback<StateInfo> stateInfoIDataCallback) {
        this.deviceStateInfoListener = stateInfoIDataCallback;
    }

    @Override
    public void setDeviceCmdListener(IDeviceCmdCallback cmdCallback) {
        this.deviceCmdCallback = cmdCallback;
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> callback) {
        this.asrDataListener = callback;
    }

    @Override
    public boolean isRTASRRunning() {
        if (callRTASRModelOur != null && callRTASRModelOur.isRTASRRunning()) {
            return callRTASRModelOther != null && callRTASRModelOther.isRTASRRunning();
        }
        return false;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public long getLastRecordDuration() {
        return lastRecordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> longIDataCallback) {
        this.recordDurationListener = longIDataCallback;
    }

    @Override
    public void fetchEnablePlayTrans() {
        if (enablePlayTransListener != null) {
            enablePlayTransListener.onResult(isPlayTrans);
        }
    }

    @Override
    public void setEnablePlayTrans(boolean isPlayTrans) {
        this.isPlayTrans = isPlayTrans;
        if (enablePlayTransListener != null) {
            enablePlayTransListener.onResult(isPlayTrans);
        }
    }

    @Override
    public void setEnablePlayTransListener(IDataCallback<Boolean> enablePlayTransListener) {
        this.enablePlayTransListener = enablePlayTransListener;
    }

    @Override
    public void setEnableRecord(boolean isEnableRecord) {
        this.isRecordOur = isEnableRecord;
        if (enableRecordListener != null) {
            enableRecordListener.onResult(isEnableRecord);
        }
    }

    @Override
    public void fetchEnableRecord() {
        if (enableRecordListener != null) {
            enableRecordListener.onResult(isRecordOur);
        }
    }

    @Override
    public void setEnableRecordListener(IDataCallback<Boolean> enableRecordListener) {
        this.enableRecordListener = enableRecordListener;
    }

    /**
     * Delivers to the direct listener first, then publishes the same StateInfo on the event bus as
     * type 200.
     */
    private void notifyStateInfo(StateInfo stateInfo) {
        if (deviceStateInfoListener != null) {
            deviceStateInfoListener.onResult(stateInfo);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<StateInfo>() {
            @Override
            public StateInfo getMsg() {
                return stateInfo;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 200;
            }
        });
    }

    /**
     * Strips leading punctuation and spaces from both texts in place. The caller's object is
     * changed, and the synthesis callbacks read the stripped text afterwards. Results are
     * published as event type 201.
     */
    private void notifyRTASRData(RTASRData data) {
        if (data == null) {
            return;
        }
        data.setData(StringUtil.removeLeadingPunctuationAndSpaces(data.getData()));
        data.setTransData(StringUtil.removeLeadingPunctuationAndSpaces(data.getTransData()));
        if (asrDataListener != null) {
            asrDataListener.onResult(data);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<RTASRData>() {
            @Override
            public RTASRData getMsg() {
                return data;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 201;
            }
        });
    }

    /**
     * Runs for every packet, even when not recording, so pacing tracks the device continuously.
     * The first reported delay is measured from lastReceiveTime 0, so it equals the current epoch
     * milliseconds.
     */
    private void dealSpeed(byte[] rawData) {
        //计算时间差
        long currentTime = System.currentTimeMillis();
        notifyDelay(currentTime -  lastReceiveTime);
        lastReceiveTime = currentTime;
        lastPackNum = rawData[0] & 0xFF;
        if (lastPackNum > 200) {
            LogUtil.debug(TAG, "dealSpeed lastPackNum " + lastPackNum);
        }
        // A logistic curve on the count byte. A count of 0 gives int(20 + 60/149.4) = 20 ms, 50
        // gives 20 + 30 = 50 ms, 60 gives int(20 + 60/1.368) = 63 ms, and 100 or more gives 79 ms.
        sendDuration = (int) (20 + (60 / (1 + Math.exp(-0.1 * (lastPackNum - 50)))));
    }

    private void dealNotifyAudioData(byte[] rawData) {
        // At least the count byte plus one audio byte is required.
        if (rawData == null || rawData.length < 2) {
            return;
        }
        dealSpeed(rawData);
        byte[] opusData = ByteUtil.sliceByteArray(rawData, 1, rawData.length - 1);
        if (!isRecording) {
            return;
        }
        ExecutorService executor = receiveExecutor;
        if (executor == null || executor.isShutdown()) {
            return;
        }
        try {
        executor.execute(() -> {
            // Payloads under 10 bytes are dropped. The rest is split into 80-byte chunks; a
            // 161-byte packet gives 160 bytes of audio, so 2 chunks or 40 ms of stereo.
            if (opusData.length >= 10) {
                int offset = 0;
                while (offset < opusData.length) {
                    int end = Math.min(offset + 80, opusData.length);
                    byte[] chunk = new byte[end - offset];
                    System.arraycopy(opusData, offset, chunk, 0, chunk.length);
                    short[] pcmData = new short[640];
                    // Decodes 320 samples per channel into 640 interleaved shorts, which become
                    // 1280 bytes.
                    AudioTool.decode(decoderId, chunk, 80, pcmData, 320, false);
                    byte[] pcmBytesByteBuffer = AudioDataUtil.shortsToBytesByteBuffer(pcmData);
                    if (pcmDataListener != null) {
                        pcmDataListener.onResult(pcmData);
                    }
                    // Only the recording file gets the configured gain on channel 0. The listener
                    // gets the unadjusted stereo shorts, and the recognizers get unadjusted mono
                    // channels.
                    byte[] temp = AudioDataUtil.adjustStereoChannelVolume(pcmBytesByteBuffer, 0, SettingsManager.getInstance().getCallRecordOtherChannelGain());
                    writePcmData(temp, 0, temp.length);
                    byte[] ourTemp = AudioDataUtil.extractMonoChannel(pcmBytesByteBuffer, 1);
                    byte[] otherTemp = AudioDataUtil.extractMonoChannel(pcmBytesByteBuffer, 0);
                    if (shouldEnableRealTimeTranscription()) {
                        // Channel 1 goes to our recognizer, with silence substituted for
                        // non-speech chunks. Channel 0 goes to the other recognizer without VAD
                        // gating.
                        boolean isSpeech = vadManager.isSpeech(AudioDataUtil.bytesToShortsByteBuffer(ourTemp));
                        callRTASRModelOur.writeAudioData(isSpeech ? ourTemp : MUTE_AUDIO_DATA);
                        callRTASRModelOther.writeAudioData(otherTemp);
                    }

                    offset += 80;
                }
            }
        });
        } catch (RejectedExecutionException e) {
            LogUtil.error(TAG, "receiveExecutor rejected " + e.getMessage());
        }
    }

    // 启动定时任务，每秒增加一次
    private void startRecordingDurationTask() {
        // A leftover scheduler from an earlier start is shut down so two tasks never add to
        // recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            // Adds the real elapsed milliseconds since the last tick rather than a fixed 1000, so
            // late ticks do not lose time. The first tick runs at once and adds about 0.
            recordDuration += (currentTime - startTime);
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1L, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    private void stopRecordingDurationTask() {
        // shutdown lets a tick already running finish; recordDuration is not reset here.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void initPcmOutputStream() {
        // Opening truncates the previous file. If it fails, the stream stays null and every queued
        // write is skipped.
        Context context = ContextUtil.getAppContext();
        File tempFile = new File(context.getCacheDir(), TEMP_AUDIO_PCM_NAME);
        try {
            tempPcmOutputStream = new FileOutputStream(tempFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    private void closePcmOutputStream() {
        // Returning on null makes repeated closes harmless, as when stopCallTrans, STOPPED and
        // onClean each queue one. The field is nulled only after a successful close.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }

    }

    /**
     * The write is queued on the file executor, so it lands in order between open and close. Data
     * queued while no stream is open is dropped.
     */
    private void writePcmData(byte[] pcmData, int offset, int length) {
        if (executorService == null) {
            return;
        }
        executorService.execute(() -> {
            if (tempPcmOutputStream == null) {
                return;
            }
            try {
                tempPcmOutputStream.write(pcmData, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        });
    }

    @Override
    public void getAudioFile(IDataCallback<String> iDataCallback) {
        executorService.execute(() -> {
            closePcmOutputStream();
            Context context = ContextUtil.getAppContext();
            String pcmPath = context.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
            String aacPath = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File aacFile = new File(aacPath);
            if (!aacFile.exists()) {
                boolean mkdirs = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirs);
            }
            boolean result = PcmToAacUtil.convertAudioFiles(pcmPath, aacPath, 16000, 2);
            if (result) {
                File pcmFile = new File(pcmPath);
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }
                iDataCallback.onResult(aacPath);
            } else {
                iDataCallback.onResult(null);
            }
        });
    }

    @Override
    public void setDelayListener(IDataCallback<Long> longIDataCallback) {
        delayListener = longIDataCallback;
    }

    @Override
    public boolean isCalling() {
        return callTransDevice != null && callTransDevice.isCalling();
    }

    @Override
    public void setOnlyRecord(boolean isOnlyRecord) {
        this.isOnlyRecord = isOnlyRecord;
        if (callTransDevice == null) {
            return;
        }
        if (isOnlyRecord) {
            callTransDevice.setCallTransMode(3);
        } else {
            callTransDevice.setCallTransMode(0);
        }
    }

    private boolean shouldEnableRealTimeTranscription() {
        // Recognition always runs in translation mode; in record-only mode the construction-time
        // setting decides.
        return !isOnlyRecord || enableRealTimeTranscription;
    }

    @Override
    public void setPcmDataListener(CallTransModel.IDataCallback<short[]> shortIDataCallback) {
        pcmDataListener = shortIDataCallback;
    }
    private void notifyDelay(long delay) {
        if (delayListener != null) {
            delayListener.onResult(delay);
        }
    }

}
