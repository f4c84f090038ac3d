/*
 * Declares the contract for real-time transcription. A caller starts a session with source and
 * target languages, and optionally a voice and an auto-play flag, feeds PCM through
 * writeAudioData, and stops it. Results, errors, Double and Long updates and the audio file path
 * come back through IDataCallback listeners.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;

/**
 * 实时转写
 */
public interface RTASRModel {
    /**
     * A generic single-method callback shared by every listener in this interface, typed by the
     * payload it carries.
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void startRTASR(String originLanguage, String transLanguage);

    void startRTASR(String originLanguage, String transLanguage, String vcn, boolean isAutoPlay);

    void writeAudioData(byte[] pcm);

    void stopRTASR();

    void setRTASRListener(IDataCallback<RTASRData> listener);

    boolean isRTASRRunning();

    void setVoiceSeparationEnable(boolean voiceSeparationEnable);

    void pauseRecord();

    void resumeRecord();

    /**
     * 播放tts语音
     *
     * @param autoPlay 是否自动播放tts语音
     */
    void isAutoPlayTTS(boolean autoPlay);

    void enableTTS(boolean enableTTS);

    void onClean();

    boolean isRecording();

    void setDbChangeListener(IDataCallback<Double> listener);

    void setRecordDurationListener(IDataCallback<Long> listener);

    long getRecordDuration();

    boolean isPause();

    void setPcmFilePath(String path);

    void setUseExternalAudioData(boolean useExternalAudioData);

    void setSkipDeviceRecordLiveService(boolean skip);

    boolean isAST();

    void getAudioFile(IDataCallback<String> callback);


}
