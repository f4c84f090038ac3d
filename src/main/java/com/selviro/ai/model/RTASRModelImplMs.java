/*
 * Runs streaming speech recognition through the Azure Speech SDK. Audio arrives either from a
 * bound microphone recording service or from callers through writeAudioData, and every accepted
 * buffer is also copied into a temporary PCM file. startRTASR stores the session settings and
 * hands SDK setup to a single-thread executor, which builds either a SpeechRecognizer or, when
 * voice separation is on, a ConversationTranscriber and wires its event handlers. stopRTASR queues
 * teardown on the same executor, so setup and teardown run in the order they were requested.
 * Recognition events become RTASRData objects in which partial and final results share one
 * sentence id, and final results can be sent through an MTModel for translation. A scheduled task
 * reports elapsed recording time, and getAudioFile later converts the PCM file to AAC.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriber;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionEventArgs;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriptionResult;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;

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

/**
 * Microsoft Azure Real-Time Speech Recognition (RTASR) implementation
 */
public class RTASRModelImplMs implements RTASRModel {
    /**
     * Static, so every instance shares it. It is written only by the static initializer during
     * class loading and only read afterwards, by convertToSTTLanguageCode.
     */
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    // Language code mapping: internal format -> Azure format
    // e.g., "cn" -> "zh-CN", "zh-Hans" -> "zh-CN", "zh-Hant" -> "zh-HK"
    static {
        // Runs once when the class loads, so the map is filled before any instance can convert a
        // language code.
        initLanguageCodeMap();
    }

    /**
     * Only exact, case-sensitive keys are mapped, and any other code passes through unchanged. The
     * mapped value, not the input, is what the language lists and addDefaultRegion see later. For
     * example, "zh-Hant" becomes "zh-HK" here, so the "zh-hant" case in addDefaultRegion is
     * reached only by other casings such as "ZH-HANT".
     */
    private static void initLanguageCodeMap() {
        // Only map codes that need region conversion or special handling
        LANGUAGE_CODE_MAP.put("zh-Hans", "zh-CN");
        LANGUAGE_CODE_MAP.put("zh-Hant", "zh-HK");
        LANGUAGE_CODE_MAP.put("cn", "zh-CN");
    }

    /**
     * File name under the app cache directory. It is the default recording path until
     * setPcmFilePath replaces it.
     */
    private static final String TEMP_AUDIO_PCM_NAME = "temp_record_audio.pcm";

    private static final String TAG = "RTASRModelImplMs";

    /**
     * Receives every RTASRData this class emits: partials (dataState 1), finals (2), translated
     * updates (0) and the end-of-session record (3).
     */
    private RTASRModel.IDataCallback<RTASRData> asrTextListener;

    /**
     * The tag and the three fields below are kept so that resumeRecord can start a new session
     * with the same parameters after the old one has ended.
     */
    private String currentTag;

    /**
     * Holds the source language after the zh-Hans rewrite. It is copied into each RTASRData and
     * passed to translation, while the SDK's own language code is derived separately from the
     * original argument.
     */
    private String currentLanguage;

    private String currentTranLanguage;

    private boolean currentIsTran;

    /**
     * A new UUID is created on every accepted startRTASR call, and every RTASRData from that
     * session carries it.
     */
    private String sessionId;
    
    // sentenceId for synthesizing paragraphs (partial and final results share the same sentenceId)
    private String currentSentenceId;
    
    // Store last RTASRData for TTS support
    private RTASRData lastRtasrData;

    /**
     * Volatile because it is written on the executor thread, on SDK callback threads and on the
     * caller's thread, and read on the audio callback and duration timer threads.
     */
    private volatile boolean isASRRunning;

    /**
     * Volatile for the same cross-thread reads. While it is true, the SDK event handlers drop
     * results and both audio paths drop buffers.
     */
    private volatile boolean isPause;

    /**
     * Set by a session-stopped handler when the last final result has no translation yet. The
     * translation callback then sends the end-of-session record once the translation arrives and
     * ASR is no longer running.
     */
    private boolean isNeedNotifyTtsAfterTrans;

    /**
     * Selects the audio source. True means callers push audio through writeAudioData and
     * DeviceRecordLiveService may be started. False means AudioRecordService is started and bound
     * for microphone audio.
     */
    private boolean isExternalAudioData;

    /**
     * Matters only when external audio is used. When set, both startAudioService and
     * stopAudioService leave DeviceRecordLiveService alone.
     */
    private boolean isSkipDeviceRecordLiveService;

    /**
     * Set in onServiceConnected and cleared after unbinding or disconnection, so unbindService is
     * only called while a binding exists.
     */
    private boolean isAudioServiceBound = false;

