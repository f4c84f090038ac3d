package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;

/**
 * 文本翻译模型：结果经监听器或单次回调返回
 */
public interface MTModel {

    void translate(String tag, String srcLanguage, String outLanguage, String srcText);

    /**
     * 结果只交给本次的 listener
     */
    void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener);

    void setTranslationResultListener(IDataCallback<TranslateData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
