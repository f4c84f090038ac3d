/*
 * Streams live speech to the Azure Speech SDK translation recognizer and turns its interim and
 * final results into RTASRData events. It can also translate into one target language and play
 * synthesized speech for it. Audio comes either from a bound AudioRecordService, whose callbacks
 * push PCM into the SDK stream and copy it to a temporary PCM file, or from outside through
 * writeAudioData. Setup, teardown, file conversion and TTS playback all run as tasks on one
 * single-thread executor, so they execute in the order they were queued. A volatile running flag
 * and a pause flag are shared by the caller, executor, service and SDK callback threads, and they
 * gate the audio writes and the recognizing, recognized and synthesizing handlers.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.translation.TranslationSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.Bcp47LanguageTag;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.MsLanguageConstant;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RTASRModelImplMsAST implements RTASRModel {
    private static final String TAG = "RTASRModelImplMsAST";
    private SpeechTranslationConfig speechTranslationConfig; // 语音翻译配置
    private PushAudioInputStream pushStream; // 推送音频流
    private AudioConfig audioConfig; // 音频配置
    private TranslationRecognizer translationRecognizer; // 翻译识别器
    /**
     * The six handler fields keep the exact lambda instances registered on the recognizer, because
     * removeEventListener needs the same object. stopRTASR detaches them and sets them to null,
     * while closeStaleRecognizer only detaches them before startRTASR replaces them.
     */
    private EventHandler<TranslationRecognitionEventArgs> mRecognizingEventHandler;
    private EventHandler<TranslationRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<TranslationSynthesisEventArgs> mSynthesizingEventHandler;
    private EventHandler<TranslationRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;

    private AudioRecordService audioRecordService; // 录音服务
    private boolean isAudioServiceBound = false; // 录音服务是否已绑定

    /**
     * Written from the caller thread, the executor, and the SDK session and cancel callbacks, so
     * it is volatile. startRTASR sets it before queueing setup, stopRTASR clears it before
     * queueing teardown, and the session-stopped and canceled handlers clear it when the service
     * ends a session.
     */
    private volatile boolean isASRRunning; // 是否正在进行ASR识别
    private volatile boolean isPause; // 是否暂停识别
    private IDataCallback<RTASRData> asrTextListener; // 接收到RTASR数据的回调
    private IDataCallback<Double> dbChangeListener; // 接收到db变化的回调

    /**
     * A single worker thread, so start, stop, getAudioFile, TTS playback and TTS stop tasks run
     * one at a time in submission order; once onClean shuts it down, stopRTASR and stopTTSPlayer
     * do nothing.
     */
    private final ExecutorService executorService; // 线程池
    private String currentTag; // tag
    private String currentLanguage; // 语言
    private String currentTranLanguage; // 翻译语言
    private boolean currentIsTran; // 是否翻译
    /**
     * Shared by all interim results of one utterance so they carry the same pid; null means the
     * next result starts a new sentence.
     */
    private String currentSentenceId; // 当前句子id
    private RTASRData lastRtasrData; // 最后一个RTASR数据
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Open only between the recording service's start and stop state callbacks; writePcmData drops
     * data without error while it is null.
     */
    private OutputStream tempPcmOutputStream;
    private long recordDuration; // 录音时长
    private IDataCallback<Long> recordDurationListener; // 接收到录音时长的回调
    private long startTime;
    /**
     * TEMP_AUDIO_PCM_NAME is a compile-time constant, so it is already set here even though it is
     * declared below. setPcmFilePath can replace this path, and the new path is used by the next
     * initPcmOutputStream or getAudioFile.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";

    private AudioFocusRequest audioFocusRequest; // 音频焦点请求
    private AudioManager audioManager; // 音频管理器
    private final AudioPlayer ttsAudioPlayer = new AudioPlayer(); // TTS音频播放器
    private volatile boolean isTtsPlaying = false; // TTS音频播放器是否正在播放
    /**
     * Together with isUseExternalAudioData this picks the audio source. External data with this
     * flag false starts and stops DeviceRecordLiveService, external data with it true touches no
     * service, and no external data binds AudioRecordService.
     */
    private boolean isSkipDeviceRecordLiveService;
    private boolean isUseExternalAudioData; // 是否使用外部数据源
    private volatile boolean isAutoPlay = false;
    /**
     * Maps legacy or shorthand codes to the STT codes used by the language lists; it is filled
     * once in the static block and only read afterwards.
     */
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        initLanguageCodeMap();
    }


    private static void initLanguageCodeMap() {
        LANGUAGE_CODE_MAP.put("zh-CN", "zh-CN");
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");
    }

    /**
     * Receives each synthesized TTS chunk as raw PCM with the first 44 bytes removed, together
     * with the current tag and target language.
     */
    public interface ITTSAudioCallback {
       void onTTSAudio(String tag, byte[] audioData, String tranLanguage);
    }

    private ITTSAudioCallback ttsAudioCallback; // TTS音频回调

    public void setTTSAudioCallback(ITTSAudioCallback callback){
        this.ttsAudioCallback = callback;
    }

    /**
     * Field initializers, including appContext declared below, run before this body, so appContext
     * is already set here. The AudioManager may stay null, and requestAudioFocus retries the
     * lookup.
     */
    public RTASRModelImplMsAST() {
        executorService = Executors.newSingleThreadExecutor();
        if (appContext != null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private final Context appContext = ContextUtil.getAppContext();
    private String sessionId; // 会话ID

    /**
     * 音频服务连接
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AudioRecordService's local binder, so this connection only
            // works with that in-process service.
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置录音服务配置
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_simultaneous_interpretation),
                    appContext.getString(R.string.ysai_recording_recognition), null);

            // 设置音频服务监听器
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                // The service buffer may be longer than the valid data, so only the first length
                // bytes are copied for the SDK stream and written to the PCM file. While paused or
                // stopped the audio is dropped and reaches neither the recognizer nor the file.
                @Override
                public void onAudioData(byte[] audioData, int length) {
                    // 音频数据回调，发送到 Azure
                    if (isASRRunning && !isPause) {
                        if (pushStream != null) {
                            pushStream.write(Arrays.copyOf(audioData, length));
                        }
                        writePcmData(audioData, 0, length);
                    }
                }

                @Override
                public void onDecibelReport(double decibels) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibels);
                    }
                }

                // Recording start opens a FileOutputStream without append, which truncates the
                // temp PCM file, so each recording run overwrites the last one unless getAudioFile
                // converted it first.
                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    // 服务状态改变
                    if (isRecording) {
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // 如果 ASR 已启动，开始录音
            if (isASRRunning) {
                // bindService is asynchronous, so when setup finishes before the connection
                // arrives, recording starts here instead of in startAudioService.
                audioRecordService.startRecording();
            }
        }

        // Called on unexpected loss of the service; the unbindService path in onClean clears the
        // bound flag itself.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * stopRTASR and stopTTSPlayer only queue tasks, and the shutdown below still runs tasks
     * already queued. So the recognizer and player are closed after this method returns, and no
     * new tasks are accepted afterwards. The result and TTS listeners are cleared at once, so
     * later results from the closing session are no longer delivered to them.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        stopTTSPlayer();

        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        asrTextListener = null;
        ttsAudioCallback = null;

        // Undoes the AudioUtil.stopMusic call made in startRTASR.
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        // Mirrors the branch in startAudioService so the service that was started is the one
        // stopped; with external data and the skip flag set, no service is stopped.
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }

            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    private IDataCallback<ErrorMsg> errorListener;

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Recognition only, with an empty target language and translation off.
     */
    @Override
    public void startRTASR(String tag, String language) {
        startRTASR(tag, language, "",false);
    }

    /**
     * synchronized plus the early return make a second start a no-op while the flag is set. The
     * flag is raised before the setup task is queued, so overlapping calls see it. language and
     * tranLanguage must be non-null, since equals is called on both.
     */
    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        AudioUtil.stopMusic(ContextUtil.getAppContext());

        currentTag = tag;
        currentLanguage = language;
        currentTranLanguage = tranLanguage;
        currentIsTran = isTran;
        // Each start gets a fresh session id and sentence state, so results of a restarted session
        // are never linked to the previous one.
        sessionId = UUID.randomUUID().toString();
        currentSentenceId = null;
        lastRtasrData = null;

        // 如果传入的是旧的 zh-Hans，转换为 zh-CN
        if (currentLanguage.equals("zh-Hans")) {
            // Only the stored fields are normalized here. The setup task converts the raw
            // parameters itself, and convertToSTTLanguageCode maps zh-Hans to zh-CN there as well.
            currentLanguage = "zh-CN";
        }
        if (currentTranLanguage.equals("zh-Hans")) {
            currentTranLanguage = "zh-CN";
        }

        isASRRunning = true;
        isPause = false;

        // Setup runs on the executor because the SDK calls below block, in particular the wait on
        // startContinuousRecognitionAsync. Each failure path clears the running flag and reports
        // through notifyError, so resumeRecord can later restart.
        executorService.execute(() -> {
            try {
                // Set again here, since a stop queued before this setup clears the flag.
                isASRRunning = true;
                String subscriptionKey = Key.getAzureApiKey();

                // Error code 5 marks a missing key; code 1 marks an unsupported language or any
                // other setup failure.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // Releases SDK objects left by a session that was cancelled or ended by the
                // service rather than by stopRTASR, before the fields below are overwritten.
                closeStaleRecognizer();

                // Step 1: Create Translation configuration
                speechTranslationConfig = SpeechTranslationConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());

                // 转换语言代码为 Azure 格式
                String azureLanguageCode = convertToMsAsrLanguageCode(language);
                if (TextUtils.isEmpty(azureLanguageCode)) {
                    LogUtil.error(TAG, "Failed to convert language code: " + language);
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "Language not supported: " + language));
                    return;
                }

                // 设置识别语言
                speechTranslationConfig.setSpeechRecognitionLanguage(azureLanguageCode);

                // 如果需要翻译，添加目标语言
                if (isTran && !TextUtils.isEmpty(tranLanguage)) {
                    // If the target code cannot be converted, recognition still runs without a
                    // target language and only source text is produced.
                    String targetLanguageCode = convertToMsTranslationLanguageCode(tranLanguage);
                    if (!TextUtils.isEmpty(targetLanguageCode)) {
                        speechTranslationConfig.addTargetLanguage(targetLanguageCode);
                        String voiceName = MsLanguageConstant.getVoiceName(tranLanguage);
                        if (!TextUtils.isEmpty(voiceName)) {
                            speechTranslationConfig.setVoiceName(voiceName);
                            LogUtil.debug(TAG, "Set TTS voice name: " + voiceName + " for language: " + targetLanguageCode);
                        } else {
                            LogUtil.warn(TAG, "No voice name found for language: " + targetLanguageCode);
                        }
                        // Requests raw 16 kHz 16-bit mono PCM for the synthesized translation; a
                        // voice is set only when MsLanguageConstant knows one for the target.
                        speechTranslationConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm);
                        LogUtil.debug(TAG, "Translation enabled with TTS: " + azureLanguageCode + " -> " + targetLanguageCode);
                    } else {
                        LogUtil.warn(TAG, "Failed to convert translation language code: " + tranLanguage);
                    }
                }

                // Step 2: Create a push audio input stream
                pushStream = AudioInputStream.createPushStream();

                // Step 3: Create a recognizer with push stream input
                audioConfig = AudioConfig.fromStreamInput(pushStream);
                // The recognizer reads from the push stream, so it receives audio only through
                // pushStream.write, from the recording service or from writeAudioData.
                translationRecognizer = new TranslationRecognizer(speechTranslationConfig, audioConfig);

                // Subscribe to intermediate translation results (recognizing events)
                mRecognizingEventHandler = (s, e) -> {
                    if (isPause) {
                        return;
                    }
                    LogUtil.debug(TAG, "Recognizing: " + e.toString());
                    // Interim hypotheses arrive with reason TranslatingSpeech and are emitted with
                    // status 1; final ones in the recognized handler use status 2.
                    if (e.getResult().getReason() == ResultReason.TranslatingSpeech) {
                        handleTranslationResult(e, 1);
                    }
                };
                translationRecognizer.recognizing.addEventListener(mRecognizingEventHandler);

                // Subscribe to final translation results (recognized events)
                mRecognizedEventHandler = (s, e) -> {
                    if (isPause) {
                        return;
                    }
                    LogUtil.debug(TAG, "Recognized: " + e.toString());
                    if (e.getResult().getReason() == ResultReason.TranslatedSpeech) {
                        handleTranslationResult(e, 2);
                    } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                        LogUtil.debug(TAG, "No speech recognized");
                    }
                };
                translationRecognizer.recognized.addEventListener(mRecognizedEventHandler);
                // 监听 TTS 合成事件并播放音频
                mSynthesizingEventHandler = (s, e) -> {
                    // Synthesized audio is dropped while paused or after stop, even if the service
                    // still delivers it.
                    if (isPause || !isASRRunning) {
                        return;
                    }

                    try {
                        byte[] audioData = e.getResult().getAudio();
                        // A chunk of 1 to 43 bytes makes copyOfRange below throw; the catch logs
                        // it, and the chunk is neither passed on nor played.
                        if (audioData != null && audioData.length > 0) {
                            LogUtil.debug(TAG, "TTS audio received, size: " + audioData.length + ", isAutoPlay: " + isAutoPlay);

                            // 去掉 44 字节的 WAV 头
                            byte[] pcmData = Arrays.copyOfRange(audioData, 44, audioData.length);
                            // 回调 TTS 音频数据（如果有）
                            if (ttsAudioCallback != null) {
                                ttsAudioCallback.onTTSAudio(currentTag, pcmData, currentTranLanguage);
                            }
                            // 如果开启自动播放，立即播放 TTS 音频
                            if (isAutoPlay) {
                                // playTTSAudio only queues the data on the executor, so this SDK
                                // callback thread is not held up by playback.
                                playTTSAudio(pcmData);
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.error(TAG, "Error getting TTS audio: " + ex.getMessage());
                    }
                };
                translationRecognizer.synthesizing.addEventListener(mSynthesizingEventHandler);

                // Subscribe to errors
                mCanceledEventHandler = (s, e) -> {
                    // Only CancellationReason.Error is reported to the error listener; other
                    // reasons just end the run. In both cases the running flag drops, so a later
                    // resumeRecord starts a fresh session.
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    if (e.getReason() == CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    isASRRunning = false;
                };
                translationRecognizer.canceled.addEventListener(mCanceledEventHandler);

                // Subscribe to session events
                mSessionStartedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session started");
                    isASRRunning = true;
                };
                translationRecognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);

                // The session events keep the running flag in step with the service. A stop from
                // the service side clears it, which stops audio writes and lets resumeRecord
                // restart.
                mSessionStoppedEventHandler = (s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    isASRRunning = false;
                };
                translationRecognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);

                // Start continuous recognition
                translationRecognizer.startContinuousRecognitionAsync().get();
                // Reached only after startContinuousRecognitionAsync completes, since get() waits
                // for it, so the duration clock and audio capture begin only once recognition is
                // running.
                LogUtil.info(TAG, "Continuous translation recognition started: language=" + azureLanguageCode + ", isTran=" + isTran);

                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                // 启动音频录制服务
                startAudioService();

            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start RTASR: " + e.getMessage()));
            }
        });
    }

    /**
     * For the in-app recorder the service is started first and then bound, so it keeps running as
     * a started service. Recording begins here only if the binding already exists from an earlier
     * session; otherwise onServiceConnected begins it.
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);

            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Closes SDK objects left from a session that ended without stopRTASR, such as after a
     * cancellation.
     */
    private void closeStaleRecognizer() {
        // Each field is cleared before its object is closed, so a close that throws still leaves
        // the field null and the next start builds new objects.
        TranslationRecognizer oldRecognizer = translationRecognizer;
        translationRecognizer = null;
        if (oldRecognizer != null) {
            try {
                if (mRecognizingEventHandler != null) {
                    oldRecognizer.recognizing.removeEventListener(mRecognizingEventHandler);
                }
                if (mRecognizedEventHandler != null) {
                    oldRecognizer.recognized.removeEventListener(mRecognizedEventHandler);
                }
                if (mSynthesizingEventHandler != null) {
                    oldRecognizer.synthesizing.removeEventListener(mSynthesizingEventHandler);
                }
                if (mCanceledEventHandler != null) {
                    oldRecognizer.canceled.removeEventListener(mCanceledEventHandler);
                }
                if (mSessionStartedEventHandler != null) {
                    oldRecognizer.sessionStarted.removeEventListener(mSessionStartedEventHandler);
                }
                if (mSessionStoppedEventHandler != null) {
                    oldRecognizer.sessionStopped.removeEventListener(mSessionStoppedEventHandler);
                }
                oldRecognizer.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
            }
        }
        PushAudioInputStream oldStream = pushStream;
        pushStream = null;
        if (oldStream != null) {
            try {
                oldStream.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
            }
        }
        if (audioConfig != null) {
            try {
                audioConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
            }
            audioConfig = null;
        }
        if (speechTranslationConfig != null) {
            try {
                speechTranslationConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing speech translation config: " + e.getMessage());
            }
            speechTranslationConfig = null;
        }
    }

    @Override
    public void stopRTASR() {
        if (executorService != null && !executorService.isShutdown()) {
            // The flag drops immediately, before the queued teardown runs, so the service callback
            // and writeAudioData stop pushing audio at once. A start task queued earlier sets it
            // again when it runs.
            isASRRunning = false;
            executorService.execute(() -> {
                // Resets the reported duration to 0 and pushes that value to the listener.
                stopRecordingDurationTask();
                recordDuration = 0;
                notifyRecordDuration();

                // Stops the external capture service, stops the bound recorder, or just closes the
                // PCM file when no recorder is bound.
                if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
                    Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
                    appContext.stopService(serviceIntent);
                } else if (isAudioServiceBound) {
                    if (audioRecordService != null) {
                        audioRecordService.stopRecording();
                    } else {
                        closePcmOutputStream();
                    }
                } else {
                    closePcmOutputStream();
                }

                // 标记停止，防止后续回调继续写入
                isASRRunning = false;
                // Clearing the sentence id means results after a restart begin a new pid.
                currentSentenceId = null;

                // 停止 TTS 播放
                stopTTSPlayer();

                // The stop is awaited before the handlers are removed, so events the service sends
                // while stopping still reach the handlers.
                if (translationRecognizer != null) {
                    try {
                        // 停止连续识别
                        translationRecognizer.stopContinuousRecognitionAsync().get();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                    }

                    try {
                        if (mRecognizingEventHandler != null) {
                            translationRecognizer.recognizing.removeEventListener(mRecognizingEventHandler);
                            mRecognizingEventHandler = null;
                        }
                        if (mRecognizedEventHandler != null) {
                            translationRecognizer.recognized.removeEventListener(mRecognizedEventHandler);
                            mRecognizedEventHandler = null;
                        }
                        if (mSynthesizingEventHandler != null) {
                            translationRecognizer.synthesizing.removeEventListener(mSynthesizingEventHandler);
                            mSynthesizingEventHandler = null;
                        }
                        if (mCanceledEventHandler != null) {
                            translationRecognizer.canceled.removeEventListener(mCanceledEventHandler);
                            mCanceledEventHandler = null;
                        }
                        if (mSessionStartedEventHandler != null) {
                            translationRecognizer.sessionStarted.removeEventListener(mSessionStartedEventHandler);
                            mSessionStartedEventHandler = null;
                        }
                        if (mSessionStoppedEventHandler != null) {
                            translationRecognizer.sessionStopped.removeEventListener(mSessionStoppedEventHandler);
                            mSessionStoppedEventHandler = null;
                        }

                        translationRecognizer.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                    }

                    // Nulled even when close failed, so the next start creates a new recognizer
                    // and closeStaleRecognizer does not see this one.
                    translationRecognizer = null;
                }

                // 关闭 push stream
                if (pushStream != null) {
                    try {
                        pushStream.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                    }
                    pushStream = null;
                }

                // 关闭 audio config
                if (audioConfig != null) {
                    try {
                        audioConfig.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                    }
                    audioConfig = null;
                }

                // 关闭 translation config
                if (speechTranslationConfig != null) {
                    try {
                        speechTranslationConfig.close();
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error closing speech translation config: " + e.getMessage());
                    }
                    speechTranslationConfig = null;
                }

                // Final close in every branch; it returns at once when the file is already closed.
                closePcmOutputStream();

                LogUtil.debug(TAG, "RTASR stopped");
            });
        }
    }

    /**
     * 处理翻译结果
     */
    private void handleTranslationResult(TranslationRecognitionEventArgs e, int reqAsrStatus) {
        // Turns one SDK event into an RTASRData, with status 1 for interim and 2 for final. Empty
        // source text is skipped without touching the sentence id. Example: interim "hel" creates
        // id A, interim "hello" reuses A, and final "Hello." reuses A and then clears it, so the
        // next utterance's first interim gets a new id B.
        String sourceText = e.getResult().getText();

        if (TextUtils.isEmpty(sourceText)) {
            return;
        }

        // 获取或创建句子ID
        String sentenceId;
        if (currentSentenceId == null) {
            sentenceId = UUID.randomUUID().toString();
            currentSentenceId = sentenceId;
        } else {
            sentenceId = currentSentenceId;
        }

        // 如果是最终结果，清空句子ID
        if (reqAsrStatus == 2) {
            currentSentenceId = null;
        }

        // 获取翻译结果
        String targetText = "";
        int translationStatus = 0;

        // The target text is looked up under the code from the same conversion used for
        // addTargetLanguage, so the keys match. translationStatus stays 0 when translation is off
        // or no non-empty translation arrived, and otherwise equals the source status.
        if (currentIsTran && e.getResult().getTranslations() != null && !e.getResult().getTranslations().isEmpty()) {
            String targetLanguageCode = convertToMsTranslationLanguageCode(currentTranLanguage);
            if (!TextUtils.isEmpty(targetLanguageCode)) {
                targetText = e.getResult().getTranslations().get(targetLanguageCode);
                if (!TextUtils.isEmpty(targetText)) {
                    translationStatus = reqAsrStatus;
                }
            }
        }

        // 创建 RTASRData
        RTASRData rtasrData = new RTASRData(currentTag, sessionId,
                reqAsrStatus, currentLanguage, sourceText,
                translationStatus, currentTranLanguage, targetText);
        rtasrData.setPid(sentenceId);

        // Only final results are kept as lastRtasrData.
        if (reqAsrStatus == 2) {
            lastRtasrData = rtasrData;
        }

        notifyRTASRData(rtasrData);

        if (reqAsrStatus == 2 && currentIsTran && !TextUtils.isEmpty(targetText)) {
            // 翻译结果会通过 synthesizing 事件自动回调，这里只记录日志
            LogUtil.debug(TAG, "Translation completed: " + targetText);
        }
    }

    /**
     * Pausing keeps the recognizer session and services running. Only the flag makes the audio
     * callbacks and SDK handlers drop data, and the duration ticker is shut down.
     */
    @Override
    public void pauseRecord() {
        isPause = true;

        stopRecordingDurationTask();
    }

    /**
     * If the session is still running, only the duration clock restarts, with startTime reset so
     * the pause is not counted. If the session ended meanwhile, a new one starts with the saved
     * tag and languages and gets a new session id.
     */
    @Override
    public void resumeRecord() {
        isPause = false;
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(currentTag, currentLanguage, currentTranLanguage, currentIsTran);
        }
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> listener) {
        dbChangeListener = listener;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    /**
     * Reports only the bound AudioRecordService; with external audio data, or before the binding
     * completes, it returns false.
     */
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
        this.recordDurationListener = listener;
    }

    @Override
    public void setPcmFilePath(String filePath) {
        tempPcmFilePath = filePath;
    }

    /**
     * Queued behind any pending stop, so teardown finishes before conversion. It passes 16000 and
     * 1 to the converter, names the file from the current time, and deletes the temp PCM only on
     * success. The listener gets the AAC path or null, on the executor thread.
     */
    @Override
    public void getAudioFile(IDataCallback<String> filepathListener) {
        executorService.execute(() -> {
            // Closing first ends the PCM file; a recording still running stops saving to it, since
            // writePcmData drops data while the stream is null.
            closePcmOutputStream();

            Context context = ContextUtil.getAppContext();
            String pcmFilePath = tempPcmFilePath;
            String aacFilePath = context.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";

            File aacFile = new File(aacFilePath);
            // mkdirs returns false when the directory already exists, so its result is only
            // logged.
            if (!aacFile.exists()) {
                boolean makeDirSuccess = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + makeDirSuccess);
            }
            boolean success = PcmToAacUtil.convertAudioFiles(pcmFilePath, aacFilePath, 16000, 1);
            if (success) {
                File temPcmFile = new File(pcmFilePath);
                if (temPcmFile.exists()) {
                    temPcmFile.delete();
                }

                filepathListener.onResult(aacFilePath);
            } else {
                filepathListener.onResult(null);
            }
        });
    }

    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    /**
     * Shuts down any previous ticker first so only one task adds to recordDuration. The task runs
     * at once and then 1 second after each run ends, adding the time since startTime and moving
     * startTime forward. Example: startTime 10000 and runs at 10000, 11002 and 12003 add 0, 1002
     * and 1001 ms, for a total of 2003. While paused or stopped a run only moves startTime, so
     * that time is not counted.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            if (isPause || !isASRRunning) {
                startTime = currentTime;
                return;
            }
            recordDuration += (currentTime - startTime);
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * FileOutputStream without append truncates any existing file at tempPcmFilePath; on failure
     * the stream stays null and audio is not saved.
     */
    private void initPcmOutputStream() {
        File pcmFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(pcmFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * The field is nulled only after a successful close; if close throws, the stream stays set and
     * later writes and closes still go to it.
     */
    private void closePcmOutputStream() {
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

    private void writePcmData(byte[] data, int offset, int length) {
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.write(data, offset, length);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener == null || errorMsg == null) {
            return;
        }

        errorListener.onResult(errorMsg);
    }

    @Override
    public void setUseExternalAudioData(boolean isUseExternalAudioData) {
        this.isUseExternalAudioData = isUseExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean skip) {
        this.isSkipDeviceRecordLiveService = skip;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
    }

    @Override
    public void enableTTS(boolean isEnable){
    }

    /**
     * 将不同的语言代码转换为微软ASR的语言代码
     * @param languageCode 不同的语言代码
     * @return 微软ASR的语言代码，无法转换时返回 null
     */
    private String convertToMsAsrLanguageCode(String languageCode) {
        // Tries three sources in order and returns the first non-empty code: the lang of the RTASR
        // list entry, then the lang of the text translation list entry with a default region
        // added, then the code itself with a default region added. Example: "zh-Hans" becomes
        // "zh-CN" first, and a bare "en" with no list entries ends as "en-US". An unknown code
        // with no entries returns null, which startRTASR reports as unsupported.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        
        // 先转换为 STT 语言代码（处理旧格式如 zh-Hans, zh-Hant）
        String sttLanguageCode = convertToSTTLanguageCode(languageCode);
        
        // 首先尝试在 RTASR 语言列表中查找
        LanguageListItem item = LanguageHelper.getLanguageListItem(sttLanguageCode, LanguageHelper.getRtasrLanguageList());
        if (item != null) {
            String lang = item.getLang();
            if (!TextUtils.isEmpty(lang)) {
                return lang;
            }
        }
        
        // 如果取出 RTASR 语言列表里没有对应 STT 的语言，再到翻译语言列表里取出对应语言
        item = LanguageHelper.getLanguageListItem(sttLanguageCode, LanguageHelper.getTextTransLanguageList());
        if (item != null) {
            String bcp47Lang = item.getLang();
            if (!TextUtils.isEmpty(bcp47Lang)) {
                // 可能需要添加地区代码
                String langWithCountry = addDefaultRegion(bcp47Lang);
                // When addDefaultRegion has no region for the list's lang, the final fallback
                // below is tried instead.
                if (langWithCountry != null) {
                    return langWithCountry;
                }
            }
        }
        
        // 最后尝试添加默认地区
        return addDefaultRegion(sttLanguageCode);
    }

    /**
     * 将不同的语言代码转换为微软映射语言的代码
     * @param languageCode 不同的语言代码
     * @return 微软映射语言的代码
     */
    private String convertToMsTranslationLanguageCode(String languageCode) {
        // The result serves both as the code passed to addTargetLanguage and as the key into the
        // result's translations map, so both uses go through this one method.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }

        // zh-TW 和 zh-HK 应该映射到 zh-hant（繁体中文）
        if ("zh-HK".equals(languageCode) || "zh-TW".equals(languageCode)) {
            // The check runs on the raw input, so "zh-Hant" is not caught here. The map turns it
            // into "zh-HK", which then goes through the list lookup and is otherwise returned
            // unchanged.
            return "zh-hant";  //  hant 繁体中文
        }

        String sttLanguageCode = convertToSTTLanguageCode(languageCode);
        // 首先尝试在翻译语言列表中查找
        LanguageListItem item = LanguageHelper.getLanguageListItem(sttLanguageCode, LanguageHelper.getTextTransLanguageList());
        if (item != null) {
            Bcp47LanguageTag bcp47Tag = item.getBcp47LanguageTag();
            if (!TextUtils.isEmpty(bcp47Tag.getLanguage())) {
                return bcp47Tag.getLanguage();
            }
        }

        // 如果找不到，使用映射表
        return sttLanguageCode;
    }

    /**
     * 为语言代码添加默认地区代码
     * @param languageCode 语言代码（可能只有语言部分，如 "en"）
     * @return 带地区代码的语言代码（如 "en-US"），不支持时返回 null
     */
    private String addDefaultRegion(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        
        // 为常见语言添加默认地区代码
        String lowerCode = languageCode.toLowerCase();
        // Matching is case-insensitive. A code that already carries a region, such as "en-GB",
        // gives null, since only bare codes and the zh script forms are listed.
        switch (lowerCode) {
            case "en":
                return "en-US";
            case "zh":
            case "zh-hans":
                return "zh-CN";
            case "zh-hant":
                return "zh-TW";
            case "ja":
                return "ja-JP";
            case "ko":
                return "ko-KR";
            case "fr":
                return "fr-FR";
            case "de":
                return "de-DE";
            case "it":
                return "it-IT";
            case "ru":
                return "ru-RU";
            case "pt":
                return "pt-BR";
            case "es":
                return "es-ES";
            case "ar":
                return "ar-SA";
            case "hi":
                return "hi-IN";
            case "th":
                return "th-TH";
            case "vi":
                return "vi-VN";
            case "id":
                return "id-ID";
            case "yue":
                return "zh-HK"; // 粤语使用香港地区
            default:
                return null;
        }
    }

    /**
     * 将旧的语言代码转换为 STT 语言代码
     * @param languageCode 旧的语言代码（如 zh-Hans, zh-Hant）或新的语言代码
     * @return 标准的 STT 语言代码（如 zh-CN, zh-HK）
     */
    private String convertToSTTLanguageCode(String languageCode) {
        // Only the exact keys of LANGUAGE_CODE_MAP are rewritten, case-sensitively; any other code
        // passes through unchanged, and null or empty gives null.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        
        String mappedCode = LANGUAGE_CODE_MAP.get(languageCode);
        if (mappedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + languageCode + " -> " + mappedCode);
            return mappedCode;
        }

        return languageCode;
    }

    @Override
    public boolean isAST() {
        return true;
    }

    /**
     * Entry point for external audio. Unlike the service path, the bytes go only to the SDK stream
     * and are not written to the PCM file. Data is dropped while paused, while stopped, or before
     * setup has created pushStream.
     */
    @Override
    public void writeAudioData(byte[] audioData) {
        if (isASRRunning && !isPause && audioData != null && audioData.length > 0) {
            if (pushStream != null) {
                pushStream.write(audioData);
            }
        }
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * 播放 TTS 音频
     * @param audioData PCM 音频数据（已去除 WAV 头）
     */
    private void playTTSAudio(byte[] audioData) {
        // Playback is queued on the shared executor, so chunks play in arrival order but also wait
        // behind any start, stop or file conversion task.
        if (audioData == null || audioData.length == 0) {
            return;
        }

        executorService.execute(() -> {
            try {
                // The player is started and focus requested only on the first chunk after a stop;
                // isTtsPlaying then stays true so later chunks reuse the running player. When
                // startPlayer fails, this chunk is dropped and the next chunk tries again.
                if (!isTtsPlaying) {
                    // 请求音频焦点，暂停其他音频播放
                    requestAudioFocus();
                    boolean ret = ttsAudioPlayer.startPlayer();
                    if (!ret) {
                        LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                        return;
                    }
                    isTtsPlaying = true;
                    LogUtil.debug(TAG, "TTS AudioPlayer started");
                }

                int minBufferSize = ttsAudioPlayer.getMinBufferSize();
                int dataLength = audioData.length;
                // Splits the data into pieces of at most the player's minimum buffer size.
                // Example: 10000 bytes with a minimum of 4096 gives chunkSize 4096, chunkCount 3,
                // and a last piece of 10000 - 8192 = 1808 bytes at offset 8192. A minimum of 0
                // gives chunkCount 0, so nothing is played.
                int chunkSize = Math.min(minBufferSize, dataLength);
                
                int chunkCount = 0;
                if (chunkSize != 0) {
                    chunkCount = (dataLength % chunkSize == 0) ? (dataLength / chunkSize) : (dataLength / chunkSize + 1);
                }
                
                int lastChunkIndex = chunkCount - 1;
                int lastChunkSize = dataLength - chunkSize * lastChunkIndex;
                for (int i = 0; i < chunkCount; i++) {
                    if (i == lastChunkIndex) {
                        ttsAudioPlayer.play(audioData, i * chunkSize, lastChunkSize);
                    } else {
                        ttsAudioPlayer.play(audioData, i * chunkSize, chunkSize);
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
            }
        });
    }

    /**
     * 停止 TTS 播放
     */
    private void stopTTSPlayer() {
        // Queued like playback, so it takes effect after chunks already queued have been handed to
        // the player. The next playTTSAudio then restarts the player and requests focus again.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                if (isTtsPlaying) {
                    isTtsPlaying = false;
                    if (ttsAudioPlayer != null) {
                        ttsAudioPlayer.stopPlayer();
                        LogUtil.debug(TAG, "TTS AudioPlayer stopped");
                    }
                    // 释放音频焦点，恢复其他音频播放
                    abandonAudioFocus();
                }
            });
        }
    }

    /**
     * 请求音频焦点，暂停其他音频播放
     */
    private void requestAudioFocus() {
        // A new gain request is built on each call and stored, because abandonAudioFocus can only
        // release the exact request object that was passed to requestAudioFocus.
        if (audioManager == null) {
            Context context = ContextUtil.getAppContext();
            if (context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
        
        if (audioManager == null) {
            return;
        }

        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(focusChange -> {
                    // 处理音频焦点变化
                    switch (focusChange) {
                        // Permanent or transient loss stops TTS through the executor. Regaining
                        // focus does not resume it; playback starts again only when a new chunk is
                        // played.
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // 失去音频焦点，停止 TTS 播放
                            stopTTSPlayer();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            // 获得音频焦点，可以继续播放
                            LogUtil.debug(TAG, "Audio focus gained");
                            break;
                    }
                })
                .build();

        int result = audioManager.requestAudioFocus(audioFocusRequest);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.debug(TAG, "Audio focus granted");
        } else {
            LogUtil.warn(TAG, "Audio focus request denied: " + result);
        }
    }

    /**
     * 释放音频焦点，恢复其他音频播放
     */
    private void abandonAudioFocus() {
        // Acts only after requestAudioFocus built a request; clearing it makes a repeated call a
        // no-op.
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
            LogUtil.debug(TAG, "Audio focus abandoned");
        }
    }
}
