/*
 * Streams audio into a SparkChain ASR engine, takes the segments each result adds, picks the
 * language most of them report, and sends the text with its machine translation to a listener as
 * speaker A (source language) or B (target language). Audio comes from a bound AudioRecordService,
 * or from writePcmData when external PCM mode is set before a session starts. Engine start and
 * stop both run on one single-thread executor, so a stop queued after a start runs after it. The
 * volatile flags isASRRunning and isPause gate every write to the engine, and a per-session timer
 * adds up recording time each second.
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
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName FreeTalkModelImplIf
 * @Description 自由对话模型实现讯飞
 */
public class FreeTalkModelImplIf implements FreeTalkModel {

    /**
     * Also passed to asr.start and used as the prefix of every per-result proTag.
     */
    public static final String TAG = "FreeTalkModelImplIf";
    /**
     * Replaced by startRecordingDurationTask, so each session gets its own one-thread timer.
     */
    private       ScheduledExecutorService scheduledExecutorService;

    /**
     * Set and cleared by audioServiceConnection and by unbinding; both paths that unbind hold the
     * lock on that connection object.
     */
    private             AudioRecordService audioRecordService;
    private             boolean            isAudioServiceBound = false;

    private       IDataCallback<RTASRData> asrTextListener;
    private       IDataCallback<Boolean>   recordListener;
    private       IDataCallback<ErrorMsg>  errorListener;
    private       IDataCallback<Double>    dbChangeListener;
    private       IDataCallback<Long>      recordDurationListener;

    /**
     * Count of transcriptions already handled in this session; each result reads only entries from
     * this index on, so earlier words are not emitted again.
     */
    private       int            lastWordIndex;
    private       ASR            asr;
    /**
     * Gives the translation for every accepted result; cleaned up in onClean.
     */
    private final MTModel        mtModel             = new MTModelImplIf();
    private final Context        appContext          = ContextUtil.getAppContext();
    /**
     * One worker thread, so engine creation, start and stop never overlap and run in the order
     * they were queued.
     */
    private final ExecutorService executorService     = Executors.newSingleThreadExecutor();
    /**
     * Milliseconds summed by the timer; startTime holds the time of the last tick, not of the
     * session start.
     */
    private       long           recordDuration;
    private       long           startTime;
    private volatile boolean     isPause;
    private volatile boolean     isASRRunning;
    /**
     * Chosen before a session: setExternalPcmMode ignores changes while isASRRunning is true.
     */
    private volatile boolean     externalPcmMode;
    /**
     * Saved so a status-2 result can restart the engine with the same tag and languages.
     */
    private              String  tempLanguage;
    private              String  tempTranLanguage;
    private              String  tempTag;
    private              boolean tempIsTran;

