/*
 * Generates 1024 by 1024 images from text prompts through an LLM SDK image model. Prompts and
 * results are kept as an ordered map of chat items, persisted as JSON under a draw cache key.
 * chat() checks the model, the busy flag and the prompt, then starts an asynchronous run with the
 * tag as user context. llmCallbacks writes each returned image to a file named after the result
 * sid and stores its path on the item for that tag, marking it as an image item; status 2 clears
 * the busy flag. Each map change sends a fresh list copy to the chat list listener.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIDrawModelImplIf implements AIDrawModel {

    public static final String TAG = "AIDrawModelImplIf";

    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();

    /**
     * Created once in the constructor; the null checks in onClean and chat() guard its use.
     */
    private LLM llm;

    /**
     * True from a started run until the final result or an error; chat() refuses new prompts while
     * it is set.
     */
    private boolean isChatting = false;

    private AIDrawModel.IDataCallback<List<AIChatListItem>> chatListListener;

    public AIDrawModelImplIf() {
        llm = LLMFactory.imageGeneration(1024, 1024);

        llm.registerLLMCallbacks(llmCallbacks);
    }

    @Override
    public void onClean() {
        if (llm == null) {
            LogUtil.error(TAG,"startChat failed,please setLLMConfig before!");
            return;
        }
        llm.stop();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {

    }

    @Override
    public void fetchCacheList() {
        String cacheStr = SpUtil.getInstance().getString("ai_draw_cache", "");
        if (TextUtils.isEmpty(cacheStr)) return;
        List<AIChatListItem> cacheList = GsonUtil.fromJson(cacheStr, new TypeToken<List<AIChatListItem>>() {}.getType());
        // Merges into the existing map rather than replacing it; a cached sid already present is
        // overwritten at its current position.
        for (AIChatListItem item: cacheList) {
            aiChatListItemMap.put(item.getSid(), item);
        }
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> saveList = new ArrayList<>(aiChatListItemMap.values());
        // An empty map writes nothing, so an earlier cache stays.
        if (saveList.isEmpty()) return;
        String saveStr = GsonUtil.toJson(saveList, new TypeToken<List<AIChatListItem>>() {}.getType());
        SpUtil.getInstance().putString("ai_draw_cache", saveStr);
    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        SpUtil.getInstance().putString("ai_draw_cache", "");
        notifyChatList(new ArrayList<>());

        if (llm != null) {
            // Also clears the model's history, so later prompts start fresh.
            llm.clearHistory();
        }
    }

    @Override
    public boolean isChatting() {
        return isChatting;
    }

    /**
     * send draw request to server
     */
    @Override
    public synchronized boolean chat(String srcSid, String requestMsg) {
        if (llm == null) {
            LogUtil.error(TAG,"startChat failed,please setLLMConfig before!");
            return false;
        }
        if (isChatting()) {
            LogUtil.error(TAG,"isChatting");
            return false;
        }
        // Rejects null and empty prompts before the busy flag is touched.
        if (null == requestMsg || TextUtils.isEmpty(requestMsg)) {
            LogUtil.error(TAG,"param");
            return false;
        }

        LogUtil.debug(TAG,"用户输入：" + requestMsg);
        // Busy is set before the run starts and reset below if arun reports a non-zero code.
        isChatting = true;
        // srcSid comes back as usrContext in every callback and is the key the image result is
        // stored under.
        int ret = llm.arun(requestMsg, srcSid);
        if (ret != 0) {
            LogUtil.error(TAG,"draw chat failed:\n" + ret);
            isChatting = false;
            return false;
        }

        isChatting = true;
        return true;
    }

    /**
     * cache msg for ChatListItem
     */
    @Override
    public void addChatMsg(String srcSid, int role, String msg) {
        // The public entry always stores a text item, because the empty file path selects type 0.
        addChatMsg(srcSid, role, msg, "");
    }

    /**
     * cache msg for ChatListItem, with an optional image file path
     */
    private void addChatMsg(String srcSid, int role, String msg, String filePath) {
        // An existing item is changed in place and keeps its role; role is used only when a new
        // item is created.
        AIChatListItem listItem = aiChatListItemMap.get(srcSid);
        if (listItem == null) {
            listItem = new AIChatListItem(srcSid, role, msg);
        }
        // Type 0 is text; type 1 is an image and carries the saved file path alongside the
        // message.
        if (TextUtils.isEmpty(filePath)) {
            listItem.setType(0);
            listItem.setMsg(msg);
        } else {
            listItem.setType(1);
            listItem.setMsg(msg);
            listItem.setFilePath(filePath);
        }
        aiChatListItemMap.put(srcSid, listItem);
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    /**
     * fetch cache chat list item
     */
    @Override
    public AIChatListItem getChatListItem(String srcSid) {
        if (TextUtils.isEmpty(srcSid)) return null;
        return aiChatListItemMap.get(srcSid);
    }

    /**
     * listen chat list change
     */
    @Override
    public void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener) {
        this.chatListListener = listener;
    }

    private void notifyChatList(List<AIChatListItem> newChatList) {
        if (newChatList == null) return;

        if (chatListListener == null) return;

        chatListListener.onResult(newChatList);
    }

    // 监听 LLM 回调
    LLMCallbacks llmCallbacks = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String sId = llmResult.getSid();
            LogUtil.debug(TAG, "onLLMResult sid:" + sId);
            LogUtil.debug(TAG, "onLLMResult Status:" + llmResult.getStatus());
            //0. 获取返回结果
            byte[] bytes = llmResult.getImage();
            //1. 处理返回的Status，当status为2时，当前为最后一次返回，否则为中间结果，需要追加处理
            int status = llmResult.getStatus();

            // Writes the image bytes via FileUtil, using the result sid and the images/ai folder;
            // the returned path is what the list item stores.
            String path = FileUtil.saveBytesToFile(bytes, sId, "/images/ai/", ContextUtil.getAppContext());

            String usrTag = (String) usrContext;
            // The item for the request tag becomes an image item with empty text. If several
            // results arrive, each overwrites the path, so the last one wins.
            addChatMsg(usrTag, 1, "", path);

            //2. 当前返回结果为结束标志时，可以获取token用量
            if (status == 2) {// 返回结果结束时，可以获取token用量
                StringBuilder usage =new StringBuilder()
                        .append("completionTokens:" + llmResult.getCompletionTokens())
                        .append("promptTokens:" + llmResult.getPromptTokens())
                        .append("totalTokens:" + llmResult.getTotalTokens());
                LogUtil.error(TAG, usage.toString());
                // Status 2 ends the run; only the busy flag is cleared, and no end notification is
                // sent.
                isChatting = false;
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
            // The error text puts the code before the localized failure message and goes through
            // the text path. The item therefore becomes type 0 but keeps any file path already set
            // on it.
            addChatMsg(usrTag, 1, "code = " + errCode + "\n" + ContextUtil.getAppContext().getString(R.string.ysai_generate_error_content));
            isChatting = false;
        }
    };
}
