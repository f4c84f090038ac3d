/*
 * Streams text-to-speech over a signed WebSocket to an online synthesis API and hands the decoded
 * PCM chunks to registered listeners. startTTS queues requests through a one-thread executor, and
 * processNextTTS takes one only while isTtsActive is clear. playTTS then sets the flag, signs the
 * URL with getAuthUrl and opens the socket. On open, sendTtsRequest sends the whole text as one
 * JSON frame. Each server message goes to handleJsonMsg, which passes audio to listeners. On an
 * error code or a final status, handleJsonMsg closes the socket, clears the flag and starts the
 * next request. webSocket holds the newest socket so that stopTTS can cancel it.
 */
package com.selviro.ai.model;

import com.selviro.ai.api.ServerHost;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TTSModelImplIfApi implements TTSModel {

    private static final String TAG = "TTSModelImplIfApi";
    /**
     * One client is shared by every socket this class opens.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final ScheduledExecutorService singleThreadExecutor =
            Executors.newScheduledThreadPool(1);
    /**
     * Guarded by this object's monitor, except where stopTTS clears it on the executor thread.
     */
    private final Queue<TTSRequest> ttsQueue = new LinkedList<>();
    private final Set<TTSCallbackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Replaced on each playTTS call; handleJsonMsg compares against it to tell the current socket
     * from an older one.
     */
    private WebSocket webSocket;
    /**
     * Volatile so isTTSing and the socket callback threads see the latest value without locking.
     */
    private volatile boolean isTtsActive;

    @Override
    public void onClean() {
        stopTTS();
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
        }
        ttsQueue.clear();
        listeners.clear();
    }

    @Override
    public synchronized void startTTS(TTSRequest ttsRequest) {
        if (ttsRequest == null) {
            return;
        }
        // Enqueuing on the executor keeps requests in call order; processNextTTS then starts one
        // only when no playback is active.
        singleThreadExecutor.execute(() -> {
            synchronized (TTSModelImplIfApi.this) {
                ttsQueue.add(ttsRequest);
            }
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest ttsRequest) {
        if (ttsRequest == null) {
            return;
        }
        // Unlike processNextTTS, this path does not check isTtsActive, so webSocket is pointed at
        // the new socket while a running one keeps its callbacks.
        playTTS(ttsRequest);
    }

    @Override
    public boolean isTTSing() {
        return isTtsActive;
    }

    @Override
    public void stopTTS() {
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        singleThreadExecutor.execute(() -> {
            if (webSocket != null) {
                // cancel drops the socket immediately without a close handshake; nulling the field
                // means a late final message from it no longer matches webSocket, so it leaves
                // isTtsActive alone.
                webSocket.cancel();
                webSocket = null;
            }
            isTtsActive = false;
            ttsQueue.clear();
            notifyPlayEnd(TAG);
        });
    }

    @Override
    public void addListener(TTSCallbackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TTSCallbackListener listener) {
        listeners.remove(listener);
    }

    private synchronized void processNextTTS() {
        // While a playback is active the request stays queued, and the finishing socket's handler
        // pulls it later.
        if (isTtsActive || ttsQueue.isEmpty()) {
            return;
        }
        TTSRequest nextTTS = ttsQueue.poll();
        if (nextTTS != null) {
            playTTS(nextTTS);
        }
    }

    private void playTTS(TTSRequest tTSRequest) {
        String text = tTSRequest.getText();
        // Empty text is skipped without a start or end notice, and the queue moves on.
        if (TextUtils.isEmpty(text)) {
            processNextTTS();
            return;
        }
        // Set before connecting so nested processNextTTS calls wait; the start notice goes out
        // before the socket opens.
        isTtsActive = true;
        notifyPlayStart(tTSRequest.getTag());
        try {
            String apiKey = Key.getIflyApiKey();
            String apiSecret = Key.getIflyApiSecret();
            // The same path is signed into the request line by getAuthUrl, so the two must match.
            String hostUrl = "https://" + IflyApiHost.getHostTts() + "/v2/tts";
            LogUtil.debug(TAG, "url = " + hostUrl);
            String authUrl = getAuthUrl(hostUrl, apiKey, apiSecret);

            Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
            // newWebSocket returns at once; the callbacks below run later on the client's own
            // threads.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    LogUtil.debug(TAG, "WebSocket onOpen");
                    sendTtsRequest(ws, tTSRequest);
                }

                @Override
                public void onMessage(WebSocket ws, String text) {
                    handleJsonMsg(ws, text, tTSRequest.getTag());
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    // A connection or protocol failure ends this request and advances the queue.
                    LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                    isTtsActive = false;
                    notifyPlayEnd(tTSRequest.getTag());
                    processNextTTS();
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                    // Answers the server's close with the normal close code 1000 so the socket can
                    // finish closing.
                    ws.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket ws, int code, String reason) {
                    LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                }
            });
        } catch (Exception e) {
            // A signing or request-building failure is treated like a socket failure: the request
            // ends and the queue advances.
            LogUtil.error(TAG, "playTTS error: " + e.getMessage());
            isTtsActive = false;
            notifyPlayEnd(tTSRequest.getTag());
            processNextTTS();
        }
    }

    private void sendTtsRequest(WebSocket ws, TTSRequest tTSRequest) {
        LogUtil.debug(TAG, "sendTtsRequest request = " + tTSRequest);

        int speed = tTSRequest.getSpeed();
        Integer pitch = 50;
        Integer volume = 50;
        // Comparing Integer 50 with the int speed unboxes, so a request speed of exactly 50 sends
        // no speed field; the switch then maps 30 to 50, 70 to 60 and any other value, e.g. 80, to
        // 53.
        boolean isSpeedChange = pitch != speed;
        switch (speed) {
            case 30:
                speed = 50;
                break;
            case 70:
                speed = 60;
                break;
            default:
                speed = 53;
                break;
        }

        JsonObject requestJson = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));

        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("auf", "audio/L16;rate=16000");
        // The voice comes straight from the request and is not checked for emptiness here.
        business.addProperty("vcn", tTSRequest.getSpokenMan());
        if (isSpeedChange) {
            business.addProperty("speed", speed);
        }
        business.addProperty("pitch", pitch);
        business.addProperty("volume", volume);
        business.addProperty("tte", "UTF8");

        JsonObject data = new JsonObject();
        // The whole text goes in this single frame with status 2, the same value handleJsonMsg
        // treats as the final reply.
        data.addProperty("status", 2);
        // The text's UTF-8 bytes are Base64-encoded without line breaks, matching tte UTF8.
        data.addProperty("text",
                Base64.encodeToString(tTSRequest.getText().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        requestJson.add("common", common);
        requestJson.add("business", business);
        requestJson.add("data", data);

        ws.send(GsonUtil.toJson(requestJson));
    }

    private void handleJsonMsg(WebSocket ws, String text, String tag) {
        try {
            JsonObject jsonRes = GsonUtil.fromJson(text, JsonObject.class);
            // A reply without a numeric code throws into the catch below, which only logs, so that
            // request gets no end notice from here.
            int code = jsonRes.get("code").getAsInt();
            // Any non-zero code closes the socket normally, ends the request and starts the next
            // one.
            if (code != 0) {
                LogUtil.error(TAG, "TTS Error code: " + code + ", message: " + jsonRes.get(
                        "message").getAsString());
                if (ws != null) {
                    ws.close(1000, "error");
                }
                if (ws == webSocket) {
                    isTtsActive = false;
                }
                notifyPlayEnd(tag);
                processNextTTS();
                return;
            }

            // Audio may be absent or JSON null in a reply; only chunks that are present are
            // decoded and passed on.
            JsonObject data = jsonRes.getAsJsonObject("data");
            if (data != null) {
                if (data.has("audio")) {
                    JsonElement audioJson = data.get("audio");
                    if (!audioJson.isJsonNull()) {
                        byte[] audioData = Base64.decode(audioJson.getAsString(), Base64.DEFAULT);
                        notifyPlay(tag, audioData);
                    }
                }
                // Status 2 marks the last reply; a missing status field throws into the catch.
                if (data.get("status").getAsInt() == 2) {
                    if (ws != null) {
                        ws.close(1000, "finished");
                    }
                    // A socket that a newer request has replaced leaves the busy flag to that
                    // request.
                    if (ws == webSocket) {
                        isTtsActive = false;
                    }
                    notifyPlayEnd(tag);
                    processNextTTS();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(hostUrl);
        // An English day and month names and a GMT zone give an HTTP-style date no matter what the
        // device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());
        // The signed text has three lines: host, date and request line, e.g. "GET /v2/tts
        // HTTP/1.1" for this path; the same date and host are sent as query parameters below.
        String signatureOrigin =
                "host: " + url.getHost() + "\n" + "date: " + date + "\n" + "GET " + url.getPath()
                        + " HTTP/1.1";

        // HMAC-SHA256 keyed with the secret's UTF-8 bytes, with the result Base64-encoded without
        // line wraps.
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec =
                new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        String signature = Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(
                StandardCharsets.UTF_8)), Base64.NO_WRAP);

        // The authorization value lists the key, algorithm, signed header names and signature, and
        // then the whole string is Base64-encoded again.
        String authorization = Base64.encodeToString(String.format(
                "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey,
                "hmac-sha256", "host date request-line", signature).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);

        // HttpUrl.parse returns null for a malformed URL; the builder percent-encodes the query
        // values it appends.
        HttpUrl httpUrl = HttpUrl.parse(hostUrl);
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }
        return httpUrl.newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString();
    }

    private synchronized void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        // Nothing to notify without listeners, apart from the log line.
        if (listeners.isEmpty()) {
            return;
        }
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(tag);
        }
    }

    private synchronized void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        if (listeners.isEmpty()) {
            return;
        }
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(tag);
        }
    }

    private synchronized void notifyPlay(String tag, byte[] data) {
        // Null chunks are dropped, as are all chunks when no listeners are registered.
        if (listeners.isEmpty() || data == null) {
            return;
        }
        for (TTSCallbackListener listener : listeners) {
            listener.onPlay(tag, data);
        }
    }
}
