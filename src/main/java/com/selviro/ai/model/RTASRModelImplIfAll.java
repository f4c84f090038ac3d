/*
 * Runs live speech recognition with optional translation, picking one of two engines by language:
 * the sentence-based ASR engine or the streaming RTASR engine, which needs a key and only serves
 * Uyghur and Tibetan. startRTASR records its arguments and queues the engine start on a
 * single-thread executor, and stopRTASR queues cleanup on the same executor, so starts and stops
 * run in call order. Microphone audio comes from a bound AudioRecordService, whose listener copies
 * each chunk into whichever engine is active while isASRRunning is set. In external-audio mode
 * only DeviceRecordLiveService is started. Results are wrapped in RTASRData and pushed to the text
 * listener; a once-a-second scheduled task accumulates recordDuration.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.R;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RTASRModelImplIfAll implements RTASRModel {

    public static final String TAG = "RTASRModelImplIfAll";

    /**
     * Engine instances, replaced at each start; stop calls stop on each one that is non-null, so
     * both may be stopped after a session that used only one.
     */
    private ASR asr;
    private RTASR rtasr;
    /**
     * Wall-clock milliseconds of the engine start or the last duration tick; each tick adds the
     * time elapsed since this value.
     */
    private long startTime;
    /**
     * Volatile because it is read and written from the caller thread, the executor, engine
     * callbacks and the audio listener; it gates audio writes, ASR restarts and the end marker
     * sent from a translation.
     */
    private volatile boolean isASRRunning;
    /**
     * Chooses which engine onAudioData writes to, and whether stopRTASR re-sends lastRtasrData as
     * an end marker.
     */
    private boolean isUsingRTASR;

    /**
     * Last final result delivered; the RTASR path uses it to give a translation the pid of its
     * sentence, and stopRTASR re-sends it with data state 3.
     */
    private RTASRData lastRtasrData;

    /**
     * Set true only when the ASR language is zh_cn or en_us, the cases where wpgs is requested
     * from the engine.
     */
    private boolean isWpgs;
    /**
     * Milliseconds accumulated across ASR restarts within one paragraph; reset to 0 only by
     * stopRTASR.
     */
    private long recordDuration;

    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> recordListener;
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<Long> recordDurationListener;

    private final Context appContext;
    private final MTModel mtModel;
    private final ExecutorService executorService;

    /**
     * Sentence id on the ASR path, used both as the RTASRData pid and as the translation request
     * id; cleared only by startRTASR.
     */
    private String lastPid;

    /**
     * The last start arguments, kept so an ASR session can reopen itself after each final result;
     * tempLanguage also picks the Traditional Chinese conversion.
     */
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    private boolean tempIsTran;

    /**
     * New UUID per startRTASR call; ASR callbacks compare their own captured copy against it, so a
     * callback from an older paragraph does not restart the engine.
     */
    private String paraId;

    /**
     * When true no local recording is made, and only DeviceRecordLiveService is started or
     * stopped, unless the skip flag is also set.
     */
    private boolean isUseExternalAudioData;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Filled in by audioServiceConnection once the local service is bound, and cleared on
     * disconnect.
     */
    private AudioRecordService audioRecordService;
    private boolean isAudioServiceBound = false;
    private boolean isSkipDeviceRecordLiveService;

    /**
     * The single-thread executor is what keeps queued starts and stops in order.
     */
    public RTASRModelImplIfAll() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIf();
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onClean() {
        if (isASRRunning) {
            stopRTASR();
        }
        stopRecordingDurationTask();
        executorService.shutdown();
        mtModel.onClean();
        stopAudioService();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startRTASR(String tag, String language) {
        // Same as the full start, with no target language and translation off.
        startRTASR(tag, language, null, false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            return;
        }
        this.tempLanguage = language;
        this.tempTranLanguage = tranLanguage;
        this.tempTag = tag;
        this.tempIsTran = isTran;

        isASRRunning = true;
        isWpgs = false;
        lastPid = null;
        // Each call opens a new paragraph; every sentence recognised until stopRTASR carries this
        // id.
        paraId = UUID.randomUUID().toString();
        executorService.execute(() -> {
            // Set again here, since a stop queued before this start clears the flag; the stop
            // has also sent its end marker with lastRtasrData by now.
            isASRRunning = true;
            // Cleared so a later stop does not re-send a result from the previous paragraph.
            lastRtasrData = null;
            // Uyghur and Tibetan are only handled by the real-time RTASR engine
            if (StringUtil.isEqual(language, "cn_uyghur")
                    || StringUtil.isEqual(language, "cn_tibetan")
                    || StringUtil.isEqual(tranLanguage, "cn_uyghur")
                    || StringUtil.isEqual(tranLanguage, "cn_tibetan")
            ) {
                startRTASRInternal(paraId, tag, language, tranLanguage, isTran);
            } else {
                startASRInternal(paraId, tag, language, tranLanguage, isTran);
            }
        });
    }

    /**
     * Looks the language up in the ASR list; an unknown code, for example a code missing from that
     * list, clears the running flag and reports error code 1 with "not find language", without
     * touching audio or timing.
     */
    private void startASRInternal(String paraId, String tag, String language,
                                  String tranLanguage, boolean isTran) {

        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getAsrLanguageList());
        if (languageListItem == null) {
            isASRRunning = false;

            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "not find language");
            notifyError(errorMsg);

            return;
        }
        isUsingRTASR = false;

        // The engine is built from the list item's language, domain and accent, not from the raw
        // code passed in.
        asr = new ASR(languageListItem.getLanguage(), languageListItem.getDomain(), languageListItem.getAccent());
        asr.registerCallbacks(new AsrCallbacks() {
            @Override
            public void onResult(ASR.ASRResult asrResult, Object usrTag) {
                int status = asrResult.getStatus();
                LogUtil.debug(TAG, "onASRResult sid = " + asrResult.getSid());
                LogUtil.debug(TAG, "onASRResult begin = " + asrResult.getBegin());
                LogUtil.debug(TAG, "onASRResult end = " + asrResult.getEnd());
                LogUtil.debug(TAG, "onASRResult status = " + status);
                String result = asrResult.getBestMatchText();
                LogUtil.debug(TAG, "onASRResult bestMatchText = " + result);
                LogUtil.debug(TAG, "onASRResult tag = " + usrTag);
                // Status 0 opens a new sentence id; status 1, and status 2 when an id exists, keep
                // the current one. So statuses 0, 1, 1, 2 all carry the id made at 0, and a status
                // 2 only makes its own id when lastPid is still unset.
                if (status == 0) {
                    lastPid = UUID.randomUUID().toString();
                }
                if (status == 2) {
                    if (StringUtil.isNullOrEmpty(lastPid)) {
                        lastPid = UUID.randomUUID().toString();
                    }
                }

                // OpenCC turns the engine's Simplified text into Traditional: S2T for zh-Hant,
                // S2TW for the Taiwan variant zh-TW. Other languages pass through unchanged.
                if (tempLanguage.equals("zh-Hant")) {
                    result = ChineseConverter.convert(result, ConversionType.S2T, ContextUtil.getAppContext());
                } else if (tempLanguage.equals("zh-TW")) {
                    result = ChineseConverter.convert(result, ConversionType.S2TW, ContextUtil.getAppContext());
                }

                // Every ASR result is delivered at once, with translation state 0 and empty
                // translated text; the data state is the engine status.
                RTASRData rtasrData = new RTASRData(tag, paraId, status, language, result, 0, tranLanguage, "");
                rtasrData.setPid(lastPid);
                notifyRTASRData(rtasrData);

                // Saved before translation starts, so a stop arriving meanwhile still finds this
                // sentence.
                lastRtasrData = rtasrData;

                String sourceLanguage = tempLanguage;
                String targetLanguage = tempTranLanguage;

                // Chinese dialects are translated as plain Chinese
                if (StringUtil.isEqual(sourceLanguage, "cn_wuhanese")
                        || StringUtil.isEqual(sourceLanguage, "cn_minnanese")
                        || StringUtil.isEqual(sourceLanguage, "cn_shandongnese")
                        || StringUtil.isEqual(sourceLanguage, "cn_henanese")
                        || StringUtil.isEqual(sourceLanguage, "cn_taiwanese")
                        || StringUtil.isEqual(sourceLanguage, "cn_shanxinese")
                        || StringUtil.isEqual(sourceLanguage, "cn_hefeinese")
                        || StringUtil.isEqual(sourceLanguage, "cn_shanghainese")
                        || StringUtil.isEqual(sourceLanguage, "cn_dongbeiese")
                        || StringUtil.isEqual(sourceLanguage, "cn_sichuanese")
                        || StringUtil.isEqual(sourceLanguage, "cn_changshanese")
                ) {
                    sourceLanguage = "cn";
                }

                if (StringUtil.isEqual(targetLanguage, "cn_wuhanese")
                        || StringUtil.isEqual(targetLanguage, "cn_minnanese")
                        || StringUtil.isEqual(targetLanguage, "cn_shandongnese")
                        || StringUtil.isEqual(targetLanguage, "cn_henanese")
                        || StringUtil.isEqual(targetLanguage, "cn_taiwanese")
                        || StringUtil.isEqual(targetLanguage, "cn_shanxinese")
                        || StringUtil.isEqual(targetLanguage, "cn_hefeinese")
                        || StringUtil.isEqual(targetLanguage, "cn_shanghainese")
                        || StringUtil.isEqual(targetLanguage, "cn_dongbeiese")
                        || StringUtil.isEqual(targetLanguage, "cn_sichuanese")
                        || StringUtil.isEqual(targetLanguage, "cn_changshanese")
                ) {
                    targetLanguage = "cn";
                }

                // Only final sentences are translated, with leading punctuation and spaces removed
                // first. A null result from the model delivers nothing.
                if (status == 2) {
                    mtModel.translate(lastPid, sourceLanguage,
                            targetLanguage, StringUtil.removeLeadingPunctuationAndSpaces(result), mtData -> {
                                if (mtData != null) {
                                    // The object already delivered as the recognition result is
                                    // changed and delivered again, so a listener keeping a
                                    // reference sees it change; a space is appended to the
                                    // translated text.
                                    rtasrData.setDataState(0);
                                    rtasrData.setTranState(2);
                                    rtasrData.setTransData(mtData.getOutText() + " ");
                                    notifyRTASRData(rtasrData);

                                    // stopRTASR sends no end marker on the ASR path, because
                                    // isUsingRTASR is false there. When the translation arrives
                                    // after a stop, the same object is re-sent with data state 3
                                    // instead.
                                    if (!isASRRunning) {
                                        rtasrData.setDataState(3);
                                        rtasrData.setTranState(0);
                                        notifyRTASRData(rtasrData);
                                    }
                                }
                            });

                    // The sentence is finished; start a new recognition session to keep listening
                    if (isASRRunning && paraId.equals(RTASRModelImplIfAll.this.paraId)) {
                        // A final result (status 2) ends this ASR session. While still running, a
                        // new session is opened with the saved arguments and the same paraId, so
                        // one startRTASR call yields one paragraph of sentences. Each restart also
                        // resets startTime, restarts the duration task and calls startAudioService
                        // again; recordDuration keeps accumulating. The last result of a stopped
                        // session, arriving after the next startRTASR, opens nothing.
                        startASRInternal(paraId, tempTag, tempLanguage,
                                tempTranLanguage, tempIsTran);
                    }
                }
            }

            @Override
            public void onError(ASR.ASRError asrError, Object usrTag) {
                // The error code is only logged, not passed to the error listener; the flag is
                // cleared first, so no restart follows.
                LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());
                isASRRunning = false;
                stopRTASR();
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onRecordVolume(double v, int i) {

            }
        });
        AudioAttributes audioAttributes = new AudioAttributes();
        // Only zh_cn and en_us request wpgs; every other language leaves isWpgs false.
        if (languageListItem.getLanguage().equals("zh_cn") || languageListItem.getLanguage().equals("en_us")) {
            asr.dwa("wpgs");
            isWpgs = true;
        } else {
            isWpgs = false;
        }
        asr.vgap(1000);
        asr.vadEos(60000);
        // A return of 0 starts timing, the duration task and audio. Any other value clears the
        // flag and reports, for example, "run error:10" for a return of 10.
        int ret = asr.start(audioAttributes, TAG);
        LogUtil.debug(TAG, "asr.arun ret:" + ret);
        if (ret == 0) {
            startTime = System.currentTimeMillis();

            startRecordingDurationTask();
            startAudioService();
        } else {
            isASRRunning = false;

            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error:" + ret);
            notifyError(errorMsg);
        }
    }

    /**
     * No language-list check here; the codes go straight to the engine, and the key comes from
     * Key.
     */
    private void startRTASRInternal(String paraId, String tag, String language,
                                    String tranLanguage, boolean isTran) {

        isUsingRTASR = true;
        rtasr = new RTASR(Key.getIflyRtasrKey());
        rtasr.registerCallbacks(new RTASRCallbacks() {
            @Override
            public void onResult(RTASR.RtAsrResult rtAsrResult, Object usrTag) {
                String sid = rtAsrResult.getSid();
                String originTag = String.valueOf(usrTag);

                String data = rtAsrResult.getData();
                String transData = rtAsrResult.getTransResult().getDst();

                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + data);
                LogUtil.debug(TAG, "data status:" + rtAsrResult.getStatus());
                LogUtil.debug(TAG, "src:" + rtAsrResult.getTransResult().getSrc());
                LogUtil.debug(TAG, "dst:" + transData);
                LogUtil.debug(TAG, "transstatus:" + rtAsrResult.getTransResult().getStatus());
                LogUtil.debug(TAG, "sid:" + sid);
                LogUtil.debug(TAG, "tag:" + originTag);
                LogUtil.debug(TAG, "-----------------------------------");

                int dataStatus = rtAsrResult.getStatus();
                int transStatus = rtAsrResult.getTransResult().getStatus();
                // Built for every callback, but only delivered when the sentence or its
                // translation is final; partial results are dropped.
                RTASRData rtasrData = new RTASRData(tag, paraId, dataStatus, language, data, transStatus, tranLanguage, transData);

                // Each final sentence gets a fresh pid and becomes lastRtasrData, which the
                // translation branch below reads.
                if (dataStatus == 2) {
                    String pid = UUID.randomUUID().toString();
                    rtasrData.setPid(pid);

                    lastRtasrData = rtasrData;

                    notifyRTASRData(rtasrData);
                }

                // A finished translation belongs to the last finished sentence
                if (transStatus == 2) {
                    // A translation that arrives before any final sentence of this paragraph is
                    // dropped. When both statuses are 2 in one callback, the same object is sent
                    // twice: once as the sentence and once as its translation.
                    if (lastRtasrData != null) {
                        rtasrData.setPid(lastRtasrData.getPid());
                        notifyRTASRData(rtasrData);
                    }
                }
            }

            @Override
            public void onError(RTASR.RtAsrError rtAsrError, Object usrTag) {
                LogUtil.debug(TAG, "errorcode:" + rtAsrError.getCode());
                LogUtil.debug(TAG, "errortag:" + usrTag);
                // Same handling as the ASR error: the code is only logged, the flag is cleared,
                // and cleanup is queued.
                isASRRunning = false;
                stopRTASR();
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }
        });

        rtasr.lang(language);
        rtasr.transType("normal");
        rtasr.vadMdn(2);
        // A target language is only set when isTran is true; otherwise the engine is given the
        // source language alone.
        if (isTran) {
            rtasr.transStrategy(2);
            rtasr.targetLang(tranLanguage);
        }

        int ret = rtasr.start(tag);
        LogUtil.debug(TAG, "rtasr.start ret:" + ret);
        if (ret == 0) {
            startTime = System.currentTimeMillis();

            startRecordingDurationTask();
            startAudioService();
        } else {
            isASRRunning = false;

            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error:" + ret);
            notifyError(errorMsg);
        }
    }

    /**
     * bindService connects asynchronously, so on the first start the service is not bound yet, and
     * recording begins in onServiceConnected instead. On later starts, including each ASR restart,
     * the bound service is told to record directly.
     */
    private void startAudioService() {
        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.startService(serviceIntent);
            }
        } else {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);

            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);

            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    private void stopAudioService() {
        // Recording is stopped before unbinding, while the service reference is still set.
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }

        if (isUseExternalAudioData) {
            if (!isSkipDeviceRecordLiveService) {
                Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                appContext.stopService(serviceIntent);
            }
        } else {
            if (isAudioServiceBound) {
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // registered; the error is logged and the bound flag is cleared anyway.
                    appContext.unbindService(audioServiceConnection);
                } catch (IllegalArgumentException e) {
                    LogUtil.error(TAG, "unbindService error");
                }
                isAudioServiceBound = false;
            }
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    @Override
    public void stopRTASR() {
        // Cleanup is queued behind any pending start on the same executor. The flag is cleared at
        // once, so a startRTASR right after this is not refused.
        isASRRunning = false;
        executorService.execute(() -> {
            LogUtil.debug(TAG, "stopRTASR");
            // Only the RTASR path re-sends its last final result as the end marker, with data
            // state 3 and translation state 0; the ASR path gets its marker from the translation
            // callback.
            if (lastRtasrData != null && isUsingRTASR) {
                lastRtasrData.setDataState(3);
                lastRtasrData.setTranState(0);
                notifyRTASRData(lastRtasrData);
            }

            stopRecordingDurationTask();
            // Reset and delivered at once, so the listener sees 0 even though the tick task has
            // ended.
            recordDuration = 0;
            notifyRecordDuration();

            stopAudioService();

            if (asr != null) {
                asr.stop(false);
            }
            if (rtasr != null) {
                rtasr.stop();
            }

            // If startRTASR ran after the flag was first cleared, this clears it again, and the
            // start task queued behind this one sets it back; in between, isRTASRRunning reports
            // false.
            isASRRunning = false;
        });
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        dbChangeListener = listener;
    }

    @Override
    public void setPcmFilePath(String path) {

    }

    @Override
    public void writeAudioData(byte[] data) {

    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        if (isAudioServiceBound && audioRecordService != null) {
            return audioRecordService.isRecording();
        }
        return false;
    }

    @Override
    public long getRecordDuration() {
        return recordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    @Override
    public void enableTTS(boolean enable) {

    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {

    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public void getAudioFile(IDataCallback<String> callback) {

    }

    @Override
    public void pauseRecord() {

    }

    @Override
    public void resumeRecord() {

    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlayTTS) {
    }

    /**
     * Runs on whichever thread calls it, whether an engine callback, the translation callback or
     * the executor, so the listener is called on that thread; null data is ignored.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData == null) return;

        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    /**
     * Any earlier scheduler is shut down first, so each ASR restart leaves a single tick task
     * running.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null) {
            if (!scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdown();
            }
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The first tick runs at once and adds almost nothing. For example, with startTime at
        // 10000, ticks at 11000 and 12005 add 1000 and then 1005 to recordDuration, moving
        // startTime forward each time.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            recordDuration += duration;
            startTime = endTime;

            notifyRecordDuration();

        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * shutdown stops further ticks but does not interrupt a tick already running.
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null) {
            if (!scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdown();
            }
        }
    }

    private void notifyRecord(boolean isRecording) {
        if (recordListener != null) {
            recordListener.onResult(isRecording);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * The binder is cast to the service's LocalBinder, so this only works for the in-process
     * AudioRecordService.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // Notification texts come from string resources; the third argument is passed as null.
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_recording), appContext.getString(R.string.ysai_recording_recognition), null);

            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int readBytes) {
                    // Chunks arriving while recognition is off are dropped. Each chunk is trimmed
                    // to readBytes before it is written, so a 4096-byte buffer with readBytes 1280
                    // sends 1280 bytes.
                    if (isASRRunning) {
                        if (isUsingRTASR) {
                            if (rtasr != null) {
                                rtasr.write(Arrays.copyOf(audioData, readBytes));
                            }
                        } else {
                            if (asr != null) {
                                asr.write(Arrays.copyOf(audioData, readBytes));
                            }
                        }
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    notifyRecord(isRecording);
                }
            });

            // The connection may complete after a start or after a stop; recording only begins
            // here if recognition is still running.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, isRecording reports false, and the next startAudioService binds
            // again.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };
}
