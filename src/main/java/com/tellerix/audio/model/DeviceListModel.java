/*
 * Contract for the saved-device list screen; results come back through the callback interfaces
 * below rather than as return values.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.DeviceInfo;

import java.util.List;

/**
 * The saved devices: list them, reconnect one, delete one, and follow the current device's
 * connection.
 */
public interface DeviceListModel {
    void getDeviceInfoList(IDeviceListCallBack callBack);

    void connectDevice(String mac, IConnectCallBack callBack);

    void connectBle(String mac, String bleMac, IConnectCallBack callBack);

    void deleteDevice(String mac);

    void setConnectStatusListener(IDataCallback<Boolean> callback);

    void onClean();

    /**
     * Generic one-value callback; setConnectStatusListener uses it with a Boolean connection
     * state.
     */
    interface IDataCallback<T> {
        void onResult(T t);
    }

    interface IDeviceListCallBack {
        void onResult(List<DeviceInfo> deviceInfoList);
    }

    /**
     * Outcome of connectDevice or connectBle.
     */
    interface IConnectCallBack {
        void onSuccess();

        void onFail();
    }
}
