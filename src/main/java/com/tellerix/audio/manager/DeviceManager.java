/*
 * Keeps the app's device list, loaded from preferences JSON in the constructor with every
 * connection flag cleared, and writes it back through persist after changes. Connection state
 * comes from three sources: the Bluetrum SPP link listener, the RCSP callback and the GATT
 * listener. All three go through saveDeviceState, which updates the flag, persists and notifies.
 * The RCSP and GATT callbacks are added only when the first listener is added. The current device
 * is a mac kept in preferences, and its product, chip, connect type and device type come from the
 * product id of its DeviceInfo. Each Bluetrum device gets a BluetrumDevice and a
 * DefaultDeviceCommManager under its mac: commands go out through send, and incoming bytes go back
 * to handleData.
 */
package com.tellerix.audio.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.baidu.location.BDLocation;
import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.selviro.lib.util.GsonUtil;
import com.selviro.lib.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.SpUtil;
import com.selviro.lib.util.StringUtil;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceInfoType;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's device registry: the saved devices (kept as JSON in the preferences), the current
 * device and the product, chip and connect type that follow from it. It owns the SPP links and
 * command managers of Bluetrum devices, follows the JieLi (RCSP) and GATT connections, and tells
 * its listeners of connections, list and info changes, JieLi custom data and low-latency changes.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Preference key for the whole list as JSON; persist overwrites it in full each time.
     */
    static final String SP_DEVICE_LIST = "device_info_list";
    /**
     * Preference key for the current mac; an empty value means there is no current device, and
     * lookups with it return null.
     */
    static final String SP_CURRENT_MAC = "current_device_mac";
    /**
     * How long the phone's position is looked for after a device connects.
     */
    private static final long LOCATION_TIME = 10_000;

    /**
     * Copy-on-write, so lookups and listener callbacks can go through the list while devices are
     * added or replaced; it keeps insertion order, which getDeviceInfoList then splits by
     * connection.
     */
    private final List<DeviceInfo> deviceInfoList = new CopyOnWriteArrayList<>();
    private final List<IDeviceEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by classic mac and filled together with commManagerMap by connectSpp; removeDevice
     * clears both.
     */
    private final Map<String, BluetrumDevice> bluetrumDeviceMap = new ConcurrentHashMap<>();
    private final Map<String, DefaultDeviceCommManager> commManagerMap = new ConcurrentHashMap<>();
    private String currentMac;
    /**
     * Set under followLinks' lock, so the RCSP and GATT callbacks are added only once.
     */
    private boolean linksFollowed;

    private static final class SingleTon {
        private static final DeviceManager instance = new DeviceManager();
    }

    private DeviceManager() {
        List<DeviceInfo> saved = GsonUtil.fromJsonToList(SpUtil.getInstance().getString(SP_DEVICE_LIST, ""), DeviceInfo.class);
        // A null result leaves the list empty.
        if (saved != null) {
            for (DeviceInfo deviceInfo : saved) {
                // Nothing is connected when the app starts.
                deviceInfo.setConnected(false);
                deviceInfoList.add(deviceInfo);
            }
        }
        currentMac = SpUtil.getInstance().getString(SP_CURRENT_MAC, "");
    }

    public static DeviceManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Starts following the JieLi and GATT connections (done once, by the first listener).
     */
    private synchronized void followLinks() {
        if (linksFollowed) return;
        linksFollowed = true;
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback);
        BleManager.getInstance().addBleEventListener(bleEventListener);
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public void setCurrentMac(String mac) {
        // Null is stored as empty, and the value is saved at once so it survives a restart.
        currentMac = mac == null ? "" : mac;
        SpUtil.getInstance().putString(SP_CURRENT_MAC, currentMac);
    }

    public String getCurrentBleMac() {
        DeviceInfo deviceInfo = getCurrentDeviceInfo();
        return deviceInfo == null ? "" : deviceInfo.getBleMac();
    }

    public DeviceInfo getCurrentDeviceInfo() {
        return getDeviceInfo(currentMac);
    }

    public Product getCurrentProduct() {
        return getProduct(currentMac);
    }

    public DeviceChip getCurrentDeviceChip() {
        return getProductChip(currentMac);
    }

    /**
     * NORMAL when there is no current device.
     */
    public ConnectType getCurrentConnectType() {
        Product product = getCurrentProduct();
        return product == null ? ConnectType.NORMAL : product.getConnectType();
    }

    public DeviceType getCurrentDeviceType() {
        Product product = getCurrentProduct();
        return product == null ? null : product.getType();
    }

    public DeviceInfo getDeviceInfo(String mac) {
        if (StringUtil.isNullOrEmpty(mac)) return null;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // Matches on the classic mac, and the first match wins.
            if (mac.equals(deviceInfo.getMac())) return deviceInfo;
        }
        return null;
    }

    public DeviceInfo getDeviceInfoByBleMac(String bleMac) {
        if (StringUtil.isNullOrEmpty(bleMac)) return null;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // Matches the separate BLE address; the GATT listener gets devices by that address
            // rather than the classic one.
            if (bleMac.equals(deviceInfo.getBleMac())) return deviceInfo;
        }
        return null;
    }

    /**
     * A copy of the saved devices, connected ones first.
     */
    public List<DeviceInfo> getDeviceInfoList() {
        // Two passes keep the stored order within each group: a list [A off, B on, C on] comes
        // back as [B, C, A].
        List<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo.isConnected()) list.add(deviceInfo);
        }
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (!deviceInfo.isConnected()) list.add(deviceInfo);
        }
        return list;
    }

    public Product getProduct(String mac) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        // The product comes from the stored product id; a mac that is not in the list gives null.
        return deviceInfo == null ? null : Product.getProductById(deviceInfo.getProductId());
    }

    public DeviceChip getProductChip(String mac) {
        Product product = getProduct(mac);
        return product == null ? null : product.getDeviceChip();
    }

    public boolean isDeviceConnected(String mac) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        return deviceInfo != null && deviceInfo.isConnected();
    }

    /**
     * Adds a device to the list, or replaces the one with the same mac.
     */
    public void addDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null || StringUtil.isNullOrEmpty(deviceInfo.getMac())) return;
        DeviceInfo old = getDeviceInfo(deviceInfo.getMac());
        if (old != null) {
            // A replacement without latitude takes the old entry's latitude, longitude and
            // location text, so an earlier fix survives when the device is added again.
            if (StringUtil.isNullOrEmpty(deviceInfo.getLatitude())) {
                deviceInfo.setLatitude(old.getLatitude());
                deviceInfo.setLongitude(old.getLongitude());
                deviceInfo.setLocation(old.getLocation());
            }
            // Replaced in place, so the device keeps its position in the list.
            deviceInfoList.set(deviceInfoList.indexOf(old), deviceInfo);
        } else {
            deviceInfoList.add(deviceInfo);
        }
        // Only the listeners are told here; nothing is written to preferences until saveDevice or
        // another persisting call runs.
        notifyDeviceListChange();
    }

    /**
     * Stores the device list with this device in it.
     */
    public void saveDevice(DeviceInfo deviceInfo) {
        // An existing entry is not replaced; the stored list is written as it is.
        if (getDeviceInfo(deviceInfo.getMac()) == null) {
            addDevice(deviceInfo);
        }
        persist();
    }

    public void removeDevice(String mac) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        if (deviceInfo == null) return;
        deviceInfoList.remove(deviceInfo);
        // Closes and drops the SPP link and its command manager, so no link stays open for a
        // device that is no longer listed.
        BluetrumDevice bluetrumDevice = bluetrumDeviceMap.remove(mac);
        if (bluetrumDevice != null) bluetrumDevice.close();
        commManagerMap.remove(mac);
        // Clearing the current mac when that device goes makes the current getters return null,
        // and getCurrentConnectType return NORMAL.
        if (mac.equals(currentMac)) {
            setCurrentMac("");
        }
        persist();
        notifyDeviceListChange();
    }

    public void saveDeviceName(String mac, String name) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        if (deviceInfo == null) return;
        deviceInfo.setDeviceName(name);
        persist();
        for (IDeviceEventListener listener : listeners) {
            listener.onDeviceInfoChange(DeviceInfoType.NAME, deviceInfo);
        }
    }

    /**
     * Records whether a saved device is connected and tells the listeners
     * (BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED).
     */
    public void saveDeviceState(String mac, boolean connected) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        if (deviceInfo == null) return;
        deviceInfo.setConnected(connected);
        persist();
        // Turns the flag into the profile constants that listeners expect: true gives
        // STATE_CONNECTED (2), false gives STATE_DISCONNECTED (0).
        int state = connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        for (IDeviceEventListener listener : listeners) {
            listener.onConnectionChange(deviceInfo, state);
        }
    }

    /**
     * Looks for the phone's position for a while and stores the first fix on the device, where
     * the find-device map shows it.
     */
    public void getLocation(String mac) {
        if (getDeviceInfo(mac) == null) return;
        LocationManager.getInstance().startLocation(new LocationManager.ILocationListener() {
            // Only the first fix is kept; later fixes within the LOCATION_TIME window are ignored.
            private boolean stored;

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Looked up again here because the device may have been removed while the lookup
                // was running.
                DeviceInfo deviceInfo = getDeviceInfo(mac);
                if (stored || deviceInfo == null) return;
                stored = true;
                deviceInfo.setLatitude(String.valueOf(location.getLatitude()));
                deviceInfo.setLongitude(String.valueOf(location.getLongitude()));
                // Locale.US keeps a dot as the decimal separator; latitude 12.3 and longitude 45.6
                // become "12.30000, 45.60000".
                deviceInfo.setLocation(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
                persist();
                for (IDeviceEventListener listener : listeners) {
                    listener.onDeviceInfoChange(DeviceInfoType.LOCATION, deviceInfo);
                }
            }
        }, LOCATION_TIME);
    }

    private void persist() {
        // Writes the whole list each time, connection flags included; the constructor clears those
        // flags when it loads.
        SpUtil.getInstance().putString(SP_DEVICE_LIST, GsonUtil.toJson(new ArrayList<>(deviceInfoList)));
    }

    /*************************** Bluetrum SPP ***************************/

    /**
     * Opens the SPP link of a Bluetrum device (again, if it had one) with a fresh command manager;
     * listeners hear onSppConnection.
     */
    public void connectSpp(BluetoothDevice device) {
        if (device == null) return;
        String mac = device.getAddress();
        // Any earlier link for the same mac is closed first, so one link per mac stays open.
        BluetrumDevice old = bluetrumDeviceMap.remove(mac);
        if (old != null) old.close();
        BluetrumDevice bluetrumDevice = new BluetrumDevice(device);
        DefaultDeviceCommManager commManager = new DefaultDeviceCommManager();
        // Outgoing commands go out through this device's send; incoming bytes come back through
        // onDataReceived to handleData.
        commManager.setCommDelegate(bluetrumDevice::send);
        // Both maps are filled before connect, so onStateChange and onDataReceived find the
        // manager as soon as they fire.
        bluetrumDeviceMap.put(mac, bluetrumDevice);
        commManagerMap.put(mac, commManager);
        bluetrumDevice.connect(sppLinkListener);
    }

    public void disconnectSpp(BluetoothDevice device) {
        if (device == null) return;
        BluetrumDevice bluetrumDevice = bluetrumDeviceMap.get(device.getAddress());
        // Only closes the link; the map entries stay, so getDeviceCommManager still returns the
        // manager after a disconnect.
        if (bluetrumDevice != null) bluetrumDevice.close();
    }

    public boolean isSppConnected(String mac) {
        BluetrumDevice bluetrumDevice = StringUtil.isNullOrEmpty(mac) ? null : bluetrumDeviceMap.get(mac);
        return bluetrumDevice != null && bluetrumDevice.isConnected();
    }

    /**
     * Command manager of the current device's SPP link, or null.
     */
    public DefaultDeviceCommManager getDeviceCommManager() {
        return getDeviceCommManager(currentMac);
    }

    public DefaultDeviceCommManager getDeviceCommManager(String mac) {
        return StringUtil.isNullOrEmpty(mac) ? null : commManagerMap.get(mac);
    }

    public BluetrumDevice getBluetrumDevice() {
        return StringUtil.isNullOrEmpty(currentMac) ? null : bluetrumDeviceMap.get(currentMac);
    }

    private final BluetrumDevice.LinkListener sppLinkListener = new BluetrumDevice.LinkListener() {
        @Override
        public void onStateChange(BluetrumDevice device, int state) {
            // Told on the main thread, where the models observe the command manager's LiveData.
            HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                String mac = device.getAddress();
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    DefaultDeviceCommManager commManager = commManagerMap.get(mac);
                    // The manager's device status is reset before listeners hear of the
                    // disconnect.
                    if (commManager != null) commManager.resetDeviceStatus();
                }
                // Any state other than STATE_CONNECTED saves false, so STATE_CONNECTING (1) also
                // counts as disconnected; saveDeviceState ignores a mac that is not in the list,
                // but onSppConnection is still sent.
                saveDeviceState(mac, state == BluetoothProfile.STATE_CONNECTED);
                for (IDeviceEventListener listener : listeners) {
                    listener.onSppConnection(device, state);
                }
            });
        }

        @Override
        public void onDataReceived(BluetrumDevice device, byte[] data) {
            // Handed to the manager on the caller's thread, without the main-thread post used for
            // state changes.
            DefaultDeviceCommManager commManager = commManagerMap.get(device.getAddress());
            if (commManager != null) commManager.handleData(data);
        }
    };

    /*************************** JieLi RCSP and GATT ***************************/

    private final BTRcspEventCallback rcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // RCSP status: 1 connected, 4 connected (again), 0 disconnected, 2 failed.
            if (status == 1 || status == 4) {
                saveDeviceState(device.getAddress(), true);
            } else if (status == 0 || status == 2) {
                saveDeviceState(device.getAddress(), false);
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            super.onDeviceCommand(device, cmd);
            // Only custom commands that carry a parameter reach the listeners; this callback
            // passes no other RCSP command on.
            if (cmd instanceof CustomCmd && ((CustomCmd) cmd).getParam() != null) {
                byte[] data = ((CustomCmd) cmd).getParam().getData();
                for (IDeviceEventListener listener : listeners) {
                    listener.onJLCustomData(data);
                }
            }
        }

        @Override
        public void onLowLatencyModeChange(BluetoothDevice device, boolean enable) {
            super.onLowLatencyModeChange(device, enable);
            for (IDeviceEventListener listener : listeners) {
                listener.onLowLatencyStateChange();
            }
        }
    };

    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleConnectionChange(BluetoothDevice device, int state) {
            super.onBleConnectionChange(device, state);
            // GATT reports the BLE address, so the device is found by its BLE mac and its state
            // saved under its classic mac.
            DeviceInfo deviceInfo = getDeviceInfoByBleMac(device.getAddress());
            if (deviceInfo == null) return;
            // Intermediate GATT states are ignored, so a device that is connecting is marked
            // neither way.
            if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                saveDeviceState(deviceInfo.getMac(), state == BluetoothProfile.STATE_CONNECTED);
            }
        }
    };

    /*************************** Listeners ***************************/

    public void addDeviceEventListener(IDeviceEventListener listener) {
        // Every add calls followLinks, which adds the callbacks only the first time.
        followLinks();
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceEventListener(IDeviceEventListener listener) {
        listeners.remove(listener);
    }

    private void notifyDeviceListChange() {
        // Listeners get the connected-first copy, not the live list.
        List<DeviceInfo> list = getDeviceInfoList();
        for (IDeviceEventListener listener : listeners) {
            listener.onDeviceListChange(list);
        }
        LogUtil.debug(TAG, "device list " + list.size());
    }

    /**
     * Device events; override the ones needed.
     */
    public static abstract class IDeviceEventListener {
        /**
         * @param status BluetoothProfile.STATE_CONNECTED (2) or STATE_DISCONNECTED (0)
         */
        public void onConnectionChange(DeviceInfo deviceInfo, int status) {
        }

        /**
         * infoType says which field changed: NAME comes from saveDeviceName, LOCATION from
         * getLocation.
         */
        public void onDeviceInfoChange(DeviceInfoType infoType, DeviceInfo deviceInfo) {
        }

        public void onDeviceListChange(List<DeviceInfo> deviceList) {
        }

        /**
         * @param state BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED
         */
        public void onSppConnection(BluetrumDevice device, int state) {
        }

        /**
         * Raw parameter bytes of a JieLi custom command; the sending device is not passed.
         */
        public void onJLCustomData(byte[] data) {
        }

        /**
         * No state is passed, only the fact that the mode changed.
         */
        public void onLowLatencyStateChange() {
        }
    }
}
