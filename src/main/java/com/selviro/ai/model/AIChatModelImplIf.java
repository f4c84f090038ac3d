/*
 * Streams chat replies from an LLM SDK text model into an ordered map of chat items keyed by tag,
 * and persists that map as JSON in shared preferences. chat() starts an asynchronous run with the
 * tag as user context. llmCallbacks receives partial results for that tag and appends them through
 * addChatMsg, so one item grows chunk by chunk until status 2 marks the end. Every change to the
 * map pushes a fresh list copy to the chat list listener. The end of a reply clears isChatting and
 * fires the chat end listener with the tag.
 */
package com.selviro.ai.model;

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
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIChatModelImplIf implements AIChatModel {

    public static final String TAG = "AIChatModelImplIf";

    /**
     * Keyed by sid or chat tag. A LinkedHashMap keeps first-insertion order, and putting an
     * existing key again keeps its position, so a reply updated many times stays where it first
     * appeared.
     */
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();

    private final LLM llm;

    /**
     * Set true when a run starts, and false on a failed start, on the final (status 2) result or
     * on an error.
     */
    private boolean isChatting = false;

    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;

    private AIChatModel.IDataCallback<String> chatEndListener;

    public AIChatModelImplIf() {

        LLMConfig llmConfig = LLMConfig.builder()
                .domain("generalv3.5")
                .url("ws(s)://spark-api.xf-yun.com/v3.5/chat");

        // Conversation memory handed to the model; chat() sends only the new message, and
        // clearCacheList resets this memory via clearHistory.
        Memory memory = Memory.windowMemory(5);

        llm = LLMFactory.textGeneration(llmConfig, memory);

        // llmCallbacks is a field whose initializer runs before the constructor body, so it is
        // already non-null when it is registered here.
        llm.registerLLMCallbacks(llmCallbacks);

    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {

    }

    @Override
    public void onClean() {
        if (llm != null) {
            llm.stop();
        }
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public void fetchCacheList() {
        // Loads the JSON list written by saveCacheList; an empty or missing value leaves the map
        // untouched.
        String cacheStr = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(cacheStr)) return;
        List<AIChatListItem> cacheList = GsonUtil.fromJson(cacheStr, new TypeToken<List<AIChatListItem>>() {}.getType());
        // Merges into the current map without clearing it: a cached item whose sid is already
        // present replaces that entry but keeps its position.
        for (AIChatListItem item : cacheList) {
            aiChatListItemMap.put(item.getSid(), item);
        }
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> saveList = new ArrayList<>(aiChatListItemMap.values());
        // An empty map writes nothing, so an earlier cache survives; only clearCacheList blanks
        // the stored value.
        if (saveList.isEmpty()) return;
        String saveStr = GsonUtil.toJson(saveList, new TypeToken<List<AIChatListItem>>() {}.getType());
        SpUtil.getInstance().putString("ai_chat_cache", saveStr);
    }

    @Override
    public void clearCacheList() {
        if (llm != null) {
            // Drops the model's conversation memory as well, so the next chat does not carry on
            // from the cleared messages.
            llm.clearHistory();
        }
        aiChatListItemMap.clear();
        SpUtil.getInstance().putString("ai_chat_cache", "");
        // Listeners receive an empty list so the displayed conversation empties too.
        notifyChatList(new ArrayList<>());
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    @Override
    public synchronized boolean chat(String chatTag, String requestMsg) {
        // Marked busy before the request so isChatting() is true while results stream in; it is
        // reset below if the run cannot start.
        isChatting = true;
        //add location info to msg when needed
        final String simpleLocation = " 当前位置：" + SettingsManager.getInstance().getSimpleLocation().getAddressStr();
        if (isNeedAddLocation(requestMsg)) {
            requestMsg = requestMsg + simpleLocation;
        }

        // Asynchronous: a non-zero return means the run did not start. chatTag comes back as
        // usrContext in every callback and becomes the map key of the reply.
        int ret = llm.arun(requestMsg, chatTag);

        if (ret != 0) {
            LogUtil.error(TAG, "chat failed: " + ret);
            isChatting = false;
            return false;
        }

        return true;
    }

    @Override
    public void addChatMsg(String srcSid, int role, String msg) {
        AIChatListItem srcSidItem = aiChatListItemMap.get(srcSid);
        if (srcSidItem != null) {
            // Streaming append: an existing item for this sid gets the new chunk added to its
            // text, e.g. stored "Hel" plus "lo" gives "Hello". The role is taken from this call.
            msg = srcSidItem.getMsg() + msg;
        }
        // A new item replaces the old one instead of changing it, so lists already handed to
        // listeners keep their old objects.
        AIChatListItem listItem = new AIChatListItem(srcSid, role, msg);
        aiChatListItemMap.put(srcSid, listItem);
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public AIChatListItem getChatListItem(String srcSid) {
        if (TextUtils.isEmpty(srcSid)) return null;
        return aiChatListItemMap.get(srcSid);
    }

    @Override
    public void setChatListItemPlayState(String srcSid, boolean isPlaying) {
        if (TextUtils.isEmpty(srcSid)) return;
        AIChatListItem itemRes = aiChatListItemMap.get(srcSid);
        if (itemRes == null) return;
        // Copies only sid, role and message into a fresh item, then sets the play flag on it; the
        // earlier object in delivered lists stays unchanged.
        AIChatListItem chatListItem = new AIChatListItem(srcSid, itemRes.getRole(), itemRes.getMsg());
        chatListItem.setPlaying(isPlaying);
        aiChatListItemMap.put(srcSid, chatListItem);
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

    /**
     * Every caller passes a new ArrayList copy, so listeners never hold the live map values.
     */
    private void notifyChatList(List<AIChatListItem> newChatList) {
        if (newChatList == null) return;

        if (chatListListener == null) return;

        chatListListener.onResult(newChatList);
    }

    private void notifyChatEnded(String chatTag) {
        if (TextUtils.isEmpty(chatTag)) return;
        if (chatEndListener == null) return;
        chatEndListener.onResult(chatTag);
    }

    private boolean isNeedAddLocation(String requestMsg) {
        return false;
    }

    // 监听 LLM 回调
    private final LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String sId = llmResult.getSid();
            LogUtil.debug(TAG, "onLLMResult sid:" + sId);
            //0. 获取返回结果
            String content = llmResult.getContent();
            LogUtil.error(TAG, "onLLMResult:" + content);
            //1. 处理返回的Status，当status为2时，当前为最后一次返回，否则为中间结果，需要追加处理
            int status = llmResult.getStatus();
            // usrContext is the chatTag given to arun, so this cast holds for runs started by
            // chat().
            String usrTag = (String) usrContext;
            //实时追加回复内容
            if (content != null) {
                // Role 1 marks the model's reply; each partial chunk is appended to the same item
                // through addChatMsg.
                addChatMsg(usrTag, 1, content);
            }
            //2. 当前返回结果为结束标志时，可以获取token用量
            if (status == 2) {// 返回结果结束时，可以获取token用量
                StringBuilder usage =new StringBuilder()
                        .append("completionTokens:" + llmResult.getCompletionTokens())
                        .append("promptTokens:" + llmResult.getPromptTokens())
                        .append("totalTokens:" + llmResult.getTotalTokens());
                LogUtil.error(TAG, usage.toString());
                // Status 2 is the last result of a run; only then is the busy flag cleared and the
                // end listener told the tag.
                isChatting = false;
                notifyChatEnded(usrTag);
            }
        }

        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            LogUtil.debug(TAG, "onLLMEvent\n");
            // 打印事件信息
            Log.w(TAG, "onLLMEvent: " + llmEvent.getEventID() + " " + llmEvent.getEventMsg());
        }

        @Override
        public void onLLMError(LLMError llmError, Object usrContext) {
            LogUtil.debug(TAG, "onLLMError\n");
            String sId = llmError.getSid();
            LogUtil.debug(TAG, "onLLMError sid:" + sId);
            int errCode = llmError.getErrCode();
            String errDesc = llmError.getErrMsg();
            LogUtil.error(TAG,"errCode:" + errCode + "errDesc:" + errDesc);
            String usrTag = (String) usrContext;
            // On error, the localized failure text is appended to any partial reply this tag
            // already has, and the busy flag is cleared; the chat end listener is not called here.
            addChatMsg(usrTag, 1, ContextUtil.getAppContext().getString(R.string.ysai_generate_error_content));
            isChatting = false;
        }
    };
}
