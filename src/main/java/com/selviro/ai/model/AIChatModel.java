package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;

import java.util.List;

/**
 * Text chat whose messages are keyed by sid. The same sid addresses one message across addChatMsg,
 * getChatListItem and setChatListItemPlayState.
 */
public interface AIChatModel {
    void setChatMsgListener(AIChatModel.IDataCallback<List<AIChatListItem>> listener);

    boolean isStream();

    boolean isChatting();

    void setErrorListener(IDataCallback<ErrorMsg> errorListener);

    /**
     * Initiate a chat request
     */
    boolean chat(String sid, String msg);

    void onClean();

    AIChatListItem getChatListItem(String sid);

    /** Sets the play state for AI chat messages */
    void setChatListItemPlayState(String sid, boolean isPlay);

    /** Adds a chat message to the list */
    void addChatMsg(String sid, int role, String content);

    /** Fetches cached chat messages */
    void fetchCacheList();

    /**
     * The listener receives the sid of the chat whose reply has finished.
     */
    void setChatEndListener(IDataCallback<String> listener);

    void saveCacheList();

    void clearCacheList();

    /** Generic callback interface */
    interface IDataCallback<T> {
        void onResult(T data);
    }

}