    /**
     * Binding is asynchronous, so recording starts here only if a session is still running when
     * the connection arrives; a stop that came first leaves the service idle.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the service's local binder, i.e. a service in the same
            // process.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_ai_free_talk), appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int length) {
                    // Only the first length bytes are audio, and the copy passes exactly those;
                    // nothing is written while paused, stopped or before the engine exists.
                    if (isASRRunning && asr != null && !isPause) {
                        asr.write(Arrays.copyOf(data, length));
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRunning) {
                    // Service state, not engine state, drives the record listener in this mode.
                    notifyRecord(isRunning);
                }

                @Override
                public void onDecibelReport(double decibels) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibels);
                    }
                }
            });
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * stopRTASR only queues its task, and shutdown still lets queued tasks run, so the stop
     * executes after this method returns; afterwards isShutdown() blocks further restarts and stop
     * calls from engine callbacks.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        executorService.shutdown();
        mtModel.onClean();
        // Same lock as the stop task, so only one of the two unbinds the service.
        synchronized (audioServiceConnection) {
            if (!externalPcmMode && isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
        }
        // External mode never started the service, so there is nothing to stop.
        if (!externalPcmMode) {
            final Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * Synchronized with the guard below: a second call while a session runs returns at once. Flags
     * and saved arguments are set on the caller's thread; the engine itself is built on the
     * executor.
     */
    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        if (isASRRunning) {
            return;
        }
        this.tempLanguage = language;
        this.tempTranLanguage = tranLanguage;
        this.tempTag = tag;
        this.isASRRunning = true;
        this.isPause = false;
        this.lastWordIndex = 0;
        executorService.execute(() -> {
            // A new engine for each session; the previous instance is replaced.
            asr = new ASR("mul_cn", "slm", "mandarin");
            asr.registerCallbacks(new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult asrResult, Object o) {
                    int status = asrResult.getStatus();
                    LogUtil.debug(TAG, "onASRResult begin = " + asrResult.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + asrResult.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + status);
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + asrResult.getBestMatchText());
                    LogUtil.debug(TAG, "onASRResult tag = " + o);
                    // When status is 2 a session still running is restarted with the saved tag
                    // and languages; the last result of a stopped session restarts nothing. The
                    // running flag is cleared first, or the guard in startRTASR would return at
                    // once.
                    if (status == 2) {
                        if (isASRRunning && !executorService.isShutdown()) {
                            isASRRunning = false;
                            startRTASR(tempTag, tempLanguage, tempTranLanguage);
                        }
                    } else {
                        // Unique per result (millisecond stamp), linking the recognized text to
                        // its later translation update.
                        final String finalProTag = TAG + System.currentTimeMillis();
                        StringBuilder textSb = new StringBuilder();
                        Map<String, Integer> lgCountMap = new HashMap<>();
                        String mostFrequentLgOverall = null;
                        int maxCountOverall = 0;
                        List<Transcription> transcriptions = asrResult.getTranscriptions();
                        // Example: a first result with 3 transcriptions reads 0 to 2 and leaves
                        // lastWordIndex at 3; a next result with 5 reads only 3 and 4.
                        for (int wordIndex = lastWordIndex; wordIndex < transcriptions.size(); wordIndex++) {
                            lastWordIndex++;
                            List<Segment> segments = transcriptions.get(wordIndex).getSegments();
                            for (int segmentIndex = 0; segmentIndex < segments.size(); segmentIndex++) {
                                Segment segment = segments.get(segmentIndex);
                                String data = segment.getText();
                                String lg = segment.getLg();
                                textSb.append(data);
                                Integer count = lgCountMap.get(lg);
                                if (count == null) {
                                    count = 1;
                                } else {
                                    count++;
                                }
                                lgCountMap.put(lg, count);
                                // Strictly greater, so the first language to reach a count keeps
                                // the lead on a tie. Example: segments en, zh, zh give en at 1, zh
                                // at 1 (no change), then zh at 2, so zh wins.
                                if (count > maxCountOverall) {
                                    maxCountOverall = count;
                                    mostFrequentLgOverall = lg;
                                }
                            }
                        }
                        String resultTextLang = mostFrequentLgOverall;
                        // The language is null when no new segment exists or the segments report
                        // none; it is dropped unless the pair is Chinese and English, where
                        // identification below may supply one.
                        if (resultTextLang == null && !LanguageIdentifierUtil.isChineseEnglishPair(language, tranLanguage)) {
                            return;
                        }
                        LogUtil.debug(TAG, "onASRResult language = " + language);
                        LogUtil.debug(TAG, "onASRResult tranLanguage = " + tranLanguage);
                        LogUtil.debug(TAG, "onASRResult resultTextLang = " + resultTextLang);
                        LogUtil.debug(TAG, "onASRResult textSb = " + textSb);
                        LogUtil.debug(TAG, "onASRResult lgCountMap = " + GsonUtil.toJson(lgCountMap));
                        // Both languages must appear in the free-talk list, since their ASR codes
                        // decide the speaker.
                        LanguageListItem meItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getFreeTalkLanguageList());
                        LanguageListItem youItem = IflyLanguageConstant.getLanguageListItem(tranLanguage, IflyLanguageConstant.getFreeTalkLanguageList());
                        if (meItem == null || youItem == null) {
                            return;
                        }
                        String text = textSb.toString();
                        if (text.isEmpty()) {
                            return;
                        }
                        // For a Chinese-English pair the text is identified asynchronously;
                        // preferIdentifiedLanguage weighs that result against the engine's, and a
                        // failure falls back to the engine's language.
                        if (LanguageIdentifierUtil.isChineseEnglishPair(language, tranLanguage)) {
                            LanguageIdentifierUtil.getLanguageIdentifier()
                                    .identifyLanguage(text)
                                    .addOnSuccessListener(identifiedLanguage -> {
                                        String identifiedLg = LanguageIdentifierUtil.preferIdentifiedLanguage(identifiedLanguage, resultTextLang);
                                        processRecognitionResult(finalProTag, text, identifiedLg, language, tranLanguage, meItem, youItem);
                                    })
                                    .addOnFailureListener(e -> {
                                        LogUtil.warn(TAG, "ML Kit language identification failed: " + e.getMessage());
                                        processRecognitionResult(finalProTag, text, resultTextLang, language, tranLanguage, meItem, youItem);
                                    });
                        } else {
                            processRecognitionResult(finalProTag, text, resultTextLang, language, tranLanguage, meItem, youItem);
                        }
                    }
                }

