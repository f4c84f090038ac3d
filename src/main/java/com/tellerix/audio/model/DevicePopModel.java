/*
 * Contract for scanning for devices to offer in a popup, passing them as DevicePopInfo to one
 * listener, and connecting to a chosen one.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.DevicePopInfo;

public interface DevicePopModel {

    void startScan();

    void stopScan();

    void setDevicePopInfoListener(DevicePopModel.IDataCallback<DevicePopInfo> callback);

    /**
     * connectDevice takes only a name, while bleConnect also takes an address.
     */
    void connectDevice(String name, IResultCallBack callBack);

    void bleConnect(String address, String name, IResultCallBack callBack);

    /**
     * 过滤黑名单设备，防止连续弹框
     *
     * @param mac  设备地址
     * @param time 弹框时间
     */
    void addDeviceToBlock(String mac, long time);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    interface IResultCallBack {

        void onSuccess();

        void onFail();
    }
}