    /**
     * Holds the value that getRecordDuration returns. It keeps the last total even after stopRTASR
     * resets recordDuration to 0.
     */
    private long lastRecordDuration;
    /**
     * Running total in milliseconds, built up by the timer task. stopRTASR resets it to 0, which
     * is also what lets startRTASR clear lastRecordDuration.
     */
    private long recordDuration;
    /**
     * Start of the interval that the next timer tick adds. It is reset at session start and on
     * resume, so waiting and paused time are not counted.
     */
    private long startTime;
    /**
     * A new single-thread pool is created on each startRecordingDurationTask call, after the
     * previous one is shut down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private RTASRModel.IDataCallback<Long> recordDurationListener;
    private RTASRModel.IDataCallback<Double> dbChangeListener;
    /**
     * Read once during executor setup to choose the SDK object, and read again for each result to
     * decide whether a speaker role is parsed.
     */
    private boolean isEnableVoiceSeparation;

    /**
     * Null whenever no recording file is open; writePcmData then drops the data without error.
     */
    private OutputStream tempPcmOutputStream;

    /**
     * Built from the application context at construction time. setPcmFilePath can replace it
     * before the next file is opened or converted.
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;

    private final Context appContext;

    /**
     * Created in the constructor and released in onClean. Only final results are passed to it.
     */
    private final MTModel mtModel;

    /**
     * Runs SDK setup, teardown and audio-file conversion one at a time, in submission order.
     * onClean shuts it down, after which stopRTASR returns at once and getAudioFile can no longer
     * be queued.
     */
    private final ExecutorService executorService;

    private RTASRModel.IDataCallback<ErrorMsg> errorListener;

    // Azure Speech SDK
    private SpeechConfig speechConfig;
    /**
     * Written from onAudioData and writeAudioData. It is null before setup finishes and after
     * teardown, so writes are skipped during those periods.
     */
    private PushAudioInputStream pushStream;
    private AudioConfig audioConfig;
    private SpeechRecognizer recognizer;
    private ConversationTranscriber conversationTranscriber; // For diarization support

    /**
     * Each handler reference is kept so that stopRTASR can remove exactly the listeners that setup
     * added before closing the recognizer.
     */
    private EventHandler<SpeechRecognitionEventArgs> mRecognizingEventHandler;
    private EventHandler<SpeechRecognitionEventArgs> mRecognizedEventHandler;
    private EventHandler<SpeechRecognitionCanceledEventArgs> mCanceledEventHandler;
    private EventHandler<SessionEventArgs> mSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mSessionStoppedEventHandler;
    
    // Event handlers for conversation transcriber (diarization mode)
    private EventHandler<ConversationTranscriptionEventArgs> mTranscribingEventHandler;
    /**
     * Same purpose as the recognizer handlers. Only one of the two handler sets is filled in a
     * session, depending on isEnableVoiceSeparation.
     */
    private EventHandler<ConversationTranscriptionEventArgs> mTranscribedEventHandler;
    private EventHandler<ConversationTranscriptionCanceledEventArgs> mConversationCanceledEventHandler;
    private EventHandler<SessionEventArgs> mConversationSessionStartedEventHandler;
    private EventHandler<SessionEventArgs> mConversationSessionStoppedEventHandler;

