package com.selviro.ai.openinterface;

/**
 * 宿主提供的外部录音设备（录音策略 3 时使用）：录音的 PCM 经监听器送入
 */
public interface IRecordingDevice {

    void startRecord();

    void stopRecord();

    boolean isRecording();

    void addRecordingListener(String key, IRecordingCallback callback);

    void removeRecordingListener(String key);

    interface IRecordingCallback {
        void onStarted();

        /** 16 kHz 单声道 16 位 PCM */
        void onData(byte[] pcm);

        void onStopped();
    }
}
