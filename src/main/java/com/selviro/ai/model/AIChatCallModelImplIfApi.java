/*
 * Runs a spoken conversation with a language model. startAICall starts and binds a recording
 * service, then opens a signed WebSocket to a speech-recognition endpoint and streams microphone
 * audio to it in fixed-size JSON frames. Each recognized sentence becomes a chat request that
 * carries the last few chat entries as context, and each finished reply is added to the chat list
 * and spoken through TTS in its detected language. The call, ASR and socket flags and the audio
 * remainder are shared between the main thread, the socket callbacks and one single-thread
 * executor, which keeps socket setup, audio sends and the closing flush in submission order.
 * Listeners receive state, error, mute and chat-list updates.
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
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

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

/**
 * Roles in aiChatList are 0 for recognized user speech and 1 for model replies; startChat maps any
 * nonzero role to "assistant".
 */
public class AIChatCallModelImplIfApi implements AIChatCallModel {
    private static final String TAG = AIChatCallModelImplIfApi.class.getSimpleName();

    private AiCallRecordService aiCallRecordService;
    private final Context appContext;
    /**
     * Written on the main thread and read from the executor and socket threads, hence volatile;
     * true from startAICall until stopAICall.
     */
    private volatile boolean isAiCall = false;
    /**
     * True from startIflyASR until the socket fails or closes or the call stops; while false,
     * incoming audio is dropped and sendAudioData returns at once.
     */
    private volatile boolean isASRRunning = false;
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    private final LLMModel llmModel;

    public AIChatCallModelImplIfApi() {
        appContext = ContextUtil.getAppContext();
        llmModel = new LLMModelImplIfApi();
        initLLM();
    }

    private void initLLM() {
        // Each finished reply is stored as a role-1 entry before language detection runs, so the
        // chat list updates even if detection fails; on failure the reply is only logged and not
        // spoken.
        llmModel.setLLMTextListener(data -> {
            // Only the finished reply (state 2) is added and spoken
            if (data.getState() != 2) {
                return;
            }
            String llmText = data.getText();
            LogUtil.debug(TAG, "LLM reply: " + llmText);
            addChatMsg(1, llmText);
            LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(llmText)
                    .addOnSuccessListener(languageCode -> {
                        TTSManager.getInstance().playTTS(TAG, llmText, languageCode);
                    })
                    .addOnFailureListener(e -> {
                        LogUtil.error(TAG, "identifyLanguage failed: " + e.getMessage());
                    });
        });
        // LLM errors are forwarded unchanged to the same error listener as ASR errors.
        llmModel.setErrorListener(msg -> {
            LogUtil.error(TAG, "LLM error: " + msg.getMessage());
            notifyErrorMsg(msg);
        });
    }

    private AIChatCallModel.IDataCallback<ErrorMsg> errorListener;

