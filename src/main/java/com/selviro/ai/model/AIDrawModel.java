package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;

import java.util.List;

/**
 * AI 绘图模型：按提示词生成图片，对话列表可缓存
 */
public interface AIDrawModel {

    /**
     * @return 已有任务在进行时返回 false
     */
    boolean chat(String sid, String prompt);

    boolean isChatting();

    void addChatMsg(String sid, int role, String msg);

    AIChatListItem getChatListItem(String sid);

    void fetchCacheList();

    void saveCacheList();

    void clearCacheList();

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
