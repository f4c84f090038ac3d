/*
 * Streams microphone audio from a bound recording service to a remote speech service over a
 * WebSocket, and turns its replies into chat items and spoken audio. startAICall starts and binds
 * AiCallRecordService; once bound, a listener forwards recorded chunks and a delayed
 * connectWebSocket opens a socket whose URL getAuthUrl signs, and onOpen starts recording. Each
 * chunk goes through the single-thread executorService into processAndSendAudio, which cuts fixed
 * frames that sendRawAudio paces and wraps in JSON. Incoming binary frames reach handleJsonMsg,
 * which turns recognized speech into user items or voice commands, streams reply text into an
 * assistant item held in aiChatList, and hands reply audio to ttsExecutor for playback. A Bos
 * event after Eos, or stopAutoTTSAudio, drops the reply in progress, and stopAICall sends a last
 * frame, closes the socket and unbinds.
 */
package com.selviro.ai.model;

import com.selviro.ai.api.ServerHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.SimpleLocation;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Listeners are plain fields read from the socket thread, both executors and the main thread; each
 * notify helper skips a listener that is null.
 */
public class AIChatCallModelImplSpark implements AIChatCallModel {
    private static final String TAG = "AIChatCallModelImplSpark";

    /**
     * Credentials are read once when the class loads; APP_ID goes into every frame header, while
     * API_KEY and API_SECRET are used only by getAuthUrl to sign the connection URL.
     */
    private static final String APP_ID =  Key.getIflyAppId();
    private static final String API_KEY = Key.getIflyApiKey();
    private static final String API_SECRET = Key.getIflyApiSecret();
    /**
     * getAuthUrl swaps this scheme to https to build the signature and query, then swaps it back
     * to wss.
     */
    private static final String BASE_URL = "wss://sparkos.xfyun.cn/v1/openapi/chat";

    /**
     * Frame status values, written into both header.status and payload.audio.status; sendRawAudio
     * uses FIRST while frameCount is 0 and LAST only when the caller passes it.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;

    /**
     * With the 16000 Hz, mono, 16-bit format declared in each audio payload, one second is 16000 *
     * 2 = 32000 bytes, so a 1280-byte frame holds 40 ms of sound, matching FRAME_INTERVAL and
     * keeping the send rate close to real time.
     */
    private static final int FRAME_SIZE = 1280;
    private static final int FRAME_INTERVAL = 40;

    /**
     * isAiCall is true from startAICall until stopAICall; isWebSocketOpen is set in onOpen and
     * cleared on failure, close, stop or restart. Both are volatile because the recorder callback,
     * socket listener and executors read them from different threads.
     */
    private volatile boolean isAiCall = false;
    private volatile boolean isWebSocketOpen = false;

    private WebSocket webSocket = null;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * executorService runs audio sending and socket teardown one task at a time in submission
     * order, so a close queued by stopAICall runs after frames already queued; ttsExecutor does
     * the same for playback, so a queued stopTTSPlayer runs only after earlier chunks are written.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final ExecutorService ttsExecutor = Executors.newSingleThreadExecutor();
    /**
     * Wrapped as a synchronized list because socket, executor and main-thread code all touch it;
     * the list object itself, not a copy, is what chatListListener receives.
     */
    private final List<AIChatListItem> aiChatList = Collections.synchronizedList(new ArrayList<>());
    private final Context appContext;
    private final String uid;

    /**
     * Marks one reply's playback: set when playTTSAudio starts the player and cleared in
     * stopTTSPlayer, so audio focus and the playing-state notification happen once per reply
     * rather than per chunk.
     */
    private volatile boolean isTtsPlaying = false;

    /**
     * When delayTTSUntilNLPDone is set, reply audio that arrives before nlp status 2 is held in
     * bufferedTTSAudio and played in one batch once nlp status 2 or tts status 2 arrives;
     * nlpCompleted records that nlp status 2 has been seen for the current reply.
     */
    private boolean delayTTSUntilNLPDone = false;
    private final java.util.List<byte[]> bufferedTTSAudio = new java.util.ArrayList<>();
    private volatile boolean nlpCompleted = false;
    private AiCallRecordService aiCallRecordService = null;

    /**
     * Tail of the previous recorder chunk, shorter than FRAME_SIZE, that processAndSendAudio
     * prepends to the next chunk; onOpen clears it so bytes never carry over to a new socket.
     */
    private byte[] leftoverData;

    /**
     * Interrupt flag set by stopAutoTTSAudio or by a Bos event after Eos; while set, tts messages,
     * non-starting nlp chunks and server error reports are dropped, and the next nlp status 0
     * clears it.
     */
    private volatile boolean isAutoTTSStopped = false;
    private final AudioPlayer ttsAudioPlayer = new AudioPlayer();

    private boolean isAudioServiceBound = false;

