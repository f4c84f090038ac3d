/*
 * Declares the chat contract: set result and error listeners, chat from plain text or a message
 * list, then stop it or check whether one is running.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;

import java.util.List;

public interface LLMModel {

    void setLLMTextListener(IDataCallback<LLMData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void chat(String textToTranslate);

    void chat(List<ChatGptMessages> messages);

    void stopChat();

    boolean isChatting();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
