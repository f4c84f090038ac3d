/*
 * Runs a two-party call translation session over an external call device. Each stereo frame from
 * the device is split by channel into two streaming recognizers, and their translations are spoken
 * by two TTS engines whose audio is sent back to the device. The stereo stream is also saved to a
 * temporary PCM file, which getAudioFile converts to AAC. The device state listener drives the
 * session: it starts recognition, executors and the duration timer on RUNNING and tears them down
 * on STOPPED. One single-thread executor serializes every open, write, close and conversion of
 * that file.
 */
package com.selviro.ai.model;

import android.content.Context;
import android.text.TextUtils;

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
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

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

public class CallTransModelImplJL implements CallTransModel {

    private static final String TAG = "CallTransModelImplJL";

    /**
     * 耳机原始PCM数据
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio_call.pcm";
    /**
     * Queue for all temp-file work: initPcmOutputStream, writePcmData, closePcmOutputStream and
     * getAudioFile all run here, so a close runs only after every write queued before it, and
     * tempPcmOutputStream is only used on this thread. It is final and never recreated; once
     * onClean shuts it down, writePcmData drops every frame.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ICallTransDevice callTransDevice;
    /**
     * Recognizer fed channel 0 with role A and ourLanguage as source; callRTASRModelOther gets
     * channel 1, role B and the languages swapped.
     */
    private RTASRModel callRTASRModelOur;
    private RTASRModel callRTASRModelOther;
    /**
     * Each TTS engine has its own listener: speech from ttsModelOur goes to the device with
     * argument 1, speech from ttsModelOther with argument 2.
     */
    private TTSModel ttsModelOur;
    private TTSModel ttsModelOther;
    private CallTransModel.IDataCallback<RTASRData> asrDataListener;
    private CallTransModel.IDeviceCmdCallback deviceCmdCallback;
    private CallTransModel.IDataCallback<StateInfo> deviceStateInfoListener;
    /**
     * Created by initExecutor on every RUNNING state, then shut down and set to null by
     * shutdownExecutor; dealNotifyAudioData only queues frame processing here, so the device
     * callback returns at once.
     */
    private ExecutorService receiveExecutor;
    private ExecutorService sendExecutor;
    private ExecutorService taskExecutor;
    /**
     * Duration timer; startRecordingDurationTask replaces it with a new one for each session.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private CallTransModel.IDataCallback<Long> recordDurationListener;
    private CallTransModel.IDataCallback<Boolean> enablePlayTransListener;
    /**
     * Gates only the other side's TTS playback; our side's speech and all text notifications
     * ignore it.
     */
    private boolean isPlayTrans = true;
    private CallTransModel.IDataCallback<Boolean> enableRecordListener;
    /**
     * When false, rtasrDataCallbackOur returns before notifying, so our side's text and speech are
     * both suppressed; the other side is unaffected.
     */
    private boolean isRecordOur = true;
    private String ourLanguage;
    private String otherLanguage;
    /**
     * Checked first thing in dealNotifyAudioData; frames arriving while false are dropped after
     * the delay report.
     */
    private volatile boolean isRecording;
    /**
     * 录音时长
     */
    private long recordDuration;
    /**
     * 上次录音时长
     */
    private long lastRecordDuration;
    /**
     * 录音开始时间
     */
    private long startTime;

    /**
     * Reopened, and so truncated, on each RUNNING state; null while closed, which turns queued
     * writes into no-ops.
     */
    private OutputStream tempPcmOutputStream;

    /**
     * 是否仅录音
     */
    private volatile boolean isOnlyRecord = false;

    /**
     * 是否实时转写
     */
    private final boolean enableRealTimeTranscription;

    private CallTransModel.IDataCallback<Long> delayListener;

