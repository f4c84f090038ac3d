package com.selviro.ai.model;

import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;

/**
 * 通话转录模型接口
 * 定义通话转录相关的操作方法
 */
public interface CallTransModel {

    /**
     * 设备命令回调接口
     */
    interface IDeviceCmdCallback {
        /**
         * Requests from the device side to begin call transcription; the matching end arrives
         * through onBtnStopCallTrans.
         */
        void onBtnStartCallTrans();
        void onBtnStopCallTrans();
    }

    /**
     * 通用数据回调接口
     * @param <T> 数据类型
     */
    interface IDataCallback<T> {
        /**
         * A single-method callback shared by every listener setter. The type parameter fixes the
         * payload: short[] PCM samples, Long delay or duration, Boolean switch states, String
         * audio file, StateInfo device state or RTASRData transcription results.
         */
        void onResult(T data);
    }

    /**
     * 释放资源
     */
    void onClean();

    /**
     * 设置音频数据监听器
     */
    void setPcmDataListener(IDataCallback<short[]> listener);

    /**
     * 获取通话录音文件
     */
    void getAudioFile(IDataCallback<String> listener);

    /**
     * 设置设备命令监听器
     */
    void setDeviceCmdListener(IDeviceCmdCallback listener);

    /**
     * 设置延迟数据监听器
     */
    void setDelayListener(IDataCallback<Long> listener);

    /**
     * 设置设备状态监听器
     */
    void setDeviceStateListener(IDataCallback<StateInfo> listener);

    /**
     * 设置录音时长监听器
     */
    void setRecordDurationListener(IDataCallback<Long> listener);

    /**
     * 开始通话转录
     */
    void startCallTrans();

    /**
     * 停止通话转录
     */
    void stopCallTrans();

    /**
     * 设置是否仅录音
     * @param isOnlyRecord true: 仅录音不进行转录, false: 正常录音+转录
     */
    void setOnlyRecord(boolean isOnlyRecord);

    /**
     * 设置实时转录数据监听器
     */
    void setRTASRListener(IDataCallback<RTASRData> listener);

    /**
     * 是否正在进行实时转录
     */
    boolean isRTASRRunning();

    /**
     * 是否正在通话中
     */
    boolean isCalling();

    /**
     * 获取是否启用录音
     */
    void fetchEnableRecord();

    /**
     * 设置是否启用录音
     * @param enable true: 开启, false: 关闭
     */
    void setEnableRecord(boolean enable);

    /**
     * 设置是否启用播放转译
     * @param enable true: 开启, false: 关闭
     */
    void setEnablePlayTrans(boolean enable);

    /**
     * 获取播放转译功能启用状态
     */
    void fetchEnablePlayTrans();

    /**
     * 设置录音功能监听器
     */
    void setEnableRecordListener(IDataCallback<Boolean> listener);

    /**
     * 设置播放转译功能监听器
     */
    void setEnablePlayTransListener(IDataCallback<Boolean> listener);

    /**
     * 获取上次录音的时长
     * @return 录音时长
     */
    long getLastRecordDuration();

    /**
     * 是否正在录音
     */
    boolean isRecording();

    /**
     * 设置转译语言
     * @param sourceLanguage 源语言代码
     * @param targetLanguage 目标语言代码
     */
    void setLanguage(String sourceLanguage, String targetLanguage);
}
