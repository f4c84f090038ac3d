/*
 * Declares the voice assistant contract: callers register callbacks for state, TTS play state,
 * errors, chat messages and mute state, then drive a call with start, stop, mute and TTS controls.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.VoiceAssistantTask;

import java.util.List;

public interface VoiceAssistantModel {

    void setStateListener(IDataCallback<StateInfo> callback);

    void setTTSPlayStateListener(IDataCallback<String> monitor);

    void setErrorListener(IDataCallback<ErrorMsg> callback);

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> callback);

    void setMuteStateListener(IDataCallback<Boolean> callback);


    void startAICall();

    void stopAICall();

    void mute();

    void unMute();

    void stopAutoTTS();

    void stopAutoTTSAudio();

    void onClean();

    void saveAICallList();

    String addSystemMessage(String message);


    /** 添加 指令 关键词监听类，按需选择执行指定的自定义监听的回调 */
    void setVoiceCommandCallback(VoiceCommandCallback callback);

    /**
     * 设置是否延迟 TTS 朗读
     * @param delay true: NLP 处理完成后再朗读; false: 实时朗读流式输出
     */
    void setDelayTTSUntilNLPDone(boolean delay);
    /**
     * 设置是否抑制自动 TTS（由外部模块接管语音输出时使用）
     */
    void setSuppressAutoTTS(boolean suppress);

    interface VoiceCommandCallback {
        void onVoiceCommand(VoiceAssistantTask task);
    }


    /**
     * Single-method callback used by all five listener setters and typed by the value each
     * delivers.
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }
}
