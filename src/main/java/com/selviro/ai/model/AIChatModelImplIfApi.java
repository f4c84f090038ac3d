/*
 * Runs non-streaming chats through an LLMModel and keeps the conversation as an ordered map of
 * chat items, persisted as JSON in shared preferences. chat() records the tag in currentChatTag
 * and builds a message list: a system prompt, up to the last three stored items, then the new user
 * text. It hands that list to llmModel. The text listener set in initLLM waits for state 2, stores
 * the whole reply under that tag and fires the chat end listener; errors only clear the tag. Busy
 * state comes from llmModel rather than a local flag.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIChatModelImplIfApi implements AIChatModel {

    private static final String TAG = "AIChatModelImplIfApi";
    
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();
    private final LLMModel llmModel;
    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;
    private AIChatModel.IDataCallback<String> chatEndListener;
    /**
     * Tag of the request in flight. chat() sets it, and it is cleared when its reply or an error
     * arrives; replies are ignored while it is null.
     */
    private String currentChatTag;

    public AIChatModelImplIfApi() {
        this.llmModel = new LLMModelImplIfApi();
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            // Only state 2 is handled, so the reply is taken as one complete text.
            if (data.getState() == 2) {
                String response = data.getText();
                LogUtil.debug(TAG, "LLM reply: " + response);
                
                if (currentChatTag != null && response != null) {
                    // Removing first makes the re-added reply move to the end of the LinkedHashMap
                    // order; a plain put on an existing key would keep its old position.
                    aiChatListItemMap.remove(currentChatTag);
                    addChatMsg(currentChatTag, 1, response);
                    notifyChatEnded(currentChatTag);
                    // Cleared so a repeated state 2 result is not stored again.
                    currentChatTag = null;
                }
            }
        });

        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            if (currentChatTag != null) {
                currentChatTag = null;
            }
        });
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        if (listener == null) return;

        // Registers a handler on llmModel that clears the tag and forwards the error to the
        // caller's listener; a null listener returns early and leaves the initLLM handler in
        // place.
        llmModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage());
            currentChatTag = null;
            listener.onResult(errorMsg);
        });
    }

    @Override
    public void onClean() {

    }

    @Override
    public boolean isStream() {
        return false; // 这里实现的是非流式对话，所以返回 false
    }

    @Override
    public void fetchCacheList() {
        String cacheStr = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(cacheStr)) return;

        // Parse failures are caught and logged, leaving the map as it was.
        try {
            List<AIChatListItem> cacheList = GsonUtil.fromJson(cacheStr, new TypeToken<List<AIChatListItem>>() {}.getType());
            if (cacheList != null) {
                // The map is cleared first, so after loading it holds exactly the cached items.
                aiChatListItemMap.clear();
                for (AIChatListItem item : cacheList) {
                    aiChatListItemMap.put(item.getSid(), item);
                }
                notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "fetchCacheList error: " + e.getMessage());
        }
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> saveList = new ArrayList<>(aiChatListItemMap.values());
        // An empty map writes nothing; clearCacheList is what blanks the stored cache.
        if (saveList.isEmpty()) return;
        
        String saveStr = GsonUtil.toJson(saveList);
        SpUtil.getInstance().putString("ai_chat_cache", saveStr);
    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        SpUtil.getInstance().putString("ai_chat_cache", "");
        notifyChatList(new ArrayList<>());
    }

    @Override
    public boolean isChatting() {
        return llmModel.isChatting();
    }

    /**
     * send chat msg to server
     *
     * @param srcSid     record SID list,unique id
     * @param requestMsg request msg
     */
    @Override
    public synchronized boolean chat(String srcSid, String requestMsg) {
        // 检查是否正在进行聊天
        if (llmModel.isChatting()) {
            // A request made while one is pending is refused, not queued.
            return false;
        }

        // 记录当前聊天的 tag
        currentChatTag = srcSid;
        
        // 构建聊天消息
        List<ChatGptMessages> chatMessages = new ArrayList<>();
        // 添加系统提示词
        ChatGptMessages systemMsg = new ChatGptMessages("system", "You are a assistant.");
        // 添加用户消息
        ChatGptMessages userMsg = new ChatGptMessages("user", requestMsg);
        
        // 添加历史消息（取最近 3 条）
        chatMessages.add(systemMsg); // 首先添加系统提示词
        // History window is the last three items in insertion order, e.g. 5 items gives start 2
        // and sends items 2, 3 and 4; with fewer than three, all are sent.
        List<AIChatListItem> tempList = new ArrayList<>(aiChatListItemMap.values());
        int historySize = tempList.size();
        int start = Math.max(0, historySize - 3);
        for (int i = start; i < historySize; i++) {
            AIChatListItem item = tempList.get(i);
            // Role 0 is sent as user, any other role as assistant.
            if (item.getRole() == 0) {
                chatMessages.add(new ChatGptMessages("user", item.getMsg()));
            } else {
                chatMessages.add(new ChatGptMessages("assistant", item.getMsg()));
            }
        }
        
        // 添加当前用户消息
        chatMessages.add(userMsg);
        
        // 调用 LLM 模型开始对话
        llmModel.chat(chatMessages);
        // True only means the request was handed off; the reply arrives later through the text
        // listener.
        return true;
    }

    /**
     * cache msg for ChatListItem
     */
    @Override
    public void addChatMsg(String srcSid, int role, String msg) {
        // Replaces any item under this sid outright; nothing is appended, because replies arrive
        // complete.
        AIChatListItem listItem = new AIChatListItem(srcSid, role, msg);
        aiChatListItemMap.put(srcSid, listItem);
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    /**
     * fetch cache chat list item
     */
    @Override
    public AIChatListItem getChatListItem(String srcSid) {
        return aiChatListItemMap.get(srcSid);
    }

    @Override
    public void setChatListItemPlayState(String srcSid, boolean isPlaying) {
        AIChatListItem item = aiChatListItemMap.get(srcSid);
        if (item != null) {
            // Changes the stored item in place, so lists already delivered to listeners see the
            // new flag too.
            item.setPlaying(isPlaying);
            notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
        }
    }

    /**
     * listen chat list change
     */
    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    /**
     * listen chat is end
     */
    @Override
    public void setChatEndListener(IDataCallback<String> listener) {
        this.chatEndListener = listener;
    }

    private void notifyChatList(List<AIChatListItem> chatList) {
        if (chatListListener != null) {
            chatListListener.onResult(chatList);
        }
    }

    private void notifyChatEnded(String srcSid) {
        if (chatEndListener != null) {
            chatEndListener.onResult(srcSid);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {

    }
}
