/*
 * Streams audio over a WebSocket to a real-time speech recognition endpoint and reports recognized
 * text, optional translations, recording duration, loudness and errors through callbacks. Audio
 * comes either from a bound AudioRecordService or from writeAudioData. Both paths hand it to one
 * single-thread executor, which cuts the stream into 1280-byte frames, sends a
 * configuration-bearing first frame, then paced continuation frames, and finally a last-frame
 * message when stopRTASR runs. Server messages are parsed in handleJsonMsg into RTASRData objects
 * that share a paragraph id until a sentence ends; finished sentences may be sent to MTModel for
 * translation. startRTASR resets the shared session state and must run before any audio is
 * accepted. A PCM copy of the audio is written to a temporary file, which getAudioFile converts to
 * AAC.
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
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.service.DeviceRecordLiveService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class RTASRModelImplIfApi implements RTASRModel {
    /**
     * Values of the "status" field in every data message: 0 opens the stream and carries the
     * configuration, 1 continues it, and 2 ends it.
     */
    public static final int STATUS_FIRST_FRAME = 0;
    public static final int STATUS_CONTINUE_FRAME = 1;
    public static final int STATUS_LAST_FRAME = 2;
    
    private static final String TAG = "RTASRModelImplIfApi";
    /**
     * Maps whole locale tags to language codes for convertToTextTransLanguageCode. It is filled
     * once by the static initializer and only read afterwards.
     */
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();
    /**
     * Bytes per audio frame. At 16000 Hz with 2-byte mono samples this is 40 ms of audio, the same
     * span as FRAME_INTERVAL.
     */
    private static final int FRAME_SIZE = 1280;
    /**
     * Minimum gap in milliseconds that sendRawAudio keeps between sends. It is also the delay
     * before stopRTASR closes the socket.
     */
    private static final int FRAME_INTERVAL = 40;
    private final OkHttpClient client = new OkHttpClient();
    private final Context appContext;
    private final MTModel mtModel;
    /**
     * Single worker thread for session setup, all frame sending, stopRTASR's teardown and
     * getAudioFile. Tasks therefore run one at a time in submission order, so a stop or a file
     * conversion always follows audio queued before it.
     */
    private final ExecutorService executorService;
    /**
     * 临时pcm文件的路径
     */
    private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + "temp_record_audio.pcm";
    /**
     * 录音服务绑定标志
     */
    private boolean isAudioServiceBound = false;
    /**
     * Set by startRTASR and cleared by the socket callbacks or the stop task. It gates incoming
     * audio and makes a second startRTASR return early. It is volatile because recorder, socket
     * and executor threads all read it.
     */
    private volatile boolean isASRRunning;
    /**
     * Only onAudioData checks this flag and drops recorder audio while it is set; writeAudioData
     * does not check it.
     */
    private volatile boolean isPause;
    private IDataCallback<Long> recordDurationListener;
    private ScheduledExecutorService scheduledExecutorService;
    private IDataCallback<RTASRData> asrTextListener;
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * 存储临时的录音开始结束的机器时间
     */
    private long startTime;

    /**
     * 录音时长(ms)
     */
    private long recordDuration;
    /**
     * 最近一次录音的时长
     */
    private long lastRecordDuration;

    /**
     * 仅用于临时缓存录音文件的输出流
     */
    private OutputStream tempPcmOutputStream;
    /**
     * Together with the next three flags, read when the session starts and when the first frame is
     * built, so they take effect only if set before startRTASR.
     */
    private IDataCallback<Double> dbChangeListener;
    private boolean isUseExternalAudioData;
    private boolean isSkipDeviceRecordLiveService;
    private boolean isEnableVoiceSeparation;

    /**
     * Socket of the current session. stopRTASR sets it to null, and onClosed compares against it
     * so that a close from an older socket does not clear the flags of a newer session.
     */
    private WebSocket webSocket;
    /**
     * Zero at session start, so the first paced send never sleeps.
     */
    private long lastFrameSendTime = 0;
    /**
     * Once true, full frames go out as status 1 messages instead of the configuration-bearing
     * status 0 message.
     */
    private volatile boolean isFirstFrameSent = false;
    /**
     * Until onOpen sets this, sendAudioData only collects audio in leftoverData.
     */
    private volatile boolean isWebSocketOpen = false;
    /**
     * Audio not yet sent. This is either a tail shorter than FRAME_SIZE or everything received
     * before the socket opened.
     */
    private byte[] leftoverData;
    /**
     * These four fields copy the arguments of the last startRTASR call. resumeRecord reuses them
     * to start a new session with the same settings.
     */
    private boolean tempIsTran;
    private String tempLanguage;
    private String tempTranLanguage;
    private String tempTag;
    /**
     * Session id from the latest server message that had one. Messages without a "sid" keep the
     * previous value.
     */
    private String sid;

    /**
     * Matches whole tags only. For example, "yue-HK" gives "cn_cantonese", while an unlisted tag
     * such as "en-US" falls back to "en" in convertToTextTransLanguageCode.
     */
    private static void initLanguageCodeMap() {
        LANGUAGE_CODE_MAP.put("zh-CN", "cn");
        LANGUAGE_CODE_MAP.put("wuu-CN", "cn");
        LANGUAGE_CODE_MAP.put("zh-CN-shandong", "cn");
        LANGUAGE_CODE_MAP.put("zh-CN-sichuan", "cn");

        LANGUAGE_CODE_MAP.put("zh-TW", "zh-TW");
        LANGUAGE_CODE_MAP.put("zh-HK", "zh-TW");
        LANGUAGE_CODE_MAP.put("yue-HK", "cn_cantonese");
        LANGUAGE_CODE_MAP.put("yue-CN", "cn_cantonese");
        LANGUAGE_CODE_MAP.put("kk-KZ", "kka");
    }

    static {
        initLanguageCodeMap();
    }

    /**
     * Last sentence that finished (dataState 2). onClosed re-reports it as the end of the session.
     */
    private RTASRData lastRtasrData;
    /**
     * Paragraph id shared by all interim results of the sentence being recognized. It is cleared
     * when that sentence ends, so the next sentence draws a fresh UUID.
     */
    private String lastPid;

    public RTASRModelImplIfApi() {
        appContext = ContextUtil.getAppContext();
        mtModel = new MTModelImplIfApi();
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void enableTTS(boolean enableTTS) {
    }

    /**
     * Tears down a session for good. stopRTASR queues its stop task before the executor is shut
     * down, so that task still runs. Results arriving after the listener is cleared here are not
     * delivered.
     */
    @Override
    public void onClean() {
        stopRTASR();
        stopRecordingDurationTask();
        // Shutdown lets tasks already queued finish but rejects new ones. After this, stopRTASR,
        // writeAudioData and onAudioData all skip queuing.
        executorService.shutdown();
        asrTextListener = null;
        AudioUtil.resumeMusic(appContext);
        stopAudioService();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startRTASR(String tag, String language) {
        startRTASR(tag, language, "", false);
    }

    @Override
    public synchronized void startRTASR(String tag, String language, String tranLanguage, boolean isTran) {
        if (isASRRunning) {
            return;
        }
        // 音乐暂停
        AudioUtil.stopMusic(appContext);
        tempLanguage = language;
        tempTranLanguage = tranLanguage;
        tempIsTran = isTran;
        tempTag = tag;
        isASRRunning = true;
        isPause = false;
        leftoverData = null;
        lastFrameSendTime = 0;
        isFirstFrameSent = false;
        isWebSocketOpen = false;
        lastRtasrData = null;
        lastPid = null;

        // 重置最近一次录音时长
        if (recordDuration == 0) {
            lastRecordDuration = recordDuration;
        }

        LogUtil.debug(TAG, "startRTASR " + tag + " " + tempLanguage + " " + tempTranLanguage);
        executorService.execute(() -> {
            try {
                // Credentials are read on the executor thread each time a session starts.
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);

                String baseUrl = "wss://" + IflyApiHost.getHostIst() + "/v2/ist";
                // getAuthUrl appends the signed query parameters the endpoint requires to accept
                // the connection.
                String authUrl = getAuthUrl(baseUrl, apiKey, apiSecret);

                Request request = new Request.Builder().url(ServerHost.of(authUrl)).build();
                // The listener callbacks run on an OkHttp thread, not on the executor. Shared
                // fields they touch are volatile or guarded by locks.
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        LogUtil.debug(TAG, "WebSocket onOpen");
                        // After this, the next sendAudioData call frames and sends everything
                        // buffered in leftoverData while the handshake ran.
                        isWebSocketOpen = true;
                        isASRRunning = true;
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Every text message from the server goes through handleJsonMsg on this
                        // socket thread.
                        handleJsonMsg(text);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtil.error(TAG, "WebSocket failure: " + t.getMessage());
                        // A failure ends the session; new audio is then dropped until startRTASR
                        // or resumeRecord runs again. It is reported with error code 6.
                        isASRRunning = false;
                        isWebSocketOpen = false;
                        notifyError(new ErrorMsg(TAG, 6, t.getMessage()));
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosing: " + reason);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        LogUtil.debug(TAG, "WebSocket onClosed: " + reason);
                        // Flags are cleared only when the closed socket is still the current one.
                        // A late close from an earlier session therefore leaves a newer session
                        // running.
                        if (webSocket == RTASRModelImplIfApi.this.webSocket) {
                            isASRRunning = false;
                            isWebSocketOpen = false;
                        }
                        // Re-emits the last finished sentence as dataState 3 with tranState 0 to
                        // mark the end of the session. Nothing is sent if no sentence finished.
                        // The sentence's lock keeps its translation, arriving on another thread,
                        // from being reported at the same time; a translation that comes after
                        // this reports the sentence as finished, then the end again.
                        RTASRData last = lastRtasrData;
                        if (last != null) {
                            synchronized (last) {
                                last.setTranState(0);
                                last.setDataState(3);
                                notifyRTASRData(last);
                            }
                        }
                    }

                });

                // The duration timer counts from here, after the socket request is made.
                startTime = System.currentTimeMillis();
                startRecordingDurationTask();
                startAudioService();
                // In external-audio mode the PCM file is opened here. With the recorder service it
                // is opened instead by onServiceStateChanged when recording begins.
                if (isUseExternalAudioData) {
                    initPcmOutputStream();
                }

            } catch (Exception e) {
                // Any setup failure, such as signing or building the request, marks the session as
                // not running and is reported with error code 1.
                LogUtil.error(TAG, "startRTASR error: " + e.getMessage());
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, e.getMessage()));
            }
        });
    }

    /**
     * Builds the only message that carries the "common" app id and the "business" settings, with
     * status 0. The audio may be empty. It is sent without the pacing in sendRawAudio, and it
     * marks isFirstFrameSent so later frames use status 1.
     */
    private void sendFirstFrame(WebSocket ws, byte[] audioData, int length) {
        if (ws == null) return;
        JsonObject jsonRoot = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("app_id", Key.getIflyAppId(true));
        jsonRoot.add("common", common);

        JsonObject business = new JsonObject();
        business.addProperty("aue", "raw");
        business.addProperty("language", "msft");
        business.addProperty("domain", "ist_mul_msft");
        business.addProperty("accent", "mandarin");
        // The language sent to the server is the tag passed to startRTASR, unchanged.
        business.addProperty("language_name", tempLanguage);
        business.addProperty("dwa", "wpgs");
        business.addProperty("eos", 3000000);
        business.addProperty("rate", "16000");
        // Added only when voice separation was enabled before the session started. Results may
        // then carry the "rl" field that handleJsonMsg reads as the speaker role.
        if (isEnableVoiceSeparation) {
            business.addProperty("spkdia", 2);
        }
        jsonRoot.add("business", business);

        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        if (audioData != null && length > 0) {
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            data.addProperty("audio", Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP));
        } else {
            data.addProperty("audio", "");
        }
        jsonRoot.add("data", data);

        String json = GsonUtil.toJson(jsonRoot);
        LogUtil.debug(TAG, "sendFirstFrame: " + json);
        ws.send(json);
        isFirstFrameSent = true;
    }

    /**
     * Runs on the executor and is synchronized with sendRawAudio, so frames leave in order.
     * Pending bytes are joined with the new ones, whole frames are sent, and the remainder is
     * kept. Example: 500 leftover bytes plus 3000 new bytes make 3500; two 1280-byte frames (2560
     * bytes) are sent and 940 bytes stay in leftoverData.
     */
    private synchronized void sendAudioData(byte[] audioData, int length, int status) {
        WebSocket ws = webSocket;
        // stopRTASR's last-frame call comes here before isASRRunning is cleared on the main
        // thread, so the final message still goes out.
        if (ws == null || !isASRRunning) return;

        byte[] dataWithRemaining;
        if (leftoverData != null && leftoverData.length > 0) {
            dataWithRemaining = new byte[leftoverData.length + length];
            System.arraycopy(leftoverData, 0, dataWithRemaining, 0, leftoverData.length);
            System.arraycopy(audioData, 0, dataWithRemaining, leftoverData.length, length);
        } else {
            dataWithRemaining = new byte[length];
            System.arraycopy(audioData, 0, dataWithRemaining, 0, length);
        }

        // While the handshake is in progress all audio is kept, so speech captured before onOpen
        // is not lost. The whole buffer is framed on the first call after the socket opens.
        if (!isWebSocketOpen) {
            leftoverData = dataWithRemaining;
            return;
        }

        // Ending the stream. If nothing was sent yet, up to 1280 bytes go in the first frame and
        // the rest, or an empty array, goes in the status 2 message. Otherwise everything pending
        // goes in one status 2 message, even if it is longer than FRAME_SIZE.
        if (status == STATUS_LAST_FRAME) {
            if (!isFirstFrameSent) {
                int firstFrameSize = Math.min(dataWithRemaining.length, FRAME_SIZE);
                sendFirstFrame(ws, dataWithRemaining, firstFrameSize);
                if (dataWithRemaining.length > firstFrameSize) {
                    byte[] nextData = new byte[dataWithRemaining.length - firstFrameSize];
                    System.arraycopy(dataWithRemaining, firstFrameSize, nextData, 0, nextData.length);
                    sendRawAudio(nextData, nextData.length, STATUS_LAST_FRAME);
                } else {
                    byte[] lastFrame = new byte[0];
                    sendRawAudio(lastFrame, 0, STATUS_LAST_FRAME);
                }
            } else {
                sendRawAudio(dataWithRemaining, dataWithRemaining.length, STATUS_LAST_FRAME);
            }
            leftoverData = null;
            return;
        }

        int offset = 0;
        // Only whole frames are sent here. For example, with 1279 bytes pending the loop does not
        // run and all of them are kept for the next call.
        while (offset + FRAME_SIZE <= dataWithRemaining.length) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(dataWithRemaining, offset, frame, 0, FRAME_SIZE);
            // The first full frame of a session becomes the configuration message.
            if (!isFirstFrameSent) {
                sendFirstFrame(ws, frame, FRAME_SIZE);
            } else {
                sendRawAudio(frame, FRAME_SIZE, STATUS_CONTINUE_FRAME);
            }
            offset += FRAME_SIZE;
        }
        if (offset < dataWithRemaining.length) {
            int remainingLen = dataWithRemaining.length - offset;
            leftoverData = new byte[remainingLen];
            System.arraycopy(dataWithRemaining, offset, leftoverData, 0, remainingLen);
        } else {
            leftoverData = null;
        }
    }

    /**
     * Keeps consecutive sends at least FRAME_INTERVAL apart; for example, if the previous send was
     * 15 ms ago it sleeps 25 ms. The sleep holds the lock on the executor thread, so queued audio
     * is released at about real-time pace. An interrupt only ends the wait early.
     */
    private synchronized void sendRawAudio(byte[] audioData, int length, int status) {
        WebSocket ws = webSocket;
        if (ws == null || !isWebSocketOpen) return;
        long currentTime = System.currentTimeMillis();
        long timeSinceLastSend = currentTime - lastFrameSendTime;
        if (timeSinceLastSend < FRAME_INTERVAL) {
            try {
                Thread.sleep(FRAME_INTERVAL - timeSinceLastSend);
            } catch (InterruptedException ignored) {
            }
        }
        // The timestamp is taken after the sleep, so the next gap is measured from the actual
        // send.
        lastFrameSendTime = System.currentTimeMillis();

        JsonObject jsonRoot = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("audio", Base64.encodeToString(audioData, 0, length, Base64.NO_WRAP));
        jsonRoot.add("data", data);

        String json = GsonUtil.toJson(jsonRoot);
        if (status == STATUS_LAST_FRAME) {
            LogUtil.debug(TAG, "sendRawAudio: " + json);
        }
        // Checked again because onFailure can clear isWebSocketOpen on the socket thread while
        // this thread sleeps.
        if (ws != null && isWebSocketOpen) ws.send(json);
    }

    /**
     * Runs on the socket thread for each server message. A non-zero "code" is reported as an
     * error. Otherwise any non-empty text result becomes an RTASRData with dataState 1 (interim)
     * or 2 (sentence end). A message without "code", or a non-empty result without "sub_end",
     * throws; the exception is caught below and the message is only logged.
     */
    private void handleJsonMsg(String text) {
        LogUtil.debug(TAG, "handleJsonMsg: " + text);
        try {
            JsonObject json = GsonUtil.fromJson(text, JsonObject.class);
            int code = json.get("code").getAsInt();
            // Every message that has a "sid" updates the id used for the results built from later
            // messages.
            sid = json.has("sid") ? json.get("sid").getAsString() : sid;

            if (code != 0) {
                String message = json.has("message")
                        ? json.get("message").getAsString()
                        : "unknown error";
                LogUtil.error(TAG, "RTASR Error code: " + code + ", message: " + message);
                notifyError(new ErrorMsg(TAG, code, message));
                return;
            }

            if (json.has("data")) {
                JsonObject dataObj = json.getAsJsonObject("data");
                if (dataObj.has("result")) {
                    JsonObject resultObj = dataObj.getAsJsonObject("result");
                    String content = parseTextResult(resultObj);
                    if (!TextUtils.isEmpty(content)) {
                        boolean subEnd = resultObj.get("sub_end").getAsBoolean();
                        // 1: 中间结果，2: 一句话结束
                        int dataState = (subEnd ? 2 : 1);

                        RTASRData rtasrData = new RTASRData(tempTag, sid, dataState, tempLanguage, content, 0, tempTranLanguage, "");
                        // The speaker role is taken from the first candidate of the first word
                        // only. A non-numeric "rl" is ignored and the default role is kept.
                        if (resultObj.has("ws")) {
                            JsonArray wsArray = resultObj.getAsJsonArray("ws");
                            if (wsArray.size() > 0) {
                                JsonObject firstWs = wsArray.get(0).getAsJsonObject();
                                if (firstWs.has("cw")) {
                                    JsonArray cwArray = firstWs.getAsJsonArray("cw");
                                    if (cwArray.size() > 0) {
                                        JsonObject firstCw = cwArray.get(0).getAsJsonObject();
                                        if (firstCw.has("rl")) {
                                            try {
                                                int role = Integer.parseInt(firstCw.get("rl").getAsString());
                                                rtasrData.setRole(role);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Interim and final results of one sentence share a pid. For example,
                        // three interim messages and then a sub_end=true message all carry the
                        // same UUID; lastPid is then reset, so the next sentence's first message
                        // creates a new one.
                        if (dataState == 1) {
                            if (lastPid == null) {
                                lastPid = UUID.randomUUID().toString();
                            }
                            rtasrData.setPid(lastPid);
                        }

                        if (dataState == 2) {
                            if (lastPid == null) {
                                lastPid = UUID.randomUUID().toString();
                            }
                            rtasrData.setPid(lastPid);
                            lastPid = null;
                            // Only finished sentences are remembered, so onClosed can mark the
                            // session end with the last complete text.
                            lastRtasrData = rtasrData;
                        }

                        // Only finished sentences are translated. When source and target map to
                        // the same code, the text is copied as its own translation. For example,
                        // "en-US" to "en-GB" gives "en" for both, so nothing is sent to MTModel.
                        if (tempIsTran && dataState == 2) {
                            LogUtil.debug(TAG, "start translate");
                            String fromLang = convertToTextTransLanguageCode(tempLanguage);
                            String toLang = convertToTextTransLanguageCode(tempTranLanguage);
                            if (fromLang != null && fromLang.equals(toLang) && !fromLang.equals("zh")) {
                                // 源语种与目标语种相同（zh 除外）时不翻译，直接使用原文
                                rtasrData.setTranState(2);
                                rtasrData.setTransData(rtasrData.getData() + " ");
                                notifyRTASRData(rtasrData);
                            } else {
                                // With translation on, a finished sentence is reported only from
                                // this callback, after the translation arrives; a null result
                                // leads to no report. The lock on rtasrData orders this with
                                // onClosed, which may change the same object's state to 3.
                                mtModel.translate(tempTag, fromLang, toLang, content, it -> {
                                    if (it != null) {
                                        synchronized (rtasrData) {
                                            boolean ended = rtasrData.getDataState() == 3;
                                            rtasrData.setDataState(2);
                                            rtasrData.setTranState(2);
                                            rtasrData.setTransData(it.getOutText() + " ");
                                            notifyRTASRData(rtasrData);
                                            if (ended) {
                                                rtasrData.setDataState(3);
                                                notifyRTASRData(rtasrData);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // Interim results, and finished sentences when translation is off, are
                            // reported at once.
                            notifyRTASRData(rtasrData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "handleJsonMsg error: " + e.getMessage());
        }
    }

    /**
     * Joins every "w" of every "cw" entry across all "ws" entries in order. For example, ws
     * [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives "hello". It returns an empty string when "ws" is
     * absent, and the caller then skips the message.
     */
    private String parseTextResult(JsonObject resultObj) {
        StringBuilder sb = new StringBuilder();
        if (resultObj.has("ws")) {
            JsonArray wsArray = resultObj.getAsJsonArray("ws");
            for (JsonElement elem : wsArray) {
                JsonObject wsObj = elem.getAsJsonObject();
                if (wsObj.has("cw")) {
                    JsonArray cwArray = wsObj.getAsJsonArray("cw");
                    for (JsonElement cwElem : cwArray) {
                        JsonObject cwObj = cwElem.getAsJsonObject();
                        if (cwObj.has("w")) {
                            sb.append(cwObj.get("w").getAsString());
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Queued on the executor, so the stop runs only after all audio already queued has been
     * framed. It resets and reports the duration, stops the recorder, and flushes leftover audio
     * as the status 2 message. FRAME_INTERVAL ms later, on the main thread, it clears the running
     * flag and closes the socket with 1000, the normal-closure code.
     */
    @Override
    public void stopRTASR() {
        if (executorService == null || executorService.isShutdown()) return;

        executorService.execute(() -> {
            // Reset before notifyRecordDuration, so the listener receives 0. lastRecordDuration
            // keeps the final value for getRecordDuration.
            recordDuration = 0;
            stopRecordingDurationTask();
            notifyRecordDuration();
            stopAudioService();
            sendAudioData(new byte[0], 0, STATUS_LAST_FRAME);

            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                isASRRunning = false;
                WebSocket ws = webSocket;
                if (ws != null) {
                    ws.close(1000, "finished");
                    // Cleared so later sendAudioData calls return at once, and so onClosed of this
                    // socket no longer matches the current one.
                    webSocket = null;
                }
            }, FRAME_INTERVAL);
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
        startTime = System.currentTimeMillis();
        if (isASRRunning) {
            startRecordingDurationTask();
        } else {
            startRTASR(tempTag, tempLanguage, tempTranLanguage, tempIsTran);
        }
    }


    @Override
    public void setRTASRListener(IDataCallback<RTASRData> asrTextListener) {
        this.asrTextListener = asrTextListener;
    }

    @Override
    public void isAutoPlayTTS(boolean isAutoPlay) {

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
        return isAudioServiceBound && audioRecordService != null && audioRecordService.isRecording();
    }

    @Override
    public boolean isAST() {
        return false;
    }

    @Override
    public long getRecordDuration() {
        return lastRecordDuration;
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        this.recordDurationListener = listener;
    }

    /**
     * 必须在录音之前设置，否则将采用默认地址
     */
    @Override
    public void setPcmFilePath(String path) {
        this.tempPcmFilePath = path;
    }

    /**
     * 录音完成后，调用此方法将录音转为aac文件并返回其路径，转换失败时返回null
     */
    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        executorService.execute(() -> {
            closePcmOutputStream();

            String pcmFilePath = tempPcmFilePath;
            String aacFilePath = appContext.getFilesDir() +
                    Constant.RECORD_AUDIO_PATH +
                    DateUtil.convertAbsoluteTime(System.currentTimeMillis()) +
                    ".aac";
            File file = new File(aacFilePath);
            if (!file.exists()) {
                // The target directory may not exist yet when the first recording is saved.
                file.getParentFile().mkdirs();
            }
            // Converted as 16000 Hz mono, the same rate declared in the first frame.
            boolean isSuccess = PcmToAacUtil.convertAudioFiles(pcmFilePath, aacFilePath, 16000, 1);
            if (isSuccess) {
                File pcmFile = new File(pcmFilePath);
                if (pcmFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    pcmFile.delete();
                }
                callback.onResult(aacFilePath);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * 设置使用外部音频数据，使用后不启动内部的录音服务，需要调用 writeAudioData() 写入音频数据，否则ASR不会出现结果
     * 必须在 startRTASR 前调用
     */
    @Override
    public void setUseExternalAudioData(boolean useExternalAudioData) {
        isUseExternalAudioData = useExternalAudioData;
    }

    /**
     * 设置是否跳过启动 DeviceRecordLiveService，仅在 setUseExternalAudioData(true) 时生效
     * 必须在 startRTASR 前调用
     */
    @Override
    public void setSkipDeviceRecordLiveService(boolean skip) {
        this.isSkipDeviceRecordLiveService = skip;
    }

    @Override
    public void setVoiceSeparationEnable(boolean enable) {
        this.isEnableVoiceSeparation = enable;
    }

    /**
     * 设置外部音频数据，必须设置 setUseExternalAudioData(true)
     */
    @Override
    public void writeAudioData(byte[] audioData) {
        if (!isASRRunning) return;
        if (!isUseExternalAudioData) return;
        if (audioData == null || audioData.length <= 0) return;

        byte[] sendBuffer = new byte[audioData.length];
        System.arraycopy(audioData, 0, sendBuffer, 0, audioData.length);
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(() -> {
                sendAudioData(sendBuffer, sendBuffer.length, STATUS_CONTINUE_FRAME);
                writePcmData(sendBuffer, 0, sendBuffer.length);
            });
        }
    }

    /**
     * 启动录音服务
     */
    private void startAudioService() {
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.startService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.startService(serviceIntent);
            appContext.bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            // 如果已经绑定，直接开始录音
            if (isAudioServiceBound && audioRecordService != null) {
                audioRecordService.startRecording();
            }
        }
    }

    /**
     * 停止录音服务
     */
    private void stopAudioService() {
        // stopRecording is called whenever a service reference exists, in any mode.
        if (audioRecordService != null) {
            audioRecordService.stopRecording();
        }
        if (isUseExternalAudioData && !isSkipDeviceRecordLiveService) {
            Intent serviceIntent = new Intent(appContext, DeviceRecordLiveService.class);
            appContext.stopService(serviceIntent);
        } else if (!isUseExternalAudioData) {
            // Unbinding only when bound keeps unbindService from being called for a connection
            // that is not registered.
            if (isAudioServiceBound) {
                appContext.unbindService(audioServiceConnection);
                isAudioServiceBound = false;
            }
            Intent serviceIntent = new Intent(appContext, AudioRecordService.class);
            appContext.stopService(serviceIntent);
        }
    }

    /**
     * 开始录制时间的任务
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += (currentTime - startTime);
            startTime = currentTime;

            lastRecordDuration = recordDuration;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 关闭录制时间任务
     */
    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 通知录音总时长回调
     */
    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    /**
     * 初始化pcm的输出流
     */
    private void initPcmOutputStream() {
        // 把录音的内容保存在本地
        closePcmOutputStream();
        File pcmFile = new File(tempPcmFilePath);
        try {
            tempPcmOutputStream = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 关闭pcm的输出流
     */
    private void closePcmOutputStream() {
        // The stream is set to null only when close succeeds.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.close();
            tempPcmOutputStream = null;
        } catch (IOException e) {
            LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
        }
    }

    /**
     * 写入音频数据
     *
     * @param audioData  音频数据
     * @param startIndex 写入数据的起始位置
     * @param readSize   写入数据的大小
     */
    private void writePcmData(byte[] audioData, int startIndex, int readSize) {
        // Does nothing when no file is open, for example in external mode before startRTASR or
        // after getAudioFile has closed the stream.
        if (tempPcmOutputStream == null) {
            return;
        }
        try {
            tempPcmOutputStream.write(audioData, startIndex, readSize);
        } catch (IOException e) {
            LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
    }

    /**
     * Runs on whichever thread produced the data: the socket thread, the translation callback or
     * onClosed.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (asrTextListener != null) {
            LogUtil.debug(TAG, "notifyRTASRData " + rtasrData);
            asrTextListener.onResult(rtasrData);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * 服务连接监听器
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioRecordService.LocalBinder binder = (AudioRecordService.LocalBinder) service;
            audioRecordService = binder.getService();
            isAudioServiceBound = true;

            audioRecordService.setNotificationConfig(
                    appContext.getString(R.string.ysai_recording),
                    appContext.getString(R.string.ysai_recording_recognition),
                    null
            );
            audioRecordService.setOnAudioServiceListener(new AudioRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int readSize) {
                    // Audio is copied because the send runs later on the executor, while audioData
                    // stays with the recorder.
                    if (!isASRRunning || isPause) return;
                    byte[] sendBuffer = new byte[readSize];
                    System.arraycopy(audioData, 0, sendBuffer, 0, readSize);
                    if (executorService != null && !executorService.isShutdown()) {
                        executorService.execute(() -> {
                            sendAudioData(sendBuffer, readSize, STATUS_CONTINUE_FRAME);
                        });
                        // The file write happens directly on the recorder's callback thread, not
                        // on the executor.
                        writePcmData(audioData, 0, readSize);
                    }
                }

                @Override
                public void onDecibelReport(double decibels) {
                    if (dbChangeListener != null) {
                        dbChangeListener.onResult(decibels);
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording) {
                    if (isRecording) {
                        // The PCM file is opened and closed as the recorder service starts and
                        // stops recording.
                        initPcmOutputStream();
                    } else {
                        closePcmOutputStream();
                    }
                }
            });

            // 如果需要立即开始录音
            if (isASRRunning) {
                audioRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes isRecording return false and stops later
            // stopAudioService calls from using a lost service.
            isAudioServiceBound = false;
            audioRecordService = null;
        }
    };
    private AudioRecordService audioRecordService;

    /**
     * Signs the connection URL. A GMT date, the host and the request line are joined with newlines
     * and signed with HMAC-SHA256 using the secret. The Base64 signature goes into an
     * authorization string that is itself Base64-encoded. Authorization, date and host are then
     * added as query parameters, and the scheme is switched back to wss.
     */
    private String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        // The scheme is swapped to https because java.net.URL rejects the wss protocol and
        // HttpUrl.parse accepts only http and https.
        URL url = new URL(hostUrl.replace("wss://", "https://"));

        // The date uses a fixed US locale and the GMT zone, so the signed text does not depend on
        // device settings.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(Calendar.getInstance().getTime());

        String host = url.getHost();
        String path = url.getPath();

        String signatureOrigin = "host: " + host + "\n" +
                "date: " + date + "\n" +
                "GET " + path + " HTTP/1.1";

        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(secretKey);
        // Holds the raw HMAC bytes, which are Base64-encoded on the next line.
        byte[] hexDigits = mac.doFinal(signatureOrigin.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(hexDigits, Base64.NO_WRAP);

        String authorizationOrigin = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", signature);
        String authorization = Base64.encodeToString(authorizationOrigin.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        HttpUrl httpUrl = HttpUrl.parse(hostUrl.replace("wss://", "https://"));
        if (httpUrl == null) {
            throw new Exception("Invalid base URL");
        }

        HttpUrl signedUrl = httpUrl.newBuilder()
                .addQueryParameter("authorization", authorization)
                .addQueryParameter("date", date)
                .addQueryParameter("host", host)
                .build();

        return signedUrl.toString().replace("https://", "wss://");
    }

    /**
     * Returns null for a null or empty tag. Listed tags use the map; any other tag keeps its part
     * before the first hyphen. For example, "zh-CN" gives "cn", "fr-FR" gives "fr", and "de" stays
     * "de".
     */
    private String convertToTextTransLanguageCode(String language) {
        if (TextUtils.isEmpty(language)) return null;

        String code = LANGUAGE_CODE_MAP.get(language);
        if (code == null) {
            String[] parts = language.split("-");
            code = parts[0];
        }
        LogUtil.debug(TAG, "language code: " + language + " -> " + code);
        return code;
    }
}
