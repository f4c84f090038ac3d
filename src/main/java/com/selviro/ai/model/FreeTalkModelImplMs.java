/*
 * Streams speech to the Azure Speech SDK for live transcription with automatic detection between a
 * pair of languages, marks each utterance as speaker A or B, and translates final results through
 * MTModel. startRTASR and stopRTASR each queue their work on one single-thread executor, so the
 * recognizer, push stream and configs are built and torn down in call order. Audio reaches the
 * push stream from a bound AudioRecordService, or from writePcmData in external PCM mode, and
 * streamLock keeps every write apart from the stream's close. Recognizer events feed
 * handleRecognitionResult, which keeps one sentence UUID across a sentence's interim and final
 * results and reports through the listeners.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageResult;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * FreeTalk模型实现类，用于Microsoft Azure服务
 * 使用实时语音转文本（RTASR），支持语言自动检测。
 */
public class FreeTalkModelImplMs implements FreeTalkModel {
    private static final String TAG = "FreeTalkModelImplMs";
    // 微软Azure语言代码映射
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        // Fills the static map once, when the class loads, so any instance's code conversion can
        // rely on it.
        initLanguageCodeMap();
    }

    /**
     * Used to start, bind and stop AudioRecordService and to read the notification strings.
     */
    private final Context appContext;
    private final MTModel mtModel;
    /**
     * One worker thread, so a stop task queued before a start task always runs first; after
     * onClean shuts it down, later start or stop calls are rejected by the executor.
     */
    private final ExecutorService executorService;
    // Azure 语音 SDK 辅助
    private SpeechConfig speechConfig;
    private AudioConfig audioConfig;
    private PushAudioInputStream pushStream;
    /**
     * Held around every push-stream write and around its close and nulling in the stop task, so a
     * write never reaches a closed stream.
     */
    private final Object streamLock = new Object();
    private SpeechRecognizer recognizer;
    private AutoDetectSourceLanguageConfig autoDetectConfig = null;
    private AudioRecordService audioRecordService;
    /**
     * Becomes true only in onServiceConnected, not when bindService is called, because binding
     * completes asynchronously.
     */
    private boolean isAudioServiceBound = false;
    // 事件处理器
    private EventHandler<SpeechRecognitionEventArgs> mRecognizingEventHandler;
    private EventHandler<SpeechRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<SpeechRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;
    // 回调
    private FreeTalkModel.IDataCallback<RTASRData> asrTextListener;
    private FreeTalkModel.IDataCallback<Double> dbChangeListener;
    private FreeTalkModel.IDataCallback<ErrorMsg> errorListener;
    private FreeTalkModel.IDataCallback<Boolean> recordListener;
    private String currentTag;
    private String currentLanguage;
    private String currentTranLanguage;
    /**
     * Volatile because it is written on the executor thread and in SDK callbacks but read on the
     * audio callback thread and by callers.
     */
    private volatile boolean isASRRunning = false;
    private String currentSentenceId; // 当前句子的统一UUID（用于同一句子的中间和最终结果）
    /**
     * Changed only while ASR is not running, so one session never mixes the service source and the
     * external source.
     */
    private volatile boolean externalPcmMode = false; // 是否使用外部PCM输入模式
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Elapsed recording time in milliseconds, added to by the duration task and reset to 0 by the
     * stop task.
     */
    private long recordDuration = 0;
    /**
     * Timestamp of the last duration tick; each tick adds the gap since it to recordDuration and
     * then moves it forward.
     */
    private long startTime;
    /**
     * 音频服务连接回调
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Works only when the service runs in this process, since the binder is cast to the
            // service's local binder type.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            // 设置通知配置
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null
            );
            // 设置监听器
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    // 传递音频数据给 Azure
                    synchronized (streamLock) {
                        // Audio arriving before recognition has started, or after stop has nulled
                        // the stream, is dropped here.
                        if (isASRRunning && pushStream != null) {
                            // Copies just the first size bytes, because the callback's buffer may
                            // be longer than the valid data.
                            pushStream.write(Arrays.copyOf(data, size));
                        }
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                    // 通知分贝变化
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(db);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    notifyRecord(isRecording);
                    if (isRecording) {
                        // Resetting the timestamp first keeps time spent not recording out of the
                        // first tick's added gap.
                        startTime = System.currentTimeMillis();
                        startRecordingDurationTask();
                    } else {
                        stopRecordingDurationTask();
                    }
                }
            });

            // 如果ASR正在运行，开始录音
            if (isASRRunning) {
                // On the first bind, startAudioService runs before this callback and finds the
                // service unbound, so recording is started here instead.
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the service reference; recognition state is left alone, and audio simply
            // stops arriving.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * 构造函数
     */
    public FreeTalkModelImplMs() {
        // The translation model and the executor are owned by this instance and released in
        // onClean.
        this.appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplMs();
        this.executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onClean() {
        // The stop task is queued before shutdown, and ExecutorService.shutdown still runs tasks
        // already queued, so teardown completes after this method returns.
        stopRTASR();
        stopRecordingDurationTask();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (mtModel != null) {
            mtModel.onClean();
        }
        // 清理监听器引用
        asrTextListener = null;
        // 仅在非外部PCM模式下清理音频服务
        synchronized (audioServiceConnection) {
            // Shares its lock with the unbind in the stop task; whichever runs second sees the
            // flag false and skips the second unbind.
            if (!externalPcmMode && isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
        }
        // The service was started with startService, so it keeps running after unbinding until
        // stopped here.
        if (!externalPcmMode) {
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    @Override
    public void setErrorListener(FreeTalkModel.IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public synchronized void startRTASR(String tag, String inLanguage, String outLanguage) {
        LogUtil.debug(TAG, "startRTASR");
        // The flag turns true only after the SDK has started, on the executor thread.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }
        LogUtil.debug(TAG, "tag: " + tag + ", language: " + inLanguage + ", tranLanguage: " + outLanguage);
        currentTag = tag;
        currentLanguage = inLanguage;
        currentTranLanguage = outLanguage;
        currentSentenceId = null; // 重置句子ID
        // Anything still held from an earlier start is released before the new session is built,
        // without telling the record listener, which would take it for the end of this session.
        stopRTASR(false);
        // Building the SDK objects and waiting for recognition to start blocks, so it runs off the
        // caller's thread on the executor.
        executorService.execute(() -> {
            try {
                // 创建语音配置
                String subscriptionKey = Key.getAzureApiKey();
                // Returns before any SDK object is created, so the stop task has nothing extra to
                // close.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }
                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());
                // Continuous language identification lets the detected language change within one
                // session, as each speaker takes a turn.
                speechConfig.setProperty(PropertyId.SpeechServiceConnection_LanguageIdMode, "Continuous");
                // 创建推流音频输入 - 必须在创建识别器之前
                pushStream = AudioInputStream.createPushStream();
                audioConfig = AudioConfig.fromStreamInput(pushStream);
                // 创建识别器 - 使用自动语言检测
                List<String> candidateLanguages = new ArrayList<>();
                String inMsLang = convertToMsAsrLanguageCode(inLanguage);
                String outMsLang = convertToMsAsrLanguageCode(outLanguage);
                if (!TextUtils.isEmpty(inMsLang)) {
                    candidateLanguages.add(inMsLang);
                }
                // Duplicates are skipped: input "en" and output "en" both convert to "en-US",
                // leaving one candidate.
                if (!TextUtils.isEmpty(outMsLang) && !outMsLang.equals(inMsLang)) {
                    candidateLanguages.add(outMsLang);
                }
                // 需要至少2种语言才能自动检测，不足时使用默认
                if (candidateLanguages.size() < 2) {
                    LogUtil.error(TAG, "Candidate languages less than 2, adding default languages");
                    for (String lang : LanguageHelper.getCandidateLanguagesList()) {
                        if (!candidateLanguages.contains(lang) && candidateLanguages.size() < 4) {
                            candidateLanguages.add(lang);
                        }
                    }
                }
                LogUtil.debug(TAG, "Using auto-detect with candidate languages: " + candidateLanguages);
                autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(candidateLanguages);
                recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);
                // 设置事件处理器
                mRecognizingEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Recognizing: " + e.toString());
                    // Only hypothesis events with text go on, as interim results with state 1.
                    if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            String detectedLang = getDetectedLanguage(e);
                            handleRecognitionResult(text, detectedLang, 1); // state 1 表示中间结果
                        }
                    }
                };
                recognizer.recognizing.addEventListener(mRecognizingEventHandler);
                mRecognizedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Recognized: " + e.toString());
                    // NoMatch results are only logged, so a silent stretch produces no callback.
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            String detectedLang = getDetectedLanguage(e);
                            handleRecognitionResult(text, detectedLang, 2); // state 2 表示最终结果
                        }
                    } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                        LogUtil.debug(TAG, "No speech recognized");
                    }
                };
                recognizer.recognized.addEventListener(mRecognizedEventHandler);
                mCanceledEventHandler = (s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    // Only an Error cancellation is passed to the error listener; every
                    // cancellation still ends the session below.
                    if (e.getReason() == CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    isASRRunning = false;
                    // Queues the full teardown, which also tells the record listener that
                    // recording stopped.
                    stopRTASR();
                };
                recognizer.canceled.addEventListener(mCanceledEventHandler);
                mSessionStartedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session started");
                };
                recognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);
                mSessionStoppedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    // Only clears the flag, so later audio is dropped; the SDK objects stay open
                    // until the next stop task.
                    isASRRunning = false;
                };
                recognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);
                // 开始连续识别
                recognizer.startContinuousRecognitionAsync().get();
                isASRRunning = true;
                LogUtil.info(TAG, "Continuous recognition started");
                // Audio capture starts last, after the recognizer is ready to take data.
                startAudioService();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start RTASR: " + e.getMessage()));
            }
        });
    }

    /**
     * 启动音频服务
     */
    private void startAudioService() {
        // With external PCM the caller feeds audio through writePcmData, so only the timer and the
        // record listener are started.
        if (externalPcmMode) {
            // 外部PCM模式：不启动AudioRecordService，直接设置录音状态
            startTime = System.currentTimeMillis();
            startRecordingDurationTask();
            notifyRecord(true);
            return;
        }
        Intent intent = new Intent(appContext, AudioRecordService.class);
        appContext.startService(intent);
        // bindService returns before the connection exists, so the check below is usually false on
        // the first start and onServiceConnected starts recording.
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    @Override
    public void stopRTASR() {
        stopRTASR(true);
    }

    private void stopRTASR(boolean notifyStop) {
        // Queued on the executor, so this method returns before teardown ends and stays ordered
        // after any pending start task.
        executorService.execute(() -> {
            // Cleared first so audio callbacks stop writing while the recognizer is being stopped.
            isASRRunning = false;
            stopRecordingDurationTask();
            recordDuration = 0;
            // 停止已绑定的音频服务
            synchronized (audioServiceConnection) {
                if (isAudioServiceBound && audioRecordService != null) {
                    // Recording is stopped before unbinding, while the service reference is still
                    // valid.
                    audioRecordService.stopRecording();
                    appContext.unbindService(audioServiceConnection);
                    isAudioServiceBound = false;
                }
            }
            // 清除当前句子ID
            currentSentenceId = null;
            // false is passed only from startRTASR, so a restart does not report the end of
            // recording.
            if (notifyStop) {
                notifyRecord(false);
            }
            if (recognizer != null) {
                try {
                    // Waits for the SDK to stop, so no recognition events are still running when
                    // the listeners are removed below.
                    recognizer.stopContinuousRecognitionAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                }
                try {
                    // 移除事件处理器
                    if (mRecognizingEventHandler != null) {
                        recognizer.recognizing.removeEventListener(mRecognizingEventHandler);
                        mRecognizingEventHandler = null;
                    }
                    if (mRecognizedEventHandler != null) {
                        recognizer.recognized.removeEventListener(mRecognizedEventHandler);
                        mRecognizedEventHandler = null;
                    }
                    if (mCanceledEventHandler != null) {
                        recognizer.canceled.removeEventListener(mCanceledEventHandler);
                        mCanceledEventHandler = null;
                    }
                    if (mSessionStartedEventHandler != null) {
                        recognizer.sessionStarted.removeEventListener(mSessionStartedEventHandler);
                        mSessionStartedEventHandler = null;
                    }
                    if (mSessionStoppedEventHandler != null) {
                        recognizer.sessionStopped.removeEventListener(mSessionStoppedEventHandler);
                        mSessionStoppedEventHandler = null;
                    }
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                }
                recognizer = null;
            }
            // The stream is closed under streamLock, so an audio thread cannot write between the
            // close and the null.
            synchronized (streamLock) {
                if (pushStream != null) {
                    try {
                        pushStream.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                    }
                    pushStream = null;
                }
            }
            // The configs are closed after the recognizer built from them has been closed.
            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                }
                audioConfig = null;
            }
            if (autoDetectConfig != null) {
                try {
                    autoDetectConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing auto detect config: " + e.getMessage());
                }
                autoDetectConfig = null;
            }
            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
                }
                speechConfig = null;
            }
            LogUtil.debug(TAG, "RTASR stopped");
        });
    }

    @Override
    public void setRTASRListener(FreeTalkModel.IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(FreeTalkModel.IDataCallback<Double> listener) {
        this.dbChangeListener = listener;
    }

    @Override
    public void setExternalPcmMode(boolean externalMode) {
        // Calls made while ASR is running are ignored without notice.
        if (!isASRRunning) {
            this.externalPcmMode = externalMode;
        }
    }

    @Override
    public void writePcmData(byte[] pcmData) {
        // Ignored unless external mode is on; null or empty buffers are dropped as well.
        if (!externalPcmMode || pcmData == null || pcmData.length <= 0) {
            return;
        }
        synchronized (streamLock) {
            if (isASRRunning && pushStream != null) {
                pushStream.write(pcmData);
            }
        }
    }

    @Override
    public boolean isRecording() {
        // With external PCM, running recognition counts as recording, since no capture service is
        // used.
        if (externalPcmMode) {
            return isASRRunning;
        }
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void setRecordListener(FreeTalkModel.IDataCallback<Boolean> listener) {
        this.recordListener = listener;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化Azure语言代码映射到微软Azure语言代码
     */
    private static void initLanguageCodeMap() {
        // Azure特定的映射（如果需要Azure识别不同的代码）
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");
        // Looked up by exact, case-sensitive key before any other rule, so "zh-Hant" becomes
        // "zh-HK" here.
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");
    }

    // ==================== 回调 ====================

    /**
     * 从事件参数中获取检测到的语言
     */
    private String getDetectedLanguage(SpeechRecognitionEventArgs e) {
        try {
            AutoDetectSourceLanguageResult result =
                    AutoDetectSourceLanguageResult.fromResult(e.getResult());
            // Returns null on any failure, and null later sends the text down the input-language
            // path.
            String language = result.getLanguage();
            LogUtil.debug(TAG, "Detected language: " + language);
            return language;
        } catch (Exception ex) {
            LogUtil.error(TAG, "Error getting detected language: " + ex.getMessage());
            return null;
        }
    }

    /**
     * 处理识别结果，并处理状态转换
     */
    private void handleRecognitionResult(String text, String detectedLanguage, int state) {
        // The three-argument form asks for the extra language identification and lets a sentence
        // ID be chosen.
        handleRecognitionResult(text, detectedLanguage, state, true, null);
    }

    private void handleRecognitionResult(String text, String detectedLanguage, int state, boolean identifyLanguage) {
        handleRecognitionResult(text, detectedLanguage, state, identifyLanguage, null);
    }

    /**
     * pendingSentenceId is non-null only on the second pass after language identification, so that
     * pass reuses the ID picked in the first pass instead of creating or clearing one again.
     */
    private void handleRecognitionResult(String text, String detectedLanguage, int state, boolean identifyLanguage, String pendingSentenceId) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String sentenceId = pendingSentenceId;
        if (sentenceId == null) {
            // An interim result makes the ID on first use; every later interim result of the same
            // sentence reuses it.
            if (state == 1) { // 中间结果
                // 首次中间结果时创建句子ID，同一句子的所有中间结果使用同一ID
                if (currentSentenceId == null) {
                    currentSentenceId = UUID.randomUUID().toString();
                    LogUtil.debug(TAG, "New sentence UUID created: " + currentSentenceId + " for text: " + text);
                }
                sentenceId = currentSentenceId;
            } else { // 最终结果或其他状态
                // 如果没有中间结果先行，则创建新ID
                if (currentSentenceId == null) {
                    currentSentenceId = UUID.randomUUID().toString();
                    LogUtil.debug(TAG, "Final result without intermediate, new UUID: " + currentSentenceId + " for text: " + text);
                } else {
                    LogUtil.debug(TAG, "Final result using UUID: " + currentSentenceId + " for text: " + text);
                }
                // A final result takes the current ID, or a new one if no interim result came
                // first, then clears it so the next sentence gets a fresh UUID.
                sentenceId = currentSentenceId;
                // 句子完成，重置ID准备下一句
                currentSentenceId = null;
            }
        }
        // For a Chinese and English pair the text is checked again asynchronously; the re-entry
        // passes false so it cannot loop, and on failure it falls back to the SDK's detected
        // language.
        if (identifyLanguage && LanguageIdentifierUtil.isChineseEnglishPair(currentLanguage, currentTranLanguage)) {
            String finalSentenceId = sentenceId;
            LanguageIdentifierUtil.getLanguageIdentifier()
                    .identifyLanguage(text)
                    .addOnSuccessListener(identifiedLanguage ->
                            handleRecognitionResult(
                                    text,
                                    LanguageIdentifierUtil.preferIdentifiedLanguage(identifiedLanguage, detectedLanguage),
                                    state,
                                    false,
                                    finalSentenceId))
                    .addOnFailureListener(e -> {
                        LogUtil.warn(TAG, "ML Kit language identification failed: " + e.getMessage());
                        handleRecognitionResult(text, detectedLanguage, state, false, finalSentenceId);
                    });
            return;
        }
        // 获取语言项目
        LanguageListItem inItem = LanguageHelper.getLanguageListItem(currentLanguage,
                LanguageHelper.getFreeTalkLanguageList());
        LanguageListItem outItem = LanguageHelper.getLanguageListItem(currentTranLanguage,
                LanguageHelper.getFreeTalkLanguageList());
        // If either language is missing from the free-talk list, the result is dropped with no
        // callback.
        if (inItem == null || outItem == null) {
            LogUtil.warn(TAG, "Language item not found: inLang=" + currentLanguage
                    + ", outLang=" + currentTranLanguage);
            return;
        }
        // 使用检测到的语言来确定是输入还是输出方
        // 转换为微软Azure语言代码进行比较
        String detectedMsLang = convertToMsAsrLanguageCode(detectedLanguage);
        String inMsLang = inItem.getLang();
        String outMsLang = outItem.getLang();
        LogUtil.debug(TAG, "handleRecognitionResult: " + text
                + ", detectedMsLang=" + detectedMsLang
                + ", inMsLang=" + inMsLang
                + ", outMsLang=" + outMsLang);
        // The detected code is converted and compared with each item's code: with input "en"
        // giving "en-US" and detected "en-US", the text is A's; a detected code matching neither
        // falls through to A.
        boolean isInputLang = !TextUtils.isEmpty(detectedMsLang) && detectedMsLang.equals(inMsLang);
        boolean isOutputLang = !TextUtils.isEmpty(detectedMsLang) && detectedMsLang.equals(outMsLang);
        if (isInputLang) {
            // A方：输入语言 -> 输出语言翻译
            RTASRData rtasrData = new RTASRData(Role.A.name(), sentenceId, state,
                    currentLanguage, text, 0, currentTranLanguage, "");
            // The listener receives the recognized text at once, with an empty translation.
            notifyRTASRData(rtasrData);
            // 只在最终结果时进行翻译
            if (state == 2) {
                // Only final results are translated; the callback fills in the same data object,
                // updates its states and sends it to the listener again under the same sentence
                // ID.
                mtModel.translate(sentenceId, currentLanguage, currentTranLanguage, text, translationData -> {
                    if (translationData != null) {
                        rtasrData.setDataState(0);
                        rtasrData.setTranState(2);
                        rtasrData.setTransData(translationData.getOutText());
                        notifyRTASRData(rtasrData);
                    }
                });
            }
        } else if (isOutputLang) {
            // B方：输出语言 -> 输入语言翻译
            RTASRData rtasrData = new RTASRData(Role.B.name(), sentenceId, state,
                    currentTranLanguage, text, 0, currentLanguage, "");
            notifyRTASRData(rtasrData);
            // 只在最终结果时进行翻译
            if (state == 2) {
                // Speaker B is translated the other way, from the output language back into the
                // input language.
                mtModel.translate(sentenceId, currentTranLanguage, currentLanguage, text, translationData -> {
                    if (translationData != null) {
                        rtasrData.setDataState(0);
                        rtasrData.setTranState(2);
                        rtasrData.setTransData(translationData.getOutText());
                        notifyRTASRData(rtasrData);
                    }
                });
            }
        } else {
            // 检测到的语言不匹配任一语言 - 按输入语言处理
            LogUtil.warn(TAG, "Cannot determine language, using input language. " +
                    "detected=" + detectedMsLang + ", inLang=" + inMsLang + ", outLang=" + outMsLang);
            // Unmatched or null detection is treated as speaker A, so its text is still shown and
            // translated.
            RTASRData rtasrData = new RTASRData(Role.A.name(), sentenceId, state,
                    currentLanguage, text, 0, currentTranLanguage, "");
            notifyRTASRData(rtasrData);
            if (state == 2) {
                mtModel.translate(sentenceId, currentLanguage, currentTranLanguage, text, translationData -> {
                    if (translationData != null) {
                        rtasrData.setDataState(0);
                        rtasrData.setTranState(2);
                        rtasrData.setTransData(translationData.getOutText());
                        notifyRTASRData(rtasrData);
                    }
                });
            }
        }
    }

    /**
     * 将语言代码转换为微软Azure语言代码
     */
    private String convertToMsAsrLanguageCode(String langCode) {
        // The order is: static map, codes already holding a hyphen, the ASR list, the text
        // translation list with a default region added, and last a default region added to the raw
        // code.
        if (TextUtils.isEmpty(langCode)) {
            return null;
        }
        // 首先检查特定的映射
        String mappedCode = LANGUAGE_CODE_MAP.get(langCode);
        if (mappedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + langCode + " -> " + mappedCode);
            return mappedCode;
        }
        // 如果已经包含"-"，假设是正确格式
        if (langCode.contains("-")) {
            // Any hyphenated code is returned as is: "en-GB" stays "en-GB" and is not checked
            // against the lists.
            return langCode;
        }
        // 尝试在ASR语言列表中查找
        LanguageListItem item = LanguageHelper.getLanguageListItem(langCode,
                LanguageHelper.getRtasrLanguageList());
        if (item != null && !TextUtils.isEmpty(item.getLang())) {
            return item.getLang();
        }
        // 尝试在Tran语言列表中查找
        item = LanguageHelper.getLanguageListItem(langCode,
                LanguageHelper.getTextTransLanguageList());
        if (item != null && !TextUtils.isEmpty(item.getLang())) {
            String lang = item.getLang();
            // 如果找到的代码不包含区域，添加默认区域
            String locale = addDefaultRegion(lang);
            // An entry whose code has no default region falls through to the raw-code attempt
            // below.
            if (locale != null) {
                return locale;
            }
        }
        // 如果未找到，尝试基本映射
        return addDefaultRegion(langCode);
    }

    /**
     * 为语言添加默认区域代码
     */
    private String addDefaultRegion(String langCode) {
        if (TextUtils.isEmpty(langCode)) {
            return null;
        }
        // Matching is case-insensitive: "EN" and "en" both give "en-US".
        switch (langCode.toLowerCase()) {
            case "zh":
            case "zh-hans":
                return "zh-CN";
            case "zh-hant":
                return "zh-TW";
            case "en":
                return "en-US";
            case "pt":
                return "pt-BR";
            case "es":
                return "es-ES";
            case "fr":
                return "fr-FR";
            case "de":
                return "de-DE";
            case "ru":
                return "ru-RU";
            case "ja":
                return "ja-JP";
            case "ko":
                return "ko-KR";
            case "ar":
                return "ar-SA";
            case "hi":
                return "hi-IN";
            case "it":
                return "it-IT";
            case "th":
                return "th-TH";
            case "vi":
                return "vi-VN";
            case "id":
                return "id-ID";
            case "yue":
                return "zh-HK";
            default:
                return null;
        }
    }

    /**
     * 通知RTASR数据到监听器
     */
    private void notifyRTASRData(RTASRData data) {
        // Results go straight to the listener on the thread that produced them, whether an SDK
        // event or a translation callback.
        if (data == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + data);
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    private void notifyRecord(boolean isRecord) {
        // Called from the executor, the service callback and the external-mode start, so the
        // listener may run on any of these threads.
        if (recordListener != null) {
            recordListener.onResult(isRecord);
        }
    }

    /**
     * 通知错误到监听器
     */
    private void notifyError(ErrorMsg errorMsg) {
        // Null messages and a missing listener are both ignored.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void startRecordingDurationTask() {
        // Any earlier timer is shut down first, so only one duration task runs at a time.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Ticks at once and then one second after each run ends; with startTime t0, a tick at
        // t0+1000 adds 1000 ms and moves startTime to t0+1000.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += (currentTime - startTime);
            startTime = currentTime;
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        // Shutdown stops further ticks; recordDuration keeps its value until the stop task resets
        // it.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }
}
