/*
 * Contract for a real-time transcription session: start it with a tag, language and WebSocket URL,
 * feed it PCM data when external mode is on, and receive results, recording state, errors and
 * level values through callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;

public interface FreeTalkModel {

    /**
     * 清除资源
     */
    void onClean();

    /**
     * 开启RTASR实时语音转写服务
     */
    void startRTASR(String tag, String lang, String webSocketUrl);

    /**
     * 停止RTASR实时语音转写服务
     */
    void stopRTASR();

    /**
     * 是否在录音
     */
    boolean isRecording();

    /**
     * 写入PCM数据
     */
    void writePcmData(byte[] data);

    /**
     * 设置RTASR监听器
     */
    void setRTASRListener(IDataCallback<RTASRData> listener);

    /**
     * 设置外部PCM数据模式
     */
    void setExternalPcmMode(boolean enabled);

    void setRecordListener(IDataCallback<Boolean> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void setDbChangeListener(IDataCallback<Double> listener);


    /**
     * 数据监听
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }

}
