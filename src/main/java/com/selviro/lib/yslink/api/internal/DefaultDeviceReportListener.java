/*
 * Waits for a file-sync status notification from the device through an AudioDeviceClient built
 * over the given DeviceClient. The device counts as ready only when the reported info is complete.
 * When it is ready, the server address, port, protocol, credentials and file-list paths are copied
 * into the caller's DeviceWifiConfig and readyCallback runs. When it is not ready, or an error
 * arrives, a Throwable goes to timeoutCallback. The returned Cancelable passes both cancel forms
 * on to the protocol-level handle.
 */
package com.selviro.lib.yslink.api.internal;

import android.text.TextUtils;

import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.filesync.callback.Cancelable;
import com.selviro.lib.yslink.filesync.callback.DeviceReportListener;
import com.selviro.lib.yslink.filesync.data.DeviceWifiConfig;
import com.selviro.lib.yslink.filesync.data.ProtocolType;

import java.util.function.Consumer;

/**
 * 默认设备上报监听（基于 AudioDeviceClient）
 */
public class DefaultDeviceReportListener implements DeviceReportListener {
    private final AudioDeviceClient audioDeviceClient;

    public DefaultDeviceReportListener(DeviceClient deviceClient) {
        // Each listener wraps the DeviceClient in its own AudioDeviceClient, so no client state is
        // shared between listener instances.
        this.audioDeviceClient = new AudioDeviceClient(deviceClient);
    }

    @Override
    public Cancelable awaitReport(DeviceWifiConfig wifiConfig, long timeoutMillis, Runnable readyCallback, Consumer<Throwable> timeoutCallback) {
        com.selviro.lib.yslink.protocol.callback.Cancelable delegate = audioDeviceClient.awaitNotifyFileSyncStatus(timeoutMillis, info -> {
            // 判断设备是否已就绪（已开启、已连接 WiFi 且服务信息完整）
            ProtocolType type = (info == null) ? ProtocolType.UNKNOWN : ProtocolType.typeOf(info.getServerProtocol().getType());
            // All the conditions must hold; for example, an opened, WiFi-connected device with a
            // known protocol type but an empty server base path still counts as not ready.
            boolean ok = (info != null)
                    && info.isOpened()
                    && info.isWifiConnected()
                    && type != ProtocolType.UNKNOWN
                    && !TextUtils.isEmpty(info.getServerIp())
                    && !TextUtils.isEmpty(info.getServerBasePath());
            if (ok) {
                // wifiConfig is optional; when it is null, only readyCallback signals that the
                // device is ready.
                if (wifiConfig != null) {
                    wifiConfig.setServerIp(info.getServerIp())
                            .setServerProt(info.getServerPort())
                            .setProtocol(type)
                            .setAuthAccount(info.getAuthAccount())
                            .setAuthPwd(info.getAuthPwd())
                            .setFileListPath(info.getServerBasePath(), info.getServerNewFileListPath());
                }
                if (readyCallback != null) {
                    readyCallback.run();
                }
            } else if (timeoutCallback != null) {
                // A notification that fails the readiness check is reported as an
                // IllegalStateException instead of being ignored.
                timeoutCallback.accept(new IllegalStateException("Device not ready"));
            }
            // The readiness result is returned to awaitNotifyFileSyncStatus as this callback's
            // answer for the notification.
            return ok;
        }, (info, error) -> {
            if (timeoutCallback != null) {
                // An explicit error takes priority; with no error, a non-null info is reported as
                // not ready and a null info as a disconnection.
                timeoutCallback.accept(error != null ? error : new IllegalStateException((info != null) ? "Device not ready" : "Device is disconnected"));
            }
        });
        // A wrapper is needed because the filesync Cancelable and the protocol Cancelable are
        // distinct types that share the same two cancel methods.
        return new Cancelable() {
            @Override
            public void cancel() {
                delegate.cancel();
            }

            @Override
            public void cancel(boolean mayInterruptIfRunning) {
                delegate.cancel(mayInterruptIfRunning);
            }
        };
    }
}
