/*
 * Streams microphone audio to a remote streaming recognition service over an OkHttp WebSocket and
 * turns its JSON replies into text callbacks. startASR builds an HMAC-signed URL, opens the socket
 * and starts recording on a single-thread executor. Each recorded chunk is copied and queued on
 * that executor, where sendAudioData buffers it until the socket opens, cuts it into 1280-byte
 * frames, and sends the first frame with the app and business parameters and the later ones as
 * bare data frames spaced about 40 ms apart. Replies go through handleJsonMsg; a sub_end segment
 * triggers stopASR, which sends a last frame, stops recording and has the main thread close the
 * socket shortly afterwards. The flags isASRRunning, isWebSocketOpen and isFirstFrameSent,
 * together with leftoverData, carry session state between these steps.
 */
package com.selviro.ai.model;

import com.selviro.ai.api.ServerHost;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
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

public class ASRModelImplIfApi implements ASRModel {

    private static final String TAG = "ASRModelImplIfApi";
    private static final int FRAME_SIZE = 1280; // 1280 bytes = 40ms of audio at 16kHz, 16-bit, mono
    private static final int FRAME_INTERVAL = 40; // 40ms interval between frames

    // WebSocket相关
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Replaced on each start and set to null by stopASR; onClosed compares against it, so the
     * close of an older socket does not reset a newer session.
     */
    private WebSocket webSocket;
    private volatile boolean isASRRunning;
    private volatile boolean isRecording;
    /**
     * Decides whether the next outgoing frame carries the common and business parameters; it is
     * reset on every start.
     */
    private volatile boolean isFirstFrameSent = false;
    /**
     * Set only in onOpen; until then, audio piles up in leftoverData instead of being sent.
     */
    private volatile boolean isWebSocketOpen = false;
    /**
     * Time of the last paced send, used to space frames; it is 0 at start, so the first paced
     * frame never sleeps.
     */
    private long lastFrameSendTime = 0;

    // 音频数据缓存
    private byte[] leftoverData;

    // 线程池
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    // 音频录制相关
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();

    // 回调
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<ASRData> asrTextListener;

    /**
     * The language passed to startASR; when null or empty, sendFirstFrame falls back to
     * LanguageHelper's candidate languages.
     */
    private String currentLanguage;

    // 帧状态标识
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    /**
     * Also reused as the ASRData status for final text in handleJsonMsg.
     */
    public static final int STATUS_LAST_FRAME = 2;

    @Override
    public void onClean() {
        // stopASR is queued before shutdown, so its last-frame and close task still runs; the
        // listeners are cleared right after, so results that arrive later are not delivered.
        stopASR();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        asrTextListener = null;
        errorListener = null;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startASR() {
        // Passing null leaves the language choice to sendFirstFrame.
        startASR(null);
    }

    @Override
    public void startASR(String language) {
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        this.currentLanguage = language;
        isASRRunning = true;
        // Per-session state is reset before the worker runs, so this session starts with an empty
        // buffer and sends a fresh first frame.
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        leftoverData = null;
        lastFrameSendTime = 0;
        LogUtil.debug(TAG, "Starting ASR");


        executorService.execute(() -> {
            try {
                // 获取鉴权URL
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);
                String authUrl = getAuthUrl(
                        "wss://" + IflyApiHost.getHostIst() + "/v2/ist",
                        apiKey,
                        apiSecret
                );

                // The socket opens asynchronously; recording starts right away without waiting for
                // onOpen, and early audio is held in leftoverData.
                Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        LogUtil.debug(TAG, "WebSocket onOpen");
                        // Audio buffered before this point goes out together with the next chunk
                        // processed after the socket opens.
                        isWebSocketOpen = true;
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        LogUtil.debug(TAG, "WebSocket onMessage: " + text);
                        // Runs on OkHttp's socket thread, so the listeners are called on that
                        // thread.
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        // Reported as error code 6 with the throwable's message; the socket itself
                        // is not closed here.
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                        // Answers the server's close with the normal closure code 1000.
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                        // Close events from a socket that was already replaced or cleared are
                        // ignored; stopASR nulls the field before closing, so its own close also
                        // returns here.
                        if (webSocket != ASRModelImplIfApi.this.webSocket) return;
                        isASRRunning = false;
                        isWebSocketOpen = false;
                    }
                });

                // 开始录音
                startRecording();

            } catch (Exception e) {
                LogUtil.error(TAG, "Error starting ASR: " + e.getMessage());
                // Failures in signing the URL or creating the socket are reported as code 1 and
                // allow a new start.
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    private void startRecording() {
        audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
            @Override
            public void isStart() {
                isRecording = true;
                LogUtil.debug(TAG, "Audio recording started");
            }

            @Override
            public void readByte(byte[] data, int length) {
                // Chunks that arrive after the session has ended are dropped.
                if (!isASRRunning || data == null || length <= 0) {
                    return;
                }
                // The copy gives the queued task its own bytes, independent of the recorder's
                // array; only the first length bytes are kept.
                byte[] dataCopy = new byte[length];
                System.arraycopy(data, 0, dataCopy, 0, length);
                try {
                    // Queued on the same executor as startASR and stopASR, so audio goes out in
                    // order and a stop's last frame follows all audio queued before it.
                    executorService.execute(() -> {
                        sendAudioData(dataCopy, length, STATUS_CONTINUE_FRAME);
                    });
                } catch (RejectedExecutionException e) {
                    // Reached after onClean has shut the executor down.
                    LogUtil.debug(TAG, "Executor shut down, audio chunk dropped");
                }
            }

            @Override
            public void onDecibelReport(double db) {
                // 可选：处理音量数据
            }

            @Override
            public void isEnd() {
                isRecording = false;
                LogUtil.debug(TAG, "Audio recording ended");
            }
        });

