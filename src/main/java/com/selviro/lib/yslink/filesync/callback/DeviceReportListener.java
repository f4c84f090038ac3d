/*
 * Contract for awaiting a device's file-server report for up to timeoutMillis, ending in
 * readyCallback or timeoutCallback, with a Cancelable returned for the wait.
 */
package com.selviro.lib.yslink.filesync.callback;

import com.selviro.lib.yslink.filesync.data.DeviceWifiConfig;

import java.util.function.Consumer;

/**
 * 等待设备上报 Wi-Fi 文件服务信息：就绪时填好 wifiConfig 再调 readyCallback。
 */
public interface DeviceReportListener {

    Cancelable awaitReport(DeviceWifiConfig wifiConfig, long timeoutMillis, Runnable readyCallback, Consumer<Throwable> timeoutCallback);
}
