/*
 * Connects to a device's file server once the device has reported where it is. The report listener
 * fills a fresh DeviceWifiConfig, and its ready callback starts a background thread that opens a
 * TCP connection to the reported IP and port. Success, connect failure and report failure are all
 * posted to the main thread through the one shared Handler.
 */
package com.selviro.lib.yslink.filesync.api;

import android.os.Handler;
import android.os.Looper;

import com.selviro.lib.yslink.filesync.callback.DeviceReportListener;
import com.selviro.lib.yslink.filesync.callback.OnClientConnectCallback;
import com.selviro.lib.yslink.filesync.data.DeviceWifiConfig;
import com.selviro.lib.yslink.filesync.data.WifiConnectConfig;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Wi-Fi 文件同步：等设备上报文件服务器信息后，连接该服务器。
 */
public class FileSyncManager {

    private static final FileSyncManager INSTANCE = new FileSyncManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileSyncManager get() {
        return INSTANCE;
    }

    public void connectWith(WifiConnectConfig config, DeviceReportListener reportListener, OnClientConnectCallback callback) {
        DeviceWifiConfig wifiConfig = new DeviceWifiConfig();
        // One timeout bounds both the wait for the report and the socket connect; the int cast
        // truncates values above Integer.MAX_VALUE.
        int timeout = (int) config.getTimeoutMillis();
        reportListener.awaitReport(wifiConfig, config.getTimeoutMillis(), () -> new Thread(() -> {
            // The socket closes as the try block ends, so success means only that the server
            // accepted a connection within the timeout.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(wifiConfig.getServerIp(), wifiConfig.getServerPort()), timeout);
                mainHandler.post(() -> callback.onConnected(wifiConfig));
            } catch (Exception e) {
                // Any exception, including an unresolvable or null host, reaches onFailure on the
                // main thread.
                mainHandler.post(() -> callback.onFailure(e));
            }
        }, "FileSync-connect").start(), error -> mainHandler.post(() -> callback.onFailure(error)));
    }
}
