/*
 * Contract for BLE device discovery and connection, where scanning reports the full device list on
 * each change, a pid filter can be set, and connecting reports success or failure.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.DeviceInfo;

import java.util.List;

public interface DeviceScanModel {

    void setPidFilter(int pidFilter);

    void startBleScan(final DeviceScanModel.IDeviceListChangeCallback callback);

    void stopBleScan();

    void connectDevice(String deviceName, IResultCallBack callBack);

    void connectBle(String deviceName, String mac, IResultCallBack callBack);

    void onClean();

    interface IDeviceListChangeCallback {
        void onDeviceListChange(List<DeviceInfo> list);
    }

    interface IResultCallBack {
        void onSuccess();

        void onFail();
    }
}
