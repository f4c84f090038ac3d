package com.selviro.lib.yslink.ota;

/**
 * OTA 回调
 */
public interface IOtaCallback {
    /** OTA 准备是否完成 true:完成 false:未完成 **/
    void onReady(boolean isReady);

    /** 准备升级 **/
    void onStart();

    /** OTA 升级进度
     * @param type 升级进度类型 1:OTA
     * @param progress 升级进度 0%-100%
     * **/
    void onProgress(int type, float progress);

    /**
     * OTA 升级成功
     */
    void onSuccess();

    /**
     * OTA 升级失败
     */
    void onFailure(Throwable throwable);
}