    /**
     * tts合成播放监听
     */
    private final TTSModel.TTSCallbackListener ttsListenerOur = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlay(String pid, byte[] data) {
            LogUtil.debug(TAG, "onPlay tag = " + pid + " dataSize =" + data.length);
            if (callTransDevice != null)
                callTransDevice.sendCallData(data, 1);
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
     * tts合成播放监听
     */
    private final TTSModel.TTSCallbackListener ttsListenerOther = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlay(String pid, byte[] data) {
            LogUtil.debug(TAG, "onPlay tag = " + pid + " dataSize =" + data.length);
            if (callTransDevice != null)
                callTransDevice.sendCallData(data, 2);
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
     * notifyRTASRData runs before the TTS checks, so listeners get partial results too, and it
     * rewrites the text fields in place. The emptiness checks below therefore see the rewritten
     * values. Speech starts only for a result with translation state 2 when not recording only and
     * the translation is non-empty.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOur = data -> {
        if (!isRecordOur) return;

        notifyRTASRData(data);

        if (data.getDataState() == 2 && TextUtils.isEmpty(data.getData())) return;

        if (data.getTranState() == 2) {
            if (isOnlyRecord) return;
            final String transData = data.getTransData();
            if (TextUtils.isEmpty(transData)) return;
            TTSRequest ttsRequest = new TTSRequest(data.getTag(), transData, LanguageHelper.getLanguageSpokesman(data.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
            ttsModelOur.startTTS(ttsRequest);
        }
    };
    /**
     * Unlike our side, there is no isRecordOur gate here. isPlayTrans is tested after the request
     * is built, so disabling playback still notifies listeners but skips the speech.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOther = data -> {
        LogUtil.debug(TAG, "Other RTASRData " + data.toString());

        notifyRTASRData(data);

        if (data.getDataState() == 2 && TextUtils.isEmpty(data.getData())) return;

        if (data.getTranState() == 2) {
            if (isOnlyRecord) return;
            String transData = data.getTransData();
            if (TextUtils.isEmpty(transData)) return;
            TTSRequest ttsRequest = new TTSRequest(data.getTag(), transData, LanguageHelper.getLanguageSpokesman(data.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
            if (!isPlayTrans) return;
            ttsModelOther.startTTS(ttsRequest);
        }
    };

    private final ICallTransDevice.IDataCallback<byte[]> callDataListener = CallTransModelImplJL.this::dealNotifyAudioData;
    /**
     * Handles RUNNING, START_FAILED and STOPPED, then passes every state, handled or not, to
     * notifyStateInfo.
     */
    private final ICallTransDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());

        switch (stateInfo.getState()) {
            case RUNNING:
                isRecording = true;
                // Opened on the file executor, after the close queued by the previous stop.
                executorService.execute(this::initPcmOutputStream);
                // Frames arriving between setting isRecording and this call find a null
                // receiveExecutor and are dropped.
                initExecutor();
                // Set just before the timer starts, so its first tick, which runs with zero delay,
                // adds about 0 ms.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                // Recognition starts in translate mode, or in only-record mode when real-time
                // transcription is enabled. With isOnlyRecord true and the setting false, neither
                // recognizer starts and dealNotifyAudioData feeds them nothing.
                if (shouldEnableRealTimeTranscription()) {
                    callRTASRModelOur.startRTASR(Role.A.name(), ourLanguage, otherLanguage, !isOnlyRecord);
                    callRTASRModelOther.startRTASR(Role.B.name(), otherLanguage, ourLanguage, !isOnlyRecord);
                }

                // The spoken tip is played only when translating.
                if (!isOnlyRecord) {
                    playVoiceTip();
                }

                break;
            case START_FAILED:
                isRecording = false;
                break;
            case STOPPED:
                isRecording = false;
                // Closed on the file executor, after the writes already queued; onClean, which
                // stops the device too, queues its own close before shutting the executor down.
                if (!executorService.isShutdown()) executorService.execute(this::closePcmOutputStream);
                // If an earlier stop already set recordDuration to 0, lastRecordDuration keeps
                // that earlier total, for example 65000 stays 65000 instead of becoming 0.
                if (recordDuration != 0) lastRecordDuration = recordDuration;
                recordDuration = 0;
                stopRecordingDurationTask();
                // Listeners receive the reset value 0 after the timer is stopped.
                notifyRecordDuration();
                ttsModelOur.stopTTS();
                ttsModelOther.stopTTS();
                shutdownExecutor();
                callRTASRModelOur.stopRTASR();
                callRTASRModelOther.stopRTASR();
                break;
        }
        notifyStateInfo(stateInfo);
    };

    /**
     * Binds this instance to whatever device implementation exists at construction; init registers
     * the listeners on it.
     */
    public CallTransModelImplJL() {
        enableRealTimeTranscription = SettingsManager.getInstance().isEnableCallRecordRealTimeTranscription();
        init();
    }

    /**
     * Speaks the tip in otherLanguage through ttsModelOur. It also reports the tip as a final
     * role-A result, with the source text in ourLanguage and the translation in otherLanguage; a
     * random pid keeps each tip distinct.
     */
    private void playVoiceTip() {
        //播放提示，我方(A)播放
        TTSRequest ttsRequest = new TTSRequest(Role.A.name(), StringConstant.getCallTransVoiceTipStr(otherLanguage), LanguageHelper.getLanguageSpokesman(otherLanguage), SettingsManager.getInstance().getTtsSpeed());
        ttsModelOur.startTTS(ttsRequest);
        //通知外部回调提示文本,我方提示为我方,对方提示为对方
        RTASRData rtasrData = new RTASRData(Role.A.name(), "", 2, ourLanguage, StringConstant.getCallTransVoiceTipStr(ourLanguage), 2, otherLanguage, StringConstant.getCallTransVoiceTipStr(otherLanguage));
        rtasrData.setPid(UUID.randomUUID().toString());
        notifyRTASRData(rtasrData);
    }

    /**
     * Returns early when there is no device, leaving every model null; isRTASRRunning and
     * isCalling check for that. Each side gets its own recognizer and TTS instance, and the
     * recognizers are set to take the external audio written by dealNotifyAudioData.
     */
    private void init() {
        callTransDevice = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (callTransDevice == null) return;
        callTransDevice.setStateListener(stateListener);
        callTransDevice.setCallDataListener(callDataListener);
        callRTASRModelOur = getRTASRModel();
        callRTASRModelOther = getRTASRModel();
        callRTASRModelOur.setUseExternalAudioData(true);
        callRTASRModelOther.setUseExternalAudioData(true);
        callRTASRModelOur.setRTASRListener(rtasrDataCallbackOur);
        callRTASRModelOther.setRTASRListener(rtasrDataCallbackOther);

        ttsModelOur = getTTSModel();
        ttsModelOur.addListener(ttsListenerOur);
        ttsModelOther = getTTSModel();
        ttsModelOther.addListener(ttsListenerOther);
    }

    /**
     * Choice order: isUseMs wins regardless of region. Otherwise an oversea setup picks
     * TTSModelImplIfApi when isUseIfApi is set, else TTSModelImplIfOversea, and a non-oversea
     * setup picks TTSModelImpl.
     */
    private TTSModel getTTSModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMs = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIfApi = SettingsManager.getInstance().isUseIflyApi();
        TTSModel ttsModel;
        if (isUseMs) {
            ttsModel = new TTSModelImplMs();
        } else {
            if (isOversea) {
                if (isUseIfApi) {
                    ttsModel = new TTSModelImplIfApi();
                } else {
                    ttsModel = new TTSModelImplIfOversea();
                }
            } else {
                ttsModel = new TTSModelImpl();
            }
        }
        return ttsModel;
    }

    /**
     * Same precedence as getTTSModel, with RTASRModelImplIf for the non-oversea case.
     */
    private RTASRModel getRTASRModel() {
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMs = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIfApi = SettingsManager.getInstance().isUseIflyApi();
        RTASRModel rtasrModel;
        if (isUseMs) {
            rtasrModel = new RTASRModelImplMs();
        } else {
            if (isOversea) {
                if (isUseIfApi) {
                    rtasrModel = new RTASRModelImplIfApi();
                } else {
                    rtasrModel = new RTASRModelImplIfOversea();
                }
            } else {
                rtasrModel = new RTASRModelImplIf();
            }
        }
        return rtasrModel;
    }

    private void initExecutor() {
        receiveExecutor = Executors.newSingleThreadExecutor();
        sendExecutor = Executors.newSingleThreadExecutor();
        taskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdownNow discards frames still queued. Setting the fields to null makes
     * dealNotifyAudioData skip new frames, and a second call finds nulls and does nothing.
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

        executorService.execute(this::closePcmOutputStream);

        stopRecordingDurationTask();

        if (callTransDevice != null) {
            callTransDevice.stopCallTrans();
            callTransDevice.onClean();
            callRTASRModelOur.onClean();
            callRTASRModelOther.onClean();
            ttsModelOur.onClean();
            ttsModelOther.onClean();
        }

        shutdownExecutor();
        executorService.shutdown();
    }

    @Override
    public void setLanguage(String source, String target) {
        // Read when RUNNING arrives, by the recognizers and the voice tip, so a change takes
        // effect at the next session start.
        ourLanguage = source;
        otherLanguage = target;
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
    public void setDeviceStateListener(CallTransModel.IDataCallback<StateInfo> listener) {
        deviceStateInfoListener = listener;
    }

    @Override
    public void setDeviceCmdListener(CallTransModel.IDeviceCmdCallback listener) {
        deviceCmdCallback = listener;
    }

    @Override
    public void setRTASRListener(CallTransModel.IDataCallback<RTASRData> listener) {
        asrDataListener = listener;
    }

    @Override
    public boolean isRTASRRunning() {
        return callRTASRModelOur != null && callRTASRModelOur.isRTASRRunning() && callRTASRModelOther != null && callRTASRModelOther.isRTASRRunning();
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
    public void setRecordDurationListener(CallTransModel.IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    @Override
    public void fetchEnablePlayTrans() {
        if (enablePlayTransListener != null) enablePlayTransListener.onResult(isPlayTrans);
    }

    @Override
    public void setEnablePlayTrans(boolean isPlay) {
        this.isPlayTrans = isPlay;
        if (enablePlayTransListener != null) enablePlayTransListener.onResult(isPlay);
    }

    @Override
    public void setEnablePlayTransListener(CallTransModel.IDataCallback<Boolean> listener) {
        enablePlayTransListener = listener;
    }

    @Override
    public void setEnableRecord(boolean record) {
        isRecordOur = record;
        if (enableRecordListener != null) enableRecordListener.onResult(record);
    }

    @Override
    public void fetchEnableRecord() {
        if (enableRecordListener != null) enableRecordListener.onResult(isRecordOur);
    }

    @Override
    public void setEnableRecordListener(CallTransModel.IDataCallback<Boolean> listener) {
        enableRecordListener = listener;
    }

    private void notifyStateInfo(final StateInfo stateInfo) {

        if (deviceStateInfoListener != null) deviceStateInfoListener.onResult(stateInfo);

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
     * Strips leading punctuation and spaces from both texts in place, then passes the data to the
     * listener and publishes it as an event of type 201; notifyStateInfo uses type 200.
     */
    private void notifyRTASRData(final RTASRData data) {
        if (data == null) return;

        data.setData(StringUtil.removeLeadingPunctuationAndSpaces(data.getData()));
        data.setTransData(StringUtil.removeLeadingPunctuationAndSpaces(data.getTransData()));

        if (asrDataListener != null) asrDataListener.onResult(data);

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
     * Time the previous device frame arrived, used for the delay report.
     */
    private long lastReceiveTime = 0;

    /**
     * The delay is reported for every frame, even while not recording. receiveExecutor is copied
     * to a local because a stop can set the field to null concurrently. A shutdown between the
     * check and execute raises RejectedExecutionException, which is logged.
     */
    private void dealNotifyAudioData(byte[] data) {
        long nowTime = System.currentTimeMillis();
        notifyDelay(nowTime - lastReceiveTime);
        lastReceiveTime = nowTime;

        if (!isRecording) return;

        final ExecutorService executor = receiveExecutor;
        if (executor == null || executor.isShutdown()) return;
        try {
            executor.execute(() -> {

                // Frames shorter than 10 bytes are ignored entirely.
                if (data.length < 10) return;

                // The channel-1 gain applies only to the copy written to file; the PCM listener
                // and the recognizers get the original frame.
                final byte[] stereoData = AudioDataUtil.adjustStereoChannelVolume(data, 1, SettingsManager.getInstance().getCallRecordOtherChannelGain());
                writePcmData(stereoData, 0, stereoData.length);

                if (pcmDataListener != null) {
                    short[] shorts = AudioDataUtil.bytesToShortsByteBuffer(data);
                    pcmDataListener.onResult(shorts);
                }

                if (shouldEnableRealTimeTranscription()) {
                    // Channel 0 feeds our recognizer and channel 1 the other side's.
                    byte[] left = AudioDataUtil.extractMonoChannel(data, 0);
                    byte[] right = AudioDataUtil.extractMonoChannel(data, 1);

                    callRTASRModelOur.writeAudioData(left);
                    callRTASRModelOther.writeAudioData(right);
                }
            });
        } catch (RejectedExecutionException e) {
            LogUtil.debug(TAG, "receiveExecutor rejected " + e.getMessage());
        }
    }

    /**
     * Example: startTime is 10000, and ticks at 10000, 11003 and 12006 add 0, 1003 and 1003,
     * giving recordDuration 2006. The fixed delay of 1 s counts from the end of each tick.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown())
            scheduledExecutorService.shutdown();

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long nowTime = System.currentTimeMillis();
            recordDuration += nowTime - startTime;
            startTime = nowTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) recordDurationListener.onResult(recordDuration);
    }

    /**
     * shutdown lets a tick already running finish, so one last duration notification may follow.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown())
            scheduledExecutorService.shutdown();
    }

    /**
     * FileOutputStream without append truncates, so each session overwrites the previous PCM. If
     * opening fails the field stays null and writes are skipped.
     */
    private void initPcmOutputStream() {
        File tempPcmFile = new File(ContextUtil.getAppContext().getCacheDir(), TEMP_AUDIO_PCM_NAME);
        try {
            tempPcmOutputStream = new FileOutputStream(tempPcmFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * The field is cleared only after a successful close; a failed close leaves the stream set.
     */
    private void closePcmOutputStream() {
        if (tempPcmOutputStream == null) return;
        try {
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    private void writePcmData(final byte[] data, final int offset, final int length) {
        if (executorService == null || executorService.isShutdown()) return;
        executorService.execute(() -> {
            if (tempPcmOutputStream == null) return;
            try {
                tempPcmOutputStream.write(data, offset, length);
            } catch (IOException e) {
                LogUtil.error(TAG, "writePcmData error " + e.getMessage());
            }
        });
    }

    @Override
    public void getAudioFile(final CallTransModel.IDataCallback<String> callback) {
        executorService.execute(() -> {
            closePcmOutputStream();

            final Context context = ContextUtil.getAppContext();

            final String pcmPath = context.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
            final String aacPath = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

            File aacFile = new File(aacPath);
            if (!aacFile.exists()) {
                boolean mkdirsResult = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkdirsResult);
            }

            boolean convertAudioFiles = PcmToAacUtil.convertAudioFiles(pcmPath, aacPath, 16000, 2);
            if (convertAudioFiles) {
                final File pcmFile = new File(pcmPath);
                if (pcmFile.exists()) pcmFile.delete();
                callback.onResult(aacPath);
                return;
            }
            callback.onResult(null);
        });
    }

    @Override
    public void setDelayListener(CallTransModel.IDataCallback<Long> listener) {
        this.delayListener = listener;
    }

    @Override
    public boolean isCalling() {
        return callTransDevice != null && callTransDevice.isCalling();
    }

    @Override
    public void setOnlyRecord(boolean onlyRecord) {
        this.isOnlyRecord = onlyRecord;
        if (callTransDevice == null) return;
        // 3: 仅录音, 0: 录音并翻译
        if (onlyRecord)
            callTransDevice.setCallTransMode(3);
        else
            callTransDevice.setCallTransMode(0);
    }

    private boolean shouldEnableRealTimeTranscription() {
        return !isOnlyRecord || enableRealTimeTranscription;
    }

    private CallTransModel.IDataCallback<short[]> pcmDataListener;

    @Override
    public void setPcmDataListener(final CallTransModel.IDataCallback<short[]> listener) {
        this.pcmDataListener = listener;
    }

    private void notifyDelay(final long delay) {
        if (delayListener != null) delayListener.onResult(delay);
    }
}
