/*
 * Runs a hands-free voice conversation: microphone audio from a bound recording service is cut
 * into frames and streamed as Base64 JSON over a signed WebSocket to a speech-recognition
 * endpoint, and each final recognized sentence either triggers a matched voice command or is sent
 * to an LLM after a silence delay. Answers replace a placeholder item in an in-memory chat list
 * and are spoken through TTS, and recognition arriving while speech is pending is parked until
 * playback ends. The main thread, a single-thread executor and the socket callbacks share flags
 * such as isAiCall, isASRRunning and ttsActiveCount, plus the chat list. The call order is
 * startAICall, which binds the service, then onServiceConnected, which schedules startASR, then
 * audio callbacks, which feed sendAudio on the executor; stopAICall flushes a last frame and
 * closes the socket.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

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

public class VoiceAssistantModelImplIfApi implements VoiceAssistantModel {

    private static final String TAG = "VoiceAssistantModelImplIfApi";

    /**
     * Values written into each frame's data.status: the first frame also carries the common and
     * business settings, continuation frames carry only audio, and the last frame ends the stream.
     */
    private static final int STATUS_FIRST = 0;
    private static final int STATUS_CONT = 1;
    private static final int STATUS_LAST = 2;

    /**
     * A new final result within this window cancels and re-arms the timer, so only the latest
     * queued text reaches the LLM.
     */
    private static final long SILENCE_TIMEOUT_MS = 1500;

    private static final long MIN_CHAT_NOTIFY_MS = 80;

    /**
     * Bytes per audio frame; together with FRAME_INTERVAL this caps continuation frames at 1280
     * bytes per 40 ms, i.e. 32000 bytes per second.
     */
    private static final int FRAME_SIZE = 1280;

    private static final int FRAME_INTERVAL = 40;

    /**
     * The listener is handed this live list, not a copy, so it observes every later change made
     * here.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    private VoiceAssistantModel.IDataCallback<ErrorMsg> errorListener;

    private VoiceAssistantModel.IDataCallback<StateInfo> stateListener;

    private VoiceAssistantModel.IDataCallback<Boolean> muteListener;

    private VoiceAssistantModel.IDataCallback<List<AIChatListItem>> chatListListener;

    private VoiceAssistantModel.IDataCallback<String> ttsPlayStateListener;

    private VoiceAssistantModel.VoiceCommandCallback voiceCommandCallback;

    /**
     * True from startAICall until stopAICall; it gates reconnects, recognition handling and the
     * silence timeout.
     */
    private volatile boolean isAiCall;

    /**
     * Set when a socket session starts and cleared on close or failure; while false, startASR may
     * start again, audio callbacks drop data and sendAudio does nothing.
     */
    private volatile boolean isASRRunning;

    /**
     * Called once from the constructor after llmModel exists; the text listener turns a finished
     * answer into a list item and speech, and the error listener only clears the generating flag
     * and forwards the error.
     */
    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            // 仅处理状态 2（返回完成）
            if (data.getState() != 2) return;
            String answer = data.getText();
            if (TextUtils.isEmpty(answer)) return;
            isAutoTTSStopped = false;
            // 标记 LLM 返回完成
            llmGenerating = false;
            LogUtil.info(TAG, "LLM 返回完成");
            // When the newest item is an assistant item that is empty or still shows the
            // placeholder added by sendToLLM, it is filled in place under its sid; if that
            // placeholder was already removed, a new assistant item is appended instead.
            AIChatListItem last = aiChatList.isEmpty() ? null : aiChatList.get(aiChatList.size() - 1);
            String placeholder = getGeneratingText();
            // 角色 1 为助手消息，0 为用户消息
            if (last != null && last.getRole() == 1 && (TextUtils.isEmpty(last.getMsg()) || placeholder.equals(last.getMsg()))) {
                setStreamingMsg(last.getSid(), answer);
            } else {
                addChatMsg(1, answer);
            }
            // The count rises before the asynchronous language check, so handleFinalASR already
            // treats speech as pending and parks new recognition text; the failure path undoes the
            // increment and clamps it at zero.
            if (!suppressAutoTTS && !isAutoTTSStopped) {
                ttsActiveCount++;
                LogUtil.info(TAG, "TTS 入队, ttsActiveCount=" + ttsActiveCount + " 阻塞拾音");
                LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(answer).addOnSuccessListener(languageCode -> {
                    // Checked again because language identification completes later and playback
                    // may have been stopped in between; playback is tagged with TAG so onPlayEnd
                    // can recognise it.
                    if (!isAutoTTSStopped) {
                        TTSManager.getInstance().addTTSCallbackListener(ttsCallback);
                        TTSManager.getInstance().playTTS(TAG, answer, languageCode);
                    }
                }).addOnFailureListener(e -> {
                    ttsActiveCount--;
                    if (ttsActiveCount < 0) {
                        ttsActiveCount = 0;
                    }
                    LogUtil.error(TAG, "lang: " + e.getMessage());
                });
            }

            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                if (chatListListener != null) {
                    chatListListener.onResult(aiChatList);
                }
            }, 150);
        });

        // The placeholder item stays in the list on error until removeEmptyPlaceholder runs on a
        // later turn or stop.
        llmModel.setErrorListener(msg -> {
            // 出错时同样清除生成标记
            llmGenerating = false;
            LogUtil.error(TAG, "LLM err: " + msg.getMessage());
            notifyError(msg);
        });
    }

    /**
     * One client is reused for every reconnect made by startASR.
     */
    private final OkHttpClient client = new OkHttpClient();

    private final LLMModel llmModel;

    /**
     * Registered just before each playTTS and removed when playback tagged TAG ends; the end
     * handler lowers ttsActiveCount and then replays text heard during playback.
     */
    private final TTSManager.TTSCallbackListener ttsCallback = new TTSManager.TTSCallbackListener() {
        @Override
        public void onPlayStart(String seq) {
            notifyTTSPlayState(true);
        }
        @Override
        public void onPlayEnd(String seq) {
            if (!TAG.equals(seq)) return;
            notifyTTSPlayState(false);
            TTSManager.getInstance().removeTTSCallbackListener(this);
            ttsActiveCount--;
            if (ttsActiveCount < 0) ttsActiveCount = 0;
            // 记录最后一句播放完毕的时间
            lastTTSEndTime = System.currentTimeMillis();
            LogUtil.info(TAG, "TTS 结束, ttsActiveCount=" + ttsActiveCount);
            // 播放结束后处理播放期间暂存的识别文本
            if (pendingASRText != null) {
                final String cmd = pendingASRText;
                pendingASRText = null;
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    addChatMsg(0, cmd);
                    sendToLLM(cmd);
                });
            }
        }
    };

    /**
     * Replaced by each startASR and cleared by the close task queued in stopAICall.
     */
    private WebSocket webSocket;

    private volatile boolean isWebSocketOpen;

    /**
     * Reset to 0 in startASR so the first sendRaw of a session does not wait.
     */
    private long lastFrameSendTime;

    /**
     * The single thread runs socket setup, frame sending and the close step in the order they were
     * queued, so frames leave in order and the final frame goes out before the close.
     */
    private final ExecutorService executorService;

    /**
     * Reset for each session; while false, the next frame to send is built by sendFirst with the
     * settings block.
     */
    private volatile boolean isFirstFrameSent;

    private final Context appContext;

    private AiCallRecordService aiCallRecordService;

    private boolean isAudioServiceBound;

    /**
     * Audio not yet sent: everything received before the socket opens, or the tail shorter than
     * FRAME_SIZE; it is prepended to the next chunk.
     */
    private byte[] leftoverData;

    /**
     * Both are set by handleFinalASR and consumed by silenceTask and onSilenceTimeout.
     */
    private boolean silenceTimerPending;

    private String queuedFinalText;

    /**
     * Set by stopAutoTTSAudio and reset for each new answer; it is checked before a pending
     * language result starts playback.
     */
    private volatile boolean isAutoTTSStopped;

    private long lastChatNotifyTime;
    private boolean chatFlushScheduled;
    /**
     * When true, answers are still added to the list but are not spoken.
     */
    private volatile boolean suppressAutoTTS;

    private String currentLanguage;

    // 当前排队或播放中的 TTS 条数
    private volatile int ttsActiveCount;
    
    // TTS 播放期间识别到的文本，播放结束后再处理
    private String pendingASRText;

    // TTS 最近一次结束的时间
    private long lastTTSEndTime;

    // 当前是否正在等待 LLM 返回
    private boolean llmGenerating;

    @Override
    public void setDelayTTSUntilNLPDone(boolean delay) {
        // 此实现不做延迟
    }

    /**
     * Fields are assigned before initLLM because the listeners it installs read llmModel and the
     * chat list.
     */
    public VoiceAssistantModelImplIfApi() {
        this.appContext = ContextUtil.getAppContext();
        this.executorService = Executors.newSingleThreadExecutor();
        this.llmModel = new LLMModelImplIfApi();
        initLLM();
    }

    /**
     * stopAICall queues its close task before shutdown, and shutdown still runs tasks already
     * queued; stopService is needed because the service was also started with startService, so
     * unbinding alone does not stop it.
     */
    @Override
    public void onClean() {
        TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
        stopAICall();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (isAudioServiceBound) {
            appContext.unbindService(audioConn);
            isAudioServiceBound = false;
        }
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(intent);
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * Repeated calls during a call are ignored; on the first call the binding is not yet
     * connected, so ASR starts from onServiceConnected, and this branch covers a connection kept
     * from an earlier call; if both schedule startASR, its isASRRunning guard turns the second
     * call into a no-op.
     */
    @Override
    public void startAICall() {
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(intent);
        appContext.bindService(intent, audioConn, Context.BIND_AUTO_CREATE);
        if (isAudioServiceBound && aiCallRecordService != null) {
            HandlerUtil.getInstance().runDelayTaskOnMainThread(this::startASR, 500);
        }
    }

    @Override
    public void stopAICall() {
        // Cleared first so that onClosed, triggered by the close below, does not schedule a
        // reconnect.
        isAiCall = false;
        // 清除 LLM 生成标记
        llmGenerating = false;
        if (executorService != null && !executorService.isShutdown()) {
            // The empty STATUS_LAST call flushes leftoverData and must run before isASRRunning is
            // cleared, since sendAudio returns early once that flag is false.
            executorService.execute(() -> {
                sendAudio(new byte[0], 0, STATUS_LAST);
                isASRRunning = false;
                if (webSocket != null) {
                    webSocket.close(1000, "done");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }
        llmModel.stopChat();
        TTSManager.getInstance().stopTTS();
        ttsActiveCount = 0;
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        if (aiCallRecordService != null) aiCallRecordService.muteRecording();
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) aiCallRecordService.unMuteRecording();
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

    /**
     * Each call appends the whole current list to the cached JSON without clearing aiChatList, so
     * saving twice stores the same items twice.
     */
    @Override
    public void saveAICallList() {
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> cachedList = TextUtils.isEmpty(json) ? new ArrayList<>() : GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
        }.getType());
        cachedList.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(cachedList, new TypeToken<List<AIChatListItem>>() {
        }.getType()));
    }

    /**
     * The binder is cast to the service's LocalBinder, so the service must run in this process;
     * once connected, ASR is started after 500 ms.
     */
    private final ServiceConnection audioConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName n, IBinder b) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) b;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audio, int size) {
                    if (audio == null || size <= 0) return;
                    if (!isASRRunning) return;
                    // A copy of exactly size bytes is queued, so the executor task does not depend
                    // on the caller's array after this callback returns.
                    final byte[] copy = new byte[size];
                    System.arraycopy(audio, 0, copy, 0, size);
                    if (executorService != null && !executorService.isShutdown()) {
                        executorService.execute(() -> sendAudio(copy, size, STATUS_CONT));
                    }
                }

                @Override
                public void onServiceStateChanged(boolean recording, boolean muted) {
                    notifyMuteState(muted);
                    // Recording stopping on its own during a call ends the call; the listener then
                    // gets STOPPED twice, once here and once from stopAICall.
                    if (!recording && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }

                @Override
                public void onDecibelReport(double db) {
                }
            });
            HandlerUtil.getInstance().runDelayTaskOnMainThread(VoiceAssistantModelImplIfApi.this::startASR, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName n) {
            isAudioServiceBound = false;
        }
    };

    /**
     * Runs on the main thread; setting isASRRunning here, before the executor task, keeps two
     * scheduled starts from opening two sockets.
     */
    private void startASR() {
        if (!isAiCall || isASRRunning) return;
        isASRRunning = true;
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;
        LogUtil.info(TAG, "startASR 开始连接 WS, 若之前有 WS 则已关闭");

        // newWebSocket connects asynchronously, so recording starts and RUNNING is reported before
        // onOpen, and audio arriving in that gap is buffered by sendAudio until isWebSocketOpen is
        // set.
        executorService.execute(() -> {
            try {
                String wsUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                // The URL is signed with the current date on every attempt, so each reconnect
                // carries a fresh signature.
                Request request = new Request.Builder().url(ServerHost.of(getAuthUrl(wsUrl, Key.getIflyApiKey(true), Key.getIflyApiSecret(true)))).build();
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response r) {
                        isWebSocketOpen = true;
                        LogUtil.info(TAG, "WS 已连接, ASR 就绪");
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response r) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        LogUtil.error(TAG, "WS 断开(failure): " + t.getMessage());
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                        // After a failure the socket reconnects in 1000 ms, and after a normal
                        // close in 500 ms, but only while the call is still active.
                        if (isAiCall) HandlerUtil.getInstance().runDelayTaskOnMainThread(VoiceAssistantModelImplIfApi.this::startASR, 1000);
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        LogUtil.info(TAG, "WS 关闭 code=" + code + " reason=" + reason + " → 500ms后重连");
                        if (isAiCall) HandlerUtil.getInstance().runDelayTaskOnMainThread(VoiceAssistantModelImplIfApi.this::startASR, 500);
                    }
                });
                if (isAudioServiceBound && aiCallRecordService != null) aiCallRecordService.startRecording();
                notifyStateInfo(new StateInfo(State.RUNNING));
            } catch (Exception e) {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "ASR: " + e.getMessage()));
            }
        });
    }

    /**
     * A nonzero code is forwarded as an error with that code; only results marked sub_end with
     * non-empty text reach handleFinalASR, so partial results are dropped; malformed messages,
     * such as ones missing code or sub_end, end in the catch and are only logged.
     */
    private void handleJsonMsg(String text) {
        try {
            JsonObject json = GsonUtil.fromJson(text, JsonObject.class);
            if (json.get("code").getAsInt() != 0) {
                notifyError(new ErrorMsg(TAG, json.get("code").getAsInt(), json.get("message").getAsString()));
                return;
            }
            if (json.has("data") && json.getAsJsonObject("data").has("result")) {
                JsonObject result = json.getAsJsonObject("data").getAsJsonObject("result");
                String content = parseText(result);
                if (!TextUtils.isEmpty(content) && result.get("sub_end").getAsBoolean()) {
                    HandlerUtil.getInstance().runTaskOnMainThread(() -> handleFinalASR(content));
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "json: " + e.getMessage());
        }
    }

    /**
     * Joins every w of every cw under ws in order, including all entries of a cw array; for
     * example ws [{cw:[{w:"hel"}]},{cw:[{w:"lo"}]}] gives "hello", and a result without ws gives
     * "".
     */
    private String parseText(JsonObject result) {
        StringBuilder sb = new StringBuilder();
        if (result.has("ws")) {
            for (JsonElement e : result.getAsJsonArray("ws")) {
                if (e.getAsJsonObject().has("cw")) {
                    for (JsonElement cw : e.getAsJsonObject().getAsJsonArray("cw")) {
                        if (cw.getAsJsonObject().has("w")) sb.append(cw.getAsJsonObject().get("w").getAsString());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs on the main thread, and results are ignored while muted or outside a call; a matched
     * command interrupts speech at once, text heard while speech is pending is parked, and
     * anything else is added as a user message and queued behind the silence timer.
     */
    private void handleFinalASR(String text) {
        if (!isAiCall || isMuted()) return;
        final String finalText = text != null ? text.trim() : "";
        if (TextUtils.isEmpty(finalText)) return;
        LogUtil.info(TAG, "ASR 识别结果: " + finalText);
        
        // 1. 指令匹配
        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(finalText);
        if (task != null) {
            task.setContent(finalText);
            LogUtil.info(TAG, "语音指令: " + finalText);
            
            // 立即打断播放
            notifyTTSPlayState(false);
            TTSManager.getInstance().stopTTS();
            TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
            ttsActiveCount = 0;
            if (voiceCommandCallback != null) {
                voiceCommandCallback.onVoiceCommand(task);
            }
            return;
        }
        
        // 2. LLM 对话逻辑
        // TTS 仍在播放或排队时先暂存识别文本，播放结束后再处理
        boolean isPlaying = (ttsActiveCount > 0) || TTSManager.getInstance().isTts();
        if (isPlaying) {
            pendingASRText = finalText;
            return;
        }

        // 2.1 确认安静，真正进行下一句 NLP
        // 打断 LLM (清理上次未结束的占位)
        TTSManager.getInstance().stopTTS();
        llmModel.stopChat();
        //移除占位
        removeEmptyPlaceholder();
        //重置打断标记和 TTS 计数
        isAutoTTSStopped = false;
        ttsActiveCount = 0;

        // Every result is added to the list right away, but only the last one queued before the
        // timer fires is sent; for example, results at 0 s and 1.0 s both appear as user messages,
        // the timer is re-armed to fire at 2.5 s, and only the second goes to the LLM.
        addChatMsg(0, finalText);
        queuedFinalText = finalText;
        silenceTimerPending = true;
        HandlerUtil.getInstance().removeTaskOnMainThread(silenceTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(silenceTask, SILENCE_TIMEOUT_MS);
    }

    /**
     * One shared Runnable instance lets removeTaskOnMainThread cancel the pending run; the flag
     * stops a run that was already dequeued from acting twice.
     */
    private final Runnable silenceTask = () -> {
        if (silenceTimerPending) {
            silenceTimerPending = false;
            onSilenceTimeout();
        }
    };

    /**
     * State is checked again because the call may have stopped or the microphone been muted during
     * the delay; without a voiceCommandCallback, even matching text goes to the LLM.
     */
    private void onSilenceTimeout() {
        if (!isAiCall || isMuted()) return;
        String text = queuedFinalText;
        queuedFinalText = null;
        if (TextUtils.isEmpty(text)) return;
        // 再次匹配语音指令，未命中则交给 LLM
        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(text);
        if (task != null && voiceCommandCallback != null) {
            task.setContent(text);
            voiceCommandCallback.onVoiceCommand(task);
            return;
        }
        sendToLLM(text);
    }

    /** 获取本地化的"生成中..."占位文本 */
    private String getGeneratingText() {
        return ContextUtil.getAppContext().getString(R.string.ysai_generating_content);
    }

    /**
     * The placeholder is added before the request so the answer listener can fill it in place,
     * while startChat skips it when building context.
     */
    private void sendToLLM(String text) {
        // 添加"生成中"占位消息
        String generating = getGeneratingText();
        aiChatList .add(new AIChatListItem(UUID.randomUUID().toString(), 1, generating));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        // 标记 LLM 正在生成
        llmGenerating = true;
        LogUtil.info(TAG, "LLM 开始请求, 阻塞拾音");
        startChat(text);
    }

    /**
     * Example: for the list u:a, a:b, u:c, a:d, u:e, placeholder and current text e, end drops
     * from 6 to 5 to 4, start is 1, and the request is system, assistant b, user c, assistant d,
     * user e.
     */
    private void startChat(String currentText) {
        List<ChatGptMessages> msgs = new ArrayList<>();
        msgs.add(new ChatGptMessages("system", "You are a assistant."));

        int size = aiChatList.size();
        // At most the last three list items before the trailing placeholder and the current user
        // message are sent as context.
        int end = size;
        String generating = getGeneratingText();
        while (end > 0 && aiChatList.get(end - 1).getRole() == 1 && generating.equals(aiChatList.get(end - 1).getMsg())) end--;
        if (end > 0 && aiChatList.get(end - 1).getRole() == 0 && currentText.equals(aiChatList.get(end - 1).getMsg())) end--;
        int start = Math.max(0, end - 3);
        for (int i = start ; i < end; i++) {
            AIChatListItem item = aiChatList.get(i);
            String role = item.getRole() == 0 ? "user" : "assistant";
            msgs.add(new ChatGptMessages(role, item.getMsg()));
        }

        msgs.add(new ChatGptMessages("user", currentText));
        llmModel.chat(msgs);
    }

    /**
     * Carries the app id and business settings plus at most one frame of audio, or an empty audio
     * string when len is 0; it is sent without the FRAME_INTERVAL wait used by sendRaw, and every
     * later frame of the session goes through sendRaw.
     */
    private void sendFirst(WebSocket ws, byte[] pcm, int len) {
        if (ws == null) return;
        JsonObject frame = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        frame.add("common", common);
        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        // When no language is set, the candidate list from LanguageHelper is sent instead.
        String lang = TextUtils.isEmpty(currentLanguage) ? LanguageHelper.getCandidateLanguages() : currentLanguage;
        LogUtil.info(TAG, "sendFirstFrame language: " + lang);
        business.addProperty("language_name", lang);
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        frame.add("business", business);
        JsonObject data = new JsonObject();
        data.addProperty("status", STATUS_FIRST);
        // 语音包 Base64 编码
        data.addProperty("audio", (pcm != null && len > 0) ? Base64.encodeToString(pcm, 0, len, Base64.NO_WRAP) : "");
        frame.add("data", data);
        ws.send(GsonUtil.toJson(frame));
        isFirstFrameSent = true;
    }

    /**
     * Synchronized and run on the executor; for example, 500 leftover bytes plus 2000 new ones
     * give 2500 bytes, of which one 1280-byte frame is sent and 1220 are kept as leftover.
     */
    private synchronized void sendAudio(byte[] pcm, int len, int status) {
        if (webSocket == null || !isASRRunning) return;

        byte[] allData;
        if (leftoverData != null && leftoverData.length > 0) {
            allData = new byte[leftoverData.length + len];
            System.arraycopy(leftoverData, 0, allData, 0, leftoverData.length);
            System.arraycopy(pcm, 0, allData, leftoverData.length, len);
            leftoverData = null;
        } else {
            allData = new byte[len];
            System.arraycopy(pcm, 0, allData, 0, len);
        }

        // Before the socket opens, all data accumulates here; a STATUS_LAST call in this state
        // sends nothing and leaves the data buffered.
        if (!isWebSocketOpen) {
            leftoverData = allData;
            return;
        }

        // The last call sends everything that remains, which may exceed FRAME_SIZE in one frame;
        // if no first frame went out yet, up to one frame goes in the settings frame, and an empty
        // last frame still closes the stream.
        if (status == STATUS_LAST) {
            if (!isFirstFrameSent) {
                int chunkLen = Math.min(allData.length, FRAME_SIZE);
                sendFirst(webSocket, allData, chunkLen);
                if (allData.length > chunkLen) {
                    byte[] remaining = new byte[allData.length - chunkLen];
                    System.arraycopy(allData, chunkLen, remaining, 0, remaining.length);
                    sendRaw(remaining, remaining.length, STATUS_LAST);
                } else {
                    sendRaw(new byte[0], 0, STATUS_LAST);
                }
            } else {
                sendRaw(allData, allData.length, STATUS_LAST);
            }
            leftoverData = null;
        } else {
            int offset = 0;
            while (offset + FRAME_SIZE <= allData.length) {
                byte[] frame = new byte[FRAME_SIZE];
                System.arraycopy(allData, offset, frame, 0, FRAME_SIZE);
                if (!isFirstFrameSent) {
                    sendFirst(webSocket, frame, FRAME_SIZE);
                } else {
                    sendRaw(frame, FRAME_SIZE, STATUS_CONT);
                }
                offset += FRAME_SIZE;
            }
            if (allData.length % FRAME_SIZE != 0) {
                leftoverData = new byte[allData.length - (allData.length / FRAME_SIZE) * FRAME_SIZE];
                System.arraycopy(allData, (allData.length / FRAME_SIZE) * FRAME_SIZE, leftoverData, 0, leftoverData.length);
            }
        }
    }

    /**
     * The sleep blocks the executor thread, which delays every queued audio task; for example, a
     * frame sent at 100 ms followed by a call at 125 ms waits 15 ms, and an interrupt just ends
     * the wait early.
     */
    private void sendRaw(byte[] pcm, int len, int status) {
        if (webSocket == null || !isWebSocketOpen) return;
        // 相邻两帧至少间隔 40ms
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameSendTime;
        if (elapsed < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - elapsed);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();
        JsonObject frame = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        // 语音包 Base64 编码
        data.addProperty("audio", Base64.encodeToString(pcm, 0, len, Base64.NO_WRAP));
        frame.add("data", data);
        webSocket.send(GsonUtil.toJson(frame));
    }

    /**
     * The message is stored with role 1, so startChat later sends it to the LLM as an assistant
     * turn; the returned sid identifies the item.
     */
    @Override
    public String addSystemMessage(String text) {
        String sid = UUID.randomUUID().toString();
        aiChatList.add(new AIChatListItem(sid, 1, text));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
        return sid;
    }

    @Override
    public void stopAutoTTS() {
        stopAutoTTSAudio();
    }

    /** 移除列表中的"生成中..."占位 */
    private void removeEmptyPlaceholder() {
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            AIChatListItem item = aiChatList.get(i);
            String generating = getGeneratingText();
            if (item.getRole() == 1 && (TextUtils.isEmpty(item.getMsg()) || generating.equals(item.getMsg()))) {
                aiChatList.remove(i);
                if (chatListListener != null) chatListListener.onResult(aiChatList);
                break;
            }
        }
    }

    /**
     * Setting the flag first stops a language result that is still pending from starting playback
     * after this returns.
     */
    @Override
    public void stopAutoTTSAudio() {
        isAutoTTSStopped = true;
        // 复位播放状态并移除 TTS 监听器
        notifyTTSPlayState(false);
        TTSManager.getInstance().removeTTSCallbackListener(ttsCallback);
        TTSManager.getInstance().stopTTS();
        ttsActiveCount = 0;
        llmGenerating = false;
        removeEmptyPlaceholder();
    }

    @Override
    public void setSuppressAutoTTS(boolean suppress) {
        this.suppressAutoTTS = suppress;
    }

    @Override
    public void setTTSPlayStateListener(IDataCallback<String> listener) {
        this.ttsPlayStateListener = listener;
    }

    @Override
    public void setVoiceCommandCallback(VoiceCommandCallback callback) {
        this.voiceCommandCallback = callback;
    }

    // 判断当前是否在静音拾音
    private boolean isMuted() {
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    // ErrorMsg 错误回调
    private void notifyError(ErrorMsg msg) {
        if (errorListener != null) errorListener.onResult(msg);
    }

    // STOP/RUNNING 状态回调
    private void notifyStateInfo(StateInfo state) {
        if (stateListener != null) stateListener.onResult(state);
    }

    // 静音状态回调
    private void notifyMuteState(boolean isMute) {
        if (muteListener != null) muteListener.onResult(isMute);
    }

    // TTS 播放状态回调
    private void notifyTTSPlayState(boolean isPlay) {
        if (isPlay) {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() != 1 || aiChatList.get(i).isPlaying()) continue;
                aiChatList.get(i).setPlaying(true);
                final String messageId = aiChatList.get(i).getSid();
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    if (ttsPlayStateListener != null) {
                        ttsPlayStateListener.onResult(messageId);
                    }
                });
                break;
            }
        } else {
            for (int i = aiChatList.size() - 1; i >= 0; i--) {
                if (aiChatList.get(i).getRole() != 1 || !aiChatList.get(i).isPlaying()) continue;
                aiChatList.get(i).setPlaying(false);
                final String messageId = aiChatList.get(i).getSid();
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    if (ttsPlayStateListener != null) {
                        ttsPlayStateListener.onResult(messageId);
                    }
                });
                break;
            }
        }
    }

    // 添加聊天消息并通知列表观察者
    private void addChatMsg(int role, String text) {
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), role, text));
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    // 节流：80ms 内最多触发一次 UI 更新
    private void notifyChatListThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastChatNotifyTime >= MIN_CHAT_NOTIFY_MS) {
            lastChatNotifyTime = now;
            chatFlushScheduled = false;
            if (chatListListener != null) chatListListener.onResult(aiChatList);
        } else if (!chatFlushScheduled) {
            chatFlushScheduled = true;
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                chatFlushScheduled = false;
                lastChatNotifyTime = System.currentTimeMillis();
                if (chatListListener != null) chatListListener.onResult(aiChatList);
            }, MIN_CHAT_NOTIFY_MS - (now - lastChatNotifyTime));
        }
    }

    // 立即更新列表并重置节流计时器
    private void notifyChatListImmediate() {
        lastChatNotifyTime = System.currentTimeMillis();
        chatFlushScheduled = false;
        if (chatListListener != null) chatListListener.onResult(aiChatList);
    }

    // 根据 sid 原地替换消息内容，保持原播放状态
    private void setStreamingMsg(String sid, String text) {
        for (int i = aiChatList.size() - 1; i >= 0; i--) {
            if (sid.equals(aiChatList.get(i).getSid())) {
                AIChatListItem last = aiChatList.get(i);
                AIChatListItem newMsg = new AIChatListItem(last.getSid(), last.getRole(), text);
                newMsg.setPlaying(last.isPlaying());
                aiChatList.set(i, newMsg);
                notifyChatListImmediate();
                break;
            }
        }
    }

    // 生成 WebSocket URL 授权
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(hostUrl.replace("wss://", "https://"));
        // The date is formatted in GMT with the US locale so day and month names are English
        // whatever the device locale, and the same string is both signed and sent.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());
        String signatureOrigin = "host: " + url.getHost() + "\n"
                + "date: " + date + "\n"
                + "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // 签名
        String signature = Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        String authOrigin = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey, "hmac-sha256", "host date request-line", signature);
        return HttpUrl.parse(hostUrl.replace("wss://", "https://")).newBuilder()
                .addQueryParameter("authorization", Base64.encodeToString(authOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build().toString().replace("https://", "wss://");
    }
}