    /**
     * frameCount counts frames sent on the current socket and decides the first-frame status;
     * lastFrameSendTime is the base for the 40 ms pacing in sendRawAudio.
     */
    private int frameCount = 0;
    private long lastFrameSendTime = 0;

    /**
     * currentStreamingSid is the sid of the assistant item being grown by nlp chunks, null when
     * none is open; fullNlpText collects the whole reply text, while fullCbmText and fullCbmCmd
     * collect cbm_llm and cbm_command text that is only logged.
     */
    private String currentStreamingSid = null;
    private String fullNlpText = "";
    private String fullCbmText = "";
    private String fullCbmCmd = "";

    /**
     * audioFocusRequest is kept so abandonAudioFocus releases the same request it asked for; lat
     * and lng stay 0 without a saved location, and sendRawAudio then leaves them out.
     */
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private float lat;
    private float lng;

    /**
     * Once the recording service binds, its listener feeds audio and state changes into this model
     * and a delayed connect opens the socket.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] data, int len) {
                    // Chunks are dropped while the socket is not open, the call is not active, the
                    // data is empty or the recorder reports mute; the rest are queued so framing
                    // and pacing never block the recorder's thread.
                    if (!isWebSocketOpen || !isAiCall || data == null || len <= 0 || isMuted()) return;
                    executorService.execute(() -> processAndSendAudio(data, len));
                }

                @Override
                public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
                    // Mute changes go to muteListener; if recording stops while the call is still
                    // active, the whole call is stopped.
                    notifyMuteState(isMuted);
                    if (!isRecording && isAiCall) stopAICall();
                }

                @Override
                public void onDecibelReport(double decibelReport) {
                }
            });

            // The 500 ms delay is rechecked against isAiCall and webSocket, so a stopAICall in
            // between, or a socket already opened, prevents a second connection.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                if (isAiCall && webSocket == null) connectWebSocket();
            }, 500);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
        }
    };

    private VoiceCommandCallback voiceCommandCallback;




    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<Boolean> muteListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<String> ttsPlayStateListener;

    /**
     * The license becomes the uid sent in every frame header, and the location is read once here,
     * so later location changes do not reach the frames.
     */
    public AIChatCallModelImplSpark() {
        this.appContext = ContextUtil.getAppContext();
        this.uid = AuthManager.getInstance().getLicense();

        // Started here and again on the first chunk of each reply, because stopTTSPlayer stops the
        // player after every reply.
        ttsAudioPlayer.startPlayer();

        if (appContext != null) {
            this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }

        SimpleLocation location = SettingsManager.getInstance().getSimpleLocation();
        if (location != null) {
            this.lat = (float) location.getLatitude();
            this.lng = (float) location.getLongitude();
            LogUtil.debug(TAG, "Location: " + lat + ", " + lng);
        }
    }

    /**
     * When set, playTTSAudio discards every chunk, while text handling and buffering in
     * handleJsonMsg go on as usual.
     */
    private volatile boolean suppressAutoTTS = false;

    public void setSuppressAutoTTS(boolean suppress) {
        this.suppressAutoTTS = suppress;
    }

