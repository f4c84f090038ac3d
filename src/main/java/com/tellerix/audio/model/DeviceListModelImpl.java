/*
 * Connects saved audio devices over one of four transports, picked per product: a YSLink
 * connector, an SPP link, a BLE GATT link that retries, or the RCSP controller. A pending caller
 * callback is kept in one of two places. One is the single connectCallBack slot, which resolves
 * only for the address in connectingDevice. The other is connectCallBackMap, keyed by the address
 * the transport reports. Device events from DeviceManager push a fresh device list to the stored
 * list callback. The constructor registers three listeners, and only onClean removes them.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceInfoType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.callback.OnConnectStateChangeListener;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;

import java.util.HashMap;
import java.util.List;

public class DeviceListModelImpl extends BTRcspEventCallback implements DeviceListModel {
    private static final String TAG = "DeviceListModelImpl";
    /**
     * Delayed connect and reconnect tasks are posted here, so they run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RCSPController controller = RCSPController.getInstance();
    private IConnectCallBack connectCallBack;
    private IDeviceListCallBack deviceChangeCallBack;
    private IDataCallback<Boolean> connectStateCallback;
    /**
     * The notify methods compare event addresses with this value, so while it is empty no
     * single-slot callback fires.
     */
    private String connectingDevice = "";
    /**
     * Only one delayed connect is tracked: each new task cancels the previous one before it is
     * posted.
     */
    private Runnable connectTask;
    /**
     * SPP entries are keyed by the classic MAC and YSLink entries by the BLE MAC, matching what
     * each transport reports back. An entry is removed once a connect or disconnect result
     * arrives.
     */
    private final HashMap<String, IConnectCallBack> connectCallBackMap = new HashMap<>();
    /**
     * Set to 3 when a delayed GATT connect starts and reduced by each reconnect. For example, 3
     * allows three reconnects at 500 ms intervals; the fourth disconnect then reports failure.
     */
    private int retryCount = 0;
    private boolean isConnectGatt = false;
    private final BleManager.IBleEventListener bleEventListener;

    public DeviceListModelImpl() {
        controller.addBTRcspEventCallback(this);
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        bleEventListener = new BleManager.IBleEventListener() {
            @Override
            public void onBleConnectionChange(BluetoothDevice device, int newState) {
                super.onBleConnectionChange(device, newState);
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    //         连接失败，关闭gatt并重连
                    Log.i(TAG, "STATE_DISCONNECTED: 连接失败");
                    // The GATT is closed on every disconnect, whether or not a retry follows.
                    BleManager.getInstance().closeGatt(false);
                    boolean isConnected = BluetoothUtil.isConnectClassicBT(DeviceManager.getInstance().getCurrentMac());
                    // A retry needs attempts left, a disconnect from the device being connected,
                    // and a classic link to the current MAC that is still up. Otherwise failure is
                    // reported, and notifyConnectFail ignores other addresses.
                    if (retryCount > 0 && connectingDevice.equals(device.getAddress()) && isConnected) {
                        if (connectTask != null) handler.removeCallbacks(connectTask);
                        DeviceListModelImpl.this.connectTask = () -> {
                            retryCount--;
                            LogUtil.debug(TAG, "重连设备：connectGatt:" + device.getAddress());
                            BleManager.getInstance().connectGatt(device);
                        };
                        handler.postDelayed(connectTask, 500L);
                    } else {
                        notifyConnectFail(device);
                    }

                }
            }

            @Override
            public void onBleServiceReady(BluetoothDevice device) {
                super.onBleServiceReady(device);
                Log.i(TAG, "STATE_CONNECTED: 连接成功");
                // Clearing the count stops later disconnects from starting reconnects.
                retryCount = 0;
                notifyConnectSuccess(device);
            }
        };
        BleManager.getInstance().addBleEventListener(bleEventListener);
    }

    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> callback) {
        connectStateCallback = callback;
    }

    @Override
    public void getDeviceInfoList(IDeviceListCallBack callBack) {
        // Stored so that device events and deleteDevice can push later lists to it; passing null
        // stops those updates.
        deviceChangeCallBack = callBack;
        if (null != callBack) {
            callBack.onResult(DeviceManager.getInstance().getDeviceInfoList());
        }
    }

    @Override
    public void connectBle(String address, String bleAddress, IConnectCallBack callBack) {
        // Replaces any earlier pending callback, so an earlier caller gets no result from this
        // slot.
        connectCallBack = callBack;

        // BLE events report the BLE device, so success and failure are matched on the BLE address,
        // while the current MAC stays the classic one.
        connectingDevice = bleAddress;
        DeviceManager.getInstance().setCurrentMac(address);
        // The GATT path is used only while the classic link is up; otherwise the device is only
        // bonded and no result is delivered here.
        if (BluetoothUtil.isConnectClassicBT(address)) {
            BluetoothDevice device = BluetoothUtil.getBluetoothDevice(bleAddress);
            if (device != null && BleManager.getInstance().isServiceReady(bleAddress)) {
                notifyConnectSuccess(device);
            } else if (device == null) {
                if (connectCallBack != null) connectCallBack.onFail();
                connectCallBack = null;
            } else {
                if (connectTask != null) handler.removeCallbacks(connectTask);
                // Readiness is checked again after one second because the service may have come up
                // in the meantime; only if it has not is a GATT connect with three retries
                // started.
                connectTask = () -> {
                    if (device == null || !BleManager.getInstance().isServiceReady(bleAddress)) {
                        retryCount = 3;
                        LogUtil.debug(TAG, "点击连接");
                        BleManager.getInstance().connectGatt(device);
                    } else {
                        retryCount = 0;
                    }
                };
                handler.postDelayed(connectTask, 1000L);
            }
        } else {
            isConnectGatt = true;
            BluetoothDevice device = BluetoothUtil.getBluetoothDevice(address);
            BluetoothManager.getInstance().bondDevice(device);
        }
    }

    @Override
    public void connectDevice(String mac, IConnectCallBack callBack) {
        // Set before the address is checked, so an invalid MAC still replaces the address being
        // tracked.
        connectingDevice = mac;
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            callBack.onFail();
            return;
        }
        BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(mac);
        Product product = DeviceManager.getInstance().getProduct(mac);
        if (product == null) {
            callBack.onFail();
            return;
        }
        //连接YSlink产品
        if (product.getConnectType() == ConnectType.YSLINK) {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(mac);
            if (deviceInfo == null) {
                callBack.onFail();
                return;
            }
            // The YSLink connector works on the BLE MAC from the stored device info. The map key
            // must match the address that ysLinkConnectListener receives.
            String bleMac = deviceInfo.getBleMac();
            BleConnectorManager connector = YSLink.get().btConnector();
            BluetoothDevice gattBleDevice = BluetoothUtil.getBluetoothDevice(bleMac);
            // If the connector is already linked to this device, the location is fetched and
            // success is returned at once.
            if (connector.isConnected() && connector.isConnected(gattBleDevice)) {
                DeviceManager.getInstance().getLocation(mac);
                callBack.onSuccess();
            } else {
                connectCallBackMap.put(bleMac, callBack);
                connector.connect(gattBleDevice, ysLinkConnectListener);
            }
        } else if (product.getDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            //连接5656c3芯片产品
            if (DeviceManager.getInstance().isSppConnected(mac)) {
                DeviceManager.getInstance().getLocation(mac);
                callBack.onSuccess();
            } else {
                // Stored in both places because onSppConnection looks up the map but resolves
                // through notifyConnectSuccess, which uses this slot and connectingDevice.
                this.connectCallBack = callBack;
                connectCallBackMap.put(mac, callBack);
                DeviceManager.getInstance().connectSpp(BluetoothUtil.getBluetoothDevice(mac));
                DeviceManager.getInstance().setCurrentMac(mac);
                // Reports the device as connected before SPP finishes, since setCurrentMac has
                // just made it current; a later SPP disconnect reports false.
                notifyCurrentConnectState(bluetoothDevice, true);
            }
        } else {
            //连接杰理芯片产品
            RCSPController mRcspController = RCSPController.getInstance();
            BluetoothDevice connectedDevice = mRcspController.getUsingDevice();
            // The controller uses one device at a time, so a different device in use is
            // disconnected first.
            if (connectedDevice != null && !connectedDevice.getAddress().equals(mac)) {
                mRcspController.disconnectDevice(connectedDevice);
            }
            LogUtil.info(TAG, "mac = " + mac);
            if (mRcspController.isDeviceConnected(bluetoothDevice)) {
                DeviceManager.getInstance().getLocation(mac);
                callBack.onSuccess();
            } else {
                this.connectCallBack = callBack;
                // The result comes back through onConnection.
                mRcspController.connectDevice(bluetoothDevice);
            }
        }
    }

    /**
     * 删除设备
     *
     * @param mac 目标设备
     */
    @Override
    public void deleteDevice(String mac) {
        // The link is torn down according to its transport. A null product falls through to the
        // RCSP branch. The device is then removed and the list callback is refreshed.
        Product product = DeviceManager.getInstance().getProduct(mac);
        if (product != null && product.getConnectType() == ConnectType.YSLINK) {
            YSLink.get().btConnector().disconnect();
        } else if (product != null && product.getDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            DeviceManager.getInstance().disconnectSpp(BluetoothUtil.getBluetoothDevice(mac));
        } else if (product != null && (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI)) {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(mac);
            if (deviceInfo != null) {
                BleManager.getInstance().disconnectGatt(deviceInfo.getBleMac());
                BleManager.getInstance().closeGatt(deviceInfo.getBleMac());
            }
        } else {
            controller.disconnectDevice(BluetoothUtil.getBluetoothDevice(mac));
            DeviceStatusManager.getInstance().removeDeviceStatus(BluetoothUtil.getBluetoothDevice(mac));
            DeviceAddrManager.getInstance().removeHistoryBluetoothDevice(mac);
        }
        DeviceManager.getInstance().removeDevice(mac);
        getDeviceInfoList(deviceChangeCallBack);
    }

    @Override
    public void onClean() {
        // Undoes the three registrations made by the constructor; without this call the singletons
        // keep calling this instance.
        controller.removeBTRcspEventCallback(this);
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        BleManager.getInstance().removeBleEventListener(bleEventListener);
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        super.onConnection(device, status);
        // Statuses 4 and 1 both fetch the location and report success, 2 and 0 report failure, and
        // other values are ignored.
        switch (status) {
            case 4:
                DeviceManager.getInstance().getLocation(device.getAddress());
                notifyConnectSuccess(device);
                break;
            case 2:
                notifyConnectFail(device);
                break;
            case 1:
                DeviceManager.getInstance().getLocation(device.getAddress());
                notifyConnectSuccess(device);
                break;
            case 0:
                notifyConnectFail(device);
                break;
        }
        // Only status 1 also makes the device current and reports it connected; 0 and 2 report
        // disconnected. Status 4 leaves the current-device state unchanged.
        switch (status) {
            case 1:
                DeviceManager.getInstance().setCurrentMac(device.getAddress());
                notifyCurrentConnectState(device, true);
                break;
            case 0:
            case 2:
                notifyCurrentConnectState(device, false);
                break;
        }
    }

    private void notifyConnectFail(BluetoothDevice device) {
        // Events for any address other than connectingDevice are dropped, leaving the pending
        // callback in place.
        if (!device.getAddress().equals(connectingDevice)) {
            return;
        }
        if (connectCallBack != null) {
            connectCallBack.onFail();
        }
        // Cleared after use so that each connect attempt resolves at most once.
        connectCallBack = null;
    }

    private void notifyCurrentConnectState(BluetoothDevice device, boolean isConnected) {
        // Only the device whose MAC is current may change the connection state shown to the
        // listener.
        if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentMac())) {
            return;
        }
        if (connectStateCallback == null) {
            return;
        }
        connectStateCallback.onResult(isConnected);
    }

    private void notifyConnectSuccess(BluetoothDevice device) {
        if (!device.getAddress().equals(connectingDevice)) {
            return;
        }
        if (connectCallBack != null) {
            connectCallBack.onSuccess();
        }
        connectCallBack = null;
    }

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onDeviceInfoChange(DeviceInfoType infoType, DeviceInfo deviceInfo) {
            refreshDeviceList();
        }

        @Override
        public void onDeviceListChange(List<DeviceInfo> deviceList) {
            refreshDeviceList();
        }

        @Override
        public void onConnectionChange(DeviceInfo deviceInfo, int connection_status) {
            refreshDeviceList();
        }

        @Override
        public void onSppConnection(BluetrumDevice device, int status) {
            super.onSppConnection(device, status);
            String mac = device.getAddress();
            LogUtil.info(TAG, "onSppConnection mac = " + mac + " state = " + status);
            // Only SPP connects started by connectDevice have a map entry; events for other
            // devices stop here.
            IConnectCallBack iConnectCallBack = connectCallBackMap.get(mac);
            if (iConnectCallBack == null) return;
            BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(mac);
            if (bluetoothDevice == null) return;
            // 2: SPP connected, 0: SPP disconnected
            if (status == BluetoothProfile.STATE_CONNECTED) {
                DeviceManager.getInstance().setCurrentMac(mac);
                DeviceManager.getInstance().getLocation(mac);
                notifyConnectSuccess(bluetoothDevice);
                connectCallBackMap.remove(mac);
            } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                notifyConnectFail(bluetoothDevice);
                notifyCurrentConnectState(bluetoothDevice, false);
                connectCallBackMap.remove(mac);
            }
        }
    };

    /**
     * The BLE address reported by YSLink is mapped back to the classic MAC through the stored
     * device info. The map callback is called directly, so connectingDevice is not checked here.
     */
    private final OnConnectStateChangeListener ysLinkConnectListener = (bluetoothDevice, isConnected) -> {
        String mac = bluetoothDevice.getAddress();
        IConnectCallBack iConnectCallBack = connectCallBackMap.get(mac);
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfoByBleMac(mac);
        if (iConnectCallBack == null || deviceInfo == null) return;
        if (isConnected) {
            DeviceManager.getInstance().setCurrentMac(deviceInfo.getMac());
            DeviceManager.getInstance().getLocation(deviceInfo.getMac());
            iConnectCallBack.onSuccess();
            connectCallBackMap.remove(mac);
        } else {
            iConnectCallBack.onFail();
            connectCallBackMap.remove(mac);
        }
    };

    private void refreshDeviceList() {
        if (deviceChangeCallBack != null) {
            deviceChangeCallBack.onResult(DeviceManager.getInstance().getDeviceInfoList());
        }
    }

}
