/*
 * Outcome of connecting to the device's file server: the reported config, or the error.
 */
package com.selviro.lib.yslink.filesync.callback;

import com.selviro.lib.yslink.filesync.data.DeviceWifiConfig;

/**
 * 连接设备文件服务器的结果（主线程回调）
 */
public interface OnClientConnectCallback {

    void onConnected(DeviceWifiConfig config);

    void onFailure(Throwable error);
}