        audioRecordUtil.startRecord();
    }


    /**
     * Builds the only frame that carries common.app_id and the business parameters, with
     * data.status 0; sendAudioData passes at most FRAME_SIZE bytes to it.
     */
    private void sendFirstFrame(WebSocket webSocket, byte[] data, int length) {
        if (webSocket == null) return;

        JsonObject requestJson = new JsonObject();

        JsonObject commonArgs = new JsonObject();
        commonArgs.addProperty("app_id", Key.getIflyAppId(true));
        requestJson.add("common", commonArgs);

        JsonObject businessArgs = new JsonObject();
        businessArgs.addProperty("aue", "raw");
        businessArgs.addProperty("language", "msft");
        businessArgs.addProperty("domain", "ist_mul_msft");
        businessArgs.addProperty("accent", "mandarin");
        
        // An empty or null session language falls back to LanguageHelper's candidate languages.
        String languageToUse = TextUtils.isEmpty(currentLanguage) ? 
            LanguageHelper.getCandidateLanguages() : currentLanguage;
        LogUtil.info(TAG, "sendFirstFrame language: " + languageToUse);
            
        businessArgs.addProperty("language_name", languageToUse);
        businessArgs.addProperty("dwa", "wpgs");
        businessArgs.addProperty("eos", 3000000);
        businessArgs.addProperty("rate", "16000");
        requestJson.add("business", businessArgs);

        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("status", STATUS_FIRST_FRAME);
        if (data != null && length > 0) {
            String audioBase64 = Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
            dataJson.addProperty("audio", audioBase64);
        } else {
            // An empty audio string is sent when a stop comes before any audio was buffered.
            dataJson.addProperty("audio", "");
        }
        requestJson.add("data", dataJson);

        String requestStr = GsonUtil.toJson(requestJson);
        LogUtil.debug(TAG, "sendFirstFrame: " + requestStr);
        // Sent without pacing and without updating lastFrameSendTime, so the next frame may go out
        // at once.
        webSocket.send(requestStr);
        isFirstFrameSent = true;
    }

    /**
     * synchronized guards leftoverData and the frame flags; both callers run on the executor.
     */
    private synchronized void sendAudioData(byte[] data, int length, int status) {
        // Once stopped, or before the socket object exists, the data is neither sent nor buffered.
        if (webSocket == null || !isASRRunning) return;

        // 合并剩余数据
        byte[] combinedData;
        // Example: 500 leftover bytes plus a 3000-byte chunk make 3500 bytes; the loop below sends
        // two 1280-byte frames and keeps 940 bytes as leftover.
        if (leftoverData != null && leftoverData.length > 0) {
            combinedData = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, combinedData, 0, leftoverData.length);
            System.arraycopy(data, 0, combinedData, leftoverData.length, length);
        } else {
            combinedData = new byte[length];
            System.arraycopy(data, 0, combinedData, 0, length);
        }

        // 如果WebSocket还未打开，保存数据到剩余缓存
        if (!isWebSocketOpen) {
            // The whole combined buffer is kept, so audio recorded while the socket opens grows
            // this array until onOpen.
            leftoverData = combinedData;
            return;
        }

        // A last frame flushes all buffered bytes at once instead of cutting them into frames. If
        // nothing has been sent yet, the first FRAME_SIZE bytes still go out as a first frame so
        // the parameters reach the server; for example, 300 buffered bytes give a 300-byte first
        // frame and then an empty last frame.
        if (status == STATUS_LAST_FRAME) {
            if (!isFirstFrameSent) {
                int firstFrameLength = Math.min(combinedData.length, FRAME_SIZE);
                sendFirstFrame(webSocket, combinedData, firstFrameLength);
                if (combinedData.length > firstFrameLength) {
                    byte[] remainingData = new byte[combinedData.length - firstFrameLength];
                    System.arraycopy(combinedData, firstFrameLength, remainingData, 0, remainingData.length);
                    sendRawAudio(remainingData, remainingData.length, STATUS_LAST_FRAME);
                } else {
                    // 剩余数据为空
                    sendRawAudio(new byte[0], 0, STATUS_LAST_FRAME);
                }
            } else {
                sendRawAudio(combinedData, combinedData.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }

        int offset = 0;
        // Only whole 1280-byte frames are sent here, and the first of them becomes the
        // parameter-carrying first frame.
        while (offset + FRAME_SIZE <= combinedData.length) {
            byte[] frameData = new byte[FRAME_SIZE];
            System.arraycopy(combinedData, offset, frameData, 0, FRAME_SIZE);
            if (!isFirstFrameSent) {
                sendFirstFrame(webSocket, frameData, FRAME_SIZE);
            } else {
                sendRawAudio(frameData, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            offset += FRAME_SIZE;
        }

        // A remainder shorter than one frame waits in leftoverData for the next chunk or the last
        // frame.
        if (offset < combinedData.length) {
            leftoverData = new byte[combinedData.length - offset];
            System.arraycopy(combinedData, offset, leftoverData, 0, leftoverData.length);
        } else {
            leftoverData = null;
        }
    }

    private void sendRawAudio(byte[] data, int length, int status) {
        if (webSocket == null || !isWebSocketOpen) return;

        // Sleeps on the executor thread to keep at least FRAME_INTERVAL ms between frames, which
        // also delays later queued chunks; for example, a send 15 ms ago gives a 25 ms sleep.
        // Interrupts are ignored.
        long currentTime = System.currentTimeMillis();
        long timeSinceLastFrame = currentTime - lastFrameSendTime;
        if (timeSinceLastFrame < FRAME_INTERVAL && status != STATUS_FIRST_FRAME) {
            try {
                Thread.sleep(FRAME_INTERVAL - timeSinceLastFrame);
            } catch (InterruptedException ignored) {
            }
        }
        lastFrameSendTime = System.currentTimeMillis();

        JsonObject requestJson = new JsonObject();
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("status", status);
        dataJson.addProperty("audio", Base64.encodeToString(data, 0, length, Base64.NO_WRAP));
        requestJson.add("data", dataJson);

        String jsonStr = GsonUtil.toJson(requestJson);
        // Checked again because a failure callback on another thread may clear isWebSocketOpen
        // during the sleep.
        if (webSocket != null && isWebSocketOpen) {
            webSocket.send(jsonStr);
        }
    }

    private void handleJsonMsg(String jsonStr) {
        try {
            JsonObject rspJson = GsonUtil.fromJson(jsonStr, JsonObject.class);
            int code = rspJson.get("code").getAsInt();
            // A nonzero code goes to the error listener with the server's code and message, and no
            // stop is issued.
            if (code != 0) {
                String message = rspJson.has("message") ? rspJson.get("message").getAsString() : "unknown error";
                LogUtil.error(TAG, "ASR Error code: " + code + ", message: " + message);
                notifyError(new ErrorMsg(TAG, code, message));
                return;
            }

            if (rspJson.has("data")) {
                JsonObject data = rspJson.getAsJsonObject("data");
                if (data.has("result")) {
                    JsonObject result = data.getAsJsonObject("result");
                    String text = parseTextResult(result);
                    // Results with empty text are skipped, including those with sub_end set, so
                    // they do not trigger stopASR.
                    if (!TextUtils.isEmpty(text)) {
                        boolean isLastSegment = result.get("sub_end").getAsBoolean();
                        // sub_end marks final text, which is reported with STATUS_LAST_FRAME and
                        // followed by a stop; otherwise the text goes out as an interim
                        // STATUS_CONTINUE_FRAME result.
                        int status = isLastSegment ? STATUS_LAST_FRAME : STATUS_CONTINUE_FRAME;
                        notifyASRData(new ASRData(status, text));
                        if (isLastSegment) {
                            stopASR();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse problems, such as a missing code or sub_end field, are logged and swallowed.
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    private String parseTextResult(JsonObject result) {
        // Concatenates every w in ws[].cw[] in order with no separator, skipping any missing ws,
        // cw or w; for example, ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] yields "hello".
        StringBuilder text = new StringBuilder();
        if (result.has("ws")) {
            JsonArray wsArray = result.getAsJsonArray("ws");
            for (JsonElement wsItem : wsArray) {
                JsonObject wsObj = wsItem.getAsJsonObject();
                if (wsObj.has("cw")) {
                    JsonArray cwArray = wsObj.getAsJsonArray("cw");
                    for (JsonElement cwItem : cwArray) {
                        JsonObject cwObj = cwItem.getAsJsonObject();
                        if (cwObj.has("w")) {
                            text.append(cwObj.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    @Override
    public void stopASR() {

        // Runs after every task already queued, so pending audio goes out before the last frame.
        // If the socket never opened, the buffered audio is not sent.
        executorService.execute(() -> {
            //发送最后一帧
            sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);
            isASRRunning = false;

            audioRecordUtil.stopRecord();
            isRecording = false;
            // The field is cleared before the close, so onClosed for this socket is ignored and a
            // new start can install its own socket.
            final WebSocket closingSocket = webSocket;
            webSocket = null;
            isWebSocketOpen = false;
            // 延迟关闭 WebSocket 连接，确保最后一帧数据发送完成
            HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                if (closingSocket != null) {
                    closingSocket.close(1000, "finished");
                }
            }, FRAME_INTERVAL);

            LogUtil.debug(TAG, "ASR stopped");
        });
    }

    @Override
    public void setASRTextListener(IDataCallback<ASRData> dataCallback) {
        this.asrTextListener = dataCallback;
    }

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // Follows the recorder's start and end callbacks, and stopASR also clears it.
        return isRecording;
    }

    private void notifyASRData(ASRData asrData) {
        if (asrData == null) return;
        if (asrTextListener != null) {
            asrTextListener.onResult(asrData);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * 生成带签名的鉴权 URL。
     */
    private String getAuthUrl(String baseUrl, String apiKey, String apiSecret) throws Exception {
        // Host and path are read from the https form, because java.net.URL has no handler for wss.
        URL url = new URL(baseUrl.replace("wss://", "https://"));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // GMT date in a fixed US-locale format; the same string is signed and sent as the date
        // parameter, so the two must match.
        String date = format.format(Calendar.getInstance().getTime());

        // The signed text is three lines, host, date and the request line, in the order named by
        // the headers field below.
        String signatureOrigin = "host: " + url.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + url.getPath() + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        // The signature is HMAC-SHA256 of that text under the API secret, encoded as base64
        // without line wraps.
        String signature = Base64.encodeToString(mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        String authorizationOrigin = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);
        // The authorization value is itself base64 of the api_key, algorithm, headers and
        // signature string.
        String authorization = Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        HttpUrl httpUrl = HttpUrl.parse(baseUrl.replace("wss://", "https://"));
        if (httpUrl == null) throw new Exception("Invalid base URL");

        // HttpUrl encodes the query values, and the scheme is switched back to wss at the end.
        return httpUrl.newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build()
                .toString()
                .replace("https://", "wss://");
    }
}