                @Override
                public void onError(ASR.ASRError asrError, Object o) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());
                    // Cleared first so no write reaches the failed engine. The stop is skipped
                    // after onClean, because execute on a shut-down executor throws
                    // RejectedExecutionException.
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, asrError.getCode(), "asr error:" + asrError.getCode()));
                    if (!executorService.isShutdown()) {
                        stopRTASR();
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onRecordVolume(double volume, int vad) {
                }
            });

            // Default attributes; the engine gets no custom format here.
            AudioAttributes audio = new AudioAttributes();
            asr.vgap(1000);
            asr.vadEos(1000 * 60);
            int ret = asr.start(audio, TAG);
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            // Only on a zero return: the timer starts first, and startTime was set just before so
            // its first tick adds about nothing.
            if (ret == 0) {
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
            } else {
                // Failed start: the flag is cleared so a later startRTASR is not blocked by the
                // guard.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
            }
        });
    }

    /**
     * In external mode only the record state is reported, since audio arrives by writePcmData.
     * Otherwise the bound check below is usually false on a first session and recording starts in
     * onServiceConnected; on a status-2 restart the service is still bound, so it starts here.
     */
    private void startAudioService() {
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }
        final Intent intent = new Intent(appContext, AudioRecordService.class);
        appContext.startService(intent);
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    /**
     * Queued on the executor: timer stopped, duration reset to 0 and reported, service stopped and
     * unbound, engine stopped. External mode reports the end itself, since no service callback
     * does.
     */
    @Override
    public void stopRTASR() {
        executorService.execute(() -> {
            stopRecordingDurationTask();
            // Only stop resets the total, so status-2 restarts keep adding to the same duration.
            recordDuration = 0L;
            notifyRecordDuration();
            synchronized (audioServiceConnection) {
                if (isAudioServiceBound && audioRecordService != null) {
                    audioRecordService.stopRecording();
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }
            }
            // Cleared before the engine stops, so its last result (status 2) does not restart
            // the session.
            isASRRunning = false;
            if (asr != null) {
                asr.stop(true);
            }
            if (externalPcmMode) {
                notifyRecord(false);
            }
        });
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    @Override
    public void setExternalPcmMode(boolean isExternal) {
        // Ignored during a session, so the audio source never switches midway.
        if (!isASRRunning) {
            externalPcmMode = isExternal;
        }
    }

    @Override
    public void writePcmData(byte[] data) {
        // External mode only; null, empty, paused or post-stop data is dropped.
        if (externalPcmMode && data != null && data.length > 0 && isASRRunning && asr != null && !isPause) {
            asr.write(data);
        }
    }

    @Override
    public boolean isRecording() {
        // With no service, an active session counts as recording.
        if (externalPcmMode) {
            return isASRRunning;
        }
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> listener) {
        recordListener = listener;
    }

    private void notifyRTASRData(RTASRData data) {
        if (data == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + data);
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    /**
     * 启动录音时长定时器
     */
    private void startRecordingDurationTask() {
        // Ends any previous timer so two ticks never add to recordDuration.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Each tick adds the time since the previous one, so fixed-delay drift does not lose time.
        // Example: ticks at start+0 and start+1003 ms add 0 then 1003.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            recordDuration += now - startTime;
            startTime = now;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS); // 立即开始，每 1 秒执行一次
    }

    /**
     * 通知录音时长
     */
    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * 停止录音时长定时器
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void notifyRecord(boolean isRecord) {
        if (recordListener != null) {
            recordListener.onResult(isRecord);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Picks the speaker by matching the language against each item's ASR code: the first item
     * gives role A from language to tranLanguage, the second gives role B the other way, and
     * neither match emits nothing.
     */
    private void processRecognitionResult(String proTag, String text, String resultTextLang, String language, String tranLanguage, LanguageListItem meItem, LanguageListItem youItem) {
        if (resultTextLang == null) {
            return;
        }
        // When the spoken language is zh-Hant the text is converted with S2T and zh-TW with S2TW,
        // so the shown text matches the chosen script.
        if (LanguageIdentifierUtil.matchesLanguage(resultTextLang, meItem.getAiAsrLang())) {
            // 拿到的是原文，翻译为译文语言
            if (language.equals("zh-Hant")) {
                // 使用OpenCC转换为繁体中文
                text = ChineseConverter.convert(text, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (language.equals("zh-TW")) {
                text = ChineseConverter.convert(text, ConversionType.S2TW, ContextUtil.getAppContext());
            }
            // Emitted first with data state 2, translation state 0 and empty translation; the
            // translate callback then changes this same object and sends it again.
            RTASRData rtasrData = new RTASRData(Role.A.name(), proTag, 2, language, text, 0, tranLanguage, "");
            notifyRTASRData(rtasrData);
            // A null translation leaves the listener with only the untranslated emit.
            mtModel.translate(proTag, language, tranLanguage, text, tranItem -> {
                if (tranItem != null) {
                    rtasrData.setDataState(0);
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(tranItem.getOutText());
                    notifyRTASRData(rtasrData);
                }
            });
        } else if (LanguageIdentifierUtil.matchesLanguage(resultTextLang, youItem.getAiAsrLang())) {
            // 拿到的是译文语言，反向翻译为原文语言
            if (tranLanguage.equals("zh-Hant")) {
                // 使用OpenCC转换为繁体中文
                text = ChineseConverter.convert(text, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (tranLanguage.equals("zh-TW")) {
                text = ChineseConverter.convert(text, ConversionType.S2TW, ContextUtil.getAppContext());
            }
            // Mirror of the role A case with language and tranLanguage swapped.
            RTASRData rtasrData = new RTASRData(Role.B.name(), proTag, 2, tranLanguage, text, 0, language, "");
            notifyRTASRData(rtasrData);
            // Translation runs from the target language back to the source language.
            mtModel.translate(proTag, tranLanguage, language, text, tranItem -> {
                if (tranItem != null) {
                    rtasrData.setDataState(0);
                    rtasrData.setTranState(2);
                    rtasrData.setTransData(tranItem.getOutText());
                    notifyRTASRData(rtasrData);
                }
            });
        }
    }

}
