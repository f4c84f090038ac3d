/*
 * Runs a continuous voice conversation over a single WebSocket. startAICall starts and binds a
 * recording service; once the service connects, a signed socket is opened, and only when it opens
 * does recording begin. Microphone buffers are cut into 1280-byte frames on one worker thread and
 * sent as JSON frames at least 40 ms apart. Server messages are parsed on the main thread and
 * routed by payload kind: recognized speech becomes a user chat item or a voice command, reply
 * text grows one assistant item, and synthesized audio plays on a separate TTS thread. A later
 * speech event, or stopAutoTTS, cuts the current reply short; stopAICall sends a last frame and
 * closes the socket.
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

import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
 * 讯飞星火语音助手 ModelImpl
 * <p>
 * <p>
 * 鉴权方式：HMAC-SHA256（AppID+APIKey+APISecret）
 * 交互模式：continuous（连续对话模式）
 * <p>
 * 核心流程：
 * 1. 绑定录音服务后 → 连接 WebSocket → 连接成功后开始录音
 */
public class VoiceAssistantModelImplSpark implements VoiceAssistantModel {

    private static final String TAG = "VoiceAssistantModelImplSpark";

    // ========== 常量定义 ==========
    private static final String APP_ID = Key.getIflyAppId();
    private static final String API_KEY = Key.getIflyApiKey();
    private static final String API_SECRET = Key.getIflyApiSecret();
    /**
     * getAuthUrl signs this URL's host and path, switching the scheme to https while it builds the
     * query and back to wss in the result.
     */
    private static final String BASE_URL = "wss://sparkos.xfyun.cn/v1/openapi/chat";

    private final Context appContext;
    private final String uid;

    private final AudioPlayer ttsAudioPlayer;

    // ========== 全局状态 ==========
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<Boolean> muteListener;
    private WebSocket webSocket;
    /**
     * Read from the recording callback, the frame-sending thread and the TTS thread. It gates
     * audio sending, TTS playback and reconnects in unMute and restartWebSocket.
     */
    private volatile boolean isAiCall = false;
    private VoiceAssistantModel.IDataCallback<List<AIChatListItem>> chatListListener;
    /**
     * Set true only in onOpen. Cleared on failure, on close and when stopping; while it is false,
     * incoming microphone audio is dropped before framing.
     */
    private volatile boolean isWebSocketOpen = false;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread serializes framing and sending, so leftoverData, frameCount and lastFrameSendTime
     * are only touched in order. Socket closes are queued here too, so they run after every frame
     * already queued. Its shutdown state doubles as the "model cleaned" check in stopAutoTTS,
     * stopAutoTTSAudio and restartWebSocket.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * A separate single thread keeps TTS chunks playing in arrival order. It also keeps audio
     * writes off both the main thread and the frame-sending thread.
     */
    private final ExecutorService ttsExecutor


            = Executors.newSingleThreadExecutor();
    private AudioFocusRequest audioFocusRequest;
    private AiCallRecordService aiCallRecordService;
    /**
     * Role 0 marks the user's recognized speech and role 1 an assistant-side message. The whole
     * list is handed to the chat listener on each update, and streaming updates replace items
     * rather than editing them.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();
    private volatile boolean isTtsPlaying = false;
    private IDataCallback<String> ttsPlayStateListener;
    /**
     * When true, TTS chunks that arrive before the reply's NLP last frame are held in
     * bufferedTTSAudio. The buffer is flushed on the NLP last frame or the TTS last frame.
     */
    private boolean delayTTSUntilNLPDone = false;
    private final List<byte[]> bufferedTTSAudio = new ArrayList<>();
    /**
     * Set on an NLP last frame. Cleared by stopAutoTTSAudio and by a Bos event that follows an
     * Eos.
     */
    private volatile boolean nlpCompleted = false;
    /**
     * While true, TTS payloads are dropped, NLP frames are not shown unless they are a first frame
     * (which clears this flag), and server error codes are not reported.
     */
    private volatile boolean isAutoTTSStopped = false;

    private AudioManager audioManager;

