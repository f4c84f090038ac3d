package com.selviro.ai.model;

import android.net.Uri;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;

/**
 * 录音文件转写模型：上传文件，轮询结果，经监听器返回全文与分段
 */
public interface RAASRModel {

    void startRAASR(Uri uri, String language);

    void startRAASR(String filePath, String language);

    void startRAASR(String filePath, String language, String tranLanguage, boolean isTran);

    void stopRAASR();

    boolean isRAASRRunning();

    void setRAASRListener(IDataCallback<RAASRData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void setProgressListener(IProgressCallback listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }

    /**
     * 转写进度：开始、预计耗时（毫秒）、成功、失败
     */
    interface IProgressCallback {
        void onStart();

        void onSuccess();

        void onEstimatedCost(int ms);

        void onFail(String e);
    }
}
