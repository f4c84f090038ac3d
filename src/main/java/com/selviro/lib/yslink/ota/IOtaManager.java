package com.selviro.lib.yslink.ota;

/**
 * OTA 升级接口
 */
public interface IOtaManager {

    /** 初始化 **/
    void init();

    /** 是否初始化 **/
    boolean isInitialized();

    /**
     * 是否准备好
     * @return true 可以升级
     */
    boolean isReady();

    /**
     * 获取升级文件的地址
     */
    String getDownloadOTAFile();

    /**
     * 设置设备Mac地址
     */
    void setDeviceMac(String deviceMac);

    /**
     * 设置OTA的回调
     */
    void setOtaCallback(IOtaCallback callback);

    /**
     * 设置要升级文件的路径
     */
    void setOtaFilePath(String ota_file_path);

    /**
     * 执行OTA升级, 结果回调以 setOtaCallback 为准
     */
    void startOTA();

    /**
     * 取消升级
     */
    void cancelOTA();

    /**
     * 释放资源
     */
    void release();
}
