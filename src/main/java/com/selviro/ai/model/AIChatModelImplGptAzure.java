/*
 * Runs a text chat with an LLM, keeping messages in an insertion-ordered map keyed by session id.
 * chat sends a system prompt, the last three stored items and the new message. When the final
 * reply arrives, the pending id's entry is replaced by the reply as role 1, the chat-end listener
 * gets that id, and the token usage is recorded. Only one request runs at a time. The message list
 * is saved to and loaded from the same preference key the call model uses.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIChatModelImplGptAzure implements AIChatModel {

    public static final String TAG = "AIChatModelImplGptAzure";

    /**
     * Insertion order sets the list order sent to the UI and which items count as the most recent
     * history. A put on an existing key keeps its position.
     */
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();

    private final LLMModel llmModel;

    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;

    private AIChatModel.IDataCallback<String> chatEndListener;

    /**
     * The id whose reply is pending; chat sets it and the reply listener clears it. While it is
     * null, a reply is ignored.
     */
    private String currentChatTag;

    public AIChatModelImplGptAzure() {
        llmModel = new LLMModelImplGptAzure();
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(llmData -> {
            if (llmData.getState() == 2) {
                String res = llmData.getText();
                LogUtil.debug(TAG, "LLM reply: " + res);
                if (res != null && currentChatTag != null) {
                    // Removing the entry first stops addChatMsg from appending to the old text and
                    // moves the reply to the end of the order.
                    aiChatListItemMap.remove(currentChatTag);
                    addChatMsg(currentChatTag, 1, res);

                    notifyChatEnded(currentChatTag);

                    currentChatTag = null;
                    // Usage is recorded only when the reply reports more than zero tokens.
                    if (llmData.getTotalTokens() > 0) {
                        // Record token usage
                        UsageStatisticsManager.getInstance().recordToken(6, llmData.getTotalTokens());
                    }
                }
            }
        });

        llmModel.setErrorListener(errorMsg -> LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage()));
    }

    @Override
    public void onClean() {
        llmModel.stopChat();
    }

    @Override
    public void fetchCacheList() {
        String json = SpUtil.getInstance().getString("ai_chat_cache", "");
        // With no cache, the listener is not notified and the map is left as it is.
        if (TextUtils.isEmpty(json)) return;
        List<AIChatListItem> list = GsonUtil.fromJson(json, new com.google.gson.reflect.TypeToken<List<AIChatListItem>>() {
        }.getType());
        // Cached items replace any current items with the same id.
        for (AIChatListItem item : list) {
            aiChatListItemMap.put(item.getSid(), item);
        }
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(aiChatListItemMap.values());
        // An empty map leaves the stored cache untouched; only clearCacheList erases it.
        if (list.isEmpty()) return;
        String json = GsonUtil.toJson(list, new com.google.gson.reflect.TypeToken<List<AIChatListItem>>() {
        }.getType());
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        // The empty string is what fetchCacheList treats as no cache.
        SpUtil.getInstance().putString("ai_chat_cache", "");
        notifyChatList(new ArrayList<>());
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isChatting() {
        return llmModel.isChatting();
    }

    @Override
    public void setErrorListener(AIChatModel.IDataCallback<ErrorMsg> errorListener) {

    }

    @Override
    public synchronized boolean chat(String sid, String msg) {
        // Returns false while a request is busy and leaves currentChatTag unchanged.
        if (llmModel.isChatting()) {
            return false;
        }
        this.currentChatTag = sid;

        List<ChatGptMessages> messageList = new ArrayList<>();
        ChatGptMessages system = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages user = new ChatGptMessages("user", msg);
        messageList.add(system);
        List<AIChatListItem> list = new ArrayList<>(aiChatListItemMap.values());
        int size = list.size();
        // History is the last three map values in order. For example, with four items it takes
        // indices 1 to 3.
        for (int i = Math.max(0, size - 3); i < size; i++) {
            AIChatListItem item = list.get(i);
            if (item.getRole() == 0) {
                messageList.add(new ChatGptMessages("user", item.getMsg()));
            } else {
                messageList.add(new ChatGptMessages("assistant", item.getMsg()));
            }
        }
        messageList.add(user);
        llmModel.chat(messageList);
        return true;
    }

    @Override
    public void addChatMsg(String sid, int role, String content) {
        // Content for an existing id is appended to its text, and the new role replaces the old
        // one. For example, "Hel" then "lo" gives "Hello" at the same position.
        String msg = "";
        AIChatListItem item = aiChatListItemMap.get(sid);
        if (item != null) {
            msg = item.getMsg();
            msg += content;
        } else {
            msg = content;
        }

        AIChatListItem newItem = new AIChatListItem(sid, role, msg);
        aiChatListItemMap.put(sid, newItem);

        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public AIChatListItem getChatListItem(String sid) {
        if (TextUtils.isEmpty(sid)) return null;
        return aiChatListItemMap.get(sid);
    }

    @Override
    public void setChatListItemPlayState(String sid, boolean isPlay) {
        if (TextUtils.isEmpty(sid)) return;
        AIChatListItem item = aiChatListItemMap.get(sid);
        if (item == null) return;
        // Only the id, role and message are carried into the new item, together with the new
        // playing flag.
        AIChatListItem newItem = new AIChatListItem(sid, item.getRole(), item.getMsg());
        newItem.setPlaying(isPlay);
        aiChatListItemMap.put(sid, newItem);
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    @Override
    public void setChatEndListener(IDataCallback<String> listener) {
        this.chatEndListener = listener;
    }

    private void notifyChatList(List<AIChatListItem> list) {
        if (list == null) return;
        if (chatListListener == null) return;
        chatListListener.onResult(list);
    }

    private void notifyChatEnded(String sid) {
        if (TextUtils.isEmpty(sid)) return;
        if (chatEndListener == null) return;
        chatEndListener.onResult(sid);
    }
}