    // AudioRecordService connection
    private AudioRecordService audioRecordService;
    /**
     * Binding completes asynchronously. On connection, the callback fetches the service through
     * its local binder, sets the notification text, registers the audio listener, and starts
     * recording if a session is already running.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            // Set notification
            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null);

            // Set listener and register
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] buffer, int length) {
                    // Gate for microphone buffers: outside a running, unpaused session nothing
                    // reaches the SDK or the file. Buffers arriving after startRTASR but before
                    // SDK setup finishes only reach the file, because pushStream is still null.
                    if (isASRRunning && !isPause) {
                        // Write to Azure stream
                        if (pushStream != null) {
                            // Copies exactly length bytes, because the service's buffer can be
                            // larger than the valid data and write(byte[]) sends the whole array.
                            pushStream.write(Arrays.copyOf(buffer, length));
                        }
                        // Write to local storage
                        writePcmData(buffer, 0, length);
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibel);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRunning) {
                    if (isRunning) {
                        // Ties the recording file to the service's running state.
                        // initPcmOutputStream opens without append, so each service start begins
                        // the file from empty.
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // Start recording if RTASR is already running
            if (isASRRunning) {
                // Needed because startAudioService checks the binding right after bindService,
                // before this callback has run. On a first bind, this is where recording actually
                // starts.
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag here also makes stopAudioService skip unbindService for a binding
            // that is already gone.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };


    /**
     * Each instance owns its own translator and its own single worker thread. The application
     * context must already be available through ContextUtil.
     */
    public RTASRModelImplMs() {
        this.appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplMs();
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * stopRTASR only queues teardown, and shutdown does not cancel queued tasks, so that teardown
     * still runs before the executor ends. The audio service is then stopped on the calling thread
     * as well, which can happen before the queued teardown.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (mtModel != null) {
            mtModel.onClean();
        }
        asrTextListener = null;
        AudioUtil.resumeMusic(ContextUtil.getAppContext());
        stopAudioService();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startRTASR(String tag, String sourceLanguage) {
        // An empty translation target and isTran false. The empty string, rather than null,
        // matters because the four-argument version calls equals on it.
        startRTASR(tag, sourceLanguage, "", false);
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the running check. The method fills
     * in session state right away and returns; the blocking SDK work runs later on the executor.
     */
    @Override
    public synchronized void startRTASR(String tag, String sourceLanguage, String tranLanguage, boolean isTran) {
        // The flag is set before the asynchronous setup starts, so a second call made during setup
        // is also ignored.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        // Pauses other audio playback for the session; onClean resumes it.
        AudioUtil.stopMusic(ContextUtil.getAppContext());

        this.currentTag = tag;
        this.currentLanguage = sourceLanguage;
        this.currentTranLanguage = tranLanguage;
        this.currentIsTran = isTran;
        this.sessionId = UUID.randomUUID().toString();
        this.currentSentenceId = null; // Reset sentenceId for new session
        this.lastRtasrData = null; // Reset lastRtasrData for new session

        // Handle language code format issues
        if (currentLanguage.equals("zh-Hans")) {
            // Only the stored copy is rewritten. The SDK language is later derived from the
            // sourceLanguage argument, where LANGUAGE_CODE_MAP maps zh-Hans the same way.
            currentLanguage = "zh-CN";
        }

        // The translation target gets the same rewrite. tranLanguage must not be null here.
        if (currentTranLanguage.equals("zh-Hans")) {
            currentTranLanguage = "zh-CN";
        }

        // Set on the caller's thread so that isRTASRRunning reports true immediately and the
        // microphone gate in onAudioData opens.
        isASRRunning = true;
        isPause = false;

        // After stopRTASR, recordDuration is 0, so a fresh session also clears the reported
        // duration. A restart from resumeRecord after an SDK-side stop keeps the old total. For
        // example, 5000 ms continues to grow from 5000.
        if (recordDuration == 0) {
            lastRecordDuration = 0;
        }

        // Setup runs on the executor because the SDK start calls below block until the service
        // confirms.
        executorService.execute(() -> {
            try {
                // Set again here, since a stop queued before this setup clears the flag.
                isASRRunning = true;
                // Releases SDK objects left by a session that ended without stopRTASR.
                closeStaleSdkObjects();
                // Get Azure credentials
                String subscriptionKey = Key.getAzureApiKey();
                // With no key, the flag is cleared and error code 5 is reported; no SDK objects
                // are created.
                if (TextUtils.isEmpty(subscriptionKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // Create speech config
                speechConfig = SpeechConfig.fromSubscription(subscriptionKey, Key.getAzureRegion());

                // Set recognition language
                String msLanguageCode = convertToMsAsrLanguageCode(sourceLanguage);
                // Any code that cannot be converted ends setup with error code 1. speechConfig has
                // already been created at this point and is released by the next
                // closeStaleSdkObjects or stopRTASR.
                if (TextUtils.isEmpty(msLanguageCode)) {
                    LogUtil.error(TAG, "Failed to convert language code: " + sourceLanguage);
                    isASRRunning = false;
                    notifyError(new ErrorMsg(TAG, 1, "Language not supported: " + sourceLanguage));
                    return;
                }
                speechConfig.setSpeechRecognitionLanguage(msLanguageCode);

                // Create push audio input stream
                pushStream = AudioInputStream.createPushStream();
                // The SDK reads audio only from the push stream. This class supplies every byte
                // itself and never uses the SDK's own microphone capture.
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // Create speech recognizer or conversation transcriber based on diarization setting
                if (isEnableVoiceSeparation) {
                    // Enable diarization mode using ConversationTranscriber
                    // Set diarization property
                    speechConfig.setProperty(PropertyId.SpeechServiceResponse_DiarizeIntermediateResults, "true");
                    
                    // Create ConversationTranscriber
                    conversationTranscriber = new ConversationTranscriber(speechConfig, audioConfig);
                    
                    // Set up ConversationTranscriber event handlers
                    mTranscribingEventHandler = (s, e) -> {
                        // Unlike the recognizer handler, this one does not check the result
                        // reason, so every non-empty transcribing result becomes a partial.
                        if (isPause) return;
                        LogUtil.debug(TAG, "Transcribing: " + e.toString());
                        handleRecognitionResult(e.getResult(), 1); // Intermediate result
                    };
                    conversationTranscriber.transcribing.addEventListener(mTranscribingEventHandler);

                    mTranscribedEventHandler = (s, e) -> {
                        if (isPause) return;
                        LogUtil.debug(TAG, "Transcribed: " + e.toString());
                        // Only RecognizedSpeech produces a final result. A NoMatch final is logged
                        // only, so any sentence id made by earlier partials stays in
                        // currentSentenceId.
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                            handleRecognitionResult(e.getResult(), 2); // Final result
                        } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            LogUtil.debug(TAG, "No speech recognized");
                        }
                    };
                    conversationTranscriber.transcribed.addEventListener(mTranscribedEventHandler);

                    mConversationCanceledEventHandler = (s, e) -> {
                        LogUtil.error(TAG, "Transcription canceled: " + e.getReason());
                        // Only Error cancellations reach the error listener. Every cancellation
                        // clears the running flag, so the audio gate closes and resumeRecord would
                        // start a new session, while the SDK objects stay until the next
                        // closeStaleSdkObjects or stopRTASR.
                        if (e.getReason() == CancellationReason.Error) {
                            String errorDetails = e.getErrorDetails();
                            LogUtil.error(TAG, "Error details: " + errorDetails);
                            notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                        }
                        isASRRunning = false;
                    };
                    conversationTranscriber.canceled.addEventListener(mConversationCanceledEventHandler);

                    mConversationSessionStartedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session started (transcriber)");
                        // Transcriber mode marks the session running again here; the recognizer's
                        // session-started handler only logs.
                        isASRRunning = true;
                    };
                    conversationTranscriber.sessionStarted.addEventListener(mConversationSessionStartedEventHandler);

                    mConversationSessionStoppedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session stopped (transcriber)");
                        // If the last final result already has a translation, it is sent again at
                        // once with dataState 3 and tranState 0. Otherwise the flag defers that
                        // record to the translation callback. The same object the listener already
                        // received is changed in place.
                        isASRRunning = false;
                        if (lastRtasrData != null) {
                            if (StringUtil.isNullOrEmpty(lastRtasrData.getTransData())) {
                                isNeedNotifyTtsAfterTrans = true;
                            } else {
                                isNeedNotifyTtsAfterTrans = false;
                                lastRtasrData.setTranState(0);
                                lastRtasrData.setDataState(3);
                                notifyRTASRData(lastRtasrData);
                            }
                        }
                    };
                    conversationTranscriber.sessionStopped.addEventListener(mConversationSessionStoppedEventHandler);

                    // Start conversation transcription
                    conversationTranscriber.startTranscribingAsync().get();
                } else {
                    // Standard mode using SpeechRecognizer
                    recognizer = new SpeechRecognizer(speechConfig, msLanguageCode, audioConfig);

                    // Set up event handlers
                    mRecognizingEventHandler = (s, e) -> {
                        if (isPause) return;
                        LogUtil.debug(TAG, "Recognizing: " + e.toString());
                        // Only RecognizingSpeech partials are forwarded; other reasons on this
                        // event are ignored.
                        if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                            handleRecognitionResult(e.getResult(), 1); // Intermediate result
                        }
                    };
                    recognizer.recognizing.addEventListener(mRecognizingEventHandler);

                    mRecognizedEventHandler = (s, e) -> {
                        if (isPause) return;
                        LogUtil.debug(TAG, "Recognized: " + e.toString());
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                            handleRecognitionResult(e.getResult(), 2); // Final result
                        } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                            LogUtil.debug(TAG, "No speech recognized");
                        }
                    };
                    recognizer.recognized.addEventListener(mRecognizedEventHandler);

                    mCanceledEventHandler = (s, e) -> {
                        LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                        if (e.getReason() == CancellationReason.Error) {
                            String errorDetails = e.getErrorDetails();
                            LogUtil.error(TAG, "Error details: " + errorDetails);
                            notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                        }
                        isASRRunning = false;
                    };
                    recognizer.canceled.addEventListener(mCanceledEventHandler);

                    mSessionStartedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session started");
                    };
                    recognizer.sessionStarted.addEventListener(mSessionStartedEventHandler);

                    mSessionStoppedEventHandler = (s, e) -> {
                        LogUtil.debug(TAG, "Session stopped");
                        // Same end-of-session logic as in transcriber mode. When stopRTASR stops
                        // recognition, this may run during that stop, before the listeners are
                        // removed.
                        isASRRunning = false;
                        if (lastRtasrData != null) {
                            if (StringUtil.isNullOrEmpty(lastRtasrData.getTransData())) {
                                isNeedNotifyTtsAfterTrans = true;
                            } else {
                                isNeedNotifyTtsAfterTrans = false;
                                lastRtasrData.setTranState(0);
                                lastRtasrData.setDataState(3);
                                notifyRTASRData(lastRtasrData);
                            }
                        }
                    };
                    recognizer.sessionStopped.addEventListener(mSessionStoppedEventHandler);

                    // Start continuous recognition
                    recognizer.startContinuousRecognitionAsync().get();
                }
                LogUtil.info(TAG, "Continuous recognition started: language=" + msLanguageCode + 
                        ", isTran=" + isTran + ", diarization=" + isEnableVoiceSeparation);

