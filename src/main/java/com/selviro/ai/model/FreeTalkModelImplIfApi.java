/*
 * Streams 16000-rate PCM audio to a speech recognition WebSocket, turns its JSON results into
 * RTASRData updates for two speakers, and asks an MTModel to translate each finished sentence.
 * startRTASR signs the URL with getAuthUrl, opens the socket and starts audio either from
 * AudioRecordService or, in external PCM mode, from writePcmData. Every audio chunk goes through
 * the single-thread executor into sendAudioData, which cuts it into 1280-byte frames, sends the
 * first one with the session parameters and keeps the remainder in leftoverData. Server messages
 * pass through handleJsonMsg and handleRecognitionResult, which pick speaker A or B from the
 * detected language. stopRTASR flushes the remainder as the last frame and closes the socket
 * shortly after; if the socket is still connecting, onOpen does this instead. onClean must be the
 * final call, because it shuts the executor down for good.
 */
package com.selviro.ai.model;

import com.selviro.ai.api.ServerHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * iFlyTek streaming speech recognition (IST WebSocket API) with translation of finished sentences.
 */
public class FreeTalkModelImplIfApi implements FreeTalkModel {

    private static final String TAG = "FreeTalkModelImplIfApi";
    
    // WebSocket related
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Socket of the current session; assigned on the executor in startRTASR and set to null by
     * closeWebSocketDelayed, after which sendAudioData and sendRawAudio drop their input.
     */
    private WebSocket webSocket;
    
    // Constants
    private static final int FRAME_SIZE = 1280;  // 40ms frame size
    /**
     * Minimum gap that sendRawAudio keeps between frames, and the delay used by
     * closeWebSocketDelayed; with FRAME_SIZE, 1280 bytes per 40 ms is 32000 bytes a second, which
     * is the 16000 rate sent in the first frame at two bytes per sample.
     */
    private static final int FRAME_INTERVAL = 40;  // 40ms interval
    
    // Status flags
    public static final int STATUS_FIRST_FRAME = 0;
    /**
     * The same values are sent in data.status and reused by handleJsonMsg as the sentence state
     * given to listeners: 2 marks a finished sentence, 1 a sentence still in progress.
     */
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;
    
    // Listeners
    private IDataCallback<RTASRData> asrTextListener;
    /**
     * Each listener may be null; the notify helpers check for that and call it directly on the
     * thread that raised the event, never posting to another thread.
     */
    private IDataCallback<Double> dbChangeListener;
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> recordListener;
    
    // Threads and Services
    private final ExecutorService executorService;
    private final Context appContext;
    private AudioRecordService audioRecordService;
    /**
     * Cleared under a lock on audioServiceConnection in stopRTASR and onClean; the connection
     * callbacks set and clear it without that lock.
     */
    private boolean isAudioServiceBound = false;

    /**
     * Receives the bound AudioRecordService, sets its notification and audio callback, and starts
     * recording if a session is already running, since bindService reports the connection only
     * after it returns.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;
            audioRecordService.setNotificationConfig(appContext.getString(R.string.ysai_ai_free_talk),
                    appContext.getString(R.string.ysai_recording_recognition), null);
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int size) {
                    // Chunks that arrive while paused or after the session ended are dropped here,
                    // before any copy or queuing.
                    if (isASRRunning && !isPause) {
                        // The copy lets the queued send read the bytes after this callback
                        // returns, whatever happens to data afterwards.
                        final byte[] audioData = new byte[size];
                        System.arraycopy(data, 0, audioData, 0, size);

                        // After onClean has shut the executor down, execute would throw
                        // RejectedExecutionException, so late chunks are skipped instead.
                        if (executorService != null && !executorService.isShutdown()) {
                            // Every chunk is passed as a continue frame; sendAudioData decides
                            // which 1280 bytes become the first frame.
                            executorService.execute(() -> sendAudioData(audioData, size, STATUS_CONTINUE_FRAME));
                        }
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                    if (dbChangeListener != null) dbChangeListener.onResult(db);
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    notifyRecord(isRecording);
                }
            });
            // Covers the case where startAudioService ran before the binding completed.
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; isASRRunning stays set, so the socket stays open
            // without new audio until stopRTASR.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };

    /**
     * Codes such as en-US as passed to startRTASR; both go into language_name of the first frame,
     * are looked up in the free-talk language list and are converted for translation.
     */
    private String currentLanguage;

