/*
 * Runs a voice conversation with an LLM. It starts and binds a recording service, streams the
 * microphone audio into a real-time speech recognizer, and sends each final recognized sentence,
 * with recent history, to the LLM; the reply is spoken with TTS. Both sides are kept in a
 * transcript list. Control runs from startAICall to startAudioService, then to a delayed starASR
 * that configures the recognizer and starts recording. From there the service's onAudioData feeds
 * the recognizer, onResult starts the LLM request, and the LLM listener plays the reply. The
 * volatile flags isAiCall and isRTASRRunning are shared by the main thread, the service callbacks
 * and the recognizer callbacks, and they gate each stage.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class AIChatCallModelImplOversea implements AIChatCallModel {

    private static final String TAG = "AIChatCallModelImpl";

    private IDataCallback<StateInfo> stateListener;

    private IDataCallback<List<AIChatListItem>> chatListListener;

    private IDataCallback<Boolean> muteListener;

    private IDataCallback<ErrorMsg> errorListener;

    /**
     * True from startAICall until stopAICall, a recognizer end or error, or a failed start.
     * Recognition results are acted on only while it is set.
     */
    private volatile boolean isAiCall = false;

    /**
     * Set only after the recognizer's start returns 0. onAudioData drops all audio until then.
     */
    private volatile boolean isRTASRRunning = false;

    /**
     * Replaced with a new instance on every successful pass through starASR; audio writes go to
     * the latest one.
     */
    private RTASR mRTASR;

    /**
     * The transcript in arrival order, with role 0 for recognized user speech and 1 for LLM
     * replies. The last three entries become the history of the next LLM request.
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();

    /**
     * Gates both TTS playback and the transcript entry for LLM replies.
     */
    private boolean isEnablePlay = true;

    /**
     * Used both as the TTS language and as the key for the recognizer language lookup in starASR.
     */
    private String spokenManLanguage = "en";

    private final Context appContext;

    private final LLMModel llmModel;

    /**
     * Used only when the server type is SG, to Speex-encode PCM before it is written to the
     * recognizer; onClean finishes it.
     */
    public AudioEncoder encoder = new AudioEncoder(AudioFormat.SPEEX_WB, 16000, 7);

    private AiCallRecordService aiCallRecordService;

    private boolean isAudioServiceBound = false;
    /**
     * Wires the recording service's callbacks into this model once the bind started in
     * startAudioService completes.
     */
    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onDecibelReport(double decibel) {

                }

                @Override
                public void onAudioData(byte[] audioData, int size) {
                    // Audio that arrives before the recognizer session starts, or after it ends,
                    // is discarded.
                    if (!isRTASRRunning || mRTASR == null) {
                        return;
                    }
                    // While an LLM request is in flight, microphone audio is not sent to
                    // recognition, so speech during that time produces no new request.
                    if (llmModel.isChatting()) return;
                    // The SG server is configured in starASR for speex encoding, so its audio goes
                    // through dealPCMData. Other servers receive the raw PCM.
                    if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
                        dealPCMData(audioData, size);
                    } else {
                        // Only the first size bytes of the buffer hold valid audio, so the copy
                        // trims the rest before the write.
                        mRTASR.write(Arrays.copyOf(audioData, size));
                    }
                }

                @Override
                public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
                    LogUtil.debug(TAG, "onServiceStateChanged: isRecording=" + isRecording + ", isMuted=" + isMuted);
                    notifyMuteState(isMuted);
                    // Recording stopping on the service side ends the whole call, not only the UI
                    // state.
                    if (!isRecording) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall(); // Stop AI call if recording is stopped
                    }
                }
            });
            // RTASR may already be running if the service bound after starASR.
            if (isRTASRRunning) {
                // Covers the bind finishing after starASR already ran: starASR skips
                // startRecording while unbound, so recording begins here instead.
                aiCallRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            // Calls guarded by this flag (isMuted, stopAICall, onError) skip the service from now
            // on.
            isAudioServiceBound = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };

    /**
     * Builds its own LLM model and registers the reply and error listeners at once, so replies are
     * handled from the first request.
     */
    public AIChatCallModelImplOversea() {
        this.appContext = ContextUtil.getAppContext();
        llmModel = new LLMModelImplGptAzure();
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(llmData -> {
            // Only state 2 is handled as a finished reply; other states are ignored. An empty
            // reply is neither spoken nor added to the transcript.
            if (llmData.getState() == 2) {
                String res = llmData.getText();
                LogUtil.debug(TAG, "LLM reply: " + res);
                if (!StringUtil.isNullOrEmpty(res) && isEnablePlay) {
                    TTSManager.getInstance().playTTS(TAG, res, spokenManLanguage);
                    addChatMsg(1, res);
                }
            }
        });

        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            notifyErrorMsg(errorMsg);
        });
    }

    @Override
    public void onClean() {
        // Teardown order: cancel the LLM, unbind, then stop the service. The service was started
        // with startService, so unbinding alone would not stop it. TTS, the recognizer session and
        // the encoder are released after that.
        stopLLM();
        if (isAudioServiceBound) {
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        Intent serviceIntent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(serviceIntent);
        TTSManager.getInstance().stopTTS();
        stopASR();
        encoder.finish();
    }

    private void stopLLM() {
        llmModel.stopChat();
        LogUtil.debug(TAG, "Cancelled current LLM call");
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void startAICall() {
        LogUtil.debug(TAG, "startAICall");
        // A second start while a call is active is ignored. isAiCall is cleared only by stopAICall
        // or by an RTASR end, error or failed start.
        if (isAiCall) {
            LogUtil.error(TAG, "startAICall isAiCall:" + isAiCall);
            return;
        }
        isAiCall = true;
        AudioUtil.stopMusic(appContext); // Stop music before starting the call
        startAudioService();
    }

    private void startAudioService() {
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        // Starting the service as well as binding it keeps it alive independently of the binding;
        // onClean undoes both.
        appContext.startService(intent);
        appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        int delay = 500;
        // starASR runs 500 ms later on the main thread. If the service is still unbound then,
        // recording starts when the service connects.
        HandlerUtil.getInstance().runDelayTaskOnMainThread(this::starASR, delay);
    }

    private void starASR() {
        // Prevents a second RTASR session, or one after the call ended. The flag is set only after
        // start returns 0.
        if (isRTASRRunning || !isAiCall) {
            return;
        }
        // The Ireland server uses the EU region; every other server type falls back to the SG
        // region.
        int serverType = SettingsManager.getInstance().getServerType();
        if (serverType == Constant.SERVER_TYPE_IRELAND) {
            mRTASR = new RTASR(null, RegionType.EU_TYPE);
        }else {
            mRTASR = new RTASR(null, RegionType.SG_TYPE);
        }

        mRTASR.registerCallbacks(new RTASRCallbacks() {

            @Override
            public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + result.getData());
                LogUtil.debug(TAG, "RawResult:" + result.getRawResult());
                LogUtil.debug(TAG, "data status:" + result.getStatus());
                LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                LogUtil.debug(TAG, "dst:" + result.getTransResult().getDst());
                LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                LogUtil.debug(TAG, "sid:" + result.getSid());
                LogUtil.debug(TAG, "tag:" + usrTag);
                LogUtil.debug(TAG, "-----------------------------------");
                // When the audio is transliterated to the end, status equals 2
                int status = result.getStatus();
                String data = result.getData();
                // Results that arrive after the call ended are ignored, as are empty final
                // results.
                if (status == 2 && isAiCall) {
                    if (StringUtil.isNullOrEmpty(data)) {
                        return;
                    }
                    // While the service reports mute, recognized text is dropped and produces no
                    // LLM request.
                    if (isMuted()) {
                        return;
                    }
                    // New speech interrupts the current reply: playback is stopped and any pending
                    // LLM request is cancelled before the new one starts.
                    TTSManager.getInstance().stopTTS();
                    stopLLM();
                    String chatContent = StringUtil.removeLeadingPunctuationAndSpaces(data);
                    // The request is built before the sentence is added to the transcript, so the
                    // history excludes it and the text is sent once, as the final user message.
                    startLLM(chatContent);
                    addChatMsg(0, chatContent);
                }
                // Status 3 is treated as the end of the session. Only the two flags are cleared
                // here; no state is sent and recording is not stopped.
                if (status == 3) {
                    isAiCall = false;
                    isRTASRRunning = false;
                    LogUtil.info(TAG, "isEnd");
                }
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(RTASR.RtAsrError error, Object usrTag) {
                LogUtil.debug(TAG, "errorcode:" + error.getCode());
                LogUtil.debug(TAG, "errortag:" + usrTag);
                // A recognizer error ends the call: both flags are cleared, recording stops if the
                // service is bound, and STOPPED is reported.
                isAiCall = false;
                isRTASRRunning = false;
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.stopRecording();
                }
                notifyStateInfo(new StateInfo(State.STOPPED));
            }
        });

        //Audio language
        mRTASR.lang(spokenManLanguage);
        // The language set just above is overwritten by the looked-up entry's language when the
        // lookup succeeds.
        LogUtil.info(TAG, "spokenManLanguage = " + spokenManLanguage);
        LanguageListItem languageListItem = IflyLanguageConstant.getLanguageListItem(spokenManLanguage, IflyLanguageConstant.getRtasrLanguageList());
        // An unsupported language ends the call before any session starts. isRTASRRunning stays
        // false and the state listener gets STOPPED.
        if (languageListItem == null) {
            isAiCall = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
            return;
        }
        //Multi-language mode is available. Currently, it only supports selected languages. Refer to the language and dialect list
        mRTASR.lang(languageListItem.getLanguage());
        //Multi-accent mode is supported, but only the selected accent is supported. Refer to the language and dialect list
        mRTASR.OstAccent(languageListItem.getAccent());
        //Multi-domain mode is supported. Currently, only the selected domain scenes are supported. Please refer to the language and dialect list
        mRTASR.OstDomain(languageListItem.getDomain());
        //dwa: Dynamic correction, wpgs: enabled
        mRTASR.OstDwa("wpgs");
        //vad_mdn Valid voice segmentation mode, 1: single sentence mode; 2: Continuous statement mode
        mRTASR.vadMdn(2);
        if (serverType == Constant.SERVER_TYPE_SG) { // pcm data requires speex encoding
            mRTASR.OstEncoding("speex");
        }
        // TAG is passed as the user tag, which comes back as usrTag in onResult and onError.
        int ret = mRTASR.start(TAG);
        LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
        if (ret == 0) {
            isRTASRRunning = true;
            notifyStateInfo(new StateInfo(State.RUNNING));
            // If the service is not bound yet, recording is started later by onServiceConnected.
            if (isAudioServiceBound && aiCallRecordService != null) {
                // Start actual audio recording via the service
                aiCallRecordService.startRecording();
            }
        } else {
            // A nonzero start code ends the call, so a later startAICall can retry from the
            // beginning.
            isRTASRRunning = false;
            isAiCall = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    }

    /**
     * Reports not muted while the service is unbound.
     */
    private boolean isMuted() {
        if (isAudioServiceBound && aiCallRecordService != null) {
            return aiCallRecordService.isMuted();
        }
        return false; // Default to not muted if service is not bound
    }

    private void stopASR() {
        if (mRTASR != null) {
            mRTASR.stop();
        }
        // The flag is cleared even when no recognizer was ever created.
        isRTASRRunning = false;
    }

    private void startLLM(String content) {
        startChat(content);
    }

    private void startChat(String content) {
        ChatCompletionsAzureRequestBody body = getChatCompletionsAzureRequestBody(content);
        llmModel.chat(body.getMessages());
    }

    @Override
    public void stopAICall() {
        LogUtil.debug(TAG, "stopAICall");
        stopASR();
        stopLLM();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        // Service unbind and stop logic is handled in onClean
        isAiCall = false; // Ensure this is set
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
    }

    @Override
    public void setMuteStateListener(IDataCallback<Boolean> muteListener) {
        this.muteListener = muteListener;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> chatListListener) {
        this.chatListListener = chatListListener;
    }

    @Override
    public void saveAICallList() {
        // Appends the current transcript to any list already cached under the key that
        // AIChatModelImplGptAzure also reads. An empty or missing cache starts a new list.
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            list = GsonUtil.fromJson(json, new com.google.gson.reflect.TypeToken<List<AIChatListItem>>() {
            }.getType());
        }
        list.addAll(aiChatList);
        json = GsonUtil.toJson(list, new com.google.gson.reflect.TypeToken<List<AIChatListItem>>() {
        }.getType());
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }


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

    private void notifyChatList(List<AIChatListItem> list) {
        if (list == null) {
            return;
        }
        if (chatListListener == null) {
            return;
        }
        chatListListener.onResult(list);
    }

    private void addChatMsg(int role, String msg) {

        // Each entry gets a random UUID, so repeated text still adds a new item. The listener
        // receives the live list, not a copy.
        aiChatList.add(new AIChatListItem(UUID.randomUUID().toString(), role, msg));
        notifyChatList(aiChatList);
    }

    private void notifyMuteState(boolean isMuted) {
        if (muteListener != null) {
            muteListener.onResult(isMuted);
        }
    }

    /**
     * Builds the prompt from a system message, then up to the last three transcript entries mapped
     * by role, then the new text as the user message. For example, with five entries i runs from 2
     * to 4, giving 5 messages; with one entry Math.max gives 0, giving 3 messages.
     */
    private ChatCompletionsAzureRequestBody getChatCompletionsAzureRequestBody(String content) {
        List<ChatGptMessages> messageList = new ArrayList<>();

        ChatGptMessages system = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages user = new ChatGptMessages("user", content);
        messageList.add(system);

        int size = aiChatList.size();
        for (int i = Math.max(0, size - 3); i < size; i++) {
            AIChatListItem item = aiChatList.get(i);
            if (item.getRole() == 0) {
                messageList.add(new ChatGptMessages("user", item.getMsg()));
            } else {
                messageList.add(new ChatGptMessages("assistant", item.getMsg()));
            }
        }

        messageList.add(user);
        
        ChatCompletionsAzureRequestBody body = new ChatCompletionsAzureRequestBody();
        body.setMessages(messageList);
        return body;
    }

    /**
     * Splits the PCM into chunks of at most 1280 bytes and encodes each chunk before writing it.
     * For example, 3000 bytes become chunks of 1280, 1280 and 440.
     */
    private void dealPCMData(byte[] data, int length) {
        int len = 1280;
        int offset = 0;
        while (offset < length) {
            int currentLen = Math.min(len, length - offset); // 剩余数据不足时取实际大小
            byte[] pcm = new byte[currentLen];
            System.arraycopy(data, offset, pcm, 0, currentLen);

            // 编码
            byte[] encoded = encoder.encode(pcm, false);
            // A null result from the encoder writes nothing for that chunk, and the offset still
            // advances.
            if (encoded != null) {
                // 写入 RTASR 推流
                mRTASR.write(encoded.clone());
            }
            offset += currentLen;
        }

    }
}
