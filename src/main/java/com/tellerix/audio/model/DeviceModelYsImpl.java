/*
 * Implements DeviceModel on top of the YSLink client library, using the device, audio and
 * connector clients taken from YSLink.get() when the instance is built. Connection changes for the
 * current BLE MAC arrive through a listener registered in the constructor. Names, battery levels
 * and work mode are sent to the device as requests, and the replies come back later through
 * onResult handlers. Each kind of result goes to the one callback set with the matching
 * set...Listener method, and a result that arrives while that callback is null is dropped. onClean
 * unregisters the connection listener and should be called before the instance is discarded.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.request.WorkModeRequest;
import com.selviro.lib.yslink.device.cmd.payload.DevicePower;
import com.selviro.lib.yslink.device.cmd.request.BluetoothNameRequest;

public class DeviceModelYsImpl implements DeviceModel {

    private DeviceModel.IDataCallback<Boolean> connectStateCallback;

    private DeviceModel.IDataCallback<String> deviceNameCallback;

    private DeviceModel.IDataCallback<BatteryInfo> batteryCallback;


    /**
     * The clients are fetched once, at construction, and the model keeps using these instances for
     * its whole lifetime.
     */
    private final DeviceClient device = YSLink.get().device();
    private final AudioDeviceClient audioDevice = YSLink.get().audio();

    private final BleConnectorManager bleManager = YSLink.get().btConnector();

    private static final String TAG = "DeviceModelYsImpl";

    public DeviceModelYsImpl() {
        // bleConnectListener is assigned before this line runs, because field initializers execute
        // ahead of the constructor body.
        bleManager.addBluetoothEventListener(bleConnectListener);
    }


    private final BluetoothEventListener bleConnectListener = new BluetoothEventListener() {
        public void onConnection(BluetoothDevice device, int connectState) {
            // Only events for the current device pass this check. When no current BLE MAC is set,
            // no event passes.
            if (!(device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac()))) {
                return;
            }
            // 0: disconnected, 2: connected
            switch (connectState) {
                // States other than 0 and 2 produce no notification.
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
        bleManager.removeBluetoothEventListener(bleConnectListener);
    }

    @Override
    public void getConnectStatus() {
        // The connector is asked for its state without checking which device is connected, unlike
        // the listener, which filters by MAC.
        notifyConnectState(bleManager.isConnected());
    }

    @Override
    public void setConnectStatusListener(DeviceModel.IDataCallback<Boolean> callback) {
        connectStateCallback = callback;
    }


    @Override
    public void getDeviceName() {
        DeviceInfo info = DeviceManager.getInstance().getCurrentDeviceInfo();
        // Both a stored DeviceInfo and a name listener are required. If either is missing, nothing
        // is reported and the device is not queried.
        if (info != null && deviceNameCallback != null) {
            // The listener can fire twice: first with the stored name, then with the name the
            // device returns.
            deviceNameCallback.onResult(info.getDeviceName());
            // The name in the reply is saved under the MAC from the same DeviceInfo and then
            // pushed to the listener a second time.
            device.getBluetoothName().onResult(response -> {
                String name = response.getValue();
                DeviceManager.getInstance().saveDeviceName(info.getMac(), name);
                notifyDeviceName(name);
            }, null);

        }
    }

    @Override
    public void setDeviceName(String deviceName, DeviceRenameModel.IDataCallback<Boolean> callback) {
        // Local state changes only after the device accepts the request. On success, the listener
        // gets the new name, the name is saved under the current MAC and the callback gets true.
        // On error, only false is reported and nothing is saved.
        device.sendBluetoothNameRequest(new BluetoothNameRequest(deviceName))
                .onResult(payload -> {
                    notifyDeviceName(deviceName);
                    DeviceManager.getInstance().saveDeviceName(DeviceManager.getInstance().getCurrentMac(), deviceName);
                    callback.onResult(true);
                }, error -> {
                    callback.onResult(false);

                });
    }

    @Override
    public void setDeviceNameListener(DeviceModel.IDataCallback<String> callback) {
        deviceNameCallback = callback;
    }

    @Override
    public void deleteDevice() {

    }

    private void notifyConnectState(boolean connect) {
        if (connectStateCallback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyConnectState " + connect);
        connectStateCallback.onResult(connect);
    }

    /**
     * Names are dropped when no name listener is set, including the device reply in getDeviceName.
     */
    private void notifyDeviceName(String name) {
        if (deviceNameCallback == null) {
            return;
        }
        deviceNameCallback.onResult(name);
    }


    @Override
    public void getBattery() {
        // The device's power report is handed to notifyBattery, which builds the value passed to
        // the battery listener.
        device.getAndAwaitNotifyPower(null, this::notifyBattery);
    }

    /**
     * Converts the power payload to BatteryInfo, using 0 for any side the payload leaves null. For
     * example, left 80, right absent and case 50 give left 80, right 0 and case 50. A null payload
     * or a missing listener means nothing is reported.
     */
    private void notifyBattery(DevicePower devicePower) {
        if (devicePower == null) {
            return;
        }
        if (batteryCallback == null) {
            return;
        }
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setLeftBattery(devicePower.getLeftSidePower() != null ? devicePower.getLeftSidePower().getPowerLevel() : 0);
        batteryInfo.setRightBattery(devicePower.getRightSidePower() != null ? devicePower.getRightSidePower().getPowerLevel() : 0);
        batteryInfo.setCaseBattery(devicePower.getCasePower() != null ? devicePower.getCasePower().getPowerLevel() : 0);
        batteryCallback.onResult(batteryInfo);
    }

    @Override
    public void setBatteryListener(DeviceModel.IDataCallback<BatteryInfo> batteryInfoIDataCallback) {
        batteryCallback = batteryInfoIDataCallback;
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
        // GAME maps to a request built with true, and every other mode, null included, maps to one
        // built with false. The reply is not observed.
        if (workMode == WorkMode.GAME) {
            audioDevice.sendWorkModeRequest(new WorkModeRequest(true));
        } else {
            audioDevice.sendWorkModeRequest(new WorkModeRequest(false));
        }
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