    /**
     * Runs on ttsExecutor. It ignores empty data, an inactive call, a stopped reply and
     * suppression. The first chunk after an idle period takes audio focus and starts the player;
     * every chunk is then written in slices no larger than the player's minimum buffer.
     */
    private void playTTSAudio(byte[] audioBytes) {
        if (audioBytes == null || audioBytes.length == 0) {
            return;
        }
        if (!isAiCall) {
            return;
        }
        if (isAutoTTSStopped) {
            return;
        }
        if (suppressAutoTTS) {
            return;
        }
        try {
            if (!isTtsPlaying) {
                requestAudioFocus();
                // If the start fails, isTtsPlaying stays false, so the next chunk tries to start
                // the player again.
                if (!ttsAudioPlayer.startPlayer()) {
                    LogUtil.error(TAG, "Failed to start TTS AudioPlayer");
                    return;
                }
                isTtsPlaying = true;
                // notifyTTSPlayState reads and flags items in aiChatList, which handleJsonMsg
                // changes on the main thread, so it is posted there.
                HandlerUtil.getInstance().runTaskOnMainThread(() -> notifyTTSPlayState(true));
                LogUtil.debug(TAG, "TTS AudioPlayer started");
            }

            // Example: a 5000-byte chunk with a 2048-byte minimum buffer gives chunkSize 2048 and
            // 3 chunks; the last index is 2, with length 5000 - 4096 = 904. A 1000-byte chunk
            // gives one slice of 1000. A zero chunkSize gives 0 chunks, so the loop does not run.
            int minBuffer = ttsAudioPlayer.getMinBufferSize();
            int chunkSize = Math.min(minBuffer, audioBytes.length);
            int chunks = (chunkSize == 0) ? 0
                    : (audioBytes.length % chunkSize == 0)
                    ? (audioBytes.length / chunkSize)
                    : (audioBytes.length / chunkSize + 1);
            int lastChunkIndex = chunks - 1;
            int lastChunkLength = audioBytes.length - chunkSize * lastChunkIndex;

            for (int i = 0; i < chunks; i++) {
                if (i == lastChunkIndex) {
                    ttsAudioPlayer.play(audioBytes, i * chunkSize, lastChunkLength);
                } else {
                    ttsAudioPlayer.play(audioBytes, i * chunkSize, chunkSize);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error playing TTS audio: " + e.getMessage());
        }
    }

    /**
     * Called from the main thread, from ttsExecutor and from the focus-change listener. It does
     * nothing unless playback was started, and it clears the flag first so the next playTTSAudio
     * call starts the player again.
     */
    private void stopTTSPlayer() {
        if (isTtsPlaying) {
            isTtsPlaying = false;
            HandlerUtil.getInstance().runTaskOnMainThread(() -> notifyTTSPlayState(false));
            if (ttsAudioPlayer != null) {
                ttsAudioPlayer.stopPlayer();
                LogUtil.debug(TAG, "TTS AudioPlayer stopped");
            }
            abandonAudioFocus();
        }
    }

    /**
     * Each call builds a new media request for full focus and keeps it for abandonAudioFocus.
     * Losing focus, permanently or for a while, stops TTS playback; it does not pause it.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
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
        // Nulling the request makes a second call a no-op until focus is requested again.
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
            audioFocusRequest = null;
        }
    }

    // 录音相关
    private boolean isAudioServiceBound = false;
    /**
     * At the 16 kHz, mono, 16-bit format declared in every audio payload, audio runs at 32000
     * bytes per second. 1280 bytes is therefore 640 samples, or 40 ms, matching FRAME_INTERVAL.
     */
    private static final int FRAME_SIZE = 1280;
    private static final int FRAME_INTERVAL = 40;
    /**
     * Tail bytes shorter than one frame, prepended to the next microphone buffer. Reset in onOpen
     * so nothing from an older connection is sent.
     */
    private byte[] leftoverData;
    /**
     * Zero means the next frame goes out with the first-frame status. Reset in onOpen so each
     * connection starts with a first frame.
     */
    private int frameCount = 0;
    private long lastFrameSendTime = 0;
    /**
     * Decoded reply text gathered across the NLP frames of one reply and handed to the chat item
     * on the last frame. The TTS last frame, a Bos after Eos and stopAutoTTSAudio also clear it.
     */
    private String fullNlpText = "";

    /**
     * Both cbm accumulators are only logged.
     */
    private String fullCbmText = "";
    private String fullCbmCmd = "";

    // 帧状态：首帧 / 中间帧 / 尾帧
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;
    /**
     * Sid of the assistant chat item being streamed. It is null between replies and after a reply
     * is cut off.
     */
    private String currentStreamingSid;
    /**
     * Minimum gap in milliseconds between chat-list notifications caused by streamed appends.
     */
    private static final long MIN_CHAT_NOTIFY_INTERVAL = 80;
    /**
     * Set by the first Eos event and not cleared anywhere in this class. From then on, every Bos
     * event cuts off the current reply.
     */
    private boolean alreadyEos = false;


    /**
     * On connect, the service is stored, its listener installed and a socket connection scheduled.
     * Recording itself starts in onOpen, so no audio is captured before a socket can take it.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            // 设置录音数据回调
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] buffer, int count) {
                    // 启动WebSocket后再传输
                    if (isWebSocketOpen && isAiCall && buffer != null && count > 0) {
                        // 静音时不发送给 AI
                        if (!isMuted()) {
                            // Sending sleeps to pace frames, so it runs on executorService rather
                            // than blocking the recording callback.
                            executorService.execute(() -> processAndSendAudio(buffer, count));
                        }
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {

                }

                @Override
                public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
                    notifyMuteState(isMuted);
                    // Recording stopping on the service side while the call is still active ends
                    // the whole call.
                    if (!isRecording && isAiCall) {
                        stopAICall();
                    }
                }
            });
            // 连接WebSocket
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() ->
                    connectWebSocket(), 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. aiCallRecordService keeps its reference, so mute and
            // unMute still call it, while isMuted returns false.
            isAudioServiceBound = false;
        }
    };

    /**
     * Reads the license as uid and gets the audio manager only when an app context exists. It
     * reads the location once; without one, lat and lng stay 0 and no location is sent.
     */
    public VoiceAssistantModelImplSpark() {
        appContext = ContextUtil.getAppContext();
        uid = AuthManager.getInstance().getLicense();
        // 初始化 AudioPlayer 用于 TTS 播放
        ttsAudioPlayer = new AudioPlayer();
        if (appContext != null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        SimpleLocation location = SettingsManager.getInstance().getSimpleLocation();
        if (location != null) {
            lat = (float) location.getLatitude();
            lng = (float) location.getLongitude();
            LogUtil.debug(TAG, "Location: " + lat + ", " + lng);
        }
    }


    /**
     * Zero means "no location". A real coordinate of exactly 0 on either axis also leaves both out
     * of the frame header.
     */
    private float lat, lng;
    /**
     * Checked for each chunk in playTTSAudio. Setting it neither stops a chunk already being
     * written nor clears bufferedTTSAudio.
     */
    private volatile boolean suppressAutoTTS = false;

    @Override
    public void setSuppressAutoTTS(boolean suppress) {
        this.suppressAutoTTS = suppress;
    }

    // ========== WebSocket 连接 ==========

    private void connectWebSocket() {
        try {
            String authUrl = getAuthUrl(BASE_URL, API_KEY, API_SECRET);
            LogUtil.debug(TAG, "APP_ID: " + APP_ID);
            LogUtil.debug(TAG, "Connecting to: " + BASE_URL);

            Request request = new Request.Builder()
                    .url(ServerHost.of(authUrl))
                    .build();

            if (webSocket != null) {
                // The field is cleared before cancel, so the old socket's onFailure or onClosed
                // callbacks fail the identity check below and cannot mark the new connection
                // closed.
                WebSocket previous = webSocket;
                webSocket = null;
                previous.cancel();
            }
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    isWebSocketOpen = true;
                    frameCount = 0;
                    leftoverData = null;
                    lastFrameSendTime = 0;
                    notifyStateInfo(new StateInfo(State.RUNNING));
                    LogUtil.debug(TAG, "WebSocket onOpen");

                    // 连接成功后通知服务开始录音和Vad检测
                    if (isAudioServiceBound && aiCallRecordService != null) {
                        aiCallRecordService.startRecording();
                    }
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                }

                // Replies arrive as binary frames holding UTF-8 JSON; text frames are ignored.
                // Parsing is posted to the main thread, so all chat and streaming state changes
                // happen on one thread.
                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    String jsonStr = bytes.string(StandardCharsets.UTF_8);
                    LogUtil.debug(TAG, "handleJsonMsg: " + jsonStr);
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> handleJsonMsg(jsonStr));
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                    // Callbacks from a socket that has since been replaced or cleared are ignored.
                    if (webSocket != VoiceAssistantModelImplSpark.this.webSocket) {
                        return;
                    }
                    LogUtil.error(TAG, "WebSocket onFailure: " + t.getMessage());
                    isWebSocketOpen = false;
                    // Error code 6 marks a socket failure; audio stops being sent until unMute or
                    // restartWebSocket reconnects.
                    notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    if (webSocket != VoiceAssistantModelImplSpark.this.webSocket) {
                        return;
                    }
                    isWebSocketOpen = false;
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }
            });
        } catch (Exception e) {
            notifyErrorMsg(new ErrorMsg(TAG, 1, "Connect failed: " + e.getMessage()));
        }
    }

    /**
     * Runs on the main thread. A non-zero header code ends handling of the message. Otherwise the
     * payload kinds are checked in a fixed order, and only the first one present is handled. Any
     * parse error is logged and the message is dropped.
     */
    private void handleJsonMsg(String msg) {
        try {
            JsonObject json = GsonUtil.fromJson(msg, JsonObject.class);

            // 检查错误码
            if (json.has("header")) {
                JsonObject header = json.getAsJsonObject("header");
                if (header.has("code")) {
                    int code = header.get("code").getAsInt();
                    if (code != 0) {
                        LogUtil.error(TAG, "Server error: " + msg);
                        // Errors are not reported while a reply is cut off, since the socket may
                        // be mid-restart.
                        if (!isAutoTTSStopped) {
                            notifyErrorMsg(new ErrorMsg(TAG, code,
                                    header.get("message").getAsString()));
                        }
                        return;
                    }
                }
            }

            if (json.has("payload")) {
                JsonObject payload = json.getAsJsonObject("payload");

                // IAT（语音识别）— 用户语音大白话文本
                if (payload.has("iat")) {
                    JsonObject iat = payload.getAsJsonObject("iat");
                    // The iat text is Base64 of a JSON document, decoded here and parsed twice:
                    // once for the words and once for the status.
                    String iatBase64 = iat.get("text").getAsString();
                    String iatJsonStr = new String(Base64.decode(iatBase64, Base64.NO_WRAP), StandardCharsets.UTF_8);

                    String iatText = parseIatText(iatJsonStr);
                    LogUtil.debug(TAG, "IAT (ASR): " + iatText);

                    int iatStatus = parseIatStatus(iatJsonStr);
                    LogUtil.debug(TAG, "IAT (ASR) status: " + iatStatus);
                    // parseIatStatus gives -1 when the status is missing or unparsable, and only
                    // then is the text matched against voice tasks. A matched task consumes the
                    // utterance, so no chat item is added.
                    if (iatStatus == -1 && voiceCommandCallback != null) {
                        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(iatText);
                        if (task != null) {
                            task.setContent(iatText);
                            LogUtil.info(TAG, "检测到语音指令: " + iatText);
                            voiceCommandCallback.onVoiceCommand(task);
                            return;
                        }
                    }
                    // Every other IAT message adds a new user item.
                    addChatMsg(0, iatText);
                }

                // NLP（自然语言理解）— AI 大白话文本，流式追加到同一条消息
                else if (payload.has("nlp")) {
                    JsonObject nlpObj = payload.getAsJsonObject("nlp");
                    String content = nlpObj.get("text").getAsString();
                    String nlpText = new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    // Appended for every NLP frame before its status is checked; the last frame
                    // hands this whole accumulation to the chat item.
                    fullNlpText += nlpText;
                    LogUtil.debug(TAG, "NLP: " + nlpText);

                    // A missing status stays -1 and matches no branch below, so that frame's text
                    // only accumulates.
                    int status = -1;
                    if (nlpObj.has("status")) {
                        status = nlpObj.get("status").getAsInt();
                    }

                    // While a reply is cut off, only a first frame is shown; it clears the flag
                    // and opens a new reply.
                    if (!isAutoTTSStopped || status == STATUS_FIRST_FRAME) {
                        if (status == STATUS_FIRST_FRAME) {
                            isAutoTTSStopped = false;
                            // A fresh sid ties the following appends to this item, and the
                            // immediate notify makes the bubble appear without throttling.
                            currentStreamingSid = UUID.randomUUID().toString();
                            AIChatListItem item = new AIChatListItem(currentStreamingSid,
                                    1, nlpText);
                            aiChatList.add(item);
                            notifyChatListImmediate();
                        } else if (status == STATUS_CONTINUE_FRAME) {
                            // A continue frame with no current sid, as after stopAutoTTSAudio,
                            // starts a new item rather than being lost.
                            if (currentStreamingSid == null) {
                                currentStreamingSid = UUID.randomUUID().toString();
                                AIChatListItem item = new AIChatListItem(currentStreamingSid,
                                        1, nlpText);
                                aiChatList.add(item);
                                notifyChatListImmediate();
                            } else {
                                appendStreamingMsg(currentStreamingSid, nlpText);
                            }
                        } else if (status == STATUS_LAST_FRAME) {
                            // Example: frames "Hel" (0), "lo" (1) and "!" (2) leave fullNlpText as
                            // "Hello!". The item, which showed "Hello" from appends, is
                            // overwritten with "Hello!" and notified at once.
                            nlpCompleted = true;
                            String completeText = fullNlpText;
                            fullNlpText = "";
                            if (currentStreamingSid != null) {
                                setStreamingMsg(currentStreamingSid, completeText);
                                currentStreamingSid = null;
                            } else if (!TextUtils.isEmpty(completeText)) {
                                addChatMsg(1, completeText);
                            }

                            // The buffer is copied and cleared on the main thread, then played as
                            // one task so the chunks keep their order.
                            if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                                List<byte[]> copy = new ArrayList<>(bufferedTTSAudio);
                                bufferedTTSAudio.clear();
                                ttsExecutor.execute(() -> {
                                    for (byte[] audio : copy) {
                                        playTTSAudio(audio);
                                    }
                                });
                            }
                        }
                    }
                }

                // CBM Tool PK
                else if (payload.has("cbm_tool_pk")) {
                    // Tool payloads are decoded only for logging; no action is taken on them.
                    JsonObject cbm = payload.getAsJsonObject("cbm_tool_pk");
                    String content = cbm.get("text").getAsString();
                    LogUtil.debug(TAG, "cbm_tool_pk: " + new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8));
                }

                // CBM Command
                else if (payload.has("cbm_command")) {
                    JsonObject cbm = payload.getAsJsonObject("cbm_command");
                    String content = cbm.get("text").getAsString();
                    String commandText = new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    int status = payload.getAsJsonObject("cbm_command").get("status").getAsInt();
                    // Command text is reset on a first frame and accumulated per frame, but only
                    // logged; no command is executed here.
                    if (status == STATUS_FIRST_FRAME) {
                        fullCbmCmd = "";
                    } else if (status == STATUS_LAST_FRAME) {
                        LogUtil.debug(TAG, "cbm_command: " + fullCbmCmd);
                    }
                    fullCbmCmd += commandText;
                }

                // CBM LLM — 累积文本并打印日志
                else if (payload.has("cbm_llm")) {
                    JsonObject cbm = payload.getAsJsonObject("cbm_llm");
                    String content = cbm.get("text").getAsString();
                    String cbmText = new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    int status = payload.getAsJsonObject("cbm_llm").get("status").getAsInt();
                    // Same first/last handling as cbm_command; the text is logged and not shown in
                    // the chat.
                    if (status == STATUS_FIRST_FRAME) {
                        fullCbmText = "";
                    } else if (status == STATUS_LAST_FRAME) {
                        LogUtil.debug(TAG, "cbm_llm: " + fullCbmText);
                    }
                    fullCbmText += cbmText;
                    LogUtil.debug(TAG, "cbm_llm: " + cbmText + " status = " + status);
                }

                // TTS（语音合成）— 流式播放，需要时先缓存到 NLP 结束
                else if (payload.has("tts")) {
                    // A cut-off reply drops TTS payloads entirely, including the last-frame
                    // status, so no stop task is queued for them.
                    if (isAutoTTSStopped) {
                        return;
                    }
                    JsonObject tts = payload.getAsJsonObject("tts");
                    if (tts.has("audio")) {
                        String audioBase64 = tts.get("audio").getAsString();
                        if (!TextUtils.isEmpty(audioBase64)) {
                            byte[] audioData = Base64.decode(audioBase64, Base64.NO_WRAP);
                            // Without delayed playback, or once the NLP last frame has been seen,
                            // each chunk is queued straight to ttsExecutor.
                            if (delayTTSUntilNLPDone && !nlpCompleted) {
                                bufferedTTSAudio.add(audioData);
                            } else {
                                ttsExecutor.execute(() -> playTTSAudio(audioData));
                            }
                        }
                    }

                    if (tts.has("status")) {
                        int status = tts.get("status").getAsInt();
                        // The TTS last frame can arrive before the NLP last frame, so any pending
                        // reply text is settled here too.
                        if (status == STATUS_LAST_FRAME) {
                            // TTS 结束：若还有未落定的 NLP 文本，在此更新气泡
                            String completeText = fullNlpText;
                            if (!TextUtils.isEmpty(completeText)) {
                                fullNlpText = "";
                                if (currentStreamingSid != null) {
                                    setStreamingMsg(currentStreamingSid, completeText);
                                    currentStreamingSid = null;
                                } else {
                                    addChatMsg(1, completeText);
                                }
                            }

                            if (delayTTSUntilNLPDone && !bufferedTTSAudio.isEmpty()) {
                                List<byte[]> copy = new ArrayList<>(bufferedTTSAudio);
                                bufferedTTSAudio.clear();
                                ttsExecutor.execute(() -> {
                                    for (byte[] audio : copy) {
                                        playTTSAudio(audio);
                                    }
                                });
                            }
                            // Queued after every audio task already on ttsExecutor, so the player
                            // is stopped only after those chunks have been written.
                            ttsExecutor.execute(this::stopTTSPlayer);
                        }
                    }
                }
                // 事件（VAD 检测等）
                else if (payload.has("event")) {
                    JsonObject event = payload.getAsJsonObject("event");
                    String eventText = event.get("text").getAsString();
                    // Event text is Base64 of a JSON object whose key names the event.
                    String decoded = new String(Base64.decode(eventText, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    JsonObject eventObj = GsonUtil.fromJson(decoded, JsonObject.class);

                    if (eventObj.has("key")) {
                        String key = eventObj.get("key").getAsString();
                        LogUtil.debug(TAG, "VAD Event: " + key);
                        if ("Eos".equals(key)) {
                            alreadyEos = true;
                        }
                        // A Bos after an earlier Eos cuts off the reply: frames from the old reply
                        // are dropped and its buffered audio discarded. Its bubble keeps the text
                        // shown so far.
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
     * 从 IAT base64 解码后的 JSON 中提取识别文本
     */
    private String parseIatText(String iatJson) {
        try {
            JsonObject iatObj = GsonUtil.fromJson(iatJson, JsonObject.class);
            StringBuilder sb = new StringBuilder();
            if (iatObj.has("text")) {
                JsonObject textObj = iatObj.getAsJsonObject("text");
                if (textObj.has("ws")) {
                    for (com.google.gson.JsonElement ws : textObj.getAsJsonArray("ws")) {
                        JsonObject wsObj = ws.getAsJsonObject();
                        for (com.google.gson.JsonElement cw : wsObj.getAsJsonArray("cw")) {
                            JsonObject cwObj = cw.getAsJsonObject();
                            sb.append(cwObj.get("w").getAsString());
                        }
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns -1 when the status field is missing or the JSON cannot be parsed.
     */
    private int parseIatStatus(String iatJson) {
        try {
            JsonObject iatObj = GsonUtil.fromJson(iatJson, JsonObject.class);
            if (iatObj.has("status")) {
                return iatObj.get("status").getAsInt();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    // ========== 录音发送 ==========

    private void processAndSendAudio(byte[] buffer, int count) {
        // Buffers queued before the socket closed are dropped here; leftoverData is kept until the
        // next onOpen clears it.
        if (!isWebSocketOpen) return;

        byte[] fullBuffer;
        if (leftoverData != null && leftoverData.length > 0) {
            fullBuffer = new byte[leftoverData.length + count];
            System.arraycopy(leftoverData, 0, fullBuffer, 0, leftoverData.length);
            System.arraycopy(buffer, 0, fullBuffer, leftoverData.length, count);
            leftoverData = null;
        } else {
            fullBuffer = new byte[count];
            System.arraycopy(buffer, 0, fullBuffer, 0, count);
        }

        int totalLength = fullBuffer.length;
        int offset = 0;

        while (offset + FRAME_SIZE <= totalLength) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(fullBuffer, offset, frame, 0, FRAME_SIZE);
            sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            offset += FRAME_SIZE;
        }

        if (offset < totalLength) {
            int remaining = totalLength - offset;
            leftoverData = new byte[remaining];
            System.arraycopy(fullBuffer, offset, leftoverData, 0, remaining);
        }
    }

    /**
     * Paces, labels and sends one frame, with the full header and parameter block repeated in
     * every message. Example: a send 15 ms after the previous one sleeps 25 ms first. The first
     * send after onOpen sees lastFrameSendTime 0 and does not sleep. Sleeping holds up the queue
     * of buffers rather than dropping them.
     */
    private void sendRawAudio(byte[] data, int len, int status) {
        if (webSocket == null || !isWebSocketOpen) return;

        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameSendTime;
        if (elapsed < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - elapsed);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        int sendStatus;
        // An explicit last frame keeps its status; otherwise the first frame of a connection is
        // labeled first and all later ones continue. The last frame from stopAICall or
        // restartWebSocket has zero length, so it carries an empty audio string.
        if (status == STATUS_LAST_FRAME) {
            sendStatus = STATUS_LAST_FRAME;
        } else {
            sendStatus = (frameCount == 0) ? STATUS_FIRST_FRAME : STATUS_CONTINUE_FRAME;
        }

        String audioBase64 = Base64.encodeToString(data, 0, len, Base64.NO_WRAP);

        JsonObject json = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("app_id", APP_ID);
        header.addProperty("uid", uid);
        header.addProperty("status", sendStatus);
        header.addProperty("stmid", "1");
        header.addProperty("scene", "sos_app");
        header.addProperty("interact_mode", "continuous");

        // Location goes in the header only when both coordinates are non-zero.
        if (lat != 0 && lng != 0) {
            header.addProperty("msc.lat", lat);
            header.addProperty("msc.lng", lng);
        }
        json.add("header", header);

        JsonObject parameter = new JsonObject();

        // iat 参数
        JsonObject iat = new JsonObject();
        JsonObject iatInner = new JsonObject();
        iatInner.addProperty("encoding", "utf8");
        iatInner.addProperty("compress", "raw");
        iatInner.addProperty("format", "json");
        iat.add("iat", iatInner);
        iat.addProperty("vgap", 50);
        parameter.add("iat", iat);

        // nlp 参数
        JsonObject nlp = new JsonObject();
        JsonObject nlpInner = new JsonObject();
        nlpInner.addProperty("encoding", "utf8");
        nlpInner.addProperty("compress", "raw");
        nlpInner.addProperty("format", "json");
        nlp.add("nlp", nlpInner);
        nlp.addProperty("new_session", "true");
        // Read on each frame, so a changed wake-up keyword shows up in the prompt of the next
        // frame.
        String keyword = SettingsManager.getInstance().getWakeUpKeyWord();
        String character = "你是" + keyword;
        nlp.addProperty("prompt", character);

        parameter.add("nlp", nlp);

        // tts 参数
        JsonObject tts = new JsonObject();
        // TTS is requested as raw 16 kHz mono 16-bit audio, which playTTSAudio writes to the
        // player without conversion.
        tts.addProperty("vcn", "x5_lingxiaoyue_flow");
        tts.addProperty("res_id", "");
        tts.addProperty("res_gender", "");
        tts.addProperty("speed", 50);
        tts.addProperty("volume", 50);
        tts.addProperty("pitch", 50);
        JsonObject ttsInner = new JsonObject();
        ttsInner.addProperty("encoding", "raw");
        ttsInner.addProperty("sample_rate", 16000);
        ttsInner.addProperty("channels", 1);
        ttsInner.addProperty("bit_depth", 16);
        ttsInner.addProperty("frame_size", 0);
        tts.add("tts", ttsInner);
        parameter.add("tts", tts);

        json.add("parameter", parameter);

        // payload
        JsonObject payload = new JsonObject();
        JsonObject audio = new JsonObject();
        // Audio status matches the header status, and the declared format is the one FRAME_SIZE
        // and FRAME_INTERVAL are sized for.
        audio.addProperty("status", sendStatus);
        audio.addProperty("audio", audioBase64);
        audio.addProperty("encoding", "raw");
        audio.addProperty("sample_rate", 16000);
        audio.addProperty("channels", 1);
        audio.addProperty("bit_depth", 16);
        audio.addProperty("frame_size", 0);
        payload.add("audio", audio);
        json.add("payload", payload);

        String jsonStr = GsonUtil.toJson(json);
        webSocket.send(jsonStr);
        // Also counts the last frame; only onOpen resets it.
        frameCount++;
    }

    // ========== 接口实现 ==========

    @Override
    public void onClean() {
        stopAICall();
        executorService.shutdown();
        ttsExecutor.shutdown();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void startAICall() {
        if (isAiCall) return;
        isAiCall = true;
        // 停止音乐
        AudioUtil.stopMusic(appContext);
        // 绑定音频录制服务
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(intent);
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stopAICall() {
        isAiCall = false;
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                if (webSocket != null) {
                    byte[] emptyData = new byte[0];
                    sendRawAudio(emptyData, 0, STATUS_LAST_FRAME);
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

    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
        if (!isWebSocketOpen && isAiCall) {
            connectWebSocket();
        }
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> listener) {
        this.muteListener = listener;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> listener) {
        this.stateListener = listener;
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    @Override
    public void saveAICallList() {
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> tempList;
        if (TextUtils.isEmpty(json)) {
            tempList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<AIChatListItem>>() {
            }.getType();
            tempList = GsonUtil.fromJson(json, type);
        }
        tempList.addAll(aiChatList);
        json = GsonUtil.toJson(tempList);
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }

    @Override
    public String addSystemMessage(String text) {
        String sid = UUID.randomUUID().toString();
        AIChatListItem item = new AIChatListItem(sid, 1, text);
        aiChatList.add(item);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
        return sid;
    }

    @Override
    public void setDelayTTSUntilNLPDone(boolean delayUntilDone) {
        this.delayTTSUntilNLPDone = delayUntilDone;
    }

    @Override
    public void stopAutoTTS() {
        stopAutoTTSAudio();
        if (!executorService.isShutdown()) {
            restartWebSocket();
        }
    }

    @Override
    public void stopAutoTTSAudio() {
        if (executorService.isShutdown()) {
            return;
        }
        isAutoTTSStopped = true;
        stopTTSPlayer();
        bufferedTTSAudio.clear();
        fullNlpText = "";
        nlpCompleted = false;
        currentStreamingSid = null;
    }

    @Override
    public void setTTSPlayStateListener(IDataCallback<String> listener) {
        this.ttsPlayStateListener = listener;
    }

    @Override
    public void setVoiceCommandCallback(VoiceCommandCallback callback) {
        this.voiceCommandCallback = callback;
    }

    /**
     * Queued on executorService so it runs after frames already queued. The last frame and close
     * are best effort, and a reconnect is posted 300 ms later only if the call is still active.
     * RejectedExecutionException covers a shutdown between the check and execute.
     */
    private void restartWebSocket() {
        if (executorService.isShutdown()) {
            return;
        }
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
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(() ->
                            connectWebSocket(), 300);
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
        }
    }

    private VoiceCommandCallback voiceCommandCallback;

    /**
     * Reports unmuted while no recording service is bound.
     */
    private boolean isMuted() {
        if (isAudioServiceBound && aiCallRecordService != null) {
            return aiCallRecordService.isMuted();
        }
        return false;
    }

    /**
     * Runs on the caller's thread: OkHttp's callback thread for onFailure and the main thread for
     * handleJsonMsg.
     */
    private void notifyErrorMsg(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyStateInfo(StateInfo stateInfo) {
        if (stateListener != null) {
            stateListener.onResult(stateInfo);
        }
    }

    private void notifyMuteState(boolean isMuted) {
        if (muteListener != null) {
            muteListener.onResult(isMuted);
        }
    }

    /**
     * On start, the newest role-1 item is flagged and its sid reported, unless it is already
     * flagged. On stop, the newest flagged role-1 item is cleared and reported. Only one item
     * changes per call, and the listener is always called on the main thread.
     */
    private void notifyTTSPlayState(boolean isPlaying) {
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
                if (aiChatList.get(i).getRole() == 1
                        && aiChatList.get(i).isPlaying()) {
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
     * Adds a complete message with a fresh sid and notifies without throttling.
     */
    private void addChatMsg(int role, String msg) {
        String sid = UUID.randomUUID().toString();
        AIChatListItem aiChatListItem = new AIChatListItem(sid, role, msg);
        aiChatList.add(aiChatListItem);
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    private boolean chatFlushScheduled = false;

    private long lastChatNotifyTime = 0;

    /**
     * Example: with the last notify at t=1000, an append at t=1030 schedules one flush at t=1080
     * (a 50 ms delay). Further appends before then ride on that flush, and an append at t=1100
     * notifies at once.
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
            long delay = MIN_CHAT_NOTIFY_INTERVAL - (now - lastChatNotifyTime);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) {
                    chatListListener.onResult(aiChatList);
                }
            }, delay);
        }
    }

    /**
     * Resets the throttle window. A flush already scheduled still fires later and notifies once
     * more.
     */
    private void notifyChatListImmediate() {
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) {
            chatListListener.onResult(aiChatList);
        }
    }

    /**
     * Searches from the end, where the streaming reply sits, and replaces the item with a copy
     * holding the longer text and the same playing flag. An unknown sid or empty text is ignored.
     */
    private void appendStreamingMsg(String sid, String text) {
        if (sid == null || TextUtils.isEmpty(text)) return;
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), old.getMsg() + text);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListThrottled();
                return;
            }
        }
    }

    /**
     * Overwrites the item's text with the final accumulation, keeps its playing flag and notifies
     * at once. An unknown sid is ignored.
     */
    private void setStreamingMsg(String sid, String finalText) {
        if (sid == null || finalText == null) return;
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem old = aiChatList.get(i);
                AIChatListItem updated = new AIChatListItem(old.getSid(), old.getRole(), finalText);
                updated.setPlaying(old.isPlaying());
                aiChatList.set(i, updated);
                notifyChatListImmediate();
                return;
            }
        }
    }

    // ========== 鉴权 ==========

    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        // java.net.URL has no handler for wss, and OkHttp's HttpUrl only parses http and https, so
        // the scheme is swapped for both.
        URL url = new URL(baseUrl.replace("wss://", "https://"));
        // A GMT timestamp with Locale.US keeps day and month names in English whatever the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = sdf.format(Calendar.getInstance().getTime());

        String preStr = "host: " + url.getHost() + "\n"
                + "date: " + date + "\n"
                + "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        byte[] signatureBytes = mac.doFinal(preStr.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

        String authorization = String.format(
                "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);

        String authBase64 = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        String httpUrl = baseUrl.replace("wss://", "https://");
        return HttpUrl.parse(httpUrl).newBuilder()
                .addQueryParameter("authorization", authBase64)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString()
                .replace("https://", "wss://");
    }
}
