/*
 * Runs a voice conversation in which a bound recording service feeds microphone audio to a
 * real-time speech recognizer. Each finished utterance is sent to a text-generation model, and the
 * model's streamed reply is spoken through TTSManager in punctuation-sized chunks. startAICall
 * starts and binds AiCallRecordService, then schedules starASR, which opens RTASR. Recording
 * begins once both the recognizer and the service are ready, in whichever order they arrive. The
 * shared flags isAiCall, isRTASRRunning and isLLMWorking coordinate the service, recognizer and
 * model callbacks. Questions and answers collect in aiChatList, are pushed to the chat listener,
 * and are appended to the SpUtil cache by saveAICallList.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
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

/**
 * Every listener is optional: each notify helper drops its event when the matching listener is
 * null.
 */
public class AIChatCallModelImpl implements AIChatCallModel {
    private static final String TAG = "AIChatCallModelImpl";
    private IDataCallback<ErrorMsg> errorListener;
    /**
     * isAiCall is set by startAICall and is cleared by stopAICall and by recognizer end, error or
     * failed start. Both flags are volatile, so each write is visible to callbacks on any thread.
     */
    private volatile boolean isAiCall = false;
    /**
     * True only from a successful RTASR.start until stopASR, the end status (3) or an error.
     */
    private volatile boolean isRTASRRunning = false;
    /**
     * Replaced by a fresh instance on each starASR that passes its guard.
     */
    private RTASR mRTASR;
    /**
     * 对话列表，1：大模型应答，0:用户提问
     */
    private final List<AIChatListItem> aiChatList = new ArrayList<>();
    private IDataCallback<List<AIChatListItem>> chatListListener;
    private IDataCallback<StateInfo> stateListener;
    private IDataCallback<Boolean> muteListener;
    //是否允许播放语音应答
    private boolean isEnablePlay = true;
    private LLM llm;
    /**
     * True from a successful arun until the final result (status 2) or an error. While it is set,
     * audio is not written to the recognizer and startLLM refuses new prompts.
     */
    private boolean isLLMWorking = false;
    /**
     * Used both as the recognizer language and as the TTS voice language, so the two always match.
     */
    private String spokenManLanguage = "cn";
    /**
     * Holds reply text not yet spoken and is emptied after each playTTS. The next buffer holds the
     * whole reply for the chat list. startLLM empties both only after a successful start.
     */
    private final StringBuilder llmTTSTextSb = new StringBuilder();
    private final StringBuilder llmTextSb = new StringBuilder();
    private Context appContext;
    private AiCallRecordService aiCallRecordService;
    private boolean isAudioServiceBound = false;
    /**
     * The unspoken buffer must be longer than this (9 or more characters) before punctuation can
     * trigger playback.
     */
    private static final int LLM_WORD_LINE = 8;
    private static final String PUNCTUATION_MARKS = "，。！？.!?";

