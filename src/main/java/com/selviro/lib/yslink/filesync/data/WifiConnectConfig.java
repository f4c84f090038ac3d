/*
 * Immutable millisecond timeout, used for both the device-report wait and the socket connect.
 */
package com.selviro.lib.yslink.filesync.data;

/**
 * 连接设备文件服务器的参数：等待设备上报与建立连接的超时。
 */
public class WifiConnectConfig {

    private final long timeoutMillis;

    public WifiConnectConfig(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
