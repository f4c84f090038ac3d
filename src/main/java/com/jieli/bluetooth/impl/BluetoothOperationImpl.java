/*
 * Acts as a single Bluetooth front end that routes every call to one of five managers: discovery,
 * pairing, BR/EDR profiles, SPP and BLE. It also keeps its own view of which device is connecting
 * and which is the primary connected device. Connection reports from the SPP and BLE managers all
 * pass through notifyConnectionStatus, which updates that view, clears the connect timeout, saves
 * or drops device records and then notifies the registered callbacks. History records in the
 * address manager drive fast reconnection and are pruned against the system's paired list.
 * Removing a history device is a multi-step task: it unpairs the device, then the mapped device,
 * advancing on bond-state and pair-error callbacks. Timeouts arrive as handler messages, and an
 * ACL broadcast receiver, registered at construction and unregistered in destroy, forwards
 * link-level events.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.ble.BleCharacteristic;
import com.jieli.bluetooth.bean.ble.BleConnectParam;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.history.RemoveHistoryDeviceTask;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothBle;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothBrEdr;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothDiscovery;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothPair;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothSpp;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnWriteDataCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceReconnectManagerModify;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 蓝牙操作实现类
 */
public class BluetoothOperationImpl extends BluetoothBase implements IBluetoothOperation {
    /**
     * Message code for the connect timeout that connectBtDevice arms. notifyConnectionStatus
     * removes it once a state other than 3 arrives for the connecting device; otherwise
     * handleTaskMessage treats the attempt as failed.
     */
    public static final int CONNECT_TIMEOUT_MSG = 0x1010;
    /**
     * Message code posted by brEdrListener when a history device's BR/EDR link comes up but its
     * data link does not. handleTaskMessage then runs a full connectBtDevice for that device.
     */
    public static final int RECONNECT_TIMEOUT_MSG = 0x1011;
    /**
     * The five managers are built once in the constructor, and each gets one of this class's
     * listener fields. destroy detaches each listener before destroying its manager.
     */
    public final IBluetoothDiscovery discoveryManager;
    public final IBluetoothPair pairManager;
    public final IBluetoothBrEdr brEdrManager;
    public final IBluetoothSpp sppManager;
    public final IBluetoothBle bleManager;
    /**
     * Drives history reconnection for fastConnect and reconnectHistoryBluetoothDevice, and it
     * receives this object at construction.
     */
    public final DeviceReconnectManagerModify reconnectManager;
    public final BluetoothCallbackManager callbackManager;
    /**
     * Both come from getInstance, so they are shared across the process, and destroy calls release
     * on each.
     */
    public final DeviceAddrManager addressManager;
    public final DeviceStatusManager statusManager;
    /**
     * The one device whose connection attempt this class is tracking. While it is non-null,
     * connectBtDevice refuses to start another attempt. It is cleared by notifyConnectionStatus,
     * by the timeout handler and by destroy, and getConnectingDevice may fill it from the
     * managers.
     */
    public volatile BluetoothDevice connectingDevice;
    /**
     * The primary connected device. setConnectedDevice changes it, and getConnectedDevice fills it
     * lazily from the BLE manager, then from the SPP manager, when it is null.
     */
    public volatile BluetoothDevice connectedDevice;
    /**
     * The single history-removal task in progress. While it is non-null, removeHistoryDevice
     * rejects new requests with error 12305, and the task is set back to null when it succeeds or
     * fails.
     */
    public RemoveHistoryDeviceTask removeHistoryTask;
    /**
     * Receiver for system ACL broadcasts. It is null when not registered, which lets
     * registerAclReceiver and unregisterAclReceiver skip repeat calls.
     */
    public BluetoothReceiver aclReceiver;

    /**
     * Builds all managers, attaches this class's listeners and registers the ACL receiver. The
     * listener fields are instance initializers, so they have already run after super and are
     * non-null when they are added here.
     */
    public BluetoothOperationImpl(Context context, BluetoothOption option) {
        super(context, option);
        // Created first because every listener below dispatches into it, and it runs on the base
        // class handler.
        this.callbackManager = new BluetoothCallbackManager(mHandler);
        this.addressManager = DeviceAddrManager.getInstance();
        this.statusManager = DeviceStatusManager.getInstance();
        this.discoveryManager = new BluetoothDiscovery(context, option);
        this.discoveryManager.addOnBtDiscoveryListener(discoveryListener);
        // The pair manager must exist before the BR/EDR, SPP and BLE managers, since each of them
        // is given it.
        this.pairManager = new BluetoothPair(context, option);
        this.pairManager.addOnBtDevicePairListener(devicePairListener);
        this.brEdrManager = new BluetoothBrEdr(context, pairManager, option);
        this.brEdrManager.addOnBrEdrListener(brEdrListener);
        this.sppManager = new BluetoothSpp(context, pairManager, option);
        this.sppManager.addOnBtSppListener(sppListener);
        this.bleManager = new BluetoothBle(context, pairManager, option);
        this.bleManager.addOnBtBleListener(bleListener);
        this.reconnectManager = new DeviceReconnectManagerModify(context, this);
        // Registration happens last, once every manager exists, because the receiver's events go
        // to callbackManager.
        registerAclReceiver();
    }

    @Override
    public String getFunctionType() {
        return "bluetooth";
    }

    @Override
    public boolean registerBluetoothCallback(IBluetoothCallback callback) {
        return callbackManager.addCallback(callback);
    }

    @Override
    public boolean unregisterBluetoothCallback(IBluetoothCallback callback) {
        return callbackManager.removeCallback(callback);
    }

    @Override
    public boolean enableBluetooth() {
        return BluetoothUtil.enableBluetooth(mContext);
    }

    @Override
    public boolean disableBluetooth() {
        return BluetoothUtil.disableBluetooth(mContext);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return BluetoothUtil.isBluetoothEnable();
    }

    /**
     * The pairing, scanning and listener methods that follow forward unchanged to their manager,
     * and their results and error codes are that manager's.
     */
    @Override
    public int pair(BluetoothDevice device, int pairWay) {
        return pairManager.pair(device, pairWay);
    }

    @Override
    public int pair(BluetoothDevice device) {
        return pairManager.pair(device);
    }

    @Override
    public int unPair(BluetoothDevice device) {
        return pairManager.unPair(device);
    }

    @Override
    public boolean isPaired(BluetoothDevice device) {
        return pairManager.isPaired(device);
    }

    @Override
    public boolean isPairing(BluetoothDevice device) {
        return pairManager.isPairing(device);
    }

    @Override
    public boolean tryToPair(BluetoothDevice device, int pairWay) {
        return pairManager.tryToPair(device, pairWay);
    }

    @Override
    public boolean tryToPair(BluetoothDevice device) {
        return pairManager.tryToPair(device);
    }

    @Override
    public boolean tryToUnPair(BluetoothDevice device) {
        return pairManager.tryToUnPair(device);
    }

    @Override
    public boolean isScanning() {
        return discoveryManager.isScanning();
    }

    @Override
    public boolean isDeviceScanning() {
        return discoveryManager.isDeviceScanning();
    }

    @Override
    public ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices() {
        return discoveryManager.getDiscoveredBluetoothDevices();
    }

    @Override
    public int startDeviceScan(long timeout) {
        return discoveryManager.startDeviceScan(timeout);
    }

    @Override
    public int stopDeviceScan() {
        return discoveryManager.stopDeviceScan();
    }

    @Override
    public int startBLEScan(long timeout) {
        return discoveryManager.startBLEScan(timeout);
    }

    @Override
    public int stopBLEScan() {
        return discoveryManager.stopBLEScan();
    }

    @Override
    public boolean isBleScanning() {
        return discoveryManager.isBleScanning();
    }

    @Override
    public int getScanType() {
        return discoveryManager.getScanType();
    }

    @Override
    public List<BluetoothDevice> getPairedDevices() {
        return pairManager.getPairedDevices();
    }

