/*
 * Ties the home screen's device pop-up to a DevicePopModel, which does the scanning, connecting
 * and blocking. The view model forwards those calls and turns the model's device-info callback
 * into LiveData. The switch state is static and read straight from SpUtil, so it can be checked
 * without an instance. Results reach the screen only after getDevicePopInfoLiveData has been
 * called, because that is when the listener is attached. onCleared hands cleanup back to the
 * model.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.lib.util.SpUtil;
import com.tellerix.audio.constant.DevicePopState;
import com.tellerix.audio.data.DevicePopInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DevicePopModel;
import com.tellerix.audio.model.DevicePopModelImpl;

/**
 * The home screen's pop-up that offers a nearby device to connect, and its on/off switch (kept in
 * the preferences, on until turned off).
 */
public class DevicePopViewModel extends ViewModel {
    /**
     * Preference key of the switch. A missing key reads as on.
     */
    static final String SP_DEVICE_POP_STATE = "device_pop_state";

    private final DevicePopModel model;
    private MutableLiveData<DevicePopInfo> devicePopInfoLiveData;

    public DevicePopViewModel() {
        this(new DevicePopModelImpl());
    }

    /**
     * Lets code in this package pass any DevicePopModel; the public constructor uses
     * DevicePopModelImpl.
     */
    DevicePopViewModel(DevicePopModel model) {
        this.model = model;
    }

    public static boolean isDevicePopupOn() {
        return SpUtil.getInstance().getBoolean(SP_DEVICE_POP_STATE, true);
    }

    public static void setDevicePopState(DevicePopState state) {
        // Any state other than ON is stored as false.
        SpUtil.getInstance().putBoolean(SP_DEVICE_POP_STATE, state == DevicePopState.ON);
    }

    public MutableLiveData<DevicePopInfo> getDevicePopInfoLiveData() {
        if (devicePopInfoLiveData == null) {
            devicePopInfoLiveData = new MutableLiveData<>();
            // postValue lets the model report from any thread. Observers get the latest value on
            // the main thread, and values posted in quick succession may be dropped.
            model.setDevicePopInfoListener(devicePopInfoLiveData::postValue);
        }
        return devicePopInfoLiveData;
    }

    public void startScan() {
        model.startScan();
    }

    public void stopScan() {
        model.stopScan();
    }

    public void connectDevice(String mac, DevicePopModel.IResultCallBack callBack) {
        model.connectDevice(mac, callBack);
    }

    public void bleConnect(String mac, String bleMac, DevicePopModel.IResultCallBack callBack) {
        model.bleConnect(mac, bleMac, callBack);
    }

    public void addDeviceToBlock(String mac, long time) {
        model.addDeviceToBlock(mac, time);
    }

    public boolean isAlreadyInDeviceList(String mac) {
        // True for any device DeviceManager holds info for, whether connected or not.
        return DeviceManager.getInstance().getDeviceInfo(mac) != null;
    }

    /**
     * Whether the device is already connected in the app.
     */
    public boolean isInnerConnect(String mac) {
        return DeviceManager.getInstance().isDeviceConnected(mac);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }
}
