/*
 * Adapts a BleManager connection to the DeviceModel contract for the device whose BLE MAC
 * DeviceManager holds as current. Connection changes arrive through a listener registered in the
 * constructor and leave through one Boolean callback. The device name is read from DeviceManager's
 * stored DeviceInfo, and a rename is sent as a BleSleepCommand frame. Results are pushed to the
 * callbacks given to the set...Listener methods, so a listener must be set before the matching
 * get... call or the value is lost. onClean must be called when the model is discarded, because
 * until then BleManager keeps the listener and, through it, this instance.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.LogUtil;

public class DeviceModelWqImpl implements DeviceModel {

    /**
     * Only one connection listener is held: each setConnectStatusListener call replaces the
     * previous one, and null switches notifications off.
     */
    private DeviceModel.IDataCallback<Boolean> connectStateCallback;

    private DeviceModel.IDataCallback<String> deviceNameCallback;

    private static final String TAG = "DeviceModelWqImpl";

    /**
     * bleEventListener is already assigned here although it is declared below, because field
     * initializers run before the constructor body.
     */
    public DeviceModelWqImpl() {
        BleManager.getInstance().addBleEventListener(bleEventListener);
    }


    /**
     * This is an anonymous inner instance, so it holds a reference to this model for as long as
     * BleManager keeps it registered.
     */
    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        public void onBleConnectionChange(BluetoothDevice device, int connectState) {
            super.onBleConnectionChange(device, connectState);
            // Events for any other device are ignored. When no current BLE MAC is set, equals
            // against null is false and every event is ignored.
            if (!(device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac()))) {
                return;
            }
            // 0: disconnected, 2: connected
            switch (connectState) {
                // Any state other than 0 or 2 falls through the switch without a notification.
                case 0:
                    notifyConnectState(false);
                    break;
                case 2:
                    notifyConnectState(true);
                    break;

            }
        }
    };

    @Override
    public void onClean() {
        BleManager.getInstance().removeBleEventListener(bleEventListener);
    }

    @Override
    public void getConnectStatus() {
        // This pushes the current state through the callback instead of returning it. A listener
        // that was set late can call it to learn a state it missed.
        notifyConnectState(BleManager.getInstance().isBleConnected(DeviceManager.getInstance().getCurrentBleMac()));
    }

    @Override
    public void setConnectStatusListener(DeviceModel.IDataCallback<Boolean> callback) {
        connectStateCallback = callback;
    }

    @Override
    public void getDeviceName() {
        // Only the locally stored name is read; the device itself is not queried.
        DeviceInfo device = DeviceManager.getInstance().getCurrentDeviceInfo();
        // With no current device nothing is reported, and the listener is not called.
        if (device == null) {
            return;
        }
        notifyDeviceName(device.getDeviceName());

    }

    @Override
    public void setDeviceName(String deviceName, DeviceRenameModel.IDataCallback<Boolean> callback) {
        // The rename frame is sent first. Without waiting for a reply, the name is then stored and
        // true is reported; callback must be non-null.
        BleManager.getInstance().writeCommonData(BleSleepCommand.setDeviceName(deviceName)
        );
        // The name is stored under getCurrentMac, while connection events are matched against
        // getCurrentBleMac.
        DeviceManager.getInstance().saveDeviceName(DeviceManager.getInstance().getCurrentMac(), deviceName);
        callback.onResult(true);
    }

    @Override
    public void setDeviceNameListener(DeviceModel.IDataCallback<String> callback) {
        deviceNameCallback = callback;
    }

    @Override
    public void deleteDevice() {

    }

    /**
     * A value raised while no listener is set is dropped, not queued.
     */
    private void notifyConnectState(boolean connect) {
        if (connectStateCallback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyConnectState " + connect);
        connectStateCallback.onResult(connect);
    }

    private void notifyDeviceName(String name) {
        if (deviceNameCallback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyDeviceName " + name);
        deviceNameCallback.onResult(name);
    }


    @Override
    public void getBattery() {

    }


    @Override
    public void setBatteryListener(DeviceModel.IDataCallback<BatteryInfo> batteryInfoIDataCallback) {

    }


    @Override
    public void getBaseDeviceInfo() {

    }

    @Override
    public void rebootDevice() {

    }

    @Override
    public void getAncMode() {

    }

    @Override
    public void setAncMode(AncMode ancMode) {

    }

    @Override
    public void setAncModeListener(IDataCallback<AncMode> callback) {

    }


    @Override
    public void getSpatialAudioMode() {

    }

    @Override
    public void setSpatialAudioMode(SpatialAudioMode spatialAudioMode) {

    }

    @Override
    public void setSpatialAudioModeListener(IDataCallback<SpatialAudioMode> callback) {

    }

    @Override
    public void getWorkMode() {

    }

    @Override
    public void setWorkMode(WorkMode workMode) {

    }

    @Override
    public void setWorkModeListener(IDataCallback<WorkMode> callback) {

    }


    @Override
    public void getInEarDetect() {

    }

    @Override
    public void setInEarDetect(CommonOffOn commonOffOn) {

    }

    @Override
    public void setInEarDetectListener(IDataCallback<CommonOffOn> callback) {

    }

    @Override
    public void getOneDragTwo() {

    }

    @Override
    public void setOneDragTwo(CommonOffOn commonOffOn) {

    }

    @Override
    public void setOneDragTwoListener(IDataCallback<CommonOffOn> callback) {

    }


    @Override
    public void setCallTypeListener(IDataCallback<CallType> callback) {

    }

    @Override
    public void getCallType() {

    }

    @Override
    public boolean isDeviceCall() {
        return false;
    }


    @Override
    public void setVolumeListener(IDataCallback<Integer> callback) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void getVolume() {

    }

    @Override
    public boolean isMusicActive() {
        return false;
    }

    @Override
    public void setPlayStateListener(IDataCallback<Boolean> callback) {

    }

    @Override
    public void playOrPause() {

    }

    @Override
    public void nextSong() {

    }

    @Override
    public void previousSong() {

    }

    @Override
    public void getPlayState() {

    }

    @Override
    public void getLdac() {

    }

    @Override
    public void setLdac(CommonOffOn commonOffOn) {

    }

    @Override
    public void setLdacListener(IDataCallback<CommonOffOn> callback) {

    }

    @Override
    public void getImmerseSleepMode() {

    }

    @Override
    public void setImmerseSleepMode(CommonOffOn commonOffOn) {

    }

    @Override
    public void setImmerseSleepModeListener(IDataCallback<CommonOffOn> callback) {

    }

    @Override
    public String getVersionName() {
        return "";
    }
}