    /**
     * Registered once in setLLMConfig, so these callbacks serve every prompt sent through the same
     * llm instance.
     */
    private final LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String sid = llmResult.getSid();
            String content = llmResult.getContent();
            int status = llmResult.getStatus();
            LogUtil.debug(TAG, "onLLMResult: " + status + " " + content);
            String s = (String) usrContext;
            if (!StringUtil.isNullOrEmpty(content)) {
                llmTTSTextSb.append(content);
                llmTextSb.append(content);
            }
            // When status is not 2, this check passes only with nonempty content, so shouldPlayTTS
            // never reads the last character of an empty chunk.
            if (llmTTSTextSb.length() > 0 && (status == 2 || !StringUtil.isNullOrEmpty(content))) {
                if (shouldPlayTTS(content, status)) {
                    // If playback is disabled, the buffer is not cleared, so text keeps
                    // accumulating instead of being dropped.
                    if (isEnablePlay) {
                        //llm返回文字话数大于指定字数并且遇到标点，才播放
                        TTSManager.getInstance().playTTS(TAG, llmTTSTextSb.toString(), spokenManLanguage);
                        llmTTSTextSb.setLength(0);
                    }
                }
            }
            //大模型应答结束
            if (status == 2) {
                addChatMsg(1, llmTextSb.toString());
                isLLMWorking = false;
            }
        }

        @Override
        public void onLLMEvent(LLMEvent event, Object usrContext) {
            LogUtil.debug(TAG,"onLLMEvent\n");
            Log.w(TAG, "onLLMEvent: " + event.getEventID() + " " + event.getEventMsg());
        }

        @Override
        public void onLLMError(LLMError error, Object usrContext) {
            LogUtil.debug(TAG,"onLLMError\n");
            LogUtil.debug(TAG,"onLLMError sid:" + error.getSid());
            LogUtil.error(TAG,"errCode:" + error.getErrCode() + "errDesc:" + error.getErrMsg());
            // Clearing the flag resumes audio feeding after a failed reply. The partial text is
            // not added to the chat list.
            isLLMWorking = false;
            notifyErrorMsg(new ErrorMsg(TAG, error.getErrCode(), error.getErrMsg()));
        }

        // Always true on the final chunk. Otherwise, for example, a 9-character buffer whose
        // latest chunk ends in '。' plays, while an 8-character buffer, or a 20-character one
        // ending in a letter, waits for more text.
        private boolean shouldPlayTTS(String content, int status) {
            if (status == 2) {
                return true;
            }
            if (llmTTSTextSb.length() > LLM_WORD_LINE) {
                return PUNCTUATION_MARKS.indexOf(content.charAt(content.length() - 1)) != -1;
            }
            return false;
        }

    };

    private final ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
            aiCallRecordService = binder.getService();
            isAudioServiceBound = true;
            aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
                @Override
                public void onAudioData(byte[] audioData, int channelCount) {
                    // Audio is forwarded only while the recognizer runs and the model is idle, so
                    // speech captured while a reply is being generated is never transcribed.
                    if (isRTASRRunning && mRTASR != null && !isLLMWorking) {
                        mRTASR.write(Arrays.copyOf(audioData, channelCount));
                    }
                }

                @Override
                public void onDecibelReport(double decibel) {

                }

                @Override
                public void onServiceStateChanged(boolean isRecording, boolean muted) {
                    LogUtil.debug(TAG, "onServiceStateChanged: isRecording=" + isRecording + ", isMuted=" + muted);
                    //通知出去给界面展示
                    notifyMuteState(muted);
                    // A recording stop reported by the service ends the whole call, not just the
                    // UI state.
                    if (!isRecording) {
                        notifyStateInfo(new StateInfo(State.STOPPED));
                        stopAICall();
                    }
                }
            });
            // RTASR may already be running if the service bound after starASR.
            if (isRTASRRunning) {
                aiCallRecordService.startRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "onServiceDisconnected");
            // Only reports STOPPED; the recognizer, the model and isAiCall are left as they are.
            isAudioServiceBound = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    };


    /**
     * The model client is built once here and reused for every call made with this instance.
     */
    public AIChatCallModelImpl() {
        appContext = ContextUtil.getAppContext();
        setLLMConfig();
    }


    @Override
    public void onClean() {
        stopLLM();
        if (isAudioServiceBound) {
            // Unbinding before stopService matters on Android: a service that is both started and
            // bound is destroyed only once it is stopped and no client is bound.
            appContext.unbindService(audioServiceConnection);
            isAudioServiceBound = false;
        }
        Intent intent = new Intent(appContext, AiCallRecordService.class);
        appContext.stopService(intent);
        TTSManager.getInstance().stopTTS();
        stopASR();
    }

    private void stopLLM() {
        if (llm != null) {
            llm.stop();
        }
    }


    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }


    @Override
    public void startAICall() {
        LogUtil.debug(TAG, "startAICall");
        // isAiCall blocks a second start. It is cleared by stopAICall and by RTASR end, error or
        // failed start.
        if (isAiCall) {
            LogUtil.error(TAG, "startAICall isAiCall:" + isAiCall);
            return;
        }
        isAiCall = true;
        AudioUtil.stopMusic(appContext);
        startAudioService();
    }

    private void startAudioService() {
        // 启动AiCallRecordService
        Intent audioIntent = new Intent(appContext, AiCallRecordService.class);
        // startService keeps the service alive independently of the binding. bindService supplies
        // the binder that onServiceConnected stores.
        appContext.startService(audioIntent);
        appContext.bindService(audioIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        // bindService connects asynchronously. ASR starts 500 ms later on the main thread, and
        // recording begins there, or when the service connects if it binds later.
        HandlerUtil.getInstance().runDelayTaskOnMainThread(this::starASR, 500);
    }

    /**
     * Runs on the main thread from the delayed task. It wires recognizer callbacks, sets the
     * language, starts the session and then starts recording if the service is already bound.
     */
    private void starASR() {
        // This guard prevents a second RTASR instance while one is running, or one after the call
        // ended. Each start otherwise builds a fresh RTASR and replaces mRTASR.
        if (isRTASRRunning || !isAiCall) {
            return;
        }
        String RTASR_APPID = Key.getIflyRtasrKey();
        mRTASR = new RTASR(RTASR_APPID);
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
                int status = result.getStatus();
                String data = result.getData();
                //结束大模型对话
                if (status == 2 && isAiCall) {
                    if (!StringUtil.isNullOrEmpty(data) && !isMuted()) {
                        TTSManager.getInstance().stopTTS();
                        stopLLM();
                        data = StringUtil.removeLeadingPunctuationAndSpaces(data);
                        startLLM(data);
                        addChatMsg(0, data);
                    }
                }
                // Status 3 ends the session and clears both flags. Recording is not stopped here,
                // although audio is no longer forwarded because isRTASRRunning is false.
                if (status == 3) {
                    isAiCall = false;
                    isRTASRRunning = false;
                    LogUtil.info(TAG, "isEnd");
                }
            }

            @Override
            public void onError(RTASR.RtAsrError error, Object usrTag) {
                LogUtil.debug(TAG, "errorcode:" + error.getCode());
                LogUtil.debug(TAG, "errortag:" + usrTag);
                // An error ends the call: flags are cleared, recording is stopped if the service
                // is bound, and STOPPED is reported.
                isAiCall = false;
                isRTASRRunning = false;
                if (isAudioServiceBound && aiCallRecordService != null) {
                    aiCallRecordService.stopRecording();
                }
                notifyStateInfo(new StateInfo(State.STOPPED));
            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }
        });

        mRTASR.lang(spokenManLanguage);
        mRTASR.vadMdn(2);
        LogUtil.info(TAG, "spokenManLanguage = " + spokenManLanguage);

        int ret = mRTASR.start(TAG);
        LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
        // A return of 0 is treated as success; any other value ends the call at once.
        if (ret == 0) {
            isRTASRRunning = true;
            notifyStateInfo(new StateInfo(State.RUNNING));
            // If the service has not connected yet, onServiceConnected starts recording instead,
            // since isRTASRRunning is already true by then.
            if (isAudioServiceBound && aiCallRecordService != null) {
                aiCallRecordService.startRecording();
            }
        } else {
            isRTASRRunning = false;
            isAiCall = false;
            notifyStateInfo(new StateInfo(State.STOPPED));
        }
    }

    /**
     * Reports not muted while the service is unbound, so recognized text is then always sent to
     * the model.
     */
    private boolean isMuted() {
        if (isAudioServiceBound && aiCallRecordService != null) {
            return aiCallRecordService.isMuted();
        }
        return false;
    }

    /**
     * Clears only the recognizer flag; isAiCall stays set unless the caller clears it, as
     * stopAICall does.
     */
    private void stopASR() {
        if (mRTASR != null) {
            mRTASR.stop();
        }
        isRTASRRunning = false;
    }

    /**
     * Prefixes the message with the voice-assistant prompt and starts an asynchronous run whose
     * results arrive in llmCallbacks. TAG is passed as the user context those callbacks receive.
     */
    private void startLLM(String msg) {
        if (llm == null) {
            LogUtil.error(TAG, "startLLM failed,please setLLMConfig before!");
            return;
        }
        if (isLLMWorking) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        String prompt = Constant.getVoiceAssistantPromptTip();
        int ret = llm.arun(prompt + msg, TAG);
        // On failure the buffers keep their old contents and isLLMWorking stays false, so a later
        // utterance can try again.
        if (ret != 0) {
            LogUtil.error(TAG, "startLLM failed: " + ret);
            isLLMWorking = false;
            return;
        }
        llmTextSb.setLength(0);
        llmTTSTextSb.setLength(0);
        isLLMWorking = true;
    }


    @Override
    public void stopAICall() {
        LogUtil.debug(TAG,"stopAICall");
        stopASR();
        stopLLM();
        if (isAudioServiceBound && aiCallRecordService != null) {
            aiCallRecordService.stopRecording();
        }
        isAiCall = false;
    }


    @Override
    public void mute() {
        // Does nothing until the service has connected and aiCallRecordService is set.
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
    public void setMuteStateListener(IDataCallback<Boolean> listener) {
        this.muteListener = listener;
    }

    @Override
    public void setStateListener(IDataCallback<StateInfo> stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    @Override
    public void saveAICallList() {
        String aiChatCacheStr = SpUtil.getInstance().getString("ai_chat_cache", "");
        List<AIChatListItem> aiChatCacheList = new ArrayList<>();
        if (!TextUtils.isEmpty(aiChatCacheStr)) {
            aiChatCacheList = GsonUtil.fromJson(aiChatCacheStr
                    , new TypeToken<List<AIChatListItem>>() {
                    }.getType());
        }
        // aiChatList is not cleared afterwards, so its items are appended again on each later
        // call.
        aiChatCacheList.addAll(aiChatList);
        //更新缓存
        SpUtil.getInstance().putString("ai_chat_cache",
                GsonUtil.toJson(aiChatCacheList, new TypeToken<List<AIChatListItem>>() {
                }.getType()));

    }


    private void setLLMConfig() {
        LogUtil.debug(TAG, "setLLMConfig");
        LLMConfig config = LLMConfig.builder()
                .domain("generalv3.5")
                .url("ws(s)://spark-api.xf-yun.com/v3.5/chat");
        // Window memory of size 5 is attached so each prompt is sent with that memory of earlier
        // turns. The callbacks are registered on the same instance.
        llm = LLMFactory.textGeneration(config, Memory.windowMemory(5));
        llm.registerLLMCallbacks(llmCallbacks);
    }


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

    /**
     * Passes the live list rather than a copy, so listeners holding it see later additions.
     */
    private void notifyChatList(List<AIChatListItem> aiChatList) {
        if (aiChatList == null) {
            return;
        }
        if (chatListListener == null) {
            return;
        }
        chatListListener.onResult(aiChatList);
    }

    private void addChatMsg(int role, String msg) {
        // Each message gets a random UUID as its id, so identical texts still yield distinct
        // items.
        AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), role, msg);
        aiChatList.add(item);
        notifyChatList(aiChatList);
    }

    private void notifyMuteState(boolean isMuted) {
        if (muteListener != null) {
            muteListener.onResult(isMuted);
        }
    }


}
