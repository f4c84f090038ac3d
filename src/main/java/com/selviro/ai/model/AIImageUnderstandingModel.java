/*
 * Wraps the SparkChain image-understanding LLM and relays its asynchronous answers to one
 * caller-supplied callback. The constructor builds the model with a 2048-token limit and a
 * five-round window memory and registers a callback object. The callback object passes results and
 * errors on to the IDataCallback set by the caller, casting usrContext to String. A first turn
 * clears history and sends the image bytes with the question; later turns send text only, so the
 * model answers from its memory. After release, startChat and stop only log and return;
 * file-reading and 4 MB size-check helpers support the caller.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @descripe 大模型图片理解Model，管理开启/停止连续对话，并实时将文本回调给上层
 * 
 */
public class AIImageUnderstandingModel {
    private final static String TAG = "AIImageUnderstandingModel";
    /**
     * Raw callback type; cleared by release, and both SDK callbacks check it for null before
     * forwarding.
     */
    private IDataCallback mDataCallback;
    private static final int WINDOW_MEMORY = 5;
    /**
     * Set once by the constructor and nulled by release; every public entry point checks it first.
     */
    private LLM llm;

    //LLM回调
    private LLMCallbacks mLLMCallbacksListener = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String content = llmResult.getContent();
            int status = llmResult.getStatus();
            String role = llmResult.getRole();
            String sid = llmResult.getSid();
            int CompletionTokens = llmResult.getCompletionTokens();
            int PromptTokens = llmResult.getPromptTokens();
            int TotalTokens = llmResult.getTotalTokens();
            LogUtil.debug(TAG, "onLLMResult status:" + status + " sid:" + sid + " content:" + content + " usrContext:" + usrContext);
            if (mDataCallback != null) {
                // A usrContext that is not a String would throw ClassCastException here, so the
                // tags passed to arun must be strings.
                mDataCallback.onLLMResult(status, content, sid, (String) usrContext);
            }
        }

        @Override
        public void onLLMEvent(LLMEvent event, Object usrContext) {
            int eventID = event.getEventID();
            String eventMsg = event.getEventMsg();
            String sid = event.getSid();
        }

        @Override
        public void onLLMError(LLMError error, Object usrContext) {
            int err = error.getErrCode();
            String errDesc = error.getErrMsg();
            String sid = error.getSid();
            LogUtil.debug(TAG, "错误: err:" + err + " errDesc:" + errDesc + " sid:" + sid + " usrContext:" + usrContext);
            if (mDataCallback != null) {
                mDataCallback.onLLMError(err, errDesc, sid, (String) usrContext);
            }
        }
    };

    public AIImageUnderstandingModel() {
        // The model is built at construction, so llm is non-null until release.
        init();
    }

    private void init() {

        setLLMConfig();
    }

    public void release() {
        // Cleared before stopping, so results that arrive after release are dropped rather than
        // delivered to a stale listener.
        mDataCallback = null;
        if (llm != null) {
            //关闭事件流
            llm.stop();
            // After this, startChat returns (false, -1) and stop only logs.
            llm = null;
        }
    }

    /**
     * 设置数据监听器
     *
     * @param dataCallback 数据回调
     */
    public void setDataCallback(IDataCallback dataCallback) {
        this.mDataCallback = dataCallback;
    }

    /**
     * 初始化配置LLM 并注册监听器
     */
    private void setLLMConfig() {
        //使用大模型能力，需要创建LLM对象
        llm = LLMFactory.imageUnderstanding(
                LLMConfig.builder().maxToken(2048), Memory.windowMemory(WINDOW_MEMORY));
        //注册LLM回调事件
        llm.registerLLMCallbacks(mLLMCallbacksListener);

    }


    public Pair<Boolean, Integer> startChatByFile(boolean isFirst, String text, String filePth, String sid) {
        // readFileByBytes returns null on a read failure; a first turn is then rejected, while a
        // later turn ignores the image anyway.
        byte[] bytes = readFileByBytes(filePth);
        return startChat(isFirst, text, bytes, sid);
    }


    /**
     * 开启一轮连续对话
     */
    public Pair<Boolean, Integer> startChat(boolean isFirst, String text, byte[] image, String sid) {
        //判断LLM对象是否已经创建
        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return new Pair<Boolean, Integer>(false, -1);
        }
        //判断输入内容是否为空
        if (TextUtils.isEmpty(text) || (isFirst && (image == null || image.length <= 0))) {
            LogUtil.error(TAG, "startChat failed, input is null");
            return new Pair<Boolean, Integer>(false, -1);
        }
        // The second value of the result is the SDK return code, or -1 when the request is
        // rejected before reaching the SDK.
        int startAiErr = -1;
        LogUtil.debug(TAG, "startChat 用户输入：" + text + " 图片大小：" + (image == null ? null : image.length));
        //调用大模型
        if (isFirst) {
            // History is cleared before a new image is sent, so window memory from an earlier
            // picture does not mix into the new conversation.
            llm.clearHistory();
            startAiErr = llm.arun(text, image, sid);
        } else {
            startAiErr = llm.arun(text, sid);
        }
        // Only 0 counts as success, and the report records whether the request started, not the
        // quality of the final answer.
        boolean isSuccess = startAiErr == 0;
        LogUtil.debug(TAG, "startChat ret:" + startAiErr + " isSuccess:" + isSuccess + "usrTag:" + sid);

        if (isSuccess) {
            DataReportManager.getInstance().reportImageRecognitionSuccess();
        } else {
            DataReportManager.getInstance().reportImageRecognitionFailure();
        }

        // True means the request was accepted; the answer then streams in through the registered
        // callbacks.
        return new Pair<Boolean, Integer>(isSuccess, startAiErr);
    }

    public void clearHistory() {
        if (llm != null) {
            //大模型清除历史记录
            llm.clearHistory();
        }
    }

    public void stop() {
        //判断LLM对象是否已经创建
        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return;
        }

        // Unlike release, this leaves the model and the callback in place.
        llm.stop();
    }

    public static interface IDataCallback {
        void onLLMError(int errCode, String errDesc, String sid, String usrContext);

        /**
         * @param status    文本状态
         * @param content
         * @param sid
         * @param usrContext
         */
        void onLLMResult(int status, String content, String sid, String usrContext);
    }


    /**
     * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件。
     */
    public byte[] readFileByBytes(String fileName) {
        FileInputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(fileName);
            // Reads in 1024-byte chunks into a growing buffer, so the whole file is held in memory
            // at once.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                bos.write(temp, 0, size);
            }
            in.close();
            data = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Full file contents, or null when opening or reading throws.
        return data;
    }

    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes.
     */
    private final static long IMAGE_MAX_SIZE = 4*1024 * 1024L;

    public boolean isImageMaxSize(byte[] image) {
        // A null array counts as not oversized.
        return image != null && image.length > IMAGE_MAX_SIZE;
    }

    public boolean isImageMaxSize(String filePath) {

        long size = 0;
        try {
            // File.length returns 0 for a missing file, and a thrown exception leaves size at 0,
            // so both read as not oversized.
            size = new File(filePath).length();
        } catch (Exception e) {

        }
        return size > IMAGE_MAX_SIZE;
    }


}
