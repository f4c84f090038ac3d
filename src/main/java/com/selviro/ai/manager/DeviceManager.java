/*
 * Tracks which Bluetooth device is the current authorized device and tells registered listeners
 * when connection state or that device changes. init() hooks a listener into BluetoothManager, and
 * its connection and ACL events call fetchConnectedDeviceState. That method lists bonded devices
 * connected over classic Bluetooth, reports whether any exist, and either clears the current
 * device or tries to update it. When AuthManager reports no authorization, the first connected
 * device is bound as the authorized device. Every automatic path checks the auto-update setting in
 * SettingsManager first.
 */
package com.selviro.ai.manager;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.BleScanState;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设备 管理器
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    //region 单例
    private static final class SingleTon {
        /**
         * Holder-class singleton, created once on the first getInstance call.
         */
        public static final DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return SingleTon.instance;
    }

    private DeviceManager() {

    }
    //endregion

    //region 初始化
    public void init(Context context) {
        // BluetoothManager is initialized before this class registers its event listener on it.
        BluetoothManager.getInstance().init(context);
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);
    }

    //endregion

    private DeviceInfo currentDeviceInfo;

    /**
     * Null until a connected device has been chosen, and reset to null whenever a fetch finds
     * nothing connected.
     */
    public DeviceInfo getCurrentDeviceInfo() {
        return currentDeviceInfo;
    }

    public void setCurrentDeviceInfo(DeviceInfo currentDeviceInfo) {
        this.currentDeviceInfo = currentDeviceInfo;
    }

    /**
     * Returns without change when auto-update is off or when AuthManager already reports
     * authorization, so an existing binding is not replaced here. Otherwise the first entry of
     * getConnectedDeviceList, in BluetoothUtil's bonded-device order, becomes the authorized
     * device.
     */
    public void updateDeviceInfo() {
        if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) return;

        if (AuthHub.getInstance().getDeviceId().equals(
                AppUtil.getAndroidId(ContextUtil.getAppContext())
        ) && AuthManager.getInstance().isAuth()
        ) return;
        if(AuthManager.getInstance().isAuth()){
            return;
        }
        List<DeviceInfo> deviceInfoList = getConnectedDeviceList();
        if (!deviceInfoList.isEmpty()) {
            DeviceInfo deviceInfo = deviceInfoList.get(0);
            LogUtil.debug(TAG, "updateDeviceInfo deviceInfo = " + deviceInfo);
            changeAuthDevice(deviceInfo);
        }


    }

    /**
     * Listeners are notified last, after AuthManager and currentDeviceInfo have both been updated
     * with the new MAC.
     */
    public void changeAuthDevice(DeviceInfo deviceInfo) {

        AuthManager.getInstance().setDeviceId(deviceInfo.getMac());
        AuthManager.getInstance().bindMacToLicense(deviceInfo.getMac());

        setCurrentDeviceInfo(deviceInfo);

        notifyCurrentDeviceChange(deviceInfo);
    }

    /**
     * An abstract class with empty defaults instead of an interface, so a listener overrides only
     * the events it needs.
     */
    public abstract static class IDeviceEventListener {
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
        }

        public void onHaveDeviceConnected(boolean haveDeviceConnected) {
        }

        public void onConnectedDeviceListChange(List<DeviceInfo> deviceInfoList) {
        }
    }

    /**
     * A HashSet drops duplicate registrations and gives no delivery order. It has no
     * synchronization of its own.
     */
    private final Set<IDeviceEventListener> deviceEventListeners = new HashSet<>();

    public void addDeviceEventListener(IDeviceEventListener deviceEventListener) {
        if (deviceEventListener == null) return;
        deviceEventListeners.add(deviceEventListener);
    }

    public void removeDeviceEventListener(IDeviceEventListener deviceEventListener) {
        if (deviceEventListener == null) return;
        deviceEventListeners.remove(deviceEventListener);
    }

    /**
     * VERSION_CODES.R is Android 11, so the BLUETOOTH_CONNECT check applies from Android 12 on.
     * Without that permission the method returns and notifies nobody.
     */
    public void fetchConnectedDeviceState() {
        if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!PermissionX.isGranted(ContextUtil.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
                return;
            }
        }
        List<DeviceInfo> deviceInfoList = getConnectedDeviceList();
        // An empty list covers both cases: nothing connected, and getConnectedDeviceList returning
        // early for missing permission.
        if (deviceInfoList.isEmpty()) {
            //无设备连接
            notifyHaveDeviceConnected(false);
            setCurrentDeviceInfo(null);
        } else {
            notifyHaveDeviceConnected(true);
            updateDeviceInfo();
        }
    }

    /**
     * Returns a new list, empty rather than null when permission is missing or nothing qualifies.
     * Each entry is a bonded device that BluetoothUtil reports connected over classic Bluetooth,
     * with its MAC, name and connected=true; unbonded devices are not checked.
     */
    public List<DeviceInfo> getConnectedDeviceList() {
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!PermissionX.isGranted(ContextUtil.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
                return deviceInfoList;
            }
        }
        List<BluetoothDevice> bluetoothDeviceList = BluetoothUtil.getBondedDeviceList();
        for (BluetoothDevice btDevice : bluetoothDeviceList) {
            if (BluetoothUtil.isConnectClassicBT(btDevice.getAddress())) {
                //已经连上 就 添加到列表 里

                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(btDevice.getAddress());
                deviceInfo.setDeviceName(btDevice.getName());
                deviceInfo.setConnected(true);

                deviceInfoList.add(deviceInfo);
            }
        }

        return deviceInfoList;
    }


    //region 事件
    private final BluetoothManager.IBluetoothEventListener bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {

        @Override
        public void onBluetoothState(int state) {
            super.onBluetoothState(state);

        }

        @Override
        public void onBleScanState(BleScanState scanState) {
            super.onBleScanState(scanState);
        }

        @Override
        public void onDiscovery(BluetoothDevice btDevice) {
            super.onDiscovery(btDevice);
        }

        @Override
        public void onA2dpConnection(BluetoothDevice device, int connectState) {
            super.onA2dpConnection(device, connectState);


        }

        // Any connection change triggers a full re-check of all connected devices, not just
        // handling of the reported one.
        @Override
        public void onConnectionChange(BluetoothDevice device, int connectState) {
            super.onConnectionChange(device, connectState);

            fetchConnectedDeviceState();

        }

        @Override
        public void onACLConnectionChange(BluetoothDevice device, int connectState) {
            super.onACLConnectionChange(device, connectState);

            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) return;

            String nowMac = AuthHub.getInstance().getDeviceId();
            // When the device that changed to state 0 is the one AuthHub holds as current, the
            // stored device id is cleared before the state is fetched again.
            if (device.getAddress().equals(nowMac) && connectState == 0) {
                AuthManager.getInstance().setDeviceId("");

            }
            fetchConnectedDeviceState();

        }

    };

    //endregion


    private void notifyHaveDeviceConnected(boolean haveDeviceConnected) {
        // Listeners are called synchronously, on the thread that delivered the event, in HashSet
        // iteration order.
        LogUtil.info(TAG, "notifyHaveDeviceConnected = " + haveDeviceConnected);
        for (IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onHaveDeviceConnected(haveDeviceConnected);
        }
    }

    private void notifyDeviceListChange(List<DeviceInfo> deviceInfoList) {
        LogUtil.info(TAG, "notifyDeviceListChange = " + deviceInfoList.size());
        for (IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onConnectedDeviceListChange(deviceInfoList);
        }
    }

    private void notifyCurrentDeviceChange(DeviceInfo deviceInfo) {
        LogUtil.info(TAG, "notifyCurrentDeviceChange = " + deviceInfo);
        for (IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onCurrentDeviceChange(deviceInfo);
        }
    }

}
