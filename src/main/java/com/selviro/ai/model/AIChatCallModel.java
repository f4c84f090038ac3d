package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;

import java.util.List;

/**
 * AI 语音通话模型：录音、识别、对话与播报
 */
public interface AIChatCallModel {

    void startAICall();

    void stopAICall();

    void mute();

    void unMute();

    void saveAICallList();

    void setStateListener(IDataCallback<StateInfo> listener);

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void setMuteStateListener(IDataCallback<Boolean> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
