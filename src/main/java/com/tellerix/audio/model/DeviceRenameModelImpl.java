/*
 * Renames the connected device over RCSP and reports device names to one registered listener.
 * getDeviceName reads the current device info from DeviceManager and pushes its name to the
 * listener set through setDeviceNameListener, so that listener must be registered first or the
 * name is dropped. setDeviceName checks the name, asks the controller to configure it on the
 * device in use, and on success reports true and saves the name against the current device's MAC.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

public class DeviceRenameModelImpl implements DeviceRenameModel {
    private static final String TAG = "DeviceRenameModelImpl";

    private final RCSPController controller = RCSPController.getInstance();

    /**
     * Holds one listener only; a later setDeviceNameListener call replaces it, and null stops
     * notifications.
     */
    private IDataCallback<String> deviceNameCallback;

    @Override
    public void getDeviceName() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // With no current device info the listener gets no call at all.
        if(deviceInfo==null)return;
        notifyDeviceName(deviceInfo.getDeviceName());
    }

    @Override
    public void setDeviceName(String deviceName, IDataCallback<Boolean> callback) {
        // Without a callback the request is dropped and nothing is sent to the device.
        if (callback == null) {
            return;
        }
        // Reject empty names and names longer than 32 bytes
        if (StringUtil.isNullOrEmpty(deviceName) || deviceName.getBytes().length > 32) {
            callback.onResult(false);
            return;
        }
        controller.configDeviceName(controller.getUsingDevice(), deviceName, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                LogUtil.info(TAG, "configDeviceName onSuccess = " + message);
                // The caller hears of success before the name is saved locally.
                callback.onResult(true);
                DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
                if (deviceInfo != null) {
                    DeviceManager.getInstance().saveDeviceName(deviceInfo.getMac(), deviceName);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                // Error details are discarded; the caller only sees false.
                callback.onResult(false);
            }
        });
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> callback) {
        this.deviceNameCallback = callback;
    }

    private void notifyDeviceName(String deviceName) {
        if (this.deviceNameCallback == null) return;
        this.deviceNameCallback.onResult(deviceName);
    }

    @Override
    public void onClean() {

    }
}