    /**
     * Callers in this class pass it addresses taken from the address mapping and always null-check
     * the device it returns before using it.
     */
    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return BluetoothUtil.getRemoteDevice(address);
    }

    @Override
    public void addOnBtDiscoveryListener(OnBtDiscoveryListener l) {
        discoveryManager.addOnBtDiscoveryListener(l);
    }

    @Override
    public void removeOnBtDiscoveryListener(OnBtDiscoveryListener l) {
        discoveryManager.removeOnBtDiscoveryListener(l);
    }

    @Override
    public void addOnBtDevicePairListener(OnBtDevicePairListener l) {
        pairManager.addOnBtDevicePairListener(l);
    }

    @Override
    public void removeOnBtDevicePairListener(OnBtDevicePairListener l) {
        pairManager.removeOnBtDevicePairListener(l);
    }

    /**
     * Re-links the classic profiles of the primary device, or starts a history reconnect when no
     * device is connected. It does nothing in an invalid Bluetooth environment.
     */
    @Override
    public void synchronizationBtDeviceStatus() {
        if (checkBtEnvIsInvalid("synchronizationBtDeviceStatus")) return;
        BluetoothDevice connectedDevice = getConnectedDevice();
        if (connectedDevice != null) {
            // A device in a mandatory upgrade or low-power mode, or an option set to low-power
            // mode, is left as it is with no profile connection.
            if (statusManager.isMandatoryUpgrade(connectedDevice)) {
                return;
            }
            if (statusManager.isEnterLowPowerMode(connectedDevice)) {
                return;
            }
            if (mBluetoothOption.isEnterLowPowerMode()) {
                return;
            }
            // Gets the classic counterpart of the connected device. Profiles are connected only
            // when that device is not LE-only and isConnectedByProfile reports 0 for it.
            BluetoothDevice tempDevice = getCacheEdrDevice(connectedDevice);
            int profileState = isConnectedByProfile(tempDevice);
            if (tempDevice == null || tempDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE || profileState != 0) {
                return;
            }
            startConnectByBreProfiles(tempDevice);
        } else {
            // With nothing connected, a history reconnect starts only when no attempt or reconnect
            // is already running, so two flows cannot compete.
            if (!isConnecting() && !isReconnecting()) {
                fastConnect();
            }
        }
    }

    /**
     * A null option is replaced with the default. The same option object then goes to the base
     * class and to every manager, so all of them read one configuration.
     */
    @Override
    public void setBluetoothOption(BluetoothOption option) {
        if (option == null) {
            option = BluetoothOption.createDefaultOption();
        }
        super.setBluetoothOption(option);
        discoveryManager.setBluetoothOption(option);
        pairManager.setBluetoothOption(option);
        bleManager.setBluetoothOption(option);
        sppManager.setBluetoothOption(option);
        brEdrManager.setBluetoothOption(option);
    }

    /**
     * Prunes history against the paired list first, so records of unpaired devices are not
     * retried. It then queues every remaining record with the reconnect manager. It returns true
     * only when no reconnect was running and at least one record was queued.
     */
    @Override
    public boolean fastConnect() {
        syncHistoryBtDeviceRecord();
        boolean isReconnecting = isReconnecting();
        JL_Log.d(TAG, "fastConnect", "isDeviceReconnecting : " + isReconnecting);
        if (!isReconnecting) {
            List<HistoryBluetoothDevice> historyList = addressManager.getHistoryBtDeviceList();
            if (historyList != null && !historyList.isEmpty()) {
                for (HistoryBluetoothDevice history : historyList) {
                    this.reconnectManager.reconnectHistory(history);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True if this class tracks a connecting device or if either the BLE or SPP manager reports a
     * connection in progress.
     */
    @Override
    public boolean isConnecting() {
        return getConnectingDevice() != null || isBleConnecting() || isSppConnecting();
    }

    @Override
    public boolean isReconnecting() {
        return this.reconnectManager.isReconnecting();
    }

    /**
     * A device counts as connected if it has either a GATT link or an SPP link. Most bookkeeping
     * below relies on this test.
     */
    @Override
    public boolean isConnectedDevice(BluetoothDevice device) {
        return isConnectedGattDevice(device) || isConnectedSppDevice(device);
    }

    /**
     * Picks the transport from the device type, then delegates. For example, a DUAL device where
     * isUseBleDevice is false and whose history type is 1 gets way 1 and is replaced by its
     * classic counterpart. The same device with history type 2 gets way 2 and is kept. If the
     * environment is invalid, it returns 4097.
     */
    @Override
    public int connectBtDevice(BluetoothDevice device) {
        if (checkBtEnvIsInvalid("connectBtDevice", device))
            return 4097;
        // connect way: 0 = BLE, 1 = SPP, 2 = GATT over BR/EDR
        int connectWay = getBluetoothOption().getPriority();
        // CLASSIC devices always use SPP and LE devices always use BLE. UNKNOWN and DUAL follow
        // configuration, and any other type keeps the option's priority.
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                JL_Log.d(TAG, "connectBtDevice", "connectSPPDevice by device type");
                connectWay = 1;
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                JL_Log.d(TAG, "connectBtDevice", "connectBLEDevice by device type");
                connectWay = 0;
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                if (!isUseBleDevice(device)) {
                    boolean isGattOverBrEdr = isGattOverBrEdrPreferred(device);
                    if (isGattOverBrEdr) {
                        connectWay = 2;
                        JL_Log.d(TAG, "connectBtDevice", "connectGattOverBrEdrDevice by configure");
                    } else {
                        connectWay = 1;
                        // For SPP, the address is switched to the classic counterpart from
                        // getCacheEdrDevice. If none is known, the same device is kept.
                        device = getCacheEdrDevice(device);
                        JL_Log.d(TAG, "connectBtDevice", "connectSPPDevice by configure");
                    }
                } else {
                    JL_Log.d(TAG, "connectBtDevice", "connectBLEDevice by configure");
                    connectWay = 0;
                }
                break;
        }
        return connectBtDevice(device, connectWay);
    }

    /**
     * Defers entirely to BluetoothUtil.isUseBle with the current option.
     */
    public final boolean isUseBleDevice(BluetoothDevice device) {
        return BluetoothUtil.isUseBle(getBluetoothOption(), device);
    }

    /**
     * The history record's type overrides the option priority. For example, priority 0 with a
     * record of type 2 gives true, and with no record it gives false.
     */
    public final boolean isGattOverBrEdrPreferred(BluetoothDevice device) {
        int protocol = getBluetoothOption().getPriority();
        if (device != null) {
            HistoryBluetoothDevice history = findHistoryBluetoothDevice(device.getAddress());
            if (history != null) {
                protocol = history.getType();
            }
        }
        return protocol == 2;
    }

    /**
     * Runs one connection attempt over the given protocol. An already-connected device returns
     * 8203 after reporting state 1 again. Any other tracked attempt in progress returns 12302.
     */
    @Override
    public int connectBtDevice(BluetoothDevice device, int protocolType) {
        if (checkBtEnvIsInvalid("connectBtDevice", device)) return 4097;
        JL_Log.d(TAG, "connectBtDevice", "device : " + printDeviceInfo(device) + ", way : " + BluetoothConstant.printProtocolType(protocolType));
        if (isConnectedDevice(device)) {
            callbackManager.onConnection(device, 1);
            return 8203;
        }
        BluetoothDevice connectingDevice = getConnectingDevice();
        if (connectingDevice != null) {
            JL_Log.i(TAG, "connectBtDevice", CommonUtil.formatString("Device(%s) is connecting.", printDeviceInfo(connectingDevice)));
            return 12302;
        }
        // Order matters here. The device is marked connecting, the 40000 timeout is armed and
        // state 3 is announced before the manager runs, so any later status for this device finds
        // it as the connecting device. notifyConnectionStatus skips the state 3 report if the
        // device's status is already 3.
        setConnectingDevice(device);
        startTimeoutTask(CONNECT_TIMEOUT_MSG, device, 40000L);
        notifyConnectionStatus(device, 3);
        switch (protocolType) {
            case 1:
                return connectSPPDevice(device);
            // Way 2 builds connection parameters from the option, but with TRANSPORT_BREDR and the
            // LE 1M PHY mask, so the BLE manager opens GATT over the classic transport.
            case 2:
                BluetoothOption option = getBluetoothOption();
                BleConnectParam bleConnectParam = new BleConnectParam()
                        .setCommunicationUUID(option.getBleServiceUUID(), option.getBleWriteUUID(), option.getBleNotificationUUID())
                        .setMandatoryUseBLE(option.isMandatoryUseBLE()).setMtu(option.getMtu())
                        .setReconnect(option.isReconnect()).setAutoConnectBle(option.isAutoConnectBle())
                        .setMandatoryUseBLE(option.isMandatoryUseBLE()).setUseBleBondWay(option.isUseBleBondWay())
                        .setReconnectDelay(option.getReconnectDelay()).setTransport(BluetoothDevice.TRANSPORT_BREDR)
                        .setPreferredPhy(BluetoothDevice.PHY_LE_1M_MASK);
                return connectBLEDevice(device, bleConnectParam);
            // Any other value, including 0, uses the BLE manager's connect with its own default
            // parameters.
            default:
                return connectBLEDevice(device);
        }
    }

    @Override
    public int connectBrEdrDevice(BluetoothDevice device) {
        return brEdrManager.connectBrEdrDevice(device);
    }

    /**
     * Same effect as connectBrEdrDevice. It adds only the log line that names the classic device.
     */
    @Override
    public int startConnectByBreProfiles(BluetoothDevice device) {
        JL_Log.d(TAG, "startConnectByBreProfiles", "edrDevice : " + printDeviceInfo(device));
        return brEdrManager.connectBrEdrDevice(device);
    }

    /**
     * Closes GATT first, or SPP if there is no GATT link, for the device itself. It then does the
     * same for the device at its mapped address, so both halves of a paired BLE and classic
     * identity are dropped. The mapped step is skipped when the mapping returns the same address.
     */
    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        if (checkBtEnvIsInvalid("disconnectBtDevice", device))
            return;
        JL_Log.d(TAG, "disconnectBtDevice", "device : " + printDeviceInfo(device));
        if (isConnectedGattDevice(device)) {
            disconnectBLEDevice(device);
        } else if (isConnectedSppDevice(device)) {
            disconnectSPPDevice(device);
        }
        String mappedAddress = this.addressManager.getDeviceAddr(device.getAddress());
        BluetoothDevice mappedDevice = getRemoteDevice(mappedAddress);
        if (mappedDevice != null && !mappedAddress.equals(device.getAddress())) {
            if (isConnectedGattDevice(mappedDevice)) {
                disconnectBLEDevice(mappedDevice);
            } else if (isConnectedSppDevice(mappedDevice)) {
                disconnectSPPDevice(mappedDevice);
            }
        }
    }

    @Override
    public List<BluetoothDevice> getDevicesConnectedByProfile() {
        return BluetoothUtil.getSystemConnectedBtDeviceList(mContext);
    }

    @Override
    public int getBleMtu(BluetoothDevice device) {
        return bleManager.getBleMtu(device);
    }

    @Override
    public boolean requestBleMtu(BluetoothDevice device, int mtu) {
        return bleManager.requestBleMtu(device, mtu);
    }

    @Override
    public boolean isBleConnecting() {
        return bleManager.isBleConnecting();
    }

    @Override
    public void setConnectedBleDevice(BluetoothDevice device) {
        bleManager.setConnectedBleDevice(device);
    }

    /**
     * Acts only when the device actually changes. Passing null just clears the field. A connected
     * device is also made primary in its manager and its record is saved. onSwitchConnectedDevice
     * fires only when a previous device is being replaced, not on the first connection.
     */
    @Override
    public void setConnectedDevice(BluetoothDevice device) {
        BluetoothDevice oldDevice = getConnectedDevice();
        if (!BluetoothUtil.deviceEquals(oldDevice, device)) {
            this.connectedDevice = device;
            if (isConnectedDevice(device)) {
                if (isConnectedGattDevice(device)) {
                    setConnectedBleDevice(device);
                } else if (isConnectedSppDevice(device)) {
                    setConnectedSppDevice(device);
                }
                saveDeviceRecord(device);
                if (oldDevice != null) {
                    callbackManager.onSwitchConnectedDevice(device);
                }
            }
            JL_Log.d(TAG, "setConnectedDevice", "device : " + BluetoothUtil.printBtDeviceInfo(this.connectedDevice));
        }
    }

    /**
     * Fills the field lazily, BLE first, so after setConnectedDevice(null) a device that is still
     * connected reappears on the next call.
     */
    @Override
    public BluetoothDevice getConnectedDevice() {

        if (connectedDevice == null) {
            connectedDevice = getConnectedBleDevice();
        }
        if (connectedDevice == null) {
            connectedDevice = getConnectedSPPDevice();
        }
        return connectedDevice;
    }

    @Override
    public List<BluetoothDevice> getPairedBLEDevices() {
        return BluetoothUtil.getPairedBLEDevices(mContext);
    }

    /**
     * Returns a new list each call: the BLE devices followed by the SPP devices not already in it,
     * so a device linked both ways appears once.
     */
    @Override
    public List<BluetoothDevice> getConnectedDeviceList() {
        List<BluetoothDevice> devices = new ArrayList<>(getConnectedBleDevices());
        List<BluetoothDevice> sppDevices = getConnectedSppDevices();
        if (!sppDevices.isEmpty()) {
            for (BluetoothDevice mDevice : sppDevices) {
                if (!devices.contains(mDevice)) {
                    devices.add(mDevice);
                }
            }
        }
        return devices;
    }

    @Override
    public BluetoothDevice getConnectedBleDevice() {
        return bleManager.getConnectedBleDevice();
    }

    @Override
    public List<BluetoothDevice> getConnectedBleDevices() {
        return bleManager.getConnectedBleDevices();
    }

    /**
     * Uses the primary BLE device, so it reflects the BLE manager's choice rather than
     * connectedDevice.
     */
    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return getDeviceGatt(getConnectedBleDevice());
    }

    @Override
    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return bleManager.getDeviceGatt(device);
    }

    /**
     * Alias kept for the interface, and it gives the same answer as isConnectedBleDevice.
     */
    @Override
    public boolean isConnectedBLEDevice(BluetoothDevice device) {
        return isConnectedBleDevice(device);
    }

    @Override
    public boolean isConnectedBleDevice(BluetoothDevice device) {
        return this.bleManager.isConnectedBleDevice(device);
    }

    @Override
    public BluetoothDevice getConnectingBleDevice() {
        return bleManager.getConnectingBleDevice();
    }

    @Override
    public boolean isConnectedGattDevice(BluetoothDevice device) {
        return bleManager.isConnectedGattDevice(device);
    }

    @Override
    public boolean isConnectedGattOverBrEdrDevice(BluetoothDevice device) {
        return bleManager.isConnectedGattOverBrEdrDevice(device);
    }

    @Override
    public int isConnectedByProfile(BluetoothDevice device) {
        return brEdrManager.isConnectedByProfile(device);
    }

    @Override
    public boolean disconnectByProfiles(BluetoothDevice device) {
        return brEdrManager.disconnectByProfiles(device);
    }

    @Override
    public boolean connectByProfiles(BluetoothDevice device) {
        return brEdrManager.connectByProfiles(device);
    }

    @Override
    public int connectSPPDevice(BluetoothDevice device) {
        return this.sppManager.connectSPPDevice(device);
    }

    @Override
    public boolean isSppConnecting() {
        return sppManager.isSppConnecting();
    }

    @Override
    public BluetoothDevice getSppConnectingDevice() {
        return this.sppManager.getSppConnectingDevice();
    }

    /**
     * When nothing is tracked, it adopts the BLE manager's connecting device, then the SPP
     * manager's, and stores it. So attempts started directly on a manager also block
     * connectBtDevice.
     */
    @Override
    public BluetoothDevice getConnectingDevice() {
        if (this.connectingDevice == null) {
            setConnectingDevice(this.getConnectingBleDevice());
        }
        if (this.connectingDevice == null) {
            setConnectingDevice(this.getSppConnectingDevice());
        }
        return this.connectingDevice;
    }

    @Override
    public BluetoothDevice getActivityBluetoothDevice() {
        return brEdrManager.getActivityBluetoothDevice();
    }

    @Override
    public boolean setActivityBluetoothDevice(BluetoothDevice device) {
        return brEdrManager.setActivityBluetoothDevice(device);
    }

    @Override
    public BluetoothDevice getConnectingBrEdrDevice() {
        return brEdrManager.getConnectingBrEdrDevice();
    }

    @Override
    public boolean isBrEdrConnecting() {
        return brEdrManager.isBrEdrConnecting();
    }

    @Override
    public boolean deviceHasA2dp(BluetoothDevice device) {
        return BluetoothUtil.deviceHasA2dp(mContext, device);
    }

    @Override
    public boolean deviceHasHfp(BluetoothDevice device) {
        return BluetoothUtil.deviceHasHfp(mContext, device);
    }

    @Override
    public boolean connectByA2dp(BluetoothDevice device) {
        return brEdrManager.connectByA2dp(device);
    }

    @Override
    public boolean disconnectFromA2dp(BluetoothDevice device) {
        return brEdrManager.disconnectFromA2dp(device);
    }

    @Override
    public int isConnectedByA2dp(BluetoothDevice device) {
        return brEdrManager.isConnectedByA2dp(device);
    }

    @Override
    public boolean connectByHfp(BluetoothDevice device) {
        return brEdrManager.connectByHfp(device);
    }

    @Override
    public boolean disconnectFromHfp(BluetoothDevice device) {
        return brEdrManager.disconnectFromHfp(device);
    }

    /**
     * Always true when device authentication is off in the option. Otherwise the status manager's
     * record of authentication decides.
     */
    @Override
    public boolean checkDeviceIsCertify(BluetoothDevice device) {
        return !getBluetoothOption().isUseDeviceAuth() || statusManager.isAuthBtDevice(device);
    }

    @Override
    public int isConnectedByHfp(BluetoothDevice device) {
        return brEdrManager.isConnectedByHfp(device);
    }

    @Override
    public int connectBLEDevice(BluetoothDevice device, BleConnectParam connectParam) {
        return bleManager.connectBLEDevice(device, connectParam);
    }

    @Override
    public int connectBLEDevice(BluetoothDevice device) {
        return this.bleManager.connectBLEDevice(device);
    }

    @Override
    public boolean disconnectBLEDevice(BluetoothDevice device) {
        return this.bleManager.disconnectBLEDevice(device);
    }

    @Override
    public boolean enableBLEDeviceNotification(BluetoothGatt gatt, BleCharacteristic characteristic) {
        return this.bleManager.enableBLEDeviceNotification(gatt, characteristic);
    }

    @Override
    public void addOnBtBleListener(OnBtBleListener l) {
        this.bleManager.addOnBtBleListener(l);
    }

    @Override
    public void removeOnBtBleListener(OnBtBleListener l) {
        this.bleManager.removeOnBtBleListener(l);
    }

    /**
     * Deletes history records whose address and mapped address both match no system-paired device.
     * A BLE record of type 0 is kept unchecked when it has no mapping, has chip type 12, or BLE is
     * mandatory. For example, a type 1 record at A mapped to B survives if B is paired and is
     * deleted if neither A nor B is.
     */
    @Override
    public void syncHistoryBtDeviceRecord() {
        if (checkBtEnvIsInvalid("syncHistoryBtDeviceRecord")) return;
        List<BluetoothDevice> pairDevices = getPairedDevices();
        List<HistoryBluetoothDevice> historyDeviceList = addressManager.getHistoryBtDeviceList();
        // If either list is null, nothing is pruned.
        if (pairDevices != null && historyDeviceList != null) {
            List<HistoryBluetoothDevice> deleteList = new ArrayList<>();
            for (HistoryBluetoothDevice historyDevice : historyDeviceList) {
                if (historyDevice == null) continue;
                String deviceMac = historyDevice.getAddress();
                String deviceAddr = this.addressManager.getDeviceAddr(deviceMac);
                int historyType = historyDevice.getType();
                if (historyType == 0) {
                    if (deviceAddr == null || historyDevice.getChipType() == 12 || mBluetoothOption.isMandatoryUseBLE())
                        continue;
                }
                HistoryBluetoothDevice mDeleteDevice = historyDevice;
                for (BluetoothDevice device : pairDevices) {
                    if (device == null) continue;
                    String macAddress = device.getAddress();
                    if (macAddress.equals(deviceMac) || macAddress.equals(deviceAddr)) {
                        mDeleteDevice = null;
                        break;
                    }
                }
                if (mDeleteDevice != null) {
                    JL_Log.d(TAG, "syncHistoryBtDeviceRecord", "mDeleteDevice : " + mDeleteDevice);
                    deleteList.add(mDeleteDevice);
                }
            }
            // An empty delete list returns immediately inside removeHistoryRecord, so the stored
            // history is left untouched.
            removeHistoryRecord(deleteList);
        }
    }

    /**
     * Starts the asynchronous removal of one history record. When the record's address is valid,
     * it creates removeHistoryTask and reports the result later. A null record gets error 4097 and
     * a busy task gets 12305. An unknown record, or one with an invalid address, gets failure 4113
     * at once.
     */
    @Override
    public void removeHistoryDevice(HistoryBluetoothDevice historyDevice, IActionCallback<HistoryBluetoothDevice> callback) {
        if (historyDevice == null) {
            CommonUtil.callbackActionError(TAG, "removeHistoryDevice", callback, new BaseError(4097, "HistoryBluetoothDevice is null."));
            return;
        }
        if (removeHistoryTask != null) {
            CommonUtil.callbackActionError(TAG, "removeHistoryDevice", callback, new BaseError(12305));
            return;
        }
        // Any running reconnect is stopped before removal begins.
        stopReconnect();
        List<HistoryBluetoothDevice> historyDeviceList = this.addressManager.getHistoryBtDeviceList();
        if (this.addressManager.isContains(historyDeviceList, historyDevice.getAddress()) >= 0) {
            String devAddress = historyDevice.getAddress();
            String mappedAddress = this.addressManager.getDeviceAddr(devAddress);
            // Disconnects whichever of the record's device and its mapped device is connected,
            // checking the record address first. It then creates the task and runs its first step.
            // Later steps come from onBtDeviceBond and onPairError.
            if (BluetoothAdapter.checkBluetoothAddress(devAddress)) {
                BluetoothDevice firstDevice = getRemoteDevice(devAddress);
                BluetoothDevice secondDevice = getRemoteDevice(mappedAddress);
                if (isConnectedDevice(firstDevice)) {
                    JL_Log.d(TAG, "removeHistoryDevice", "disconnectBtDevice ---> historyDevice : " + firstDevice);
                    disconnectBtDevice(firstDevice);
                } else if (isConnectedDevice(secondDevice)) {
                    JL_Log.d(TAG, "removeHistoryDevice", "disconnectBtDevice ---> mappedDevice : " + secondDevice);
                    disconnectBtDevice(secondDevice);
                }
                this.removeHistoryTask = new RemoveHistoryDeviceTask(historyDevice, firstDevice, secondDevice, callback);
                JL_Log.i(TAG, "removeHistoryDevice", "task : " + this.removeHistoryTask);
                checkRemoveHistoryDeviceTask();
                // Returns here so that the task stays alive and no failure is reported.
                return;
            }
            // With an invalid address, the record is still deleted directly, yet execution falls
            // through, so the callback receives the 4113 failure error as well.
            JL_Log.i(TAG, "removeHistoryDevice", "Not found cache address.");
            List<HistoryBluetoothDevice> deleteList = new ArrayList<>();
            deleteList.add(historyDevice);
            removeHistoryRecord(deleteList);
        } else {
            JL_Log.i(TAG, "removeHistoryDevice", "Not found cache history.");
        }
        this.removeHistoryTask = null;
        CommonUtil.callbackActionError(TAG, "removeHistoryDevice", callback, new BaseError(1, 4113, "remove historyDevice failed."));
    }

    /**
     * Goes straight to the SPP manager with the given UUID. The result is that manager's.
     */
    @Override
    public boolean writeDataToSppDevice(BluetoothDevice device, UUID uuid, byte[] writeData) {
        return this.sppManager.writeDataToSppDevice(device, uuid, writeData);
    }

    @Override
    public void addOnBtSppListener(OnBtSppListener l) {
        this.sppManager.addOnBtSppListener(l);
    }

    @Override
    public void removeOnBtSppListener(OnBtSppListener l) {
        this.sppManager.removeOnBtSppListener(l);
    }

    @Override
    public boolean disconnectSPPDevice(BluetoothDevice device) {
        return this.sppManager.disconnectSPPDevice(device);
    }

    @Override
    public boolean isConnectedSppDevice(BluetoothDevice device) {
        return this.sppManager.isConnectedSppDevice(device);
    }

    @Override
    public BluetoothDevice getConnectedSPPDevice() {
        return this.sppManager.getConnectedSPPDevice();
    }

    @Override
    public void setConnectedSppDevice(BluetoothDevice device) {
        this.sppManager.setConnectedSppDevice(device);
    }

    @Override
    public List<BluetoothDevice> getConnectedSppDevices() {
        return this.sppManager.getConnectedSppDevices();
    }

    /**
     * Same list as getConnectedSppDevices, kept under a second name for the interface.
     */
    @Override
    public List<BluetoothDevice> getConnectedSppList() {
        return this.sppManager.getConnectedSppDevices();
    }

    /**
     * Returns the saved connect way for the address, then for its mapped address, then falls back
     * to the option priority. It returns -1 only for a null device. For example, with no way saved
     * for A but way 1 saved for its mapping B, it returns 1.
     */
    public final int getDeviceProtocolType(BluetoothDevice device) {
        if (device == null) return -1;
        int historyType = this.addressManager.getDeviceConnectWay(device.getAddress());
        if (historyType != -1) return historyType;
        String mapAddr = this.addressManager.getDeviceAddr(device.getAddress());
        historyType = this.addressManager.getDeviceConnectWay(mapAddr);
        if (historyType != -1) return historyType;
        return getBluetoothOption().getPriority();
    }

    /**
     * Chooses the address and way for the reconnect manager. History device type 5, or chip type
     * 8, 9, 13, 3 or 12, forces BLE with the BLE address. Other records use their own type and
     * their classic address.
     */
    @Override
    public void reconnectHistoryBluetoothDevice(HistoryBluetoothDevice history, long timeoutMs, OnReconnectHistoryRecordListener l) {
        JL_Log.d(TAG, "reconnectHistoryBluetoothDevice", "" + history);
        int type = history.getChipType();
        // connect way: 0 = BLE, otherwise the history record type
        int connectWay;
        if (history.getDeviceType() == 5
                || type == 8
                || type == 9
                || type == 13
                || type == 3
                || type == 12) {
            connectWay = 0;
        } else {
            connectWay = history.getType();
        }
        String address = connectWay == 0 ?
                history.getBleAddress() : history.getClassicAddress();
        // If the chosen address is invalid, it falls back to the record's main address and type,
        // which undoes the forced BLE choice.
        if (!CHexConver.checkBluetoothAddress(address)) {
            address = history.getAddress();
            connectWay = history.getType();
        }
        // An SPP choice with a valid OTA address switches to BLE at that OTA address. For example,
        // type 1 with classic C and OTA O gives way 0 and address O.
        if (connectWay == 1
                && CHexConver.checkBluetoothAddress(history.getOtaAddress())) {
            address = !history.getOtaAddress().equals(address) ? history.getOtaAddress() : address;
            connectWay = 0;
        }
        reconnectManager.reconnectDevice(address, connectWay, history.isSupportLeAudio(), timeoutMs, l);
    }

    /**
     * Returns false, and touches nothing, when no reconnect is running.
     */
    @Override
    public boolean stopReconnect() {
        if (!this.isReconnecting()) return false;
        this.reconnectManager.stopReconnect();
        return true;
    }

    /**
     * Finds the classic counterpart of a device. It tries the EDR address from device info (only
     * while connected), then a valid classic address from history, then the device itself, so any
     * non-null input yields a non-null result.
     */
    @Override
    public BluetoothDevice getCacheEdrDevice(BluetoothDevice device) {
        if (device == null) return null;
        BluetoothDevice mCacheDevice = null;
        String mEdrAddress;
        if (isConnectedDevice(device)) {
            TargetInfoResponse info = this.statusManager.getDeviceInfo(device);
            if (info != null) {
                BluetoothDevice temp = getRemoteDevice(info.getEdrAddr());
                if (temp != null) {
                    mCacheDevice = temp;
                }
            }
        }
        String deviceAddress = device.getAddress();
        if (mCacheDevice == null) {
            HistoryBluetoothDevice history = findHistoryBluetoothDevice(deviceAddress);
            if (history != null) {
                mEdrAddress = history.getClassicAddress();
                if (CHexConver.checkBluetoothAddress(mEdrAddress)) {
                    BluetoothDevice temp = getRemoteDevice(mEdrAddress);
                    JL_Log.d(TAG, "getCacheEdrDevice", "edrAddr : " + mEdrAddress + ", classic : " + BluetoothUtil.printBtDeviceInfo(temp));
                    if (temp != null) {
                        mCacheDevice = temp;
                    }
                }
            }
        }
        if (mCacheDevice == null) {
            mCacheDevice = device;
        }
        return mCacheDevice;
    }

    @Override
    public HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        return this.addressManager.findHistoryBluetoothDevice(address);
    }

    /**
     * Fire-and-forget: the write result goes to an empty callback. The return value only says
     * whether a GATT link existed when the call was made.
     */
    @Override
    public boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        boolean isConnected = isConnectedGattDevice(device);
        if (isConnected) {
            writeDataByBleAsync(device, serviceUuid, characteristicUuid, data, (cDevice, cServiceUuid, cCharacteristicUuid, isSuccess, cData) -> {
            });
        } else {
            JL_Log.d(TAG, "writeDataToBLEDevice", CommonUtil.formatString("Device(%s) is disconnected.", device));
        }
        return isConnected;
    }

    @Override
    public boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        return this.sppManager.writeDataToSppDevice(device, data);
    }

    @Override
    public void writeDataByBleAsync(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, OnWriteDataCallback callback) {
        bleManager.writeDataByBleAsync(device, serviceUuid, characteristicUuid, data, callback);
    }

    @Override
    public boolean writeDataByBleSync(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        return bleManager.writeDataByBleSync(device, serviceUuid, characteristicUuid, data);
    }

    @Override
    public void addOnBrEdrListener(OnBrEdrListener l) {
        brEdrManager.addOnBrEdrListener(l);
    }

    @Override
    public void removeOnBrEdrListener(OnBrEdrListener l) {
        brEdrManager.removeOnBrEdrListener(l);
    }

    /**
     * Runs the full destroy teardown when the object is collected.
     */
    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Tears down in order: it stops scans, disconnects everything, clears the connecting device,
     * detaches each listener and destroys its manager. Last, it releases the shared address,
     * reconnect, status and callback managers and unregisters the receiver.
     */
    @Override
    public void destroy() {
        JL_Log.i(TAG, "destroy", ">>>");
        // Both scans are stopped together, but only when a scan is reported as running.
        if (isScanning()) {
            stopBLEScan();
            stopDeviceScan();
        }
        //断开所有设备
        disconnectAllDevices();
        setConnectingDevice(null);
        bleManager.removeOnBtBleListener(bleListener);
        bleManager.destroy();
        sppManager.removeOnBtSppListener(sppListener);
        sppManager.destroy();
        brEdrManager.removeOnBrEdrListener(brEdrListener);
        brEdrManager.destroy();
        pairManager.removeOnBtDevicePairListener(devicePairListener);
        pairManager.destroy();
        discoveryManager.removeOnBtDiscoveryListener(discoveryListener);
        discoveryManager.destroy();
        addressManager.release();
        reconnectManager.destroy();
        statusManager.release();
        callbackManager.release();
        unregisterAclReceiver();
    }

    /**
     * Messages whose object is not a BluetoothDevice return false and skip the base handler. Every
     * other message, including these two after handling, also goes to the base class.
     */
    @Override
    public boolean handleTaskMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_TIMEOUT_MSG: {
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // A timed-out device that is still not connected is failed and disconnected. The
                // connecting marker is cleared in every case, so a new attempt can start.
                if (!isConnectedDevice(device)) {
                    JL_Log.i(TAG, "MSG_CONNECT_DEVICE_TIMEOUT", "device : " + printDeviceInfo(device));
                    handleConnectFailed(device);
                }
                setConnectingDevice(null);
            }
            break;
            case RECONNECT_TIMEOUT_MSG: {
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                // Uses the type-based overload, so the transport is chosen again from the device
                // type and configuration.
                connectBtDevice((BluetoothDevice) msg.obj);
            }
            break;

            default:
                break;
        }
        return super.handleTaskMessage(msg);
    }

    /**
     * Forwards discovery events unchanged. Each found device is reported twice, once without and
     * once with its scan message.
     */
    public final OnBtDiscoveryListener discoveryListener = new OnBtDiscoveryListener() {
        @Override
        public void onDiscoveryDevice(BluetoothDevice device, BleScanMessage message) {
            callbackManager.onDiscovery(device);
            callbackManager.onDiscovery(device, message);
        }

        @Override
        public void onDiscoveryError(BaseError error) {
            callbackManager.onError(error);
        }

        @Override
        public void onDiscoveryStatusChange(boolean isDiscoveryStarted, boolean isBleStart) {
            callbackManager.onDiscoveryStatus(isDiscoveryStarted, isBleStart);
        }

        @Override
        public void onShowProductDialog(BluetoothDevice device, BleScanMessage message) {
            callbackManager.onShowDialog(device, message);
        }
    };

    public final OnBtDevicePairListener devicePairListener = new OnBtDevicePairListener() {

        @Override
        public void onAdapterStatus(boolean isBtEnable, boolean isScanStart) {
            callbackManager.onAdapterStatus(isBtEnable, isScanStart);
        }

        // Reports every bond change. On BOND_NONE, a device belonging to the removal task advances
        // that task. Otherwise, if the device matches a history record, the record's device is
        // disconnected when connected and history is pruned against the paired list.
        @Override
        public void onBtDeviceBond(BluetoothDevice device, int bondStatus) {
            callbackManager.onBondStatus(device, bondStatus);
            if (device != null) {
                if (bondStatus == BluetoothDevice.BOND_NONE) {
                    if (isRemoveHistoryDevice(device)) {
                        JL_Log.d(TAG, "onBtDeviceBond", CommonUtil.formatString("device(%s) is Task Device.", printDeviceInfo(device)));
                        checkRemoveHistoryDeviceTask();
                        return;
                    }
                    HistoryBluetoothDevice historyDevice = addressManager.findHistoryBluetoothDevice(device);
                    JL_Log.d(TAG, "onBtDeviceBond", "device : " + printDeviceInfo(device) + ", " + historyDevice);
                    if (historyDevice != null) {
                        String historyAddr = historyDevice.getAddress();
                        BluetoothDevice historyBtDevice = getRemoteDevice(historyAddr);
                        if (historyBtDevice != null && isConnectedDevice(historyBtDevice)) {
                            disconnectBtDevice(historyBtDevice);
                        }
                        syncHistoryBtDeviceRecord();
                    }
                }
            }
        }

        @Override
        public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {

        }

        // Reports every pairing error. Subcodes 4102 and 12291 for a removal-task device end the
        // task. With 4102, the record is deleted anyway, a connected device is dropped and success
        // is reported. With 12291, the callback receives the error with the message replaced.
        @Override
        public void onPairError(BluetoothDevice device, BaseError error) {
            callbackManager.onError(error);
            if (device == null || error == null) return;
            int infoError = error.getSubCode();
            boolean isRemoveError = infoError == 4102 || infoError == 12291;
            if (!isRemoveError) return;
            if (!isRemoveHistoryDevice(device)) return;
            if (infoError == 4102) {
                HistoryBluetoothDevice historyDevice = removeHistoryTask.getHistoryBluetoothDevice();
                if (historyDevice != null) {
                    List<HistoryBluetoothDevice> list = new ArrayList<>();
                    list.add(historyDevice);
                    removeHistoryRecord(list);
                }
                BluetoothDevice firstDevice = removeHistoryTask.getHistoryDevice();
                BluetoothDevice secondDevice = removeHistoryTask.getMappedDevice();
                // Chooses the device to disconnect: the record's device if connected, else the
                // mapped device if connected, else none.
                if (!isConnectedDevice(firstDevice)) {
                    firstDevice = null;
                    if (isConnectedDevice(secondDevice)) {
                        firstDevice = secondDevice;
                    }
                }
                if (firstDevice != null) {
                    disconnectBtDevice(firstDevice);
                }
                JL_Log.i(TAG, "onPairError", "Un-Pair Bluetooth Device failed. But the record is still deleted.");
                IActionCallback<HistoryBluetoothDevice> callback = removeHistoryTask.getCallback();
                if (callback != null) {
                    callback.onSuccess(historyDevice);
                }
            } else {
                IActionCallback<HistoryBluetoothDevice> callback = removeHistoryTask.getCallback();
                error.setMessage("pairing callback timeout.");
                CommonUtil.callbackActionError(TAG, "onPairError", callback, error);
            }
            removeHistoryTask = null;
        }
    };

    public final OnBrEdrListener brEdrListener = new OnBrEdrListener() {
        @Override
        public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
            callbackManager.onDeviceUuidsDiscovery(device, uuids);
        }

        @Override
        public void onEdrService(boolean isSupported, int profile, BluetoothProfile proxy) {
        }

        // When a BR/EDR link connects and reconnect is enabled, a history device that nobody here
        // is connecting is handled. If its data link is already up, the connection counts as a
        // success; otherwise a reconnect is scheduled after max(reconnectDelay, 300). For example,
        // a delay of 100 gives 300 and a delay of 1500 gives 1500.
        @Override
        public void onBrEdrConnection(BluetoothDevice device, int connection) {
            callbackManager.onBrEdrConnection(device, connection);
            if (connection == BluetoothProfile.STATE_CONNECTED && getBluetoothOption().isReconnect() &&
                    !BluetoothUtil.deviceEquals(device, getConnectingDevice()) &&
                    !BluetoothUtil.deviceEquals(device, brEdrManager.getConnectingBrEdrDevice())) {
                HistoryBluetoothDevice historyBtDevice = addressManager.findHistoryBluetoothDevice(device);
                if (historyBtDevice == null) return;
                BluetoothDevice historyDevice = getRemoteDevice(historyBtDevice.getAddress());
                if (isConnectedDevice(historyDevice)) {
                    handleConnectSuccess(historyDevice);
                } else {
                    long timeout = Math.max(getBluetoothOption().getReconnectDelay(), 300L);
                    startTimeoutTask(RECONNECT_TIMEOUT_MSG, historyDevice, timeout);
                }
            }
        }

        // Profile status is forwarded first, then checked for whether a data-link reconnect should
        // follow.
        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
            callbackManager.onA2dpStatus(device, status);
            handleBrEdrProfileStatus(device, BluetoothProfile.A2DP, status);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
            callbackManager.onHfpStatus(device, status);
            handleBrEdrProfileStatus(device, BluetoothProfile.HEADSET, status);
        }
    };

    /**
     * SPP state changes feed notifyConnectionStatus after the callback, so SPP and BLE share one
     * bookkeeping path.
     */
    public final OnBtSppListener sppListener = new OnBtSppListener() {

        @Override
        public void onSppConnection(BluetoothDevice device, int connection) {
            callbackManager.onSppStatus(device, connection);
            notifyConnectionStatus(device, connection);
        }

        @Override
        public void onSppDataNotify(BluetoothDevice device, UUID uuid, byte[] value) {
            callbackManager.onSppDataNotification(device, value);
        }

        @Override
        public void onSwitchSppDevice(BluetoothDevice device) {
        }
    };

    /**
     * BLE state changes take the same path as SPP. The other events are forwarded to the callbacks
     * unchanged.
     */
    public final OnBtBleListener bleListener = new OnBtBleListener() {

        @Override
        public void onBleConnection(BluetoothDevice device, int connection) {
            callbackManager.onBleConnection(device, connection);
            notifyConnectionStatus(device, connection);
        }

        @Override
        public void onSwitchBleDevice(BluetoothDevice device) {

        }

        @Override
        public void onBleBond(BluetoothDevice device, int bondStatus) {

        }

        @Override
        public void onBleDataNotify(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
            callbackManager.onBleDataNotification(device, serviceUuid, characteristicUuid, value);

        }

        @Override
        public void onBleMtuChanged(BluetoothDevice device, int mtu, int status) {
            callbackManager.onBleDataBlockChanged(device, mtu, status);
        }

        @Override
        public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {
            callbackManager.onBleNotificationStatus(device, serviceUuid, characteristicUuid, isEnable);
        }

        @Override
        public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value, int status) {
            callbackManager.onBleWriteStatus(device, serviceUuid, characteristicUuid, value, status);
        }

        @Override
        public void onConnectionUpdatedCallback(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            callbackManager.onConnectionUpdated(gatt, interval, latency, timeout, status);
        }
    };

    /**
     * Kept for the interface and does nothing.
     */
    @Deprecated
    @Override
    public void checkBleIsConnected() {
    }

    /**
     * Plain setter. It does not touch the connect timeout, which callers remove separately.
     */
    public final void setConnectingDevice(BluetoothDevice device) {
        this.connectingDevice = device;
    }

    /**
     * 检查是否是移除历史设备的任务设备<br>
     * Check whether it is the task device to remove historical devices.
     *
     * @param device 蓝牙设备
     * @return 是否是任务设备
     */
    public final boolean isRemoveHistoryDevice(BluetoothDevice device) {
        // Matches either the record's own device or its mapped device, and returns false when no
        // task is active.
        if (device == null || removeHistoryTask == null) return false;
        if (BluetoothUtil.deviceEquals(device, removeHistoryTask.getHistoryDevice())) {
            return true;
        }
        return BluetoothUtil.deviceEquals(device, removeHistoryTask.getMappedDevice());
    }

    /**
     * Listens only for ACL connect and disconnect. It does nothing while a receiver is already
     * registered.
     */
    public final void registerAclReceiver() {
        if (aclReceiver == null) {
            aclReceiver = new BluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            getContext().registerReceiver(aclReceiver, filter);
        }
    }

    /**
     * Clearing the field lets registerAclReceiver register again later.
     */
    public final void unregisterAclReceiver() {
        if (aclReceiver != null) {
            getContext().unregisterReceiver(aclReceiver);
            aclReceiver = null;
        }
    }

    /**
     * Every connected device is disconnected and its status removed. The primary is then cleared
     * explicitly, because removeDeviceRecord may have chosen a new one.
     */
    private void disconnectAllDevices() {
        List<BluetoothDevice> connectedList = getConnectedDeviceList();
        for (BluetoothDevice device : connectedList) {
            if (device == null) continue;
            disconnectBtDevice(device);
            removeDeviceRecord(device);
        }
        setConnectedDevice(null);
    }

    /**
     * Drops connection status for the device and, when valid, for its mapped address. It then lets
     * updateConnectedDevice choose a new primary.
     */
    public final void removeDeviceRecord(BluetoothDevice device) {
        if (device == null) return;
        String mMappedAddr = this.addressManager.getDeviceAddr(device.getAddress());
        JL_Log.d(TAG, "removeDevice", "device : " + device + ", mMappedAddr = " + mMappedAddr);
        if (BluetoothAdapter.checkBluetoothAddress(mMappedAddr))
            this.statusManager.removeDeviceStatus(mMappedAddr);
        this.statusManager.removeDeviceStatus(device);
        updateConnectedDevice(device);
    }

    /**
     * True only when the device's mapped address resolves to a device with an SPP link.
     */
    public final boolean isConnectedSppByMappedAddress(BluetoothDevice device) {
        if (device == null) return false;
        BluetoothDevice mappedDevice = getRemoteDevice(this.addressManager.getDeviceAddr(device.getAddress()));
        boolean isConnected = false;
        if (mappedDevice != null) {
            isConnected = this.isConnectedSppDevice(mappedDevice);
        }
        return isConnected;
    }

    /**
     * Only connected devices are saved. The way is 1 for SPP, else 2 for GATT over BR/EDR, else 0.
     * The device also becomes the cached BLE address.
     */
    public final void saveDeviceRecord(BluetoothDevice device) {
        if (!isConnectedDevice(device)) return;
        // connect way: 0 = BLE, 1 = SPP, 2 = GATT over BR/EDR
        int connectWay = 0;
        if (isConnectedSppDevice(device)) {
            connectWay = 1;
        } else if (isConnectedGattOverBrEdrDevice(device)) {
            connectWay = 2;
        }
        this.addressManager.saveBluetoothDeviceAddr(device, connectWay);
        this.addressManager.saveCacheBleDeviceAddr(device);
    }

    /**
     * With no links left, the primary is cleared. If the given device was the primary, history is
     * scanned from its last entry backward and the first connected device becomes primary. For
     * example, with [A, B, C] where B and C are connected, C is chosen. If none is connected, the
     * primary is unchanged.
     */
    public final void updateConnectedDevice(BluetoothDevice device) {
        List<BluetoothDevice> connectedList = getConnectedDeviceList();
        if (connectedList.isEmpty()) {
            setConnectedDevice(null);
        } else if (BluetoothUtil.deviceEquals(getConnectedDevice(), device)) {
            List<HistoryBluetoothDevice> historyList = addressManager.getHistoryBtDeviceList();
            if (historyList != null) {
                for (int i = historyList.size() - 1; i >= 0; i--) {
                    HistoryBluetoothDevice historyDevice = historyList.get(i);
                    if (historyDevice == null) continue;
                    BluetoothDevice connDevice = getRemoteDevice(historyDevice.getAddress());
                    if (isConnectedDevice(connDevice)) {
                        setConnectedDevice(connDevice);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Skips devices whose status is already 2. Otherwise it reports state 2 and disconnects, which
     * also runs removeDeviceRecord through the status path.
     */
    public final void handleConnectFailed(BluetoothDevice device) {
        int connectionState = this.statusManager.getDeviceConnectStatus(device);
        JL_Log.d(TAG, "onConnectFailed", "connectionState = " + BluetoothUtil.printConnectionState(connectionState));
        if (connectionState != 2) {
            notifyConnectionStatus(device, 2);
            disconnectBtDevice(device);
        }
    }

    /**
     * Reports state 1 only when the device is not already at 1 and passes checkDeviceIsCertify.
     */
    public final void handleConnectSuccess(BluetoothDevice device) {
        int connectionState = this.statusManager.getDeviceConnectStatus(device);
        JL_Log.d(TAG, "onConnectSuccess", "connectionState = " + BluetoothUtil.printConnectionState(connectionState));
        if (connectionState == 1) return;
        if (!checkDeviceIsCertify(device)) {           // 是否是经过认证的设备,如果不是
            return;
        }
        notifyConnectionStatus(device, 1);
    }

    /**
     * Only informs callbacks. It changes no tracked state.
     */
    public final void notifyBtDeviceConnectStatus(BluetoothDevice device, int connection) {
        callbackManager.onBtDeviceConnectStatus(device, connection);
    }

    /**
     * 移除历史蓝牙设备记录<br>
     * Remove history bluetooth records
     */
    public final void removeHistoryRecord(List<HistoryBluetoothDevice> historyArr) {
        // Works only when both lists are non-empty and the stored list is no smaller than the
        // delete list. The remaining list is persisted only if removeAll changed it.
        List<HistoryBluetoothDevice> historyRecordList = this.addressManager.getHistoryBtDeviceList();
        if (historyRecordList == null || historyRecordList.isEmpty() || historyArr == null || historyArr.isEmpty())
            return;
        if (historyRecordList.size() >= historyArr.size()) {
            boolean isDeleteRecord = historyRecordList.removeAll(historyArr);
            JL_Log.d(TAG, "removeHistoryRecord", "isDeleteRecord : " + isDeleteRecord);
            if (isDeleteRecord) {
                this.addressManager.syncHistoryBluetoothDeviceRecord(historyRecordList);
                String bleDeviceAddress = this.addressManager.getCacheBleDeviceAddr();
                for (HistoryBluetoothDevice mDeleteDevice : historyArr) {
                    if (mDeleteDevice == null) continue;
                    String devMacAddr = mDeleteDevice.getAddress();
                    String mappedAddr = this.addressManager.getDeviceAddr(devMacAddr);
                    // For a BLE record (type 0), the record's own address is the one matched
                    // against the cached BLE address. Other types use the mapped address. For
                    // example, a type 1 record at A mapped to B checks and removes the mapping
                    // under B.
                    String orgAddr = mDeleteDevice.getType() == 0 ? devMacAddr : mappedAddr;
                    if (this.addressManager.isMatchDevice(bleDeviceAddress, orgAddr)) {
                        JL_Log.d(TAG, "removeHistoryRecord", "removeCacheBluetoothDeviceAddr " + bleDeviceAddress);
                        this.addressManager.removeCacheBluetoothDeviceAddr();
                    }
                    if (BluetoothAdapter.checkBluetoothAddress(mappedAddr)) {
                        JL_Log.d(TAG, "removeHistoryRecord", "removeDeviceAddr " + mappedAddr);
                        this.addressManager.removeDeviceAddr(orgAddr);
                    }
                }
            }
        }
    }

    /**
     * Runs one step of removal and needs a task and connect permission. It unpairs the first
     * paired device; its BOND_NONE event calls back here to try the other. When neither is paired,
     * the record is deleted and success reported. A refused unpair deletes the record and reports
     * failure 4113.
     */
    public final void checkRemoveHistoryDeviceTask() {
        if (removeHistoryTask == null || !CommonUtil.checkHasConnectPermission(mContext)) {
            JL_Log.i(TAG, "checkRemoveHistoryDeviceTask", "param is error.");
            return;
        }
        HistoryBluetoothDevice historyDevice = removeHistoryTask.getHistoryBluetoothDevice();
        BluetoothDevice mFirstDevice = removeHistoryTask.getHistoryDevice();
        BluetoothDevice mSecondDevice = removeHistoryTask.getMappedDevice();
        IActionCallback<HistoryBluetoothDevice> callback = removeHistoryTask.getCallback();
        // When the record's device is CLASSIC, the two are swapped, so the mapped device is
        // unpaired first.
        if (mFirstDevice != null && mFirstDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            mFirstDevice = removeHistoryTask.getMappedDevice();
            mSecondDevice = removeHistoryTask.getHistoryDevice();
        }
        boolean result = false;
        boolean isPairFirstDevice = isPaired(mFirstDevice);
        JL_Log.d(TAG, "checkRemoveHistoryDeviceTask", "isPairFirstDevice : " + isPairFirstDevice);
        if (!isPairFirstDevice) {
            boolean isPairSecondDevice = isPaired(mSecondDevice);
            JL_Log.d(TAG, "checkRemoveHistoryDeviceTask", "isPairSecondDevice : " + isPairSecondDevice);
            if (!isPairSecondDevice) {
                List<HistoryBluetoothDevice> deleteList = new ArrayList<>();
                deleteList.add(historyDevice);
                removeHistoryRecord(deleteList);
                removeHistoryTask = null;
                if (callback != null) {
                    callback.onSuccess(historyDevice);
                }
                return;
            } else {
                result = tryToUnPair(mSecondDevice);
                JL_Log.d(TAG, "checkRemoveHistoryDeviceTask", "isAddUnPairSecondDevice : " + result);
            }
        } else {
            result = tryToUnPair(mFirstDevice);
            JL_Log.d(TAG, "checkRemoveHistoryDeviceTask", "isAddUnPairFirstDevice : " + result);
        }
        if (!result) {
            List<HistoryBluetoothDevice> deleteList = new ArrayList<>();
            deleteList.add(historyDevice);
            removeHistoryRecord(deleteList);
            removeHistoryTask = null;
            CommonUtil.callbackActionError(TAG, "checkRemoveHistoryDeviceTask", callback, new BaseError(1, 4113, "removeHistoryDevice failed."));
        }
    }

    /**
     * Address matching, including mappings, is delegated to the address manager.
     */
    public final boolean isMatchingDevice(BluetoothDevice device, BluetoothDevice mappedDevice) {
        return this.addressManager.isMatchDevice(device, mappedDevice);
    }

    /**
     * A device is related if it matches the connecting device, has a history record or is
     * currently connected.
     */
    public final boolean isDeviceRelated(BluetoothDevice device) {
        if (device == null) return false;
        return isMatchingDevice(device, getConnectingDevice()) || addressManager.findHistoryBluetoothDevice(device) != null || this.isConnectedDevice(device);
    }

    /**
     * Central state update. A repeated state is ignored. A state other than 3 clears the
     * connecting device and its timeout when the device matches. State 0 or 2 drops the status
     * record, and state 1 sets the primary if none exists. Callbacks are notified last. For
     * example, if A is connecting and state 1 arrives, A stops connecting, becomes primary if
     * there is no primary yet, and its way is saved.
     */
    public final void notifyConnectionStatus(BluetoothDevice device, int connection) {
        int preStatus = statusManager.getDeviceConnectStatus(device);
        JL_Log.d(TAG, "notifyConnectionStatus", "device : " + printDeviceInfo(device) + ", current state : " + BluetoothUtil.printConnectionState(connection) + ", previous state : " + BluetoothUtil.printConnectionState(preStatus));
        if (preStatus == connection) {
            JL_Log.w(TAG, "notifyConnectionStatus", "same status. skip");
            return;
        }
        // 3: connecting
        if (connection != 3) {
            if (isMatchingDevice(device, getConnectingDevice())) {
                setConnectingDevice(null);
                removeTimeTask(CONNECT_TIMEOUT_MSG);
            }
            switch (connection) {
                case 0:
                    removeDeviceRecord(device);
                    break;
                case 1:
                    if (getConnectedDevice() == null) {
                        setConnectedDevice(device);
                    }
                    JL_Log.d(TAG, "notifyConnectionStatus", "connected List : " + getConnectedDeviceList().size());
                    break;
                case 2:
                    removeDeviceRecord(device);
                    break;
            }
            // Runs for every state except 3, but it saves only while the device is still
            // connected, so a dropped device is not recorded again.
            saveDeviceRecord(device);
        }
        callbackManager.onConnection(device, connection);
    }

    /**
     * Decides whether a profile connection should trigger a data-link reconnect for a history
     * device.
     */
    public final void handleBrEdrProfileStatus(BluetoothDevice device, int profile, int status) {
        //如果正在双连接,就不需要进入重连
        if (BluetoothUtil.deviceEquals(brEdrManager.getConnectingBrEdrDevice(), device)) {
            JL_Log.i(TAG, "handleBrEdrProfileStatus", CommonUtil.formatString("Connecting brEdr, device : %s, protocol : %d, status : %s",
                    printDeviceInfo(device), profile, BluetoothUtil.printBtConnection(status)));
            return;
        }
        // Only devices related to this class that are not the one currently connecting here go
        // further.
        boolean isSameDevice = isDeviceRelated(device) && !BluetoothUtil.deviceEquals(device, getConnectingDevice());
        if (!isSameDevice) return;
        JL_Log.d(TAG, "handleBrEdrProfileStatus", CommonUtil.formatString("device : %s, protocol : %d, status : %s", printDeviceInfo(device), profile, BluetoothUtil.printBtConnection(status)));
        if (status != BluetoothProfile.STATE_CONNECTED) return;
        boolean isNeedReconnect = false;
        switch (profile) {
            case BluetoothProfile.A2DP:
                isNeedReconnect = true;
                break;
            case BluetoothProfile.HEADSET:
                // HFP alone triggers a reconnect only if A2DP is already connected or the device
                // has no A2DP. Otherwise the A2DP event makes the decision.
                isNeedReconnect = isConnectedByA2dp(device) == BluetoothProfile.STATE_CONNECTED || !deviceHasA2dp(device);
                break;
        }
        if (isNeedReconnect && getBluetoothOption().isReconnect()) {
            HistoryBluetoothDevice historyDevice = findHistoryBluetoothDevice(device.getAddress());
            if (historyDevice != null) {
                // Reconnects with timeout 0 and no listener.
                reconnectHistoryBluetoothDevice(historyDevice, 0, null);
            }
        }
    }

    /**
     * Does nothing unless the IS_CHANGE_ACTIVITY_DEVICE constant is true. If srcDev is the
     * primary, targetDev becomes active. Otherwise the primary's classic counterpart does. Either
     * way, nothing changes when the target is already active.
     */
    public final void tryChangeActivityDevice(BluetoothDevice srcDev, BluetoothDevice targetDev) {
        if (!BluetoothConstant.IS_CHANGE_ACTIVITY_DEVICE || srcDev == null || targetDev == null) {
            return;
        }
        BluetoothDevice connectedDevice = getConnectedDevice();
        BluetoothDevice activeDevice = getActivityBluetoothDevice();
        BluetoothDevice targetDevice;

        if (BluetoothUtil.deviceEquals(srcDev, connectedDevice)) {
            if (BluetoothUtil.deviceEquals(activeDevice, targetDev)) {
                targetDevice = null;
            } else {
                targetDevice = targetDev;
            }
        } else {
            targetDevice = getCacheEdrDevice(connectedDevice);
            if (BluetoothUtil.deviceEquals(activeDevice, targetDevice)) {
                //不再切换活跃设备
                targetDevice = null;
            }
        }

        if (targetDevice != null) {
            boolean isSetActivityDeviceSuccess = setActivityBluetoothDevice(targetDevice);
            JL_Log.d(TAG, "tryToChangeActivityDevice", "setActivityBluetoothDevice : " + isSetActivityDeviceSuccess + ", device : " + printDeviceInfo(targetDevice));
        }
    }

    /**
     * 系统蓝牙ACL连接状态监听<br>
     * Listens for system Bluetooth ACL connection changes.
     */
    public class BluetoothReceiver extends BroadcastReceiver {
        /**
         * Only the outer class creates it, in registerAclReceiver.
         */
        private BluetoothReceiver() {
        }

        /**
         * Maps the ACL connected and disconnected broadcasts to STATE_CONNECTED and
         * STATE_DISCONNECTED for the callbacks. Null intents, empty actions and other actions are
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // The action was already checked as non-empty, so requireNonNull here cannot throw.
            switch (Objects.requireNonNull(action)) {
                case BluetoothDevice.ACTION_ACL_CONNECTED: { //连接设备成功
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    JL_Log.d(TAG, "ACTION_ACL_CONNECTED", "device : " + printDeviceInfo(device));
                    notifyBtDeviceConnectStatus(device, BluetoothProfile.STATE_CONNECTED);
                }
                break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: { //断开设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    JL_Log.d(TAG, "ACTION_ACL_DISCONNECTED", "device : " + printDeviceInfo(device));
                    notifyBtDeviceConnectStatus(device, BluetoothProfile.STATE_DISCONNECTED);
                }
                break;
            }
        }
    }
}