    @Override
    public void onClean() {
        stopAICall();
        // shutdown lets the flush task that stopAICall just queued still run, but refuses later
        // tasks, so startIflyASR and onAudioData stop scheduling work after this.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        // Unbinding alone does not end a started service, so it is also stopped explicitly.
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(serviceIntent);
    }


    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> callback) {
        this.errorListener = callback;
    }

    private boolean isAudioServiceBound = false;

    /**
     * Binding completes asynchronously, so ASR is first started from here, 500 ms after the
     * service connects.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;

            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] buffer, int size) {
                    // Audio is ignored until ASR is running; the first size bytes are copied so
                    // the queued task owns its own array whatever later happens to buffer.
                    if (isASRRunning && buffer != null && size > 0) {
                        byte[] dataToSend = new byte[size];
                        System.arraycopy(buffer, 0, dataToSend, 0, size);
                        if (executorService != null && !executorService.isShutdown()) {
                            // Going through the single-thread executor keeps chunks in arrival
                            // order and keeps socket writes and their throttling sleeps off the
                            // callback thread.
                            executorService.execute(() -> sendAudioData(dataToSend, size, STATUS_CONTINUE_FRAME));
                        }
                    }
                }

                @Override
                public void onDecibelReport(double decibels) {
                }

                @Override
                public void onServiceStateChanged(boolean recordingState, boolean muteState) {
                    notifyMuteState(muteState);
                    // If recording stops on the service side during an active call, the whole call
                    // is ended so the socket and LLM do not keep running.
                    if (!recordingState && isAiCall) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
            });

            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startIflyASR(), 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isAudioServiceBound = false;
            // Only the state is reported here; isAiCall stays as it was.
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };


    @Override
    public void startAICall() {
        // Repeated calls while a call is active do nothing.
        if (isAiCall) return;
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        startAudioService();
        // On a first call the binding has not completed yet, so onServiceConnected schedules ASR;
        // when already bound from an earlier call it is scheduled here instead, and the
        // isASRRunning guard in startIflyASR stops a second start from opening another socket.
        if (isAudioServiceBound) {
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> startIflyASR(), 500);
        }
    }

    private void startAudioService() {
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.startService(intent);
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;
    /**
     * Once true, frames go through sendRawAudio instead of sendFirstFrame; reset for each ASR
     * session.
     */
    private volatile boolean isFirstFrameSent = false;
    /**
     * Set by onOpen; until then sendAudioData keeps all audio in leftoverData.
     */
    private volatile boolean isWebSocketOpen = false;

    private static final int FRAME_SIZE = 1280;
    private static final int FRAME_INTERVAL = 40;
    private long lastFrameSendTime = 0;

    /**
     * Status values written into each frame: the first frame also carries the common and business
     * parameters, and the last one ends the stream.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private void startIflyASR() {
        // Checking executorService.isShutdown keeps a start scheduled 500 ms earlier from running
        // after onClean.
        if (isASRRunning || !isAiCall || executorService.isShutdown()) return;
        isASRRunning = true;
        // Per-session state is reset so audio or timing left from an earlier session is not sent
        // on the new socket.
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;

        executorService.execute(() -> {
            try {
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);

                String wsUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                String authUrl = getAuthUrl(wsUrl, apiKey, apiSecret);

                // newWebSocket returns before the connection opens; audio recorded in the meantime
                // piles up in leftoverData until onOpen sets isWebSocketOpen.
                Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        isWebSocketOpen = true;
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        // Socket failures are reported with error code 6 and end the ASR session,
                        // but not the call itself.
                        notifyErrorMsg(new ErrorMsg(TAG, 6, t.getMessage()));
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        isASRRunning = false;
                        isWebSocketOpen = false;
                    }
                });

                // Recording starts right after the socket is requested, so the first audio may
                // arrive before the socket is open.
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.startRecording();
                }
                notifyStateInfo(new StateInfo(State.RUNNING));
            } catch (Exception e) {
                isASRRunning = false;
                notifyErrorMsg(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    private void handleJsonMsg(String text) {
        LogUtil.debug(TAG, "handleJsonMsg: " + text);
        try {
            JsonObject root = GsonUtil.fromJson(text, JsonObject.class);
            // A nonzero code is passed on with the server's message, and nothing in that response
            // is parsed further.
            int code = root.get("code").getAsInt();
            if (code != 0) {
                notifyErrorMsg(new ErrorMsg(TAG, code, root.get("message").getAsString()));
                return;
            }
            if (root.has("data")) {
                JsonObject dataObject = root.getAsJsonObject("data");
                if (dataObject.has("result")) {
                    JsonObject resultObject = dataObject.getAsJsonObject("result");
                    String tempText = parseTextResult(resultObject);
                    // Only results that carry sub_end true and non-empty text are acted on, and
                    // handling is posted to the main thread; a missing field or malformed JSON
                    // throws and is only logged.
                    if (!TextUtils.isEmpty(tempText) && resultObject.get("sub_end").getAsBoolean()) {
                        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                            handleRecognizedText(tempText);
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * Joins the w value of every cw entry under every ws entry in order; for example ws entries
     * with cw words "Hel" and "lo" give "Hello", and a result without ws gives an empty string.
     */
    private String parseTextResult(JsonObject resultObject) {
        StringBuilder builder = new StringBuilder();
        if (resultObject.has("ws")) {
            for (JsonElement wsE : resultObject.getAsJsonArray("ws")) {
                JsonObject ws = wsE.getAsJsonObject();
                if (ws.has("cw")) {
                    for (JsonElement cwE : ws.getAsJsonArray("cw")) {
                        JsonObject cw = cwE.getAsJsonObject();
                        if (cw.has("w")) {
                            builder.append(cw.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    private void handleRecognizedText(String text) {
        // Results arriving after stopAICall or while muted are dropped.
        if (!isAiCall || isMuted()) return;
        // Speech that arrives mid-reply cuts off the current playback and the pending LLM answer
        // before the new question is sent.
        TTSManager.getInstance().stopTTS();
        llmModel.stopChat();
        text = StringUtil.removeLeadingPunctuationAndSpaces(text);
        if (!TextUtils.isEmpty(text)) {
            // The chat runs before the text is added to aiChatList so the context window in
            // startChat does not include the new message, which is appended there once as the
            // final user entry.
            startChat(text);
            addChatMsg(0, text);
        }
    }

    private void startChat(String msg) {
        List<ChatGptMessages> messagesList = new ArrayList<>();
        messagesList.add(new ChatGptMessages("system", "You are a assistant."));
        // Send only the last three chat entries as context
        int totalItems = aiChatList.size();
        // With five stored entries, startIndex is 2, so entries 2, 3 and 4 follow the system
        // message and the new user message comes last, five messages in total; with fewer than
        // three entries all are sent.
        int startIndex = Math.max(0, totalItems - 3);
        for (int i = startIndex; i < totalItems; i++) {
            AIChatListItem item = aiChatList.get(i);
            String role = "user";
            if (item.getRole() != 0) {
                role = "assistant";
            }
            messagesList.add(new ChatGptMessages(role, item.getMsg()));
        }
        messagesList.add(new ChatGptMessages("user", msg));
        llmModel.chat(messagesList);
    }

    /**
     * The first frame carries the app id and recognition parameters together with the first audio
     * chunk, Base64-encoded, or an empty audio string when there is none; after it,
     * isFirstFrameSent sends later chunks down the raw path.
     */
    private void sendFirstFrame(WebSocket webSocket, byte[] audioData, int dataSize) {
        if (webSocket == null) return;
        JsonObject root = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        root.add("common", common);
        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        business.addProperty("language_name", LanguageHelper.getCandidateLanguages());
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        root.add("business", business);
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("status", STATUS_FIRST_FRAME);
        if (audioData != null && dataSize > 0) {
            String audioBase64 = Base64.encodeToString(audioData, 0, dataSize, Base64.NO_WRAP);
            dataObj.addProperty("audio", audioBase64);
        } else {
            dataObj.addProperty("audio", "");
        }
        root.add("data", dataObj);
        webSocket.send(GsonUtil.toJson(root));
        isFirstFrameSent = true;
    }

    // Audio not yet sent: buffered until the socket opens or a full frame is available
    private byte[] leftoverData;

    /**
     * Runs only on the executor, and synchronized also guards leftoverData. The new bytes are
     * appended to any remainder; for example a 500-byte remainder plus 2000 new bytes gives 2500,
     * one 1280-byte frame is sent and 1220 bytes are kept for the next call.
     */
    private synchronized void sendAudioData(byte[] data, int size, int status) {
        if (webSocket == null || !isASRRunning) return;
        byte[] dataToSend;
        if (leftoverData != null && leftoverData.length > 0) {
            int totalSize = leftoverData.length + size;
            dataToSend = new byte[totalSize];
            System.arraycopy(leftoverData, 0, dataToSend, 0, leftoverData.length);
            System.arraycopy(data, 0, dataToSend, leftoverData.length, size);
            leftoverData = null;
        } else {
            dataToSend = new byte[size];
            System.arraycopy(data, 0, dataToSend, 0, size);
        }
        // Before the socket opens, everything is kept, so the remainder can grow beyond one frame
        // and is split into frames once the socket is open.
        if (!isWebSocketOpen) {
            leftoverData = dataToSend;
            return;
        }
        // On the last frame no remainder is kept: all pending bytes go out at once, since no later
        // call would send them.
        if (status == STATUS_LAST_FRAME) {
            if (!isFirstFrameSent) {
                // If the stream ends before any frame went out, the first frame takes at most 1280
                // bytes; for example 300 pending bytes go out as a 300-byte first frame followed
                // by an empty last frame.
                int firstFrameSize = Math.min(dataToSend.length, FRAME_SIZE);
                sendFirstFrame(webSocket, dataToSend, firstFrameSize);
                if (dataToSend.length > firstFrameSize) {
                    byte[] remaining = new byte[dataToSend.length - firstFrameSize];
                    System.arraycopy(dataToSend, firstFrameSize, remaining, 0, remaining.length);
                    sendRawAudio(remaining, remaining.length, STATUS_LAST_FRAME);
                } else {
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                sendRawAudio(dataToSend, dataToSend.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }
        int offset = 0;
        // Only whole FRAME_SIZE chunks are sent here; any shorter tail waits for more audio or for
        // the last frame.
        while (offset + FRAME_SIZE <= dataToSend.length) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(dataToSend, offset, frame, 0, FRAME_SIZE);
            if (!isFirstFrameSent) {
                sendFirstFrame(webSocket, frame, FRAME_SIZE);
            } else {
                sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            offset += FRAME_SIZE;
        }
        if (offset < dataToSend.length) {
            leftoverData = new byte[dataToSend.length - offset];
            System.arraycopy(dataToSend, offset, leftoverData, 0, leftoverData.length);
        }
    }

    private void sendRawAudio(byte[] data, int dataSize, int status) {
        // Called only from sendAudioData on the executor, so lastFrameSendTime has a single
        // writer.
        if (webSocket == null || !isWebSocketOpen) return;
        // Keep at least FRAME_INTERVAL ms between frames
        long now = System.currentTimeMillis();
        if ((now - lastFrameSendTime) < FRAME_INTERVAL) {
            try {
                // For example, if the last frame went out 15 ms ago, this sleeps 25 ms; the sleep
                // blocks the single executor thread, so queued audio tasks wait behind it.
                Thread.sleep(FRAME_INTERVAL - (now - lastFrameSendTime));
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();
        JsonObject root = new JsonObject();
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("status", status);
        dataObj.addProperty("audio", Base64.encodeToString(data, 0, dataSize, Base64.NO_WRAP));
        root.add("data", dataObj);
        webSocket.send(GsonUtil.toJson(root));
    }

    @Override
    public void stopAICall() {
        // Cleared first, so recognized text still arriving is dropped and a pending startIflyASR
        // does nothing.
        isAiCall = false;
        if (executorService != null && !executorService.isShutdown()) {
            // Queued behind any pending audio tasks, so buffered audio and the last-frame marker
            // are sent before the socket is closed with code 1000.
            executorService.execute(() -> {
                sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);
                isASRRunning = false;
                if (webSocket != null) {
                    webSocket.close(1000, "finished");
                    webSocket = null;
                }
                isWebSocketOpen = false;
            });
        }
        llmModel.stopChat();
        TTSManager.getInstance().stopTTS();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
    }

    @Override
    public void mute() {
        // mute and unMute do nothing until the recording service is connected.
        if (aiCallRecordService != null) {
            aiCallRecordService.muteRecording();
        }
    }

    @Override
    public void unMute() {
        if (aiCallRecordService != null) {
            aiCallRecordService.unMuteRecording();
        }
    }

    /**
     * Used in handleRecognizedText to drop speech recognized while the recording service reports
     * mute.
     */
    private boolean isMuted() {
        return aiCallRecordService != null && aiCallRecordService.isMuted();
    }

    private AIChatCallModel.IDataCallback<Boolean> muteListener;
    private AIChatCallModel.IDataCallback<StateInfo> stateListener;
    private AIChatCallModel.IDataCallback<List<AIChatListItem>> chatListListener;

    @Override
    public void setMuteStateListener(AIChatCallModel.IDataCallback<Boolean> callback) {
        this.muteListener = callback;
    }

    @Override
    public void setStateListener(AIChatCallModel.IDataCallback<StateInfo> callback) {
        this.stateListener = callback;
    }

    @Override
    public void setChatMsgListener(AIChatCallModel.IDataCallback<List<AIChatListItem>> callback) {
        this.chatListListener = callback;
    }

    @Override
    public void saveAICallList() {
        List<AIChatListItem> list;
        // Appends this session's entries to the JSON list stored under "ai_chat_cache", starting a
        // new list when nothing is stored, and writes the combined list back.
        String string = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(string)) {
            list = new ArrayList<>();
        } else {
            Type token = new TypeToken<List<AIChatListItem>>() {
            }.getType();
            list = GsonUtil.fromJson(string, token);
        }
        list.addAll(aiChatList);
        SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(list));
    }

    private void notifyErrorMsg(ErrorMsg msg) {
        if (errorListener != null) {
            errorListener.onResult(msg);
        }
    }

    private void notifyStateInfo(StateInfo info) {
        if (stateListener != null) {
            stateListener.onResult(info);
        }
    }

    private void notifyChatList(List<AIChatListItem> list) {
        if (chatListListener != null) {
            chatListListener.onResult(list);
        }
    }

    private void addChatMsg(int role, String msg) {
        // Each entry gets a random UUID id; the listener receives the live aiChatList itself, so
        // it sees every later addition as well.
        AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(item);
        notifyChatList(aiChatList);
    }

    private void notifyMuteState(boolean muteState) {
        if (muteListener != null) {
            muteListener.onResult(muteState);
        }
    }

    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        // The scheme is switched to https only so URL and HttpUrl will parse the address; the
        // result is switched back to wss at the end.
        URL url = new URL(hostUrl.replace("wss://", "https://"));
        // The date is an English GMT timestamp built with Locale.US; the same string is signed and
        // sent as the date parameter, so both must match.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = sdf.format(Calendar.getInstance().getTime());
        // The signed text is three lines: the host, the date and the request line, for example
        // "GET /v2/ist HTTP/1.1" for the ASR URL built in startIflyASR.
        String signatureOrigin = "host: " + url.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The HMAC-SHA256 of that text under the API secret, Base64-encoded, becomes the signature
        // value.
        String sha = Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String authorizationOrigin = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", sha);
        // The full authorization string is Base64-encoded again and sent with date and host as
        // query parameters, because the WebSocket request carries no custom headers.
        String authorization = Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return HttpUrl.parse(hostUrl.replace("wss://", "https://"))
                .newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString()
                .replace("https://", "wss://");
    }
}