    /**
     * On the first chunk of a reply this requests audio focus, starts the player and marks the
     * latest assistant item as playing; it then writes the chunk in pieces no longer than the
     * player's minimum buffer size. Runs on ttsExecutor, and queued calls return early once the
     * call ends or the reply is interrupted.
     */
    private void playTTSAudio(byte[] audioData) {
        if (audioData == null || audioData.length == 0 || !isAiCall || isAutoTTSStopped || suppressAutoTTS) {
            return;
        }

        try {
            if (!isTtsPlaying) {
                requestAudioFocus();

                if (!ttsAudioPlayer.startPlayer()) {
                    LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                    return;
                }
                isTtsPlaying = true;
                notifyTTSPlayState(true);
                LogUtil.debug(TAG, "TTS AudioPlayer started");
            }

            // Example: minimum buffer 1000 and a 2500-byte chunk give playSize 1000, frameCnt 3
            // and remainder 2500 - 1000 * 2 = 500, so writes cover [0,1000), [1000,2000) and
            // [2000,2500). A chunk shorter than the buffer gives playSize equal to its length,
            // frameCnt 1 and remainder equal to its length.
            int minBufferSize = ttsAudioPlayer.getMinBufferSize();
            int totalLen = audioData.length;
            int playSize = Math.min(minBufferSize, totalLen);
            int frameCnt = playSize != 0 ? (totalLen % playSize == 0 ? totalLen / playSize : (totalLen / playSize) + 1) : 0;

            int lastFrameIndex = frameCnt - 1;
            int remainder = totalLen - playSize * lastFrameIndex;
            for (int i = 0; i < frameCnt; i++) {
                if (i == lastFrameIndex) {
                    ttsAudioPlayer.play(audioData, i * playSize, remainder);
                } else {
                    ttsAudioPlayer.play(audioData, i * playSize, playSize);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
        }
    }

    /**
     * Does nothing unless a reply is playing; the flag is cleared before notifying so the playing
     * mark on the chat item is removed, then the player stops and audio focus is released. It is
     * reached from ttsExecutor, focus loss, a Bos event, stopAICall and stopAutoTTSAudio.
     */
    private void stopTTSPlayer() {
        if (isTtsPlaying) {
            isTtsPlaying = false;
            notifyTTSPlayState(false);
            if (ttsAudioPlayer != null) {
                ttsAudioPlayer.stopPlayer();
                LogUtil.debug(TAG, "TTS AudioPlayer stopped");
            }

            abandonAudioFocus();
        }
    }

    /**
     * A new focus request is built for every reply; losing focus permanently or transiently stops
     * the reply's playback through stopTTSPlayer.
     */
    private void requestAudioFocus() {
        if (audioManager == null) return;

        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(focusChange -> {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        stopTTSPlayer();
                    }
                })
                .build();

        audioManager.requestAudioFocus(audioFocusRequest);
    }

    private void abandonAudioFocus() {
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
    }


    /**
     * Once an Eos event sets this, it stays set, so each later Bos event cuts off the reply in
     * progress.
     */
    private boolean alreadyEos = false;

    /**
     * Builds a freshly signed URL each time, since the signature includes the current date, and
     * opens the socket through OkHttp. Failure and close callbacks from a socket that is no longer
     * the current one are ignored, so cancelling a replaced socket cannot clear isWebSocketOpen
     * for the new one.
     */
    private void connectWebSocket() {
        try {
            String authUrl = getAuthUrl(BASE_URL, API_KEY, API_SECRET);
            Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    // Per-connection send state is reset so the first frame on this socket gets
                    // STATUS_FIRST_FRAME; recording is started only now, once chunks can actually
                    // be sent.
                    isWebSocketOpen = true;
                    frameCount = 0;
                    leftoverData = null;
                    lastFrameSendTime = 0;
                    notifyStateInfo(new StateInfo(State.RUNNING));

                    LogUtil.debug(TAG, "WebSocket onOpen");

                    if (isAudioServiceBound && aiCallRecordService != null) {
                        aiCallRecordService.startRecording();
                    }
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    String json = bytes.string(StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "handleJsonMsg: " + json);
                    handleJsonMsg(json);
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {

                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                    if (webSocket != AIChatCallModelImplSpark.this.webSocket) return;
                    LogUtil.error(TAG, "WebSocket onFailure: " + t.getMessage());
                    isWebSocketOpen = false;
                    // Socket failures are reported with code 6 and connect exceptions with code 1;
                    // nothing here reconnects, but unMute opens a new socket when the old one is
                    // no longer open during a call.
                    notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));

                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, String reason) {
                    if (webSocket != AIChatCallModelImplSpark.this.webSocket) return;
                    isWebSocketOpen = false;
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }
            });
        } catch (Exception e) {
            notifyErrorMsg(new ErrorMsg(TAG, 1, "Connect failed: " + e.getMessage()));
        }
    }

    /**
     * Runs on the socket listener thread. A nonzero header.code is reported (unless the reply was
     * interrupted) and the message is dropped; otherwise the first payload key found in the order
     * iat, nlp, cbm_tool_pk, cbm_command, cbm_llm, tts, event decides the handling. Each text
     * field is Base64 of UTF-8, and any parse exception is logged and the message skipped.
     */
    private void handleJsonMsg(String json) {
        try {
            JsonObject resp = GsonUtil.fromJson(json, JsonObject.class);
            if (resp.has("header") && resp.getAsJsonObject("header").has("code")) {
                int code = resp.getAsJsonObject("header").get("code").getAsInt();
                if (code != 0) {
                    LogUtil.error(TAG, "Server error: " + json);
                    if (!isAutoTTSStopped) {
                        notifyErrorMsg(new ErrorMsg(TAG, code, resp.getAsJsonObject("header").get("message").getAsString()));
                    }
                    return;
                }
            }

            if (resp.has("payload")) {
                JsonObject payload = resp.getAsJsonObject("payload");
                if (payload.has("iat")) {
                    // The decoded iat text is itself JSON; parseIatText joins its words, and
                    // parseIatStatus reads its top-level status, giving -1 if it is missing or
                    // unreadable.
                    String base64Text = payload.getAsJsonObject("iat").get("text").getAsString();
                    String rawText = new String(Base64.decode(base64Text, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    String parsedText = parseIatText(rawText);

                    LogUtil.debug(TAG, "IAT (ASR): " + parsedText);

                    // Debug status
                    int status = parseIatStatus(rawText);
                    LogUtil.debug(TAG, "IAT (ASR) status: " + status);

                    // Command matching is tried only for status -1, and a matched command is
                    // handed to the callback instead of being added to the chat.
                    if (status == -1 && voiceCommandCallback != null) {
                        // 尝试匹配语音指令
                        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(parsedText);
                        if (task != null) {
                            // 设置任务内容并触发回调
                            task.setContent(parsedText);
                            LogUtil.info(TAG, "检测到语音指令: " + parsedText);
                            voiceCommandCallback.onVoiceCommand(task);
                            return;
                        }
                    }

                    // Otherwise each recognized fragment becomes its own user item with role 0.
                    addChatMsg(0, parsedText);
                } else if (payload.has("nlp")) {
                    String base64Nlp = payload.getAsJsonObject("nlp").get("text").getAsString();
                    String partialText = new String(Base64.decode(base64Nlp, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "NLP: " + partialText);

                    // Missing status stays -1; such text is added to fullNlpText but changes no
                    // chat item.
                    int status = -1;
                    JsonObject nlpObj = payload.getAsJsonObject("nlp");
                    if (nlpObj.has("status")) {
                        status = nlpObj.get("status").getAsInt();
                    }

                    // While interrupted, only a status 0 chunk, the start of a new reply, gets
                    // through and clears the interruption below.
                    if (isAutoTTSStopped && status != 0) {
                        return;
                    }
                    fullNlpText += partialText;

                    // Example: chunks "Hel" (0), "lo" (1), "!" (2) open an assistant item "Hel",
                    // append to "Hello" through the throttled push, then replace its text with
                    // fullNlpText "Hello!" and push at once. A status 1 chunk with no open item
                    // opens one.
                    if (status == 0) {
                        isAutoTTSStopped = false;
                        nlpCompleted = false;
                        currentStreamingSid = UUID.randomUUID().toString();
                        AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, partialText);
                        aiChatList.add(item);
                        notifyChatListImmediate();
                    } else if (status == 1) {
                        if (currentStreamingSid == null) {
                            currentStreamingSid = UUID.randomUUID().toString();
                            AIChatListItem item = new AIChatListItem(currentStreamingSid, 1, partialText);
                            aiChatList.add(item);
                            notifyChatListImmediate();
                        } else {
                            appendStreamingMsg(currentStreamingSid, partialText);
                        }
                    } else if (status == 2) {
                        // Set first so tts chunks arriving after this play at once instead of
                        // being buffered.
                        nlpCompleted = true;

                        String completeText = fullNlpText;
                        fullNlpText = "";

                        if (currentStreamingSid != null) {
                            setStreamingMsg(currentStreamingSid, completeText);
                            currentStreamingSid = null;
                        } else {
                            if (!TextUtils.isEmpty(completeText)) {
                                addChatMsg(1, completeText);
                            }
                        }

                        // The buffer is copied and cleared at once, and the chunks play in one
                        // task so their order is kept on ttsExecutor.
                        if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                            final List<byte[]> copy = new ArrayList<>(bufferedTTSAudio);
                            bufferedTTSAudio.clear();
                            ttsExecutor.execute(() -> {
                                for (byte[] b : copy) playTTSAudio(b);
                            });
                        }
                    }
                } else if (payload.has("cbm_tool_pk")) {
                    // cbm_tool_pk text is only decoded and logged.
                    String base64 = payload.getAsJsonObject("cbm_tool_pk").get("text").getAsString();
                    String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "cbm_tool_pk: " + text);
                } else if (payload.has("cbm_command")) {
                    // Status 0 starts a fresh command text; the log at status 2 shows the text
                    // gathered before that final chunk is appended.
                    String base64 = payload.getAsJsonObject("cbm_command").get("text").getAsString();
                    String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    int status = payload.getAsJsonObject("cbm_command").get("status").getAsInt();
                    if (status == 0) {
                        fullCbmCmd = "";
                    } else if (status == 2) {
                        LogUtil.debug(TAG, "cbm_command: " + fullCbmCmd);
                    }
                    fullCbmCmd += text;
                } else if (payload.has("cbm_llm")) {
                    // Same accumulation as cbm_command, with each chunk and its status also
                    // logged.
                    String base64 = payload.getAsJsonObject("cbm_llm").get("text").getAsString();
                    String text = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    int status = payload.getAsJsonObject("cbm_llm").get("status").getAsInt();
                    if (status == 0) {
                        fullCbmText = "";
                    } else if (status == 2) {
                        LogUtil.debug(TAG, "cbm_llm: " + fullCbmText);
                    }
                    fullCbmText += text;
                    LogUtil.debug(TAG, "cbm_llm: " + text + " status = " + status);
                } else if (payload.has("tts")) {
                    // Reply audio is dropped while interrupted, including its completion marker.
                    if (isAutoTTSStopped) return;

                    JsonObject ttsObj = payload.getAsJsonObject("tts");
                    if (ttsObj.has("audio")) {
                        String audioBase64 = ttsObj.get("audio").getAsString();
                        if (!TextUtils.isEmpty(audioBase64)) {
                            byte[] audioData = Base64.decode(audioBase64, Base64.NO_WRAP);

                            // Buffered only when delaying is on and nlp status 2 has not yet come;
                            // otherwise each chunk is queued for playback in arrival order.
                            if (delayTTSUntilNLPDone && !nlpCompleted) {
                                bufferedTTSAudio.add(audioData);
                            } else {
                                ttsExecutor.execute(() -> playTTSAudio(audioData));
                            }
                        }
                    }

                    // tts status 2 ends the reply: if nlp status 2 has not already finalized the
                    // text, fullNlpText is still non-empty and is finalized here, buffered audio
                    // is flushed, and stopTTSPlayer is queued behind every pending playback task
                    // so the player stops only after the last chunk is written.
                    boolean isTTSComplete = ttsObj.has("status") && ttsObj.get("status").getAsInt() == 2;
                    if (isTTSComplete) {
                        String completeNlpText = fullNlpText;
                        if (!TextUtils.isEmpty(completeNlpText)) {
                            fullNlpText = "";
                            if (currentStreamingSid != null) {
                                setStreamingMsg(currentStreamingSid, completeNlpText);
                                currentStreamingSid = null;
                            } else {
                                addChatMsg(1, completeNlpText);
                            }
                        }

                        if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                            final java.util.List<byte[]> copy = new java.util.ArrayList<>(bufferedTTSAudio);
                            bufferedTTSAudio.clear();
                            ttsExecutor.execute(() -> {
                                for (byte[] b : copy) playTTSAudio(b);
                            });
                        }

                        ttsExecutor.execute(this::stopTTSPlayer);
                    }
                } else if (payload.has("event")) {
                    // The event text decodes to JSON whose key names a voice activity event such
                    // as Eos or Bos.
                    String base64 = payload.getAsJsonObject("event").get("text").getAsString();
                    String eventText = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    JsonObject eventObj = GsonUtil.fromJson(eventText, JsonObject.class);
                    if (eventObj.has("key")) {
                        String key = eventObj.get("key").getAsString();
                        LogUtil.debug(TAG, "VAD Event: " + key);

                        if ("Eos".equals(key)) {
                            alreadyEos = true;
                        }

                        // The user speaking again after an end of speech interrupts the reply:
                        // text, sid and buffered audio are dropped and the player stops now, and
                        // playback tasks still queued on ttsExecutor return early because
                        // isAutoTTSStopped is set.
                        if ("Bos".equals(key) && alreadyEos) {
                            isAutoTTSStopped = true;
                            fullNlpText = "";
                            nlpCompleted = false;
                            currentStreamingSid = null;
                            bufferedTTSAudio.clear();
                            stopTTSPlayer();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * Example: {"text":{"ws":[{"cw":[{"w":"he"}]},{"cw":[{"w":"llo"}]}]}} yields "hello"; without
     * text.ws the result is empty, and any malformed element makes the whole result empty.
     */
    private String parseIatText(String json) {
        try {
            JsonObject iatRoot = GsonUtil.fromJson(json, JsonObject.class);
            StringBuilder sb = new StringBuilder();
            if (iatRoot.has("text") && iatRoot.getAsJsonObject("text").has("ws")) {
                JsonArray ws = iatRoot.getAsJsonObject("text").getAsJsonArray("ws");
                for (JsonElement w : ws) {
                    JsonArray cw = w.getAsJsonObject().getAsJsonArray("cw");
                    for (JsonElement x : cw) {
                        sb.append(x.getAsJsonObject().get("w").getAsString());
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the decoded iat JSON's top-level status, or -1 when it is absent or the JSON cannot
     * be read.
     */
    private int parseIatStatus(String json) {
        try {
            JsonObject root = GsonUtil.fromJson(json, JsonObject.class);
            if (root.has("status")) return root.get("status").getAsInt();
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Runs on executorService. Example: a 300-byte leftover plus a 2000-byte chunk give 2300
     * bytes, one 1280-byte frame is sent and 1020 bytes are kept; the next 2000-byte chunk makes
     * 3020 bytes, two frames (2560 bytes) go out and 460 are kept. Only the first len bytes of
     * data are used.
     */
    private void processAndSendAudio(byte[] data, int len) {
        if (!isWebSocketOpen) return;

        byte[] combinedData;
        if (leftoverData != null && leftoverData.length > 0) {
            combinedData = new byte[leftoverData.length + len];
            System.arraycopy(leftoverData, 0, combinedData, 0, leftoverData.length);
            System.arraycopy(data, 0, combinedData, leftoverData.length, len);
            leftoverData = null;
        } else {
            combinedData = new byte[len];
            System.arraycopy(data, 0, combinedData, 0, len);
        }

        int totalLen = combinedData.length;
        int offset = 0;

        while (offset + FRAME_SIZE <= totalLen) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(combinedData, offset, frame, 0, FRAME_SIZE);
            sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            offset += FRAME_SIZE;
        }

        if (offset < totalLen) {
            leftoverData = new byte[totalLen - offset];
            System.arraycopy(combinedData, offset, leftoverData, 0, leftoverData.length);
        }
    }

    /**
     * Blocks the executor thread so sends stay at least 40 ms apart: if the last send was 15 ms
     * ago it sleeps 25 ms. Every frame carries the full header, the iat, nlp and tts parameter
     * block, and the audio payload.
     */
    private void sendRawAudio(byte[] data, int len, int status) {
        if (webSocket == null || !isWebSocketOpen) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = now - lastFrameSendTime;
        if (interval < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - interval);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        int frameStatus;
        if (status == STATUS_LAST_FRAME) {
            frameStatus = STATUS_LAST_FRAME;
        } else {
            frameStatus = (frameCount == 0) ? STATUS_FIRST_FRAME : STATUS_CONTINUE_FRAME;
        }

        String base64Audio = Base64.encodeToString(data, 0, len, Base64.NO_WRAP);

        JsonObject requestObj = new JsonObject();

        JsonObject header = new JsonObject();
        header.addProperty("app_id", APP_ID);
        header.addProperty("uid", uid);
        header.addProperty("status", frameStatus);
        header.addProperty("stmid", "1");
        header.addProperty("scene", "sos_app");
        header.addProperty("interact_mode", "continuous");

        // Coordinates are sent only when both are non-zero.
        if (lat != 0 && lng != 0) {
            header.addProperty("msc.lat", lat);
            header.addProperty("msc.lng", lng);
        }

        requestObj.add("header", header);

        JsonObject parameter = new JsonObject();
        JsonObject iatParam = new JsonObject();
        JsonObject iatDetail = new JsonObject();
        iatDetail.addProperty("encoding", "utf8");
        iatDetail.addProperty("compress", "raw");
        iatDetail.addProperty("format", "json");
        iatParam.add("iat", iatDetail);
        iatParam.addProperty("vgap", 50);

        parameter.add("iat", iatParam);

        JsonObject nlpParam = new JsonObject();
        JsonObject nlpDetail = new JsonObject();
        nlpDetail.addProperty("encoding", "utf8");
        nlpDetail.addProperty("compress", "raw");
        nlpDetail.addProperty("format", "json");
        nlpParam.add("nlp", nlpDetail);
        nlpParam.addProperty("new_session", "true");
        nlpParam.addProperty("prompt", "");
        parameter.add("nlp", nlpParam);

        // Reply audio is requested as raw 16 kHz mono 16-bit samples with the listed voice, speed,
        // volume and pitch.
        JsonObject ttsParam = new JsonObject();
        ttsParam.addProperty("vcn", "x5_lingxiaoyue_flow");
        ttsParam.addProperty("res_id", "");
        ttsParam.addProperty("res_gender", "");
        ttsParam.addProperty("speed", 50);
        ttsParam.addProperty("volume", 50);
        ttsParam.addProperty("pitch", 50);
        JsonObject ttsAudio = new JsonObject();
        ttsAudio.addProperty("encoding", "raw");
        ttsAudio.addProperty("sample_rate", 16000);
        ttsAudio.addProperty("channels", 1);
        ttsAudio.addProperty("bit_depth", 16);
        ttsAudio.addProperty("frame_size", 0);
        ttsParam.add("tts", ttsAudio);

        parameter.add("tts", ttsParam);
        requestObj.add("parameter", parameter);

        JsonObject payload = new JsonObject();
        JsonObject audioObj = new JsonObject();
        audioObj.addProperty("status", frameStatus);
        audioObj.addProperty("audio", base64Audio);
        audioObj.addProperty("encoding", "raw");
        audioObj.addProperty("sample_rate", 16000);
        audioObj.addProperty("channels", 1);
        audioObj.addProperty("bit_depth", 16);
        audioObj.addProperty("frame_size", 0);
        payload.add("audio", audioObj);
        requestObj.add("payload", payload);

        String json = GsonUtil.toJson(requestObj);

        // frameCount advances after each send, so only the first frame on a socket carries
        // STATUS_FIRST_FRAME.
        webSocket.send(json);
        frameCount++;
    }

    /**
     * Stops the call, queues a player stop behind any pending playback, then shuts both executors
     * down; already queued tasks still run, and afterwards stopAutoTTSAudio and restartWebSocket
     * do nothing.
     */
    @Override
    public void onClean() {
        stopAICall();
        if (!ttsExecutor.isShutdown()) {
            ttsExecutor.execute(ttsAudioPlayer::stopPlayer);
        }
        executorService.shutdown();
        ttsExecutor.shutdown();
    }

    /**
     * Asks the recording service while it is bound; otherwise reports not muted.
     */
    private boolean isMuted() {
        if (isAudioServiceBound && aiCallRecordService != null) {
            return aiCallRecordService.isMuted();
        }
        return false;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {
        errorListener = callback;
    }

    /**
     * Ignored while a call is active; other music is stopped, then the recording service is
     * started and bound, and the call continues in onServiceConnected.
     */
    @Override
    public void startAICall() {
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(intent);
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * isAiCall is cleared first, so recorder callbacks stop queueing audio and the stop callback
     * from stopRecording does not reenter this method. The last frame and close are queued on
     * executorService, after frames already waiting; the empty last frame is still paced. Each
     * call reports STOPPED.
     */
    @Override
    public void stopAICall() {
        isAiCall = false;

        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                if (webSocket != null) {
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                    webSocket.close(1000, "stop");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }

        stopTTSPlayer();

        if (isAudioServiceBound) {
            if (aiCallRecordService != null) {
                aiCallRecordService.stopRecording();
            }
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }

        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    /**
     * Besides unmuting, reopens the socket if it is not open during a call; the new socket is
     * assigned before the old one is cancelled, so the old socket's failure callback sees a
     * different current socket and is ignored.
     */
    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
        if (!isWebSocketOpen && isAiCall) {
            WebSocket previous = webSocket;
            connectWebSocket();
            if (previous != null) previous.cancel();
        }
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> callback) {
        muteListener = callback;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> callback) {
        stateListener = callback;
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback) {
        chatListListener = callback;
    }

    public void setTTSPlayStateListener(IDataCallback<String> callback) {
        ttsPlayStateListener = callback;
    }

    /**
     * Adds an item with the assistant role outside the reply stream, pushes the list and returns
     * the new sid; being role 1, it can be marked playing if it is the latest such item when a
     * reply starts.
     */
    public String addSystemMessage(String message) {
        String sid = UUID.randomUUID().toString();
        AIChatListItem systemItem = new AIChatListItem(sid, 1, message);
        aiChatList.add(systemItem);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
        return sid;
    }

    /**
     * Read on the socket thread in handleJsonMsg when tts and nlp messages arrive.
     */
    public void setDelayTTSUntilNLPDone(boolean delay) {
        this.delayTTSUntilNLPDone = delay;
    }

    /**
     * Interrupts the current reply locally while the socket stays open: the rest of that reply's
     * text and audio are dropped until the next nlp status 0. Does nothing after onClean.
     */
    public void stopAutoTTSAudio() {
        if (executorService.isShutdown()) return;

        isAutoTTSStopped = true;
        stopTTSPlayer();
        bufferedTTSAudio.clear();
        fullNlpText = "";
        nlpCompleted = false;
        currentStreamingSid = null;
    }

    /**
     * Interrupts the reply and also replaces the socket through restartWebSocket.
     */
    public void stopAutoTTS() {
        stopAutoTTSAudio();
        if (!executorService.isShutdown()) {
            restartWebSocket();
        }
    }

    /**
     * The teardown task runs after frames already queued, and errors from the last frame and close
     * are ignored; a new socket opens 300 ms later on the main thread only if the call is still
     * active. A shutdown racing the isShutdown check surfaces as RejectedExecutionException and is
     * ignored.
     */
    private void restartWebSocket() {
        if (executorService.isShutdown()) return;
        try {
            executorService.execute(() -> {
                if (webSocket != null) {
                    try {
                        sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                    } catch (Exception ignored) {
                    }
                    try {
                        webSocket.close(1000, "user stopped TTS");
                    } catch (Exception ignored) {
                    }
                    webSocket = null;
                }
                isWebSocketOpen = false;

                if (isAiCall && !executorService.isShutdown()) {
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(this::connectWebSocket, 300);
                }
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    public void setVoiceCommandCallback(VoiceCommandCallback callback) {
        this.voiceCommandCallback = callback;
    }

    /**
     * Called on the socket listener thread with the matched task, whose content has been set to
     * the recognized text.
     */
    public interface VoiceCommandCallback {
        void onVoiceCommand(VoiceAssistantTask task);
    }

    /**
     * Appends the items of the current session to the list cached under "ai_chat_cache" and writes
     * the combined list back.
     */
    @Override
    public void saveAICallList() {
        String aiChatListJson = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> list;
        if (TextUtils.isEmpty(aiChatListJson)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtil.fromJson(aiChatListJson, new TypeToken<List<AIChatListItem>>() {
            }.getType());
        }
        list.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache",
                GsonUtil.toJson(list));
    }

    /**
     * The notify helpers call their listener on whichever thread raised the event.
     */
    private void notifyErrorMsg(ErrorMsg msg) {
        if (errorListener != null) {
            errorListener.onResult(msg);
        }
    }

    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) {
            stateListener.onResult(stateInfo);
        }
    }

    private void notifyMuteState(boolean mute) {
        if (muteListener != null) {
            muteListener.onResult(mute);
        }
    }

    /**
     * Synchronized with the streaming updates that swap items. On start, the latest assistant item
     * is marked playing and its sid posted to the main thread, unless it is already marked; on
     * stop, the latest assistant item still marked playing is cleared and its sid posted. The
     * listener receives only the sid and must read the item's playing flag.
     */
    private synchronized void notifyTTSPlayState(boolean isPlaying) {
        if (isPlaying) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1) {
                    AIChatListItem item = aiChatList.get(i);
                    if (!item.isPlaying()) {
                        item.setPlaying(true);
                        String sid = item.getSid();
                        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                            if (ttsPlayStateListener != null) {
                                ttsPlayStateListener.onResult(sid);
                            }
                        });
                    }
                    break;
                }
            }
        } else {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() == 1 && aiChatList.get(i).isPlaying()) {
                    AIChatListItem item = aiChatList.get(i);
                    item.setPlaying(false);
                    String sid = item.getSid();
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                        if (ttsPlayStateListener != null) {
                            ttsPlayStateListener.onResult(sid);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Each call creates a new item with a fresh sid and pushes the whole list at once.
     */
    private void addChatMsg(int role, String text) {
        String sid = UUID.randomUUID().toString();
        AIChatListItem item = new AIChatListItem(sid, role, text);
        aiChatList.add(item);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    /**
     * Throttle state for streamed appends: at most one push per 80 ms, plus one delayed flush.
     */
    private long lastChatNotifyTime = 0;
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80;
    private boolean chatFlushScheduled = false;

    /**
     * Example: the last push at t=1000 and an append at t=1030 give remaining 50, so one flush is
     * posted for about t=1080; appends before then only change the list and are included in that
     * flush because the whole list is passed.
     */
    private void notifyChatListThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_INTERVAL) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) {
                chatListListener.onResult(aiChatList);
            }
        } else if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            long remaining = MIN_CHAT_NOTIFY_INTERVAL - (now - lastChatNotifyTime);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) {
                    chatListListener.onResult(aiChatList);
                }
            }, remaining);
        }
    }

    /**
     * Resets the throttle clock, so a streamed append within the next 80 ms is deferred to a
     * flush.
     */
    private void notifyChatListImmediate() {
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    /**
     * Replaces the item with a new object holding the appended text and the same playing flag,
     * searching from the end where the streaming item usually is; an unknown sid or empty text
     * changes nothing.
     */
    private synchronized void appendStreamingMsg(String sid, String appendText) {
        if (sid == null || TextUtils.isEmpty(appendText)) return;

        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            if (sid.equals(item.getSid())) {
                AIChatListItem newItem = new AIChatListItem(item.getSid(), item.getRole(), item.getMsg() + appendText);
                newItem.setPlaying(item.isPlaying());
                aiChatList.set(i, newItem);
                notifyChatListThrottled();
                return;
            }
        }
    }

    /**
     * Same replacement as appendStreamingMsg but with the final text, pushed at once instead of
     * throttled.
     */
    private synchronized void setStreamingMsg(String sid, String finalMsg) {
        if (sid == null || finalMsg == null) return;

        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            if (sid.equals(item.getSid())) {
                AIChatListItem newItem = new AIChatListItem(item.getSid(), item.getRole(), finalMsg);
                newItem.setPlaying(item.isPlaying());
                aiChatList.set(i, newItem);
                notifyChatListImmediate();
                return;
            }
        }
    }

    /**
     * Formats the current GMT time as an HTTP date, builds the preimage from host, date and
     * request line, signs it with HMAC-SHA256 under the API secret and Base64-encodes it, then
     * Base64-encodes the whole authorization string; authorization, date and host become query
     * parameters on the https form, and the scheme is swapped back to wss.
     */
    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(baseUrl.replace("wss://", "https://"));
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = sdf.format(Calendar.getInstance().getTime());

        String signaturePreimage = "host: " + url.getHost() + "\n" +
                "date: " + dateStr + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signatureBase64 = Base64.encodeToString(mac.doFinal(signaturePreimage.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String authorizationOrigin = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signatureBase64);
        String authorization = Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        return HttpUrl.parse(baseUrl.replace("wss://", "https://")).newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", dateStr)
                .addQueryParameter("host", url.getHost())
                .build().toString().replace("https://", "wss://");
    }
}