    private String currentTranLanguage;
    
    // State control
    private volatile boolean isASRRunning;
    /**
     * Volatile because the executor, the socket thread, the audio callbacks and the main thread
     * read these without a common lock.
     */
    private volatile boolean isPause;
    
    // Recording duration functionality
    private long startTime;
    /**
     * Grown by the scheduled task once a second and reset to 0 by stopRTASR; startTime is the
     * moment of the last addition.
     */
    private long recordDuration;
    private ScheduledExecutorService scheduledExecutorService;

    // Encoding state
    private byte[] leftoverData;  // Data left from previous processing
    private String sid;  // Session ID
    /**
     * 0 at session start, so the first sendRawAudio call after a start never sleeps.
     */
    private long lastFrameSendTime = 0;  // Last frame send time
    /**
     * Shared by all partial results of one sentence; null means the next non-empty result opens a
     * new sentence.
     */
    private String currentSentenceId;  // Current sentence ID
    /**
     * Decides whether the next full frame carries the common and business blocks; startRTASR
     * resets it per session.
     */
    private volatile boolean isFirstFrameSent = false;  // Whether first frame has been sent
    private volatile boolean isWebSocketOpen = false;  // Whether WebSocket is open
    /**
     * isWebSocketOpen and isStopPending are read and written together under the object's lock in
     * sendAudioData and onOpen, so a stop cannot fall between the open and the flush.
     */
    private volatile boolean isStopPending = false;  // Last frame requested before WebSocket opened
    
    // Translation module - use MTModelImplIfApi directly
    private final MTModel mtModel;
    
    // Tag of the current session
    private String currentTag;
    
    // External PCM mode: audio via writePcmData instead of local AudioRecordService
    private volatile boolean externalPcmMode;

    // Language code mapping for text translation
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();
    static {
        // Filled once when the class loads, before any instance converts a code.
        initLanguageCodeMap();
    }

    /**
     * Initialize language code mapping table
     */
    private static void initLanguageCodeMap() {
        // Chinese languages
        LANGUAGE_CODE_MAP.put("zh-CN", "cn");
        // All Chinese dialect codes map to the same text code cn, so their sentences are
        // translated as Mandarin text.
        LANGUAGE_CODE_MAP.put("wuu-CN", "cn");        // Wu dialect
        LANGUAGE_CODE_MAP.put("zh-CN-shandong", "cn");  // Shandong dialect
        LANGUAGE_CODE_MAP.put("zh-CN-sichuan", "cn");   // Sichuan dialect
        LANGUAGE_CODE_MAP.put("zh-TW", "zh-TW");
        LANGUAGE_CODE_MAP.put("zh-HK", "zh-TW");      // Hong Kong treated as Traditional Chinese
        LANGUAGE_CODE_MAP.put("yue-HK", "cn_cantonese");
        LANGUAGE_CODE_MAP.put("yue-CN", "cn_cantonese");
        // Without this entry the prefix rule would give kk.
        LANGUAGE_CODE_MAP.put("kk-KZ", "kka");
    }

    /**
     * Language code conversion - convert standard language code (e.g. en-US) to iFlyTek format (en)
     */
    private String convertToTextTransLanguageCode(String languageCode) {
        // Null or empty input yields null, which the callers treat as unequal codes and pass on to
        // translate.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }

        // Entries win over the prefix rule: zh-TW stays zh-TW, while es-MX becomes es and zh-SG,
        // which has no entry, becomes zh.
        String convertedCode = LANGUAGE_CODE_MAP.get(languageCode);
        if (convertedCode == null) {
            // gen default, es-MX, fr-FR...
            convertedCode = languageCode.split("-")[0];
        }

        LogUtil.debug(TAG, "language code: " + languageCode + " -> " + convertedCode);
        return convertedCode;
    }
    
