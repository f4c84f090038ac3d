/*
 * Contract for firmware upgrades of the current device: reading its version, name and image
 * resource, registering a callback for the upgradable version, starting or cancelling an upgrade
 * through IUpgradeCallback, and onClean.
 */
package com.tellerix.audio.model;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;

public interface OtaModel {

    /**
     * 获取设备当前固件版本
     *
     * @return 当前固件版本
     */
    String getVersionName();

    /**
     * 获取可用的更新固件版本
     */
    void setUpgradableVersionName(IDataCallBack<String> callBack);

    /**
     * 获取可更新的版本信息
     */
    void getCouldUpgradeInfo();

    String getDeviceName();

    int getDeviceImageRes();

    void startOta(IUpgradeCallback callback);

    void cancelOta();

    void onClean();

    interface IDataCallBack<T> {
        void onResult(T t);
    }
}
