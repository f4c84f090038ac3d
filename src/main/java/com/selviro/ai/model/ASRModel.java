/*
 * Contract for a speech-recognition model: it starts with or without a key, stops, reports running
 * and recording state, and delivers recognized text and errors through one-method callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;

/**
 * @description ASR Model
 */
public interface ASRModel {

    void onClean();

    void startASR();

    void startASR(String key);

    void stopASR();

    boolean isASRRunning();

    boolean isRecording();

    void setASRTextListener(IDataCallback<ASRData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    interface IDataCallback<T> {
        void onResult(T t);
    }
}