    /**
     * Constructor
     */
    public FreeTalkModelImplIfApi() {
        appContext = ContextUtil.getAppContext();
        this.mtModel = new MTModelImplIfApi();
        // One worker thread keeps the session start, every audio chunk and the stop flush in
        // submission order, which leftoverData and the first-frame logic depend on.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onClean() {
        // stopRTASR only queues its work; shutdown below rejects new tasks but still runs that
        // queued one.
        stopRTASR();
        stopRecordingDurationTask(); // Stop timing task

        executorService.shutdown();
        // With the listener cleared, results that arrive before the delayed close are dropped.
        asrTextListener = null;
        AudioUtil.resumeMusic(appContext);
        // Uses the same lock as the stop task, so the two paths cannot both unbind.
        synchronized (audioServiceConnection) {
            if (!externalPcmMode && isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
        }
        // In external PCM mode startAudioService never started the service, so it is not stopped
        // here.
        if (!externalPcmMode) {
            Intent intent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(intent);
        }
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage) {
        // isASRRunning is cleared only when the socket closes or fails, so a new start, even with
        // other languages, is ignored until then.
        if (isASRRunning) {
            return;
        }
        AudioUtil.stopMusic(appContext);
        
        // Save session parameters
        this.currentTag = tag;
        this.currentLanguage = language;
        this.currentTranLanguage = tranLanguage;

        // Set before the connection task runs, so the audio and stop paths treat the session as
        // live at once.
        this.isASRRunning = true;
        this.isPause = false;

        // Per-session framing state; a stale value would prepend the last session's bytes or skip
        // the business block.
        leftoverData = null;
        lastFrameSendTime = 0;
        currentSentenceId = null;  // Reset sentence ID
        isFirstFrameSent = false;  // Reset first frame flag
        isWebSocketOpen = false;  // Reset WebSocket open flag
        isStopPending = false;  // Reset pending last frame flag

        LogUtil.debug(TAG, "startRTASR: " + tag + ", lang: " + language + ", tran: " + tranLanguage);

        // Signing, connecting and starting audio run on the executor, so the caller returns at
        // once and all audio tasks queue behind this one.
        executorService.execute(() -> {
            try {
                String apiKey = Key.getIflyApiKey();
                String apiSecret = Key.getIflyApiSecret();
                
                // getAuthUrl signs exactly this host and path, so both must stay in this one
                // string.
                String baseUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                String authUrl = getAuthUrl(baseUrl, apiKey, apiSecret);

                Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
                // newWebSocket returns immediately; the listener methods run later on OkHttp's own
                // thread, alongside the executor.
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // No frame is sent on open unless a stop came first; the first frame needs
                        // audio and is built by sendAudioData.
                        LogUtil.debug(TAG, "WebSocket onOpen");
                        // Set WebSocket open status
                        boolean stopPending;
                        synchronized (FreeTalkModelImplIfApi.this) {
                            isWebSocketOpen = true;
                            stopPending = isStopPending;
                        }
                        // Don't send first frame here, wait for audio data
                        if (stopPending) {
                            // The session was stopped before open: send the buffered audio and
                            // the last frame now, then close.
                            sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);
                            closeWebSocketDelayed();
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        handleJsonMsg(text);
                    }
                    
                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                        // Failure ends the session without the delayed close; later audio is
                        // dropped by the isASRRunning check in sendAudioData.
                        isASRRunning = false;
                        // Set WebSocket closed status
                        isWebSocketOpen = false;
                        // Notify error
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                    }
                    
                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                        // Answers the server's close handshake with the normal code 1000 so that
                        // onClosed follows.
                        webSocket.close(1000, null);
                    }
                    
                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                        // Events from a socket of an earlier session, including the one
                        // closeWebSocketDelayed just cleared, are ignored so they cannot reset the
                        // flags of the running session.
                        if (webSocket != FreeTalkModelImplIfApi.this.webSocket) return;
                        isASRRunning = false;
                        // Set WebSocket closed status
                        isWebSocketOpen = false;
                    }
                });

                // Timing and audio start only after the socket object is assigned, so the first
                // queued chunk finds webSocket set.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();

            } catch (Exception e) {
                LogUtil.error(TAG, "startRTASR error: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, e.getMessage()));
            }
        });
    }
    
    /**
     * Send first frame
     */
    private void sendFirstFrame(WebSocket webSocket, byte[] firstFrame, int firstFrameSize) {
        if (webSocket == null) {
            return;
        }

        // Only this frame has the common and business blocks; later frames from sendRawAudio carry
        // the data block alone.
        JsonObject frame = new JsonObject();

        // common part
        JsonObject common = new JsonObject();
        String appId = Key.getIflyAppId(true);
        common.addProperty("app_id", appId);
        frame.add("common", common);

        // business part - first frame contains complete parameters
        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        // Both languages go in one comma-separated value, e.g. zh-CN and en-US give zh-CN,en-US.
        business.addProperty("language_name", currentLanguage+","+currentTranLanguage);
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        frame.add("business", business);
        
        // data part - first frame
        JsonObject data = new JsonObject();
        data.addProperty("status", STATUS_FIRST_FRAME);
        // With no bytes the audio field is an empty string rather than absent.
        if (firstFrame != null && firstFrameSize > 0) {
            data.addProperty("audio", Base64.encodeToString(firstFrame, 0, firstFrameSize, Base64.NO_WRAP));
        } else {
            data.addProperty("audio", "");
        }
        frame.add("data", data);
        
        String jsonMsg = GsonUtil.toJson(frame);
        LogUtil.debug(TAG, "sendFirstFrame: " + jsonMsg);
        // Sent directly, without the sendRawAudio pacing and without updating lastFrameSendTime.
        webSocket.send(jsonMsg);
        
        // Mark first frame as sent
        isFirstFrameSent = true;
    }
    
    
    /**
     * Smart audio data sending method
     * Automatically handles segmentation and leftover data
     */
    private synchronized void sendAudioData(byte[] audioData, int size, int serviceStatus) {
        // Returns before merging, so chunks after a close or failure neither go out nor grow
        // leftoverData.
        if (webSocket == null || !isASRRunning) {
            return;
        }
        
        // Merge leftover data
        byte[] mergedData;
        // Example: 500 leftover bytes plus a 3000-byte chunk give a 3500-byte buffer with the
        // leftover first, which keeps the audio in order.
        if (leftoverData != null && leftoverData.length > 0) {
            mergedData = new byte[leftoverData.length + size];
            System.arraycopy(leftoverData, 0, mergedData, 0, leftoverData.length);
            System.arraycopy(audioData, 0, mergedData, leftoverData.length, size);
        } else {
            mergedData = new byte[size];
            System.arraycopy(audioData, 0, mergedData, 0, size);
        }
        
        // Check if WebSocket is open
        if (!isWebSocketOpen) {
            // WebSocket not open, save data to leftover buffer
            leftoverData = mergedData;
            // Until onOpen sets isWebSocketOpen, every chunk, including the last-frame call from
            // stopRTASR, only grows leftoverData. A last frame requested here is sent by onOpen.
            if (serviceStatus == STATUS_LAST_FRAME) {
                // The flag makes onOpen do the flush and close, and makes stopRTASR skip its own
                // delayed close.
                isStopPending = true;
            }
            return;
        }
        
        // Process last frame
        if (serviceStatus == STATUS_LAST_FRAME) {
            // If first frame hasn't been sent yet, send first frame first (with at most 1280 bytes)
            if (!isFirstFrameSent) {
                // Example: 2000 pending bytes become a 1280-byte first frame and a 720-byte last
                // frame; 600 bytes become a 600-byte first frame and an empty last frame.
                int firstFrameSize = Math.min(mergedData.length, FRAME_SIZE);
                sendFirstFrame(webSocket, mergedData, firstFrameSize);
                // Send remaining data if any
                if (mergedData.length > firstFrameSize) {
                    byte[] remainingData = new byte[mergedData.length - firstFrameSize];
                    System.arraycopy(mergedData, firstFrameSize, remainingData, 0, remainingData.length);
                    sendRawAudio(remainingData, remainingData.length, STATUS_LAST_FRAME);
                } else {
                    // Send empty last frame if no remaining data
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                // Not first frame, send as last frame
                sendRawAudio(mergedData, mergedData.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }
        
        // Segment normal audio data
        int bytesProcessed = 0;
        int totalBytes = mergedData.length;
        
        // Example continued: with 3500 bytes, frames start at 0 and 1280; a third would end at
        // 3840, past 3500, so the loop stops and 940 bytes wait for the next chunk.
        while (bytesProcessed + FRAME_SIZE <= totalBytes) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(mergedData, bytesProcessed, frame, 0, FRAME_SIZE);
            
            // Only the session's very first full frame gets the business block; every later frame,
            // in this chunk or later ones, goes through sendRawAudio.
            if (!isFirstFrameSent) {
                // First frame
                sendFirstFrame(webSocket, frame, FRAME_SIZE);
            } else {
                // Continue frame
                sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }

            bytesProcessed += FRAME_SIZE;
        }
        
        // Save leftover data
        if (bytesProcessed < totalBytes) {
            leftoverData = new byte[totalBytes - bytesProcessed];
            System.arraycopy(mergedData, bytesProcessed, leftoverData, 0, leftoverData.length);
        } else {
            leftoverData = null;
        }
    }
    
    /**
     * Send original audio data (internal method, only used for sending)
     */
    private void sendRawAudio(byte[] audioData, int size, int serviceStatus) {
        // Check again before sending to ensure WebSocket is still valid
        if (webSocket == null || !isWebSocketOpen) {
            return;
        }

        // Control sending frequency
        long currentTime = System.currentTimeMillis();
        long timeSinceLastSend = currentTime - lastFrameSendTime;

        // Example: if the last frame went out 15 ms ago, the thread sleeps 25 ms; this runs inside
        // synchronized sendAudioData, so the object's lock is held during the sleep.
        if (timeSinceLastSend < FRAME_INTERVAL && serviceStatus != STATUS_FIRST_FRAME) {
            try {
                Thread.sleep(FRAME_INTERVAL - timeSinceLastSend);
            } catch (InterruptedException e) {
                // Ignore
            }
        }

        // Taken after the sleep, so the next gap counts from the actual send.
        lastFrameSendTime = System.currentTimeMillis();
        
        JsonObject frame = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("status", serviceStatus);
        // Base64 without line breaks, as in the first frame.
        data.addProperty("audio", Base64.encodeToString(audioData, 0, size, Base64.NO_WRAP));
        frame.add("data", data);
        
        String jsonMsg = GsonUtil.toJson(frame);
        
        // Check again before actual sending
        if (webSocket != null && isWebSocketOpen) {
            // isWebSocketOpen can turn false on the socket thread during the sleep, hence the
            // second check.
            webSocket.send(jsonMsg);
        }
    }
    
    /**
     * Handle recognition result
     */
    private void handleJsonMsg(String jsonMsg) {
        LogUtil.debug(TAG, "handleJsonMsg: " + jsonMsg);
        
        try {
            JsonObject jsonObject = GsonUtil.fromJson(jsonMsg, JsonObject.class);
            // A missing code field throws, and the catch below drops the whole message.
            int code = jsonObject.get("code").getAsInt();
            
            // Save session ID
            if (jsonObject.has("sid")) {
                sid = jsonObject.get("sid").getAsString();
            }
            
            // Server errors go to the error listener as they are; the session flags are not reset
            // here.
            if (code != 0) {
                String errorMessage = jsonObject.has("message") ? 
                    jsonObject.get("message").getAsString() : "unknown error";
                LogUtil.error(TAG, "RTASR Error code: " + code + ", message: " + errorMessage);
                // Notify error
                notifyError(new ErrorMsg(TAG, code, errorMessage));
                return;
            }
            
            if (jsonObject.has("data")) {
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (data.has("result")) {
                    JsonObject result = data.getAsJsonObject("result");
                    // Parse recognition result
                    String text = parseTextResult(result);
                    // Empty results, such as ws arrays with no w entries, change neither the
                    // sentence ID nor the listeners.
                    if (!text.isEmpty()) {
                        // Determine status
                        boolean subEnd = result.get("sub_end").getAsBoolean();
                        // sub_end true ends a sentence and maps to STATUS_LAST_FRAME, which later
                        // starts translation; a missing sub_end throws and the message is dropped.
                        int status = subEnd ? STATUS_LAST_FRAME : STATUS_CONTINUE_FRAME;
                        // Start a new sentence ID as message index if none is active
                        if (currentSentenceId == null) {
                            // Example: three results with sub_end false, false, true share one
                            // UUID; the fourth result gets a new one.
                            currentSentenceId = UUID.randomUUID().toString();
                        }
                        String sentenceId = currentSentenceId;
                        // Sentence ended, the next result starts a new sentence
                        if (subEnd) {
                            currentSentenceId = null;
                        }
                        // Handle recognition result
                        String detectedLanguageCode = parseTextLanguage(result);
                        // The language comes from the first cw entry that has one, or is null.
                        handleRecognitionResult(sentenceId, text, detectedLanguageCode, status);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }
    
    /**
     * Handle recognition result
     */
    private void handleRecognitionResult(String sentenceId, String text, String detectedLanguageCode, int status) {
        // Entry point with identification allowed; the recursive calls pass false so each text is
        // identified at most once.
        handleRecognitionResult(sentenceId, text, detectedLanguageCode, status, true);
    }

    private void handleRecognitionResult(String sentenceId, String text, String detectedLanguageCode, int status, boolean allowMlkitFallback) {
        // For a Chinese-English pair this returns at once and continues in the success or failure
        // callback, which may run after later messages, so listener order can differ from arrival
        // order.
        if (allowMlkitFallback && LanguageIdentifierUtil.isChineseEnglishPair(currentLanguage, currentTranLanguage)) { /* via ML Kit, if lang is cn & en */
            LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(text)
                    .addOnSuccessListener(languageCode -> {
                        // preferIdentifiedLanguage chooses between the identified code and the
                        // server's; on failure the server's code is kept as is.
                        String preferredLanguageCode = LanguageIdentifierUtil.preferIdentifiedLanguage(languageCode, detectedLanguageCode);
                        handleRecognitionResult(sentenceId, text, preferredLanguageCode, status, false);
                    }).addOnFailureListener(e -> {
                        LogUtil.warn(TAG, "ML Kit language identification failed: " + e.getMessage());
                        handleRecognitionResult(sentenceId, text, detectedLanguageCode, status, false);
                    });
            return;
        }

        // Both languages must be in the free-talk list, or the result is dropped without any
        // notification.
        LanguageListItem srcLanguageItem = LanguageHelper.getLanguageListItem(currentLanguage, LanguageHelper.getFreeTalkLanguageList());
        LanguageListItem tranLanguageItem = LanguageHelper.getLanguageListItem(currentTranLanguage, LanguageHelper.getFreeTalkLanguageList());
        if (srcLanguageItem == null || tranLanguageItem == null) return;

        /* Text detected in the translation language belongs to speaker B and is translated
         * back to the current language; anything else belongs to speaker A. */
        boolean isSame = LanguageIdentifierUtil.matchesLanguage(detectedLanguageCode, tranLanguageItem.getLang());
        if (isSame){
            // Built with the two languages in the reverse order of the A branch and sent at once
            // for every partial result.
            RTASRData rtasrData = new RTASRData(Role.B.name(), sentenceId, status, currentTranLanguage, text, 0, currentLanguage, "");
            notifyRTASRData(rtasrData);
            // Only finished sentences are translated; partial results go out without a
            // translation.
            if (status == STATUS_LAST_FRAME) {
                // translate
                String to = convertToTextTransLanguageCode(currentTranLanguage);
                String from = convertToTextTransLanguageCode(currentLanguage);
                // If both sides convert to one code, e.g. en-US and en-GB both to en, the text is
                // copied as its own translation without calling the MT model.
                if (to != null && to.equals(from) && !to.equals("zh")){ /* zh must transform zh-Hans, or zh-Hant*/
                    rtasrData.setTranState(STATUS_LAST_FRAME);
                    // The same RTASRData object is notified a second time under the same sentence
                    // ID, now with the text moved to transData and data cleared.
                    rtasrData.setTransData(rtasrData.getData());
                    rtasrData.setData("");
                    notifyRTASRData(rtasrData);
                } else {
                    // The translation language is passed first and the current language second,
                    // the reverse of the A branch, so the spoken language always comes first; a
                    // null result sends no translation update.
                    mtModel.translate(sentenceId, to, from, text, outText -> {
                        if (outText != null){
                            rtasrData.setTranState(STATUS_LAST_FRAME);
                            rtasrData.setTransData(outText.getOutText());
                            rtasrData.setData("");
                            notifyRTASRData(rtasrData);
                        }
                    });
                }
            }
        } else {
            RTASRData rtasrData = new RTASRData(Role.A.name(), sentenceId, status, currentLanguage, text, 0, currentTranLanguage, "");
            notifyRTASRData(rtasrData);
            if (status == STATUS_LAST_FRAME) {
                // translate
                String from = convertToTextTransLanguageCode(currentLanguage);
                String to = convertToTextTransLanguageCode(currentTranLanguage);
                // Mirror of the B branch with the languages in forward order; the same shortcut
                // and second notification apply.
                if (from != null && from.equals(to) && !from.equals("zh")){ /* zh must transform zh-Hans, or zh-Hant*/
                    rtasrData.setTranState(STATUS_LAST_FRAME);
                    rtasrData.setTransData(rtasrData.getData());
                    rtasrData.setData("");
                    notifyRTASRData(rtasrData);
                } else {
                    mtModel.translate(sentenceId, from, to, text, outText -> {
                        if (outText != null){
                            rtasrData.setTranState(STATUS_LAST_FRAME);
                            rtasrData.setTransData(outText.getOutText());
                            rtasrData.setData("");
                            notifyRTASRData(rtasrData);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Parse recognition result from JSON structure
     */
    private String parseTextResult(JsonObject result) {
        // Joins every w of every cw in every ws, in order: ws [{cw:[{w:Hel}]},{cw:[{w:lo}]}] gives
        // Hello, and a result without ws gives an empty string.
        StringBuilder output = new StringBuilder();
        
        if (result.has("ws")) {
            JsonArray wsArray = result.getAsJsonArray("ws");
            for (JsonElement wsElement : wsArray) {
                JsonObject wsObject = wsElement.getAsJsonObject();
                if (wsObject.has("cw")) {
                    JsonArray cwArray = wsObject.getAsJsonArray("cw");
                    for (JsonElement cwElement : cwArray) {
                        JsonObject cwObject = cwElement.getAsJsonObject();
                        if (cwObject.has("w")) {
                            output.append(cwObject.get("w").getAsString());
                        }
                    }
                }
            }
        }
        
        return output.toString();
    }

    /**
     * Returns the first language field in ws order, or null, so a result with words in several
     * languages is reported as the first one's.
     */
    private String parseTextLanguage(JsonObject result) {
        if (result.has("ws")) {
            JsonArray wsArray = result.getAsJsonArray("ws");
            for (JsonElement wsElement : wsArray) {
                JsonObject wsObject = wsElement.getAsJsonObject();
                if (wsObject.has("cw")) {
                    JsonArray cwArray = wsObject.getAsJsonArray("cw");
                    for (JsonElement cwElement : cwArray) {
                        JsonObject cwObject = cwElement.getAsJsonObject();
                        if (cwObject.has("language")) {
                            return cwObject.get("language").getAsString();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void stopRTASR() {
        // After onClean has shut the executor down nothing happens, not even the record
        // notification.
        if (executorService != null && !executorService.isShutdown()) {
            // The record listener hears false at once, before the queued stop work runs.
            notifyRecord(false);
            executorService.execute(() -> {
                stopRecordingDurationTask(); // Stop timing task
                recordDuration = 0;

                // Stop audio service
                synchronized (audioServiceConnection) {
                    // Done on the executor, so chunks queued before this task have already been
                    // sent when recording stops.
                    if (isAudioServiceBound && audioRecordService != null) {
                        audioRecordService.stopRecording();
                        appContext.unbindService(audioServiceConnection);
                        isAudioServiceBound = false;
                    }
                }

                // An empty chunk with the last status flushes leftoverData; while the socket is
                // still connecting it only sets isStopPending.
                sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);

                // Delay cleanup; if the socket is not open yet, onOpen sends and closes instead
                if (!isStopPending) {
                    closeWebSocketDelayed();
                }
            });
        }
    }

    /**
     * Waits FRAME_INTERVAL, 40 ms, on the main thread, then clears the flags and the socket;
     * afterwards startRTASR accepts a new session, and the onClosed that follows finds the field
     * no longer pointing at this socket.
     */
    private void closeWebSocketDelayed() {
        HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
            isASRRunning = false;
            isWebSocketOpen = false;
            currentSentenceId = null;  // Reset sentence ID
            if (webSocket != null) {
                webSocket.close(1000, "finished");
                webSocket = null;
            }
        }, FRAME_INTERVAL);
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
    public void setExternalPcmMode(boolean enabled) {
        // Ignored while a session runs, so the audio source cannot change mid-session.
        if (!isASRRunning) {
            externalPcmMode = enabled;
        }
    }

    @Override
    public void writePcmData(byte[] pcm) {
        // Data is dropped unless external mode is on and a session is running and not paused.
        if (!externalPcmMode || pcm == null || pcm.length == 0 || !isASRRunning || isPause || executorService.isShutdown()) {
            return;
        }
        // Cloned because the send happens later on the executor, after the caller may have reused
        // its buffer.
        final byte[] copy = pcm.clone();
        executorService.execute(() -> sendAudioData(copy, copy.length, STATUS_CONTINUE_FRAME));
    }

    @Override
    public boolean isRecording() {
        // External mode has no service to ask, so a running session counts as recording.
        if (externalPcmMode) {
            return isASRRunning;
        }
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public void setRecordListener(IDataCallback<Boolean> listener) {
        recordListener = listener;
    }

    private void startAudioService() {
        // External mode skips the service and reports recording at once, since audio will come
        // through writePcmData.
        if (externalPcmMode) {
            notifyRecord(true);
            return;
        }
        Intent intent = new Intent(appContext, AudioRecordService.class);
        appContext.startService(intent);
        // bindService reports the connection later through audioServiceConnection, which starts
        // recording then; the check below covers a service that is already connected.
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);

        if (isAudioServiceBound && audioRecordService != null) {
            audioRecordService.startRecording();
        }
    }

    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        // A new scheduler each session, since a shut-down executor cannot be restarted.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);

        // Runs at once and then every second, adding the time since the previous tick, e.g. ticks
        // at 0, 1000 and 2000 ms add about 2000 ms in total.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += currentTime - startTime;
            startTime = currentTime;
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }
    
    /**
     * Notify voice input data
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
        if (asrTextListener != null) {
            asrTextListener.onResult(rtasrData);
        }
    }
    
    /**
     * Recording status callback
     */
    private void notifyRecord(boolean status) {
        if (recordListener != null) {
            recordListener.onResult(status);
        }
    }
    
    /**
     * Error callback
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }
    
    /**
     * Generate authentication URL
     */
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        // The https form is used only to read host and path, e.g. /v2/ist.
        URL url = new URL(hostUrl.replace("wss://", "https://"));
        // English day and month names in GMT; the same string is signed and sent as the date
        // parameter, so both must match.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());
        
        // The signed text is three lines joined by \n: host, date and the request line, e.g. GET
        // /v2/ist HTTP/1.1.
        StringBuilder builder = new StringBuilder("host: ").append(url.getHost()).append("\n")
                .append("date: ").append(date).append("\n")
                .append("GET ").append(url.getPath()).append(" HTTP/1.1");
        
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        // The 32-byte HMAC-SHA256 digest, keyed by the API secret, is Base64-encoded without line
        // breaks.
        byte[] hexDigits = mac.doFinal(builder.toString().getBytes(StandardCharsets.UTF_8));
        String sha = Base64.encodeToString(hexDigits, Base64.NO_WRAP);
        
        // The headers value names the signed lines in the same order as the text above; the whole
        // authorization string is then Base64-encoded again.
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", sha);
        String authBase = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        
        // HttpUrl accepts only http and https, so the query is built on the https form and the
        // scheme is swapped back at the end; addQueryParameter percent-encodes the Base64 values.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl.replace("wss://", "https://"));
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        httpUrlBuilder.addQueryParameter("authorization", authBase)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost());
        
        String urlStr = httpUrlBuilder.build().toString();
        return urlStr.replace("https://", "wss://");
    }
}