                // Timing starts only after the SDK is running, so connection time is not counted
                // in the duration.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();

                // Start service based on external data mode
                startAudioService();

                // Initialize PCM output stream for external audio data mode
                if (isExternalAudioData) {
                    // In external mode no service callback opens the file, so it is opened here.
                    // It truncates any earlier recording at the same path.
                    initPcmOutputStream();
                }

            } catch (Exception e) {
                // Covers SDK construction errors and exceptions thrown by the blocking start
                // calls. Objects created before the failure stay assigned until the next cleanup.
                LogUtil.error(TAG, "Error starting RTASR: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start RTASR: " + e.getMessage()));
            }
        });

    }

    /**
     * Three cases: external audio with DeviceRecordLiveService started; external audio with the
     * service skipped, where nothing is started; and microphone audio, where AudioRecordService is
     * started and also bound.
     */
    private void startAudioService() {
        if (isExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(serviceIntent);
        } else if (!isExternalAudioData) {
            // Start AudioRecordService to get audio from device microphone
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // True only if a binding is still in place from earlier. Otherwise recording starts
            // later, in onServiceConnected.
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * Releases SDK objects that a session left behind when it ended through cancel or session stop
     * without stopRTASR. Handlers are not removed first. One try wraps all closes, but the fields
     * are nulled afterwards in every case, so setup always builds new objects.
     */
    private void closeStaleSdkObjects() {
        try {
            if (recognizer != null) {
                recognizer.close();
            }
            if (conversationTranscriber != null) {
                conversationTranscriber.close();
            }
            if (pushStream != null) {
                pushStream.close();
            }
            if (audioConfig != null) {
                audioConfig.close();
            }
            if (speechConfig != null) {
                speechConfig.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error closing previous session: " + e.getMessage());
        }
        recognizer = null;
        conversationTranscriber = null;
        pushStream = null;
        audioConfig = null;
        speechConfig = null;
    }

    /**
     * Recording stops first so no more microphone buffers arrive. unbindService runs only while
     * bound, which avoids calling it on a connection that is not registered.
     */
    private void stopAudioService() {
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(serviceIntent);
        } else if (!isExternalAudioData) {
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    @Override
    public void stopRTASR() {
        // Once onClean has shut the executor down, stop requests are ignored.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // Cleared on the caller's thread so the audio gates close at once. A startRTASR right
        // after this is therefore accepted, and its setup is queued behind this teardown, which is
        // why setup sets the flag again.
        isASRRunning = false;
        executorService.execute(() -> {
            // The timer stops and the running total goes back to 0, and the listener is told 0.
            // lastRecordDuration keeps the last total for getRecordDuration.
            stopRecordingDurationTask();
            recordDuration = 0;
            notifyRecordDuration();
            stopAudioService();
            // Also cleared when the stop is requested, so any microphone buffer still arriving is
            // rejected by the gate in onAudioData.
            isASRRunning = false;

            // Stop and close standard recognizer if it's running
            if (recognizer != null) {
                try {
                    // Waits for the SDK to stop before listeners are removed. Any failure is only
                    // logged, and teardown continues.
                    recognizer.stopContinuousRecognitionAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
                }
                try {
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
                    // Closed only after its listeners are removed. A failure here is logged, and
                    // the field is still nulled.
                    recognizer.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
                }
                recognizer = null;
            }

            // Stop and close conversation transcriber if it's running (for diarization mode)
            if (conversationTranscriber != null) {
                try {
                    // Same blocking stop as the recognizer path. A stop failure is logged, and
                    // removal and close still run.
                    conversationTranscriber.stopTranscribingAsync().get();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error stopping transcription: " + e.getMessage());
                }
                try {
                    if (mTranscribingEventHandler != null) {
                        conversationTranscriber.transcribing.removeEventListener(mTranscribingEventHandler);
                        mTranscribingEventHandler = null;
                    }
                    if (mTranscribedEventHandler != null) {
                        conversationTranscriber.transcribed.removeEventListener(mTranscribedEventHandler);
                        mTranscribedEventHandler = null;
                    }
                    if (mConversationCanceledEventHandler != null) {
                        conversationTranscriber.canceled.removeEventListener(mConversationCanceledEventHandler);
                        mConversationCanceledEventHandler = null;
                    }
                    if (mConversationSessionStartedEventHandler != null) {
                        conversationTranscriber.sessionStarted.removeEventListener(mConversationSessionStartedEventHandler);
                        mConversationSessionStartedEventHandler = null;
                    }
                    if (mConversationSessionStoppedEventHandler != null) {
                        conversationTranscriber.sessionStopped.removeEventListener(mConversationSessionStoppedEventHandler);
                        mConversationSessionStoppedEventHandler = null;
                    }
                    conversationTranscriber.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing conversation transcriber: " + e.getMessage());
                }
                conversationTranscriber = null;
            }

            // Close streams and configs
            if (pushStream != null) {
                try {
                    // The push stream and configs are closed after whichever SDK object used them
                    // has been closed.
                    pushStream.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
                }
                pushStream = null;
            }
            if (audioConfig != null) {
                try {
                    audioConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
                }
                audioConfig = null;
            }
            if (speechConfig != null) {
                try {
                    speechConfig.close();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
                }
                speechConfig = null;
            }
            // The recording file is closed last, after the audio source has been stopped, so that
            // the file is complete for getAudioFile.
            closePcmOutputStream();
            LogUtil.debug(TAG, "RTASR stopped");
        });
    }

    @Override
    public void pauseRecord() {
        isPause = true;
        stopRecordingDurationTask();
    }

    @Override
    public void resumeRecord() {
        isPause = false;
        // Resetting startTime keeps the paused interval out of the total. If the session ended
        // meanwhile, a new one starts with the saved tag, languages and translation flag.
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(currentTag, currentLanguage, currentTranLanguage, currentIsTran);
        }
    }

    @Override
    public void setRTASRListener(RTASRModel.IDataCallback<RTASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setDbChangeListener(IDataCallback<Double> dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isRTASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // Reflects only the microphone service. In external-audio mode there is no binding, so
        // this returns false.
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public long getRecordDuration() {
        // Returns the last reported total, which stays in place after stopRTASR.
        return lastRecordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> recordDurationListener) {
        this.recordDurationListener = recordDurationListener;
    }

    @Override
    public void setPcmFilePath(String pcmFilePath) {
        // Takes effect the next time the file is opened and the next time getAudioFile runs. A
        // file that is already open keeps writing to the old path.
        this.tempPcmFilePath = pcmFilePath;
    }

    @Override
    public void getAudioFile(final IDataCallback<String> callback) {
        // Queued on the executor, so it runs after any teardown queued before it. The callback
        // runs on the executor thread and receives null if conversion fails.
        executorService.execute(() -> {
            closePcmOutputStream();
            Context appContext = ContextUtil.getAppContext();
            final String inputFilePath = tempPcmFilePath;
            // The file name comes from the current time, inside the recordings directory under app
            // files.
            String aacFilePath = appContext.getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File aacFile = new File(aacFilePath);
            if (!aacFile.exists()) {
                // Parent directories are created only when the target does not already exist. The
                // result is only logged.
                boolean isMkdirs = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + isMkdirs);
            }
            // 16 kHz, mono
            boolean isSuccess = PcmToAacUtil.convertAudioFiles(inputFilePath, aacFilePath, 16000, 1);
            // The PCM file is deleted only after a successful conversion, so a failed conversion
            // leaves it in place for another attempt.
            if (isSuccess) {
                //delete pcm file
                File inputFile = new File(inputFilePath);
                if (inputFile.exists()) {
                    inputFile.delete();
                }
                callback.onResult(aacFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void setUseExternalAudioData(boolean isExternalAudioData) {
        this.isExternalAudioData = isExternalAudioData;
    }

    @Override
    public void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService) {
        this.isSkipDeviceRecordLiveService = isSkipDeviceRecordLiveService;
    }

    @Override
    public void setVoiceSeparationEnable(boolean isEnable) {
        this.isEnableVoiceSeparation = isEnable;
    }

    @Override
    public void enableTTS(boolean enable) {
        // TTS not supported for Azure ASR
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        if (audioData == null || audioData.length == 0 || isPause) {
            return;
        }

        if (pushStream != null) {
            pushStream.write(audioData);
            writePcmData(audioData, 0, audioData.length);
        }
    }

    @Override
    public boolean isAST() {
        return false; // AST not supported for Azure ASR
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlayTTS) {
        // TTS not supported for Azure ASR
    }

    /**
     * Called on SDK callback threads for partials (dataState 1) and finals (2). Empty text is
     * ignored and does not create a sentence id.
     */
    private void handleRecognitionResult(SpeechRecognitionResult result, int dataState) {
        String text = result.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Generate sentenceId: first partial result generates it, final result reuses it
        if (currentSentenceId == null) {
            currentSentenceId = UUID.randomUUID().toString();
        }
        String sentenceId = currentSentenceId;
        // After final result, reset sentenceId for next sentence
        if (dataState == 2) {
            currentSentenceId = null;
        }

        // Starts untranslated, with tranState 0 and empty transData.
        RTASRData asrData = new RTASRData(currentTag, sessionId, dataState, currentLanguage,
                text, 0, currentTranLanguage, "");
        
        // Support diarization if enabled (results from ConversationTranscriber)
        if (isEnableVoiceSeparation && result instanceof ConversationTranscriptionResult) {
            ConversationTranscriptionResult transcriptionResult = (ConversationTranscriptionResult) result;
            String speakerId = transcriptionResult.getSpeakerId();
            // Try to parse speaker ID from speakerId string
            int role = parseSpeakerId(speakerId);
            asrData.setRole(role);
        }
        
        // Set sentenceId for synthesizing paragraphs
        asrData.setPid(sentenceId);
        
        // Store lastRtasrData for TTS support (only for final results)
        if (dataState == 2) {
            // Only finals are kept, because the session-stopped handlers need the last completed
            // sentence.
            lastRtasrData = asrData;
        }

        notifyRTASRData(asrData);

        // Handle translation
        if (currentIsTran && dataState == 2) { // Only translate final results
            // Skip translation if source text is empty
            if (StringUtil.isNullOrEmpty(text)) {
                return;
            }
            // Translation is asynchronous. The callback changes the same asrData object the
            // listener already received and sends it again, now with dataState 0 and tranState 2.
            mtModel.translate(sentenceId, currentLanguage, currentTranLanguage, text, outText -> {
                if (outText != null) {
                    asrData.setDataState(0);
                    asrData.setTranState(2);
                    // Append space to translation result for better readability
                    asrData.setTransData(outText.getOutText() + " ");
                    notifyRTASRData(asrData);

                    // Check if TTS needs to be notified after translation
                    if (isNeedNotifyTtsAfterTrans && !isASRRunning) {
                        isNeedNotifyTtsAfterTrans = false;
                        lastRtasrData.setTranState(0);
                        lastRtasrData.setDataState(3);
                        notifyRTASRData(lastRtasrData);
                    }
                }
            });
        }
    }

    /**
     * Convert language code to Microsoft ASR format
     * Uses LanguageHelper's language lists and mapping tables
     * @param languageCode Input language code (e.g., "en", "zh-Hans", "cn")
     * @return Microsoft ASR format (e.g., "en-US", "zh-CN") or null if failed
     */
    private String convertToMsAsrLanguageCode(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        // First, try to convert using LANGUAGE_CODE_MAP (for special cases like zh-Hans -> zh-CN)
        String normalizedCode = convertToSTTLanguageCode(languageCode);
        // Try to get from rtasrLanguageList first (most likely to have the correct format)
        LanguageListItem rtasrItem = LanguageHelper.getLanguageListItem(normalizedCode, LanguageHelper.getRtasrLanguageList());
        if (rtasrItem != null) {
            String lang = rtasrItem.getLang();
            if(!TextUtils.isEmpty(lang)) {
                return lang;
            }
        }
        // Try to get from textTransLanguageList (translation list may have more standard formats)
        LanguageListItem textTransItem = LanguageHelper.getLanguageListItem(normalizedCode , LanguageHelper.getTextTransLanguageList());
        if (textTransItem != null) {
            String lang = textTransItem.getLang();
            if (!TextUtils.isEmpty(lang)) {
                // If lang is a simple code (like "en"), try to add default region
                String fullCode = addDefaultRegion(lang);
                if (fullCode != null) {
                    return fullCode;
                }
            }
        }
        // If all else fails, try to add default region to normalized code
        return addDefaultRegion(normalizedCode);
    }

    /**
     * Add default region code (like en -> en-US, ja -> ja-JP)
     * @param simpleCode Simple language code (e.g., "en", "ja")
     * @return Full language code with region (e.g., "en-US", "ja-JP")
     */
    private String addDefaultRegion(String simpleCode) {
        if (TextUtils.isEmpty(simpleCode)) {
            return null;
        }
        // Lowercasing makes the match case-insensitive, so "EN" gives "en-US". Any input with a
        // region suffix matches no case.
        String lowerCode = simpleCode.toLowerCase();
        switch (lowerCode) {
            case "en": return "en-US";
            case "zh-hans":
            case "zh": return "zh-CN";
            case "zh-hant": return "zh-TW";
            case "ja": return "ja-JP";
            case "ko": return "ko-KR";
            case "de": return "de-DE";
            case "fr": return "fr-FR";
            case "es": return "es-ES";
            case "it": return "it-IT";
            case "pt": return "pt-BR";
            case "ru": return "ru-RU";
            case "ar": return "ar-SA";
            case "hi": return "hi-IN";
            case "th": return "th-TH";
            case "vi": return "vi-VN";
            case "id": return "id-ID";
            case "yue": return "zh-HK";
            default:
                return null; // Unknown language, cannot add region
        }
    }

    private void notifyRTASRData(RTASRData rtasrData) {
        // A null record is ignored. The listener runs on whichever thread made the call: an SDK
        // callback, a translation callback or the executor.
        if (rtasrData == null) {
            return;
        }
        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }

    private void startRecordingDurationTask() {
        // Shuts down any earlier pool first so that only one ticker adds time.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Ticks right away and then one second after each tick ends. Example: startTime 1000 and a
        // tick at 2000 add 1000 ms and move startTime to 2000. While paused or stopped, startTime
        // only moves forward, and nothing is added.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long endTime = System.currentTimeMillis();
            if (!isPause && isASRRunning) {
                recordDuration += (endTime - startTime);
                lastRecordDuration = recordDuration;
                startTime = endTime;
                notifyRecordDuration();
            } else {
                startTime = endTime;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    private void stopRecordingDurationTask() {
        // shutdown lets a tick that is already running finish but schedules no more; a later start
        // creates a new pool.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void initPcmOutputStream() {
        // Any open stream is closed first. FileOutputStream without append truncates an existing
        // file. If opening fails, the field stays null and later writes are dropped.
        closePcmOutputStream();
        File file = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(file);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    private void closePcmOutputStream() {
        // Safe to call repeatedly; it does nothing when no file is open.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            // If close throws, the field keeps its old stream and later writes go to it.
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
            LogUtil.debug(TAG, "closePcmOutputStream");
        } catch (IOException e) {
            LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    private void writePcmData(byte[] pcmData, int offset, int length) {
        // Write errors are only logged, so the recording can have gaps while recognition carries
        // on.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.write(pcmData, offset, length);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        // Errors are dropped when no listener is set.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Convert country code to standard language code
     * Uses LANGUAGE_CODE_MAP for mapping
     */
    private String convertToSTTLanguageCode(String code) {
        // Returns null for empty input, which convertToMsAsrLanguageCode has already ruled out
        // before calling.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // An exact key match is needed; any other code is returned unchanged.
        String convertedCode = LANGUAGE_CODE_MAP.get(code);
        if (convertedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + code + " -> " + convertedCode);
            return convertedCode;
        }
        return code;
    }

    /**
     * Parse speaker ID from Azure SDK speakerId string
     * Azure SDK returns speakerId as a string, possibly in format like "Speaker-1", "1", etc.
     * @param speakerId Speaker ID string from Azure SDK
     * @return Speaker ID as int, or 0 if parsing fails
     */
    private int parseSpeakerId(String speakerId) {
        // Examples: "A-12" gives 12 (the digits after the last dash), "3" gives 3, and "x-y" gives
        // 0. The NumberFormatException is caught, so 0 stands for every failure and also for empty
        // input.
        if (TextUtils.isEmpty(speakerId)) {
            return 0;
        }
        try {
            // Try to extract number from string like "Speaker-1" or "1"
            if (speakerId.contains("-")) {
                return Integer.parseInt(speakerId.substring(speakerId.lastIndexOf("-") + 1));
            }
            // If no dash, try to parse directly
            return Integer.parseInt(speakerId);
        } catch (Exception e) {
            LogUtil.error(TAG, "parseSpeakerId error: " + e.getMessage());
            return 0;
        }
    }
}
