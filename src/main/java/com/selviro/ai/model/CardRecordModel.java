/*
 * Declares the contract for a recorder model: recording control with pause and resume, plus
 * language selection. It gives access to duration, the segment list and the origin text, and
 * delivers file paths asynchronously through callbacks. It also covers UI enter and exit hooks,
 * cleanup, and registration of state, PCM, duration and call-state callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.RecordPartListItem;

import java.util.List;

public interface CardRecordModel {

    // ==================== 录音控制 ====================
    /** 开始录音 */
    void startRecord();

    /** 停止录音 */
    void stopRecord();

    /** 是否正在录音 */
    boolean isRecording();

    /** 是否已暂停录音 */
    boolean isPaused();

    /** 是否正在通话 */
    boolean isCalling();

    /** 暂停录音 */
    void pauseRecord();

    /** 恢复录音 */
    void resumeRecord();

    // ==================== 语言管理 ====================
    /** 设置录音语言 */
    void setLang(String lang);

    /** 获取当前语言 */
    String getLang();

    /** 获取原始文本 */
    String getOriginText();

    // ==================== 录音数据 ====================
    /** 获取录音时长 */
    long getRecordDuration();

    /** 获取录音片段列表 */
    List<RecordPartListItem> getRecordPartList();

    /** 获取当前PCM片段文件路径 */
    void getCurrentPcmFilePath(IDataCallback<String> callback);

    /** 获取录音文件 */
    void getRecordFilePath(IDataCallback<String> callback);

    /** 清理临时文件 */
    void cleanTempFile();

    // ==================== 生命周期 ====================
    /** 进入录音UI */
    void uiEnter();

    /** 退出录音UI */
    void uiExit();

    /** 释放资源 */
    void onClean();

    // ==================== 回调接口 ====================
    /** 录音状态回调 */
    void setRecordStateCallback(IRecordStateCallback callback);

    /** PCM数据回调 */
    void setPcmDataCallback(IPcmDataCallback callback);

    /** 录音时长回调 */
    void setRecordDurationCallback(IDataCallback<Long> callback);

    /** 通话状态回调 */
    void setCallStateListener(IDataCallback<Boolean> callback);

// ==================== 回调接口定义 ====================

    interface IRecordStateCallback {
        /**
         * Recording state events; onNeedSelectLang is also part of this callback.
         */
        void onRecordStart();

        void onRecordPause();

        void onRecordResume();

        void onRecordEnd();

        void onNeedSelectLang();
    }

    /**
     * Receives PCM samples as a short array together with a separate size value.
     */
    interface IPcmDataCallback {
        void onPcmData(short[] data, int size);
    }

    /**
     * Single-result callback used for the asynchronous file path lookups and for duration and
     * call-state updates.
     */
    interface IDataCallback<T> {
        void onResult(T result);
    }

}
