/*
 * Manages BLE GATT connections to one or more devices through per-address BleDevice entries, whose
 * connection state drives every decision (labelled by the code's own comments as 0 disconnected, 1
 * connected, 2 failed, 3 connecting). A connect runs through connectBLEDevice, optional bonding
 * via pairManager and pairListener, then connectGatt with gattCallback. From there it passes
 * handleBleConnection, handleServicesDiscovered, the characteristic queue driven by
 * onDescriptorWrite and onBleNotificationStatus, an optional MTU request ending in changeBleMtu,
 * and finally dealWithBleConnected, which reports state 1. Each waiting step is bounded by a
 * delayed Handler message that handleTaskMessage turns into a fallback, disconnect or reconnect.
 * Writes go through a SendBleDataThread that runs while some device is connected, and write
 * results are fed back to it through sendWriteStatusTask.
 */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.ble.BleCharacteristic;
import com.jieli.bluetooth.bean.ble.BleConnectParam;
import com.jieli.bluetooth.bean.ble.BleDevice;
import com.jieli.bluetooth.bean.ble.BoundDeviceParam;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.constant.GattError;
import com.jieli.bluetooth.impl.callback.OnBtBleListenerHelper;
import com.jieli.bluetooth.interfaces.OnThreadStateListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothBle;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothPair;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnWriteDataCallback;
import com.jieli.bluetooth.tool.ble.SendBleDataThread;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.UuidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * BLE实现类
 */
public class BluetoothBle extends BluetoothBase implements IBluetoothBle {

    /**
     * Handler message codes. The four timeout messages are expected to carry the BluetoothDevice
     * as msg.obj, and MSG_RECONNECT_BLE carries a ConnectBleParam; handleTaskMessage checks these
     * types before acting.
     */
    public final static int MSG_CONNECT_BLE_TIMEOUT = 0x3001;
    public final static int MSG_DISCOVERY_SERVICE_TIMEOUT = 0x3002;
    public final static int MSG_ADJUST_BLE_MTU_TIMEOUT = 0x3003;
    public final static int MSG_DISCONNECT_BLE_TIMEOUT = 0x3004;
    public final static int MSG_RECONNECT_BLE = 0x3005;

    /**
     * Delay, in milliseconds, between a disconnect and the scheduled reconnect attempt posted by
     * scheduleReconnect.
     */
    public final static int RECONNECT_DELAY_MS = 2 * 1000;

    /**
     * Used to start pairing and to receive bond results through pairListener, which the
     * constructor registers and destroy removes.
     */
    public final IBluetoothPair pairManager;//配对管理器
    /**
     * Holds the single device whose pairing this class is following; set in startBleBond and
     * cleared in onBleBond on any status other than BOND_BONDING. Bond events for other devices
     * are ignored while it is set.
     */
    public volatile BoundDeviceParam boundParam;//配对参数对象
    /**
     * Marks the device that should be reconnected after its next disconnect; handleBleConnection
     * reads it, and notifyBleConnectStatus clears it when that device leaves state 3.
     */
    public volatile ConnectBleParam reconnectParam;//重连参数对象
    public final OnBtBleListenerHelper listenerHelper;//监听器帮助类
    /**
     * Keyed by BluetoothDevice.getAddress(). releaseBleDevice removes an entry, so after a
     * disconnect or failure getBleDevice returns null for that device until it connects again.
     */
    public final Map<String, BleDevice> devices = Collections.synchronizedMap(new HashMap<>());//设备集
    /**
     * Null while no thread is running; startSendThread, stopSendThread and the thread's onEnd
     * callback are the only places that change it.
     */
    public SendBleDataThread sendThread;//发送线程
    /**
     * Characteristics still waiting for notification or indication to be enabled, in discovery
     * order. The head is removed only after its descriptor write succeeds. One queue is shared by
     * all devices; handleServicesDiscovered refills it and releaseBleDevice clears it.
     */
    public final Queue<BleCharacteristic> characteristicQueue = new LinkedList<>();//特性队列

    /**
     * 构造函数
     * @param context Context
     * @param pairManager 配对管理器
     */
    public BluetoothBle(Context context, IBluetoothPair pairManager, BluetoothOption option) {
        // Instance field initializers, including pairListener and gattCallback, have already run
        // when this body executes, so the listener registered below is non-null.
        super(context, option);
        this.pairManager = CommonUtil.checkNotNull(pairManager);
        this.listenerHelper = new OnBtBleListenerHelper();
        this.pairManager.addOnBtDevicePairListener(pairListener);
    }

    /**
     * 添加监听器回调
     * @param listener 监听器
     */
    @Override
    public void addOnBtBleListener(OnBtBleListener listener) {
        listenerHelper.addListener(listener);
    }

    /**
     * 连接指定蓝牙设备
     * @param device BluetoothDevice
     * @return 当前连接结果
     */
    @Override
    public int connectBLEDevice(BluetoothDevice device) {
        // Uses the BleConnectParam from the current BluetoothOption through cloneObj as the
        // parameters for this connect.
        return connectBLEDevice(device, getBluetoothOption().getBleConnectParam().cloneObj());
    }

    /**
     * 连接指定蓝牙设备
     * @param device BluetoothDevice
     * @param param BleConnectParam
     * @return 当前连接结果
     */
    @Override
    public int connectBLEDevice(BluetoothDevice device, BleConnectParam param) {
        // Result codes: 4113 for an invalid Bluetooth environment, 0 when started or already
        // connected, 12301 when another attempt is in state 3, 8193 when bonding or connectGatt
        // could not start.
        if (checkBtEnvIsInvalid("connectBLEDevice", device)) {
            return 4113;
        }
        JL_Log.d(TAG, "connectBLEDevice", "device : " + printDeviceInfo(device) + ", " + param);
        // An already connected device only re-sends state 1 to listeners; the stored state is not
        // touched.
        if (isConnectedGattDevice(device)) {
            JL_Log.i(TAG, "connectBLEDevice", "Device is connected.");
            notifyBleConnection(device, 1);
            return 0;
        }
        // Only one attempt may be in state 3 at a time. This also rejects a second call for the
        // same device while it is still connecting.
        BluetoothDevice connectingBleDevice = getConnectingBleDevice();
        if (null != connectingBleDevice) {
            JL_Log.w(TAG, "connectBLEDevice", CommonUtil.formatString("Connecting BLE[%s].", printDeviceInfo(connectingBleDevice)));
            return 12301;
        }
        // An existing entry keeps its stored param; the param passed here is still used for this
        // call's timeout and connectGatt.
        BleDevice bleDevice = getOrCreateBleDevice(device, param);
        long startConnectTime = CommonUtil.getCurrentTime();
        // The start time feeds the 30-second reconnect window in handleBleConnection and is reset
        // to 0 once the state leaves 3.
        bleDevice.setConnectTime(startConnectTime);
        // In single-device mode a different connected device is dropped first; the calling thread
        // then sleeps 300 ms before the new attempt starts.
        if (!mBluetoothOption.isUseMultiDevice()) {
            BluetoothDevice connectedBleDevice = getConnectedBleDevice();
            if (null != connectedBleDevice && !BluetoothUtil.deviceEquals(connectedBleDevice, device)) {
                JL_Log.i(TAG, "connectBLEDevice", CommonUtil.formatString("The device is different from the currently connected device, " +
                        "so disconnect the currently connected device[%s].", printDeviceInfo(connectedBleDevice)));
                disconnectBLEDevice(connectedBleDevice);
                SystemClock.sleep(300L);
            }
        }

        // This timeout covers the whole attempt, including bonding, discovery, notification setup
        // and MTU. notifyBleConnectStatus removes it only when the state moves away from 3;
        // otherwise MSG_CONNECT_BLE_TIMEOUT forces a disconnect.
        startTimeoutTask(MSG_CONNECT_BLE_TIMEOUT, device, param.getTimeout());
        // State 3 is stored before either branch, so getConnectingBleDevice and isBleConnecting
        // see this device even while it is only bonding.
        notifyBleConnectStatus(device, 3);
        // For GATT over BR/EDR the device is bonded first. The connect resumes in onBleBond once
        // BOND_BONDED arrives, because the entry is flagged as waiting for the bond result.
        if(bleDevice.isConnectGattOverBrEdr() && device.getBondState() != BluetoothDevice.BOND_BONDED){
            boolean result;
            int bondState = device.getBondState();
            bleDevice.setWaitingForBoundResult(true);
            if (bondState == BluetoothDevice.BOND_NONE) { //未配对
                result = startBleBond(device);
                JL_Log.d(TAG, "connectBLEDevice", result ?
                        CommonUtil.formatString("Preparing to start the device(%s) pairing process.", printDeviceInfo(device)):
                        CommonUtil.formatString("Device(%s) pairing process failed to start.", printDeviceInfo(device)));
            } else { //配对中
                // When a bond is already in progress, the call only waits for its result from
                // pairListener.
                result = true;
            }
            if (!result) {
                notifyBleConnectStatus(device, 2);
            }
            return result ? 0 : 8193;
        } else {
            // An immediate null means the attempt failed: state 2 is reported, which releases the
            // entry.
            BluetoothGatt bluetoothGatt = connectBluetoothGatt(device, param);
            if (bluetoothGatt == null) {
                notifyBleConnectStatus(device, 2);
                return 8193;
            }
            // The gatt is stored so disconnectBLEDevice, the timeout handlers and writes can find
            // it before services are discovered.
            bleDevice.setBluetoothGatt(bluetoothGatt);
            JL_Log.d(TAG, "connectBluetoothGatt", "start connect ble. startTime : " + startConnectTime);
            return 0;
        }
    }

    /**
     * 判断是否使用Gatt over BR/EDR连接
     *
     * @param device {@link BluetoothDevice}
     * @return true: 是, false: 否
     */
    public final boolean isGattOverBrEdr(BluetoothDevice device) {
        BleDevice bleDevice = getBleDevice(device);
        if (null == bleDevice) return false;
        return bleDevice.isConnectGattOverBrEdr();
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        // handler messages are removed last, so any timeout or reconnect still posted when
        // teardown starts is dropped.
        super.destroy();
        listenerHelper.release();
        disconnectAllDevices();
        pairManager.removeOnBtDevicePairListener(pairListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭当前目标蓝牙连接
     * @param device BluetoothDevice
     * @return true 表示操作成功
     */
    @Override
    public boolean disconnectBLEDevice(BluetoothDevice device) {
        // Three cases follow: a device still in state 3 is closed at once and reported as 0; with
        // Bluetooth on, a connected device disconnects asynchronously under a 6-second guard; with
        // Bluetooth off, disconnection is reported directly.
        if (checkBtEnvIsInvalid("disconnectBLEDevice", false, device)) {
            return false;
        }
        JL_Log.d(TAG, "disconnectBLEDevice", "device : " + BluetoothUtil.printBtDeviceInfo(device));
        try {
            BluetoothGatt bluetoothGatt = getDeviceGatt(device);
            // During connecting the stack may never send a disconnect callback, so the gatt is
            // closed here and state 0 is reported at once.
            if (BluetoothUtil.deviceEquals(getConnectingBleDevice(), device)) {
                JL_Log.i(TAG, "disconnectBLEDevice", "Stop connecting deice. gatt = " + bluetoothGatt);
                if (bluetoothGatt != null && BluetoothUtil.isBluetoothEnable()) {
                    bluetoothGatt.disconnect();
                    closeGatt(bluetoothGatt);
                }
                notifyBleConnectStatus(device, 0);
                return true;
            }
            // No gatt means nothing to disconnect, and false is returned; forceDisconnectBleDevice
            // then reports state 2.
            if (bluetoothGatt == null) return false;
            if (BluetoothUtil.isBluetoothEnable()) {
                JL_Log.d(TAG, "disconnectBLEDevice", "ble disconnect");
                // handleBleConnection removes this timeout when STATE_DISCONNECTED arrives. If
                // that callback never comes, MSG_DISCONNECT_BLE_TIMEOUT closes the gatt and
                // reports 0 after 6 seconds.
                startTimeoutTask(MSG_DISCONNECT_BLE_TIMEOUT, device, 6 * 1000L);
                bluetoothGatt.disconnect();
            } else {
                JL_Log.d(TAG, "disconnectBLEDevice", "bluetooth is off, callback disconnected.");
                notifyBleConnectStatus(device, 0);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 判断是否是正在重连的设备
     *
     * @param device {@link BluetoothDevice}
     * @return true: 是， false: 否
     */
    public final boolean isPendingReconnectDevice(BluetoothDevice device) {
        // True only while reconnectParam names this same device; false for a null device or when
        // no reconnect is pending.
        return null != device && null != reconnectParam && BluetoothUtil.deviceEquals(device, reconnectParam.getDevice());
    }

    /**
     * 开启 Ble Client的特定通道服务的notification功能
     * @param gatt BluetoothGatt
     * @param characteristic 被操作的characteristic
     * @return true 表示使能成功
     */
    @Override
    public boolean enableBLEDeviceNotification(BluetoothGatt gatt, BleCharacteristic characteristic) {
        // Enables the characteristic locally and then writes the Client Characteristic
        // Configuration descriptor. The descriptor write result arrives later in
        // onDescriptorWrite, which moves the characteristic queue on.
        if (checkBtEnvIsInvalid("enableBLEDeviceNotification")) {
            return false;
        }
        if (null == characteristic) {
            JL_Log.w(TAG, "enableBLEDeviceNotification", "BleCharacteristic is null.");
            return false;
        }
        if (null == gatt) {
            JL_Log.w(TAG, "enableBLEDeviceNotification", "BluetoothGatt is null.");
            return false;
        }
        BluetoothGattService gattService = gatt.getService(characteristic.getServiceUUID());
        if (gattService == null) {
            JL_Log.w(TAG, "enableBLEDeviceNotification", "GattService is null.");
            return false;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic.getCharacteristicUUID());
        if (gattCharacteristic == null) {
            JL_Log.w(TAG, "enableBLEDeviceNotification", "GattCharacteristic is null.");
            return false;
        }
        // Stays false when there is no config descriptor or setCharacteristicNotification fails;
        // otherwise it holds the result of the last config descriptor write attempted.
        boolean flag = false;
        if (gatt.setCharacteristicNotification(gattCharacteristic, true)) {
            List<BluetoothGattDescriptor> bluetoothGattDescriptors = gattCharacteristic.getDescriptors();
            if (bluetoothGattDescriptors != null) {
                for (BluetoothGattDescriptor descriptor : bluetoothGattDescriptors) {
                    if (descriptor == null) continue;
                    if (BluetoothConstant.UUID_CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                        // retryCount 0 and writeDirectly false make tryToWriteDescriptor set the
                        // enable value before its first write.
                        flag = tryToWriteDescriptor(gatt, descriptor, characteristic.getRequiredProperty(), 0, false);
                        if (!flag) {
                            JL_Log.d(TAG, "enableBLEDeviceNotification", "tryToWriteDescriptor : failed.");
                        }
                    }
                }
            }
        } else {
            JL_Log.d(TAG, "enableBLEDeviceNotification", "setCharacteristicNotification is failed.");
        }
        JL_Log.d(TAG, "enableBLEDeviceNotification", "result : " + flag);
        return flag;
    }

    /**
     * 释放蓝牙设备的资源
     *
     * @param device {@link BluetoothDevice}
     */
    public final void releaseBleDevice(BluetoothDevice device) {
        if (device == null) return;
        // Removing the entry first makes later getBleDevice calls return null. The removed object
        // is still reset, because callers such as handleBleConnection keep a local reference and
        // read its param afterwards.
        BleDevice bleDevice = devices.remove(device.getAddress());
        if (null != bleDevice) {
            BluetoothGatt bluetoothGatt = bleDevice.getBluetoothGatt();
            if (null != bluetoothGatt) {
                closeGatt(bluetoothGatt);
            }
            bleDevice.setBluetoothGatt(null)
                    .setBleMtu(20)
                    .setConnection(0)
                    .setReconnectCount(0);
        }
        // The queue is cleared even when the device had no entry, which drops any pending
        // characteristic of whichever device was being set up.
        characteristicQueue.clear();
    }

    @Override
    public void finalize() throws Throwable {
        // Runs destroy when the object is garbage collected.
        destroy();
        super.finalize();
    }

    /**
     * 开始配对
     *
     * @param device {@link BluetoothDevice}
     * @return true: 成功，false: 失败
     */
    public final boolean startBleBond(BluetoothDevice device){
        // Returns true when pairing is already done, already running, or was started. Every
        // already-paired or failed-to-start case is routed through onBleBond immediately, so a
        // waiting connect resumes or ends at once.
        if (null == device) return false;
        boolean isPaired = pairManager.isPaired(device);
        JL_Log.d(TAG, "startBleBond", "isPaired : " + isPaired);
        if (!isPaired) { //未配对
            // A new boundParam with a fresh start time is made unless one already exists for this
            // device. The pair listener reacts only to the device stored here.
            if (null == boundParam || !boundParam.isSameDevice(device)) {
                boundParam = new BoundDeviceParam(device).setStartTime(CommonUtil.getCurrentTime());
            }
            // If a pairing is already running it is not restarted; its result arrives through
            // pairListener.onBtDeviceBond.
            boolean isPairing = pairManager.isPairing(device);
            JL_Log.d(TAG, "startBleBond", "isPairing : " + isPairing);
            if (!isPairing) { //未处于配对中
                isPairing = pairManager.tryToPair(device);//接管处理配对流程
                JL_Log.d(TAG, "startBleBond", "tryToPair : " + isPairing);
            }
            if (!isPairing) {
                onBleBond(device, BluetoothDevice.BOND_NONE);
            }
            return isPairing;
        } else {
            // An already paired device is reported as BOND_BONDED synchronously, which lets a
            // connect waiting in onBleBond continue right away.
            onBleBond(device, BluetoothDevice.BOND_BONDED);
            return true;
        }
    }


    /**
     * @param bluetoothDevice 蓝牙设备
     * @return 蓝牙ble mtu
     */
    @Override
    public int getBleMtu(BluetoothDevice bluetoothDevice) {
        // Returns 0 for an unknown device. A known device carries the payload size stored by
        // changeBleMtu, which is 20 after a reset.
        BleDevice bleDevice = getBleDevice(bluetoothDevice);
        if (null == bleDevice) return 0;
        return bleDevice.getBleMtu();
    }

    /**
     * 获取当前连接并且正在使用的蓝牙设备
     *
     * @return BluetoothDevice 可能为null
     */
    @Override
    public BluetoothDevice getConnectedBleDevice() {
        // Returns the first entry that is both connected and marked as using;
        // setConnectedBleDevice moves that mark so at most one device is active.
        for (BleDevice device : devices.values()) {
            if (device.isConnected() && device.isUsing()) return device.getDevice();
        }
        return null;
    }

    /**
     * Get all devices connected via  Ble
     *
     * @return List<BluetoothDevice>
     */
    @Override
    public List<BluetoothDevice> getConnectedBleDevices() {
        List<BluetoothDevice> list = new ArrayList<>();
        // Only state 1 counts here; entries in any other state, including 4, are left out.
        for (BleDevice device : devices.values()) {
            if (device.getConnection() == 1) { //已连接
                list.add(device.getDevice());
            }
        }
        return list;
    }

    /**
     * 获取当前正在连接的连接中的蓝牙设备
     *
     * @return BluetoothDevice 可能为null
     */
    @Override
    public BluetoothDevice getConnectingBleDevice() {
        // Returns the first entry in state 3. connectBLEDevice and notifyBleConnectStatus rely on
        // this to gate new attempts and to remove the connect timeout.
        for (BleDevice device : devices.values()) {
            if (device.getConnection() == 3) return device.getDevice(); //连接中
        }
        return null;
    }


    /**
     * 通过ble 连接来获取bluetoothGatt 对象
     *
     * @return BluetoothGatt 可能为null
     */
    @Override
    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        BleDevice bleDevice = getBleDevice(device);
        if (null == bleDevice) return null;
        return bleDevice.getBluetoothGatt();
    }

    /**
     * 获取传输类型
     *
     * @return 按传输类型分类
     */
    @Override
    public String getFunctionType() {
        return "ble";
    }

    /**
     * 强制杀死蓝牙连接
     *
     * @param device 当前设备
     */
    public final void forceDisconnectBleDevice(BluetoothDevice device) {
        // When disconnectBLEDevice cannot act (invalid environment, no gatt or an exception),
        // state 2 is reported instead, so the entry is still released and listeners learn the
        // outcome.
        if (!disconnectBLEDevice(device)) { //断开操作失败
            notifyBleConnectStatus(device, 2);
        }
    }

    /**
     * Handler消息处理方法
     *
     * @param msg {@link Message}
     */
    @Override
    public boolean handleTaskMessage(Message msg) {
        BluetoothDevice device;
        BluetoothGatt bluetoothGatt;
        // Each case returns false early when msg.obj has the wrong type, skipping the super call;
        // handled cases break and fall through to super.handleTaskMessage.
        switch (msg.what) {
            case MSG_CONNECT_BLE_TIMEOUT:
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                device = (BluetoothDevice) msg.obj;
                JL_Log.d(TAG, "MSG_CONNECT_BLE_TIMEOUT", "device : " + printDeviceInfo(device));
                forceDisconnectBleDevice(device);
                break;
            case MSG_DISCOVERY_SERVICE_TIMEOUT:
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                device = (BluetoothDevice) msg.obj;
                BleDevice bleDevice = getBleDevice(device);
                if (null == bleDevice) return false;
                bluetoothGatt = bleDevice.getBluetoothGatt();
                if (null == bluetoothGatt) return false;
                JL_Log.d(TAG, "MSG_DISCOVERY_SERVICE_TIMEOUT", "device : " + printDeviceInfo(device));
                // Services may already be present even though onServicesDiscovered never arrived,
                // so a non-empty list is processed as a successful discovery.
                List<BluetoothGattService> services = bluetoothGatt.getServices();
                boolean isFailed = null == services || services.isEmpty();
                if (!isFailed) {
                    handleServicesDiscovered(bluetoothGatt, BluetoothGatt.GATT_SUCCESS);
                }
                if (isFailed) {
                    JL_Log.d(TAG, "DISCOVER_SERVICES_TIMEOUT", "Ready to disconnect device.");
                    // With no services, the device is disconnected for good once its reconnect
                    // limit is reached; otherwise tryToReconnectBleDevice marks it so the
                    // following disconnect schedules a reconnect.
                    if (bleDevice.isOverReconnectLimit()) {
                        forceDisconnectBleDevice(device);
                    } else {
                        tryToReconnectBleDevice(device, bleDevice.getParam());
                    }
                }
                break;
            case MSG_ADJUST_BLE_MTU_TIMEOUT:
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                device = (BluetoothDevice) msg.obj;
                JL_Log.d(TAG, "MSG_ADJUST_BLE_MTU_TIMEOUT", "device: " + printDeviceInfo(device));
                // No MTU reply came in 6 seconds, so the payload size falls back to 20 with a
                // success status. In state 3 this also resumes the connection through
                // dealWithBleConnected.
                changeBleMtu(device, 20, BluetoothGatt.GATT_SUCCESS);
                break;
            case MSG_DISCONNECT_BLE_TIMEOUT:
                if (!(msg.obj instanceof BluetoothDevice)) return false;
                device = (BluetoothDevice) msg.obj;
                bluetoothGatt = getDeviceGatt(device);
                if (null == bluetoothGatt) return false;
                JL_Log.d(TAG, "MSG_DISCONNECT_BLE_TIMEOUT", "device: " + printDeviceInfo(device));
                // The expected disconnect callback never came, so the gatt is closed and
                // disconnection is reported here.
                closeGatt(bluetoothGatt);
                notifyBleConnectStatus(device, 0);
                break;
            case MSG_RECONNECT_BLE:
                if (!(msg.obj instanceof ConnectBleParam)) return false;
                ConnectBleParam param = (ConnectBleParam) msg.obj;
                device = param.getDevice();
                BleConnectParam connectParam = param.getParam();
                JL_Log.d(TAG, "MSG_RECONNECT_BLE", "device: " + printDeviceInfo(device) + ", " + connectParam);
                // A null param uses the default from BluetoothOption. A nonzero result reports
                // state 0, which only has an effect if an entry for the device exists at that
                // point.
                int result = null == connectParam ? connectBLEDevice(device) : connectBLEDevice(device, connectParam);
                if(result != 0){
                    notifyBleConnectStatus(device, 0);
                }
                break;
        }
        return super.handleTaskMessage(msg);
    }

    /**
     * 判断蓝牙是否正在连接中
     *
     * @return true: 正在连接中， false: 无
     */
    @Override
    public boolean isBleConnecting() {
        return null != getConnectingBleDevice();
    }

    /**
     * 判断目标蓝牙设备是否已经连接
     *
     * @param device 被操作的目标设备
     * @return 判断结果
     */
    @Override
    public boolean isConnectedBleDevice(BluetoothDevice device) {
        BleDevice bleDevice = getBleDevice(device);
        if (bleDevice == null) return false;
        // A BR/EDR-transport GATT link is excluded here; isConnectedGattOverBrEdrDevice covers it,
        // so the two results never both hold for one entry.
        return !bleDevice.isConnectGattOverBrEdr() && bleDevice.isConnected();
    }

    /**
     * 判断目标蓝牙设备是否已经连接
     *
     * @param device 被操作的目标设备
     * @return 判断结果
     */
    @Override
    public boolean isConnectedGattDevice(BluetoothDevice device) {
        return isConnectedBleDevice(device) || isConnectedGattOverBrEdrDevice(device);
    }

    /**
     * 判断目标设备是否使用Gatt over BR/EDR连接
     *
     * @param device 被操作的目标设备
     * @return 判断结果
     */
    @Override
    public boolean isConnectedGattOverBrEdrDevice(BluetoothDevice device) {
        BleDevice bleDevice = getBleDevice(device);
        if (bleDevice == null) return false;
        return bleDevice.isConnectGattOverBrEdr() && bleDevice.isConnected();
    }

    /**
     * 删除蓝牙监听器回调
     * @param listener 监听器
     */
    @Override
    public void removeOnBtBleListener(OnBtBleListener listener) {
        listenerHelper.removeListener(listener);
    }

    /**
     * 设置外部传入的MTU
     * @param device 需要设置的设备
     * @param mtu mtu值
     * @return true 表示请求成功
     */
    @Override
    public boolean requestBleMtu(BluetoothDevice device, int mtu) {
        // Requires an existing gatt. For GATT over BR/EDR no negotiation is made and the value is
        // taken as granted at once.
        if (checkBtEnvIsInvalid("requestBleMtu", device)) {
            return false;
        }
        BluetoothGatt bluetoothGatt = getDeviceGatt(device);
        if (null == bluetoothGatt) {
            JL_Log.w(TAG, "requestBleMtu", "BluetoothGatt is null.");
            return false;
        }
        // The caller's mtu is a payload size; 3 is added for the request, and onMtuChanged
        // subtracts 3 again. For example, 244 requests 247, and a reply of 247 stores 244.
        JL_Log.d(TAG, "requestBleMtu", CommonUtil.formatString("Start requesting MTU[%d].", mtu + 3));
        if (isGattOverBrEdr(device)) {
            JL_Log.d(TAG, "requestBleMtu", "isConnectGattOverBrEdr");
            changeBleMtu(device, mtu, BluetoothGatt.GATT_SUCCESS);
            return true;
        }
        // The 6-second timeout is started before requestMtu so onMtuChanged can tell, by the
        // pending message, that it answers this request. A rejected request falls back to 20 at
        // once.
        return runInMainThread(() -> {
            startTimeoutTask(MSG_ADJUST_BLE_MTU_TIMEOUT, device, 6 * 1000L);
            boolean result = bluetoothGatt.requestMtu(mtu + 3);
            JL_Log.d(TAG, "requestBleMtu", CommonUtil.formatString("Request MTU operation result: %s", result));
            if (!result) changeBleMtu(device, 20, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /**
     * 选择当前正在操作的bluetoothGatt对应像的 bluetoothDevice
     *
     * @param device 被设置的目标设备
     */
    @SuppressLint("MissingPermission")
    @Override
    public void setConnectedBleDevice(BluetoothDevice device) {
        // Moves the using mark from the current active device to this one. Nothing happens for
        // null or the same device. If the new device has no entry, the old one still loses its
        // mark and no device is active.
        BluetoothDevice oldDevice = getConnectedBleDevice();
        if (null == device || BluetoothUtil.deviceEquals(oldDevice, device)) return;
        BleDevice oldBleDevice = getBleDevice(oldDevice);
        if (null != oldBleDevice) {
            oldBleDevice.setUsing(false);
        }
        BleDevice bleDevice = getBleDevice(device);
        if (null != bleDevice) {
            bleDevice.setUsing(true);
            listenerHelper.onSwitchBleDevice(device);
        }
    }

    /**
     * 使用BLE写数据到指定的特征(异步操作)
     * @param bluetoothDevice 蓝牙设备
     * @param serviceUUID 服务
     * @param characteristicUUID 特征
     * @param data 所需要发送的数据
     */
    @Override
    public void writeDataByBleAsync(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID characteristicUUID,
                                    byte[] data, OnWriteDataCallback callback) {
        // Never blocks; the result always comes back through callback, immediately with false when
        // no send thread exists or it rejects the task.
        dispatchWriteData(bluetoothDevice, serviceUUID, characteristicUUID, data, callback);
    }

    /**
     * 使用蓝牙BLE写数据到指定的特征(同步操作)
     * @param bluetoothDevice 蓝牙设备
     * @param serviceUUID 服务
     * @param characteristicUUID 特征
     * @param data 所需要发送的数据
     * @return false 数据写入到蓝牙协议栈失败
     */
    @SuppressLint("MissingPermission")
    @Override
    public synchronized boolean writeDataByBleSync(final BluetoothDevice bluetoothDevice,
                                                   final UUID serviceUUID, final UUID characteristicUUID,
                                                   final byte[] data) {
        // synchronized keeps concurrent callers from interleaving setValue and writeCharacteristic
        // on a shared characteristic object. Empty data is rejected.
        if (null == bluetoothDevice || null == serviceUUID || null == characteristicUUID || null == data || data.length == 0) {
            JL_Log.i(TAG, "writeDataByBleSync", "Invalid Parameter.");
            return false;
        }

        BluetoothGatt gatt = getDeviceGatt(bluetoothDevice);
        if (gatt == null) {
            JL_Log.i(TAG, "writeDataByBleSync", "Bluetooth gatt is close.");
            return false;
        }

        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            JL_Log.i(TAG, "writeDataByBleSync", "Unable to find service");
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            JL_Log.i(TAG, "writeDataByBleSync", "Characteristic value not found.");
            return false;
        }

        // The characteristic must allow write with or without response; otherwise false is
        // returned without writing.
        if (0 == (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE))) {
            JL_Log.i(TAG, "writeDataByBleSync", "No available feature values.");
            return false;
        }

        try {
            characteristic.setValue(data);
            // true only means the stack accepted the write; the outcome arrives later in
            // onCharacteristicWrite.
            return gatt.writeCharacteristic(characteristic);
        } catch (Exception e) {
            e.printStackTrace();
            JL_Log.w(TAG, "writeDataByBleSync", "IO Exception : " + e);
            return false;
        }
    }

    /**
     * 启动发送线程
     */
    @SuppressLint("MissingPermission")
    public final void startSendThread() {
        // Calling this again while a thread exists does nothing. notifyBleConnectStatus calls it
        // on every state 1 or 4 report.
        if (null == sendThread) {
            sendThread = new SendBleDataThread(BluetoothBle.this, new OnThreadStateListener() {

                @Override
                public void onStart(long threadId, String threadName) {

                }

                @Override
                public void onEnd(long threadId, String threadName) {
                    // Clearing the field lets startSendThread create a new thread after this one
                    // ends. A newer thread already stored in the field is kept.
                    SendBleDataThread current = sendThread;
                    if (null != current && current.getId() == threadId) {
                        sendThread = null;
                    }
                }
            });
            sendThread.start();
        }
    }

    /**
     * 停止发送线程
     */
    public final void stopSendThread() {
        // The field is read once and cleared at once; the stopped thread's later onEnd sees a null
        // or different field and leaves it alone.
        SendBleDataThread thread = sendThread;
        if (null == thread) return;
        thread.stopThread();
        sendThread = null;
    }

    /**
     * 关闭所有已连接设备的Gatt并回调断开
     */
    public final void disconnectAllDevices() {
        // Only entries in state 1 are reported as disconnected. The gatt of every other entry is
        // closed, and clear() then drops every entry without a callback.
        List<BluetoothDevice> bleDevices = getConnectedBleDevices();
        // An entry without a gatt is skipped here with no callback. With Bluetooth off the gatt is
        // not closed, but state 0 is still reported. The entries are not released one by one; the
        // map is cleared below.
        for (BluetoothDevice device : bleDevices) {
            BluetoothGatt bluetoothGatt = getDeviceGatt(device);
            if (null == bluetoothGatt) continue;
            if (BluetoothUtil.isBluetoothEnable()) {
                closeGatt(bluetoothGatt);
            }
            listenerHelper.onBleConnection(device, 0);
        }
        for (BleDevice bleDevice : new ArrayList<>(devices.values())) {
            if (bleDevice.getConnection() != 1) {
                closeGatt(bleDevice.getBluetoothGatt());
            }
        }
        devices.clear();
        // The send thread is stopped after the map is emptied; getConnectedBleDevices then returns
        // nothing.
        stopSendThread();
    }


    /**
     * 分发写数据给发送线程处理
     *
     * @param bluetoothDevice 目标设备
     * @param serviceUUID     写的服务UUID
     * @param charaterUUID    写的通道UUID
     * @param data            写数据的数据
     */
    public final void dispatchWriteData(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID charaterUUID, byte[] data, OnWriteDataCallback callback) {
        // The field is copied to a local, so a concurrent stopSendThread cannot null it between
        // the check and addSendTask. callback must not be null, as it is called on failure.
        SendBleDataThread thread = sendThread;
        boolean isSendTaskWorkAdd = null != thread && thread.addSendTask(bluetoothDevice, serviceUUID, charaterUUID, data, callback);
        if (!isSendTaskWorkAdd) callback.onBleResult(bluetoothDevice, serviceUUID, charaterUUID, false, data);
    }

    /**
     * 连接蓝牙
     * @param device 蓝牙设备
     * @param param 连接参数对象
     * @return BluetoothGatt对象
     */
    @SuppressLint("MissingPermission")
    public final BluetoothGatt connectBluetoothGatt(BluetoothDevice device, BleConnectParam param) {
        BluetoothGatt bluetoothGatt;
        // param.isAutoConnectBle goes to connectGatt, while the separate BluetoothOption flag
        // below controls the extra connect() call.
        int transport = param.getTransport();
        int phy = param.getPreferredPhy();
        boolean autoConnect = param.isAutoConnectBle();
        JL_Log.d(TAG, "connectBluetoothGatt", "device : " + device + ", "
                + param);
        // Above Android 8.0 the callbacks are delivered through mHandler, the same handler that
        // runs the timeout messages. On 8.0 the preferred PHY is passed without a handler, and
        // earlier versions pass only the transport.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) { //SDK版本大于8.0
            bluetoothGatt = device.connectGatt(mContext, autoConnect, gattCallback, transport, phy, mHandler);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { //SDK版本等于8.0
            bluetoothGatt = device.connectGatt(mContext, autoConnect, gattCallback, transport, phy);
        } else {
            bluetoothGatt = device.connectGatt(mContext, autoConnect, gattCallback, transport);
        }

        if (null == bluetoothGatt) {
            JL_Log.i(TAG, "connectBluetoothGatt", "Failed to connect ble.");
            return null;
        }

        // When the option asks for auto connect, connect() is also called, and a false result
        // makes this method return null.
        if (mBluetoothOption.isAutoConnectBle()) {
            if (!bluetoothGatt.connect()) {
                JL_Log.i(TAG, "connectBluetoothGatt", "Automatic connection failed.");
                return null;
            }
        }
        return bluetoothGatt;
    }


    /**
     * 发送写数据的状态
     *
     * @param device         目标设备
     * @param serviceUUID    写的对应服务
     * @param characteristic 写的对应通道
     * @param status         对应 BluetoothGatt 的状态
     * @param value          写数据的数据
     */
    public final void sendWriteStatusTask(BluetoothDevice device, UUID serviceUUID, UUID characteristic, int status, byte[] value) {
        // The write status is wrapped in a task with a null callback and handed to
        // wakeupSendThread; with no thread running it is dropped.
        if (null != sendThread) {
            SendBleDataThread.BleSendTask task = new SendBleDataThread.BleSendTask(device, serviceUUID, characteristic, value, null);
            task.setStatus(status);
            sendThread.wakeupSendThread(task);
        }
    }

    /**
     * 延迟重连蓝牙设备
     *
     * @param param {@link ConnectBleParam}
     */
    public final void scheduleReconnect(ConnectBleParam param){
        // Any earlier pending reconnect is removed first, so only the latest param is scheduled.
        // Storing it makes isPendingReconnectDevice true during the 2-second wait.
        removeTimeTask(MSG_RECONNECT_BLE);
        setReconnectParam(param);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RECONNECT_BLE, param), RECONNECT_DELAY_MS);
    }


    /**
     * 解决部分设备无法写Descriptor的问题
     *
     * @param gatt       {@link BluetoothGatt}
     * @param descriptor {@link BluetoothGattDescriptor}
     * @return 是否成功
     */
    @SuppressLint("MissingPermission")
    public final boolean writeDescriptorWorkaround(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        if (null == gatt || null == descriptor || checkBtEnvIsInvalid("writeDescriptorWorkaround")) {
            return false;
        }
        // The characteristic's write type is set to WRITE_TYPE_DEFAULT only for the descriptor
        // write and then restored, so later characteristic writes keep their own type.
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        int currentWriteType = characteristic.getWriteType();
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean result = gatt.writeDescriptor(descriptor);
        characteristic.setWriteType(currentWriteType);
        return result;
    }

    /**
     * 超时多次写Descriptor
     *
     * @param gatt       {@link BluetoothGatt}
     * @param descriptor {@link BluetoothGattDescriptor}
     * @param retryCount 现在的写次数
     * @return true: 成功， false: 失败
     */
    @SuppressLint("MissingPermission")
    public final boolean tryToWriteDescriptor(BluetoothGatt gatt,
                                         BluetoothGattDescriptor descriptor,
                                         int requiredProperty,
                                         int retryCount,
                                         boolean writeDirectly) {
        if (checkBtEnvIsInvalid("tryToWriteDescriptor")) {
            return false;
        }

        // Retries pass writeDirectly true, because the enable value was already set on the first
        // call. Indication is chosen only when requiredProperty equals PROPERTY_INDICATE; anything
        // else enables notification.
        if (!writeDirectly) {
            boolean result = descriptor.setValue(requiredProperty == BluetoothGattCharacteristic.PROPERTY_INDICATE ?
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE :
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!result) return false;
        }

        boolean retry;
        retry = writeDescriptorWorkaround(gatt, descriptor);
        JL_Log.d(TAG, "tryToWriteDescriptor", "writeDescriptorWorkaround : " + retry);
        // At most three writes: a failure at count 0 retries at 1, then at 2, and a third failure
        // raises the count to 3, which stops retrying. Each retry waits 100 ms on the calling
        // thread.
        if (!retry && ++retryCount < 3) {
            JL_Log.d(TAG, "tryToWriteDescriptor", "retryCount : " + retryCount);
            SystemClock.sleep(100L);
            retry = tryToWriteDescriptor(gatt, descriptor, requiredProperty, retryCount, true);
        }
        // In the outer calls the count stays 1 or 2, so only the innermost call of a fully failed
        // series logs this.
        if (retryCount >= 3) {
            JL_Log.d(TAG, "tryToWriteDescriptor", "Exceeded the number of failed retries.");
        }
        return retry;
    }

    /**
     * 设置重连参数对象
     *
     * @param reconnectParam {@link ConnectBleParam}
     */
    public final void setReconnectParam(ConnectBleParam reconnectParam) {
        this.reconnectParam = reconnectParam;
    }

    /**
     * 使能Ble Characteristic
     */
    public final void enableBleCharacteristic(BluetoothDevice device) {
        // An empty queue means all notifications are set up, so the connect continues with the MTU
        // step.
        if (characteristicQueue.isEmpty()) {
            JL_Log.d(TAG, "enableBleCharacteristic", "characteristicsTaskQueue is empty.");
            checkMtuBeforeConnected(device);
            return;
        }
        // peek leaves the head in place; onBleNotificationStatus removes it only after a
        // successful descriptor write, so a failed one is retried.
        BleCharacteristic characteristic = characteristicQueue.peek();
        JL_Log.d(TAG, "onBleNotificationStatus", "enable next task. " + characteristic);
        runInMainThread(() -> {
            // If enabling cannot even start, the device is disconnected, and the attempt ends as
            // state 0 or 2.
            if (!enableBLEDeviceNotification(getDeviceGatt(device), characteristic)) {
                JL_Log.d(TAG, "enableBleCharacteristic", "Failed to enable characteristic.");
                forceDisconnectBleDevice(device);
            }
        });
    }

    /**
     * 配对状态监听器
     */
    public final OnBtDevicePairListener pairListener = new OnBtDevicePairListener() {
        @Override
        public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {

        }

        @Override
        public void onBtDeviceBond(BluetoothDevice device, int status) {
            // Only the device stored in boundParam is handled; bond events for other devices are
            // ignored here.
            if (null == boundParam || !boundParam.isSameDevice(device)) return;
            JL_Log.d(TAG, "onBondStatus", "device : " + printDeviceInfo(device) + ", status : " + BluetoothUtil.printBoundState(status));
            if (status == BluetoothDevice.BOND_NONE) {    //配对失败
                // A failed bond is retried within 5 seconds of the first attempt. startBleBond
                // keeps the same boundParam for the same device, so the start time is not renewed.
                // For example, started at 0 ms: a failure at 3000 ms retries after 500 ms, while
                // one at 5200 ms ends with BOND_NONE.
                long startBondTime = boundParam.getStartTime();
                long timeoutMs = 5 * 1000L;
                long interval = startBondTime > 0 ? CommonUtil.getCurrentTime() - startBondTime : 0L;
                if (startBondTime <= 0 || interval >= timeoutMs || boundParam.isOverLimit()) {
                    onBleBond(device, BluetoothDevice.BOND_NONE);
                    return;
                }
                SystemClock.sleep(500);
                if (startBleBond(device)) {
                    JL_Log.d(TAG, "onBondStatus", "restart bond device. failedCount : " + boundParam.getRetryCount());
                } else {
                    onBleBond(device, BluetoothDevice.BOND_NONE);
                }
            } else {
                // BOND_BONDING and BOND_BONDED go straight to onBleBond; only BONDED lets a
                // waiting connect continue.
                onBleBond(device, status);
            }
        }

        @Override
        public void onAdapterStatus(boolean isLocalOn, boolean isChange) {
            if (!isLocalOn) {
                // Turning the local adapter off closes and reports every connected device and
                // stops the send thread.
                disconnectAllDevices();
            }
        }

        @Override
        public void onPairError(BluetoothDevice device, BaseError error) {
            // A pair error for the tracked device is handled as a failed bond.
            if (null != boundParam && boundParam.isSameDevice(device)) {
                onBleBond(device, BluetoothDevice.BOND_NONE);
            }
        }
    };

    /**
     * 配对结果回调
     *
     * @param device {@link BluetoothDevice}
     * @param status 结果状态
     * @see {@link BluetoothDevice#BOND_NONE}
     * @see {@link BluetoothDevice#BOND_BONDED}
     */
    public final void onBleBond(BluetoothDevice device, int status) {
        JL_Log.d(TAG, "onBleBond", "device : " + printDeviceInfo(device) + ", status : " + BluetoothUtil.printBoundState(status));
        // BOND_BONDING only reaches the listeners; every other status ends the tracked pairing and
        // settles a connect that was waiting on it.
        if (status != BluetoothDevice.BOND_BONDING) { //未处于配对中
            if (null != boundParam && boundParam.isSameDevice(device)) {
                boundParam.reset();
                boundParam = null;
            }
            BleDevice bleDevice = getBleDevice(device);
            if (null != bleDevice && bleDevice.isWaitingForBoundResult()) {
                bleDevice.setWaitingForBoundResult(false);
                if (status == BluetoothDevice.BOND_BONDED) {
                    // The state is reset to 0 without a callback, so connectBLEDevice no longer
                    // sees this device in state 3 and does not reject it with 12301. The connect
                    // then reuses the entry's stored param.
                    bleDevice.setConnection(0);
                    int result = connectBLEDevice(device, bleDevice.getParam());
                    if(result != 0) {
                        notifyBleConnectStatus(device, 0);
                    }
                } else {
                    notifyBleConnectStatus(device, 0);
                }
            }
        }
        listenerHelper.onBleBond(device, status);
    }

    /**
     * 蓝牙连接状态回调通知
     * @param device  操作的对象
     * @param newState 连接的新状态
     */
    public final void notifyBleConnectStatus(BluetoothDevice device, int newState) {
        // Unknown devices and repeated states are ignored; no listener is called for them.
        BleDevice bleDevice = getBleDevice(device);
        if (bleDevice == null) return;
        int oldState = bleDevice.getConnection();
        JL_Log.d(TAG, "notifyBleConnectStatus",CommonUtil.formatString("previousState : %s, status : %s,\n%s",
                BluetoothUtil.printConnectionState(oldState), BluetoothUtil.printConnectionState(newState), bleDevice));
        if (oldState == newState) return;
        // Any state other than 3 ends an attempt. The connect timeout is removed only if this
        // device is the one still in state 3; this check must run before setConnection below. The
        // connect time is reset to 0 and a pending reconnect for the device is cancelled.
        if (newState != 3) { //非连接中
            if(BluetoothUtil.deviceEquals(device, getConnectingBleDevice())){
                removeTimeTask(MSG_CONNECT_BLE_TIMEOUT);
            }
            bleDevice.setConnectTime(0L);
            if (isPendingReconnectDevice(device)) {
                mHandler.removeMessages(MSG_RECONNECT_BLE);
                setReconnectParam(null);
            }
        }
        // This is read before the new state is stored.
        BluetoothDevice preConnectedDevice = getConnectedBleDevice();
        bleDevice.setConnection(newState);
        switch (newState) {
            case 1: //已连接
            case 4:
                // The first device to connect while none is active becomes the active device, and
                // the send thread is started for writes.
                if (null == preConnectedDevice) {
                    setConnectedBleDevice(device);
                }
                startSendThread();
                notifyBleConnection(device, newState);
                return;
            case 2: //连接失败
            case 0: //已断开
                // Failure or disconnect releases the entry. With no device left in state 1 the
                // send thread stops. If the released device was the active one, the last device in
                // getConnectedBleDevices becomes active.
                releaseBleDevice(device);
                List<BluetoothDevice> bluetoothDevices = getConnectedBleDevices();
                if (bluetoothDevices.isEmpty()) {
                    stopSendThread();
                } else if (BluetoothUtil.deviceEquals(preConnectedDevice, device)) {
                    setConnectedBleDevice(bluetoothDevices.get(bluetoothDevices.size() - 1));
                }
                notifyBleConnection(device, newState);
                return;
            default:
                notifyBleConnection(device, newState);
        }
    }

    /**
     * 蓝牙服务发现服务回调
     *
     * @param gatt   {@link BluetoothGatt}
     * @param status 结果状态
     */
    public final void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        // Listeners hear of every discovery, even one that is dropped below for a missing gatt,
        // device or entry.
        listenerHelper.onServicesDiscovered(gatt, status);
        if (null == gatt) return;
        if (null == gatt.getServices()) return;
        BluetoothDevice device = gatt.getDevice();
        if (null == device) return;
        BleDevice bleDevice = getBleDevice(device);
        if (null == bleDevice) {
            return;
        }
        bleDevice.setBluetoothGatt(gatt);
        characteristicQueue.clear();
        // Without required characteristics there is nothing to enable, so the connect goes on to
        // the MTU step.
        List<BleCharacteristic> notificationList = bleDevice.getParam().getBleNotifictionCharacteristicList();
        if (notificationList.isEmpty()) {
            JL_Log.d(TAG, "onBleServiceDiscovery", "none character list. notify ble connected ok.");
            checkMtuBeforeConnected(device);
            return;
        }
        boolean isFindRequiredService = false;
        for (BluetoothGattService gattService : gatt.getServices()) {
            for (BleCharacteristic characteristic : notificationList) {
                if (!UuidUtil.equalUUID(gattService.getUuid(), characteristic.getServiceUUID()))
                    continue;
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic.getCharacteristicUUID());
                if (null == gattCharacteristic) continue;
                // A characteristic matches when its service UUID matches, it exists in that
                // service, and its properties share a bit with the required property. Only NOTIFY
                // or INDICATE ones are queued, but any match counts as finding the required
                // service.
                boolean hasRequiredProperty = (gattCharacteristic.getProperties() & characteristic.getRequiredProperty()) != 0;
                if (!hasRequiredProperty) continue;
                if (characteristic.hasProperty(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                        || characteristic.hasProperty(BluetoothGattCharacteristic.PROPERTY_INDICATE)) { // NOTIFY or INDICATE
                    characteristicQueue.add(characteristic);
                }
                isFindRequiredService = true;
            }
        }
        JL_Log.d(TAG, "onBleServiceDiscovery", "bServiceFound : " + isFindRequiredService);
        if (!isFindRequiredService) { //发现没有所需要Service
            // Without any services a reconnect is tried; when services exist but none match, the
            // device is disconnected.
            if (gatt.getServices().isEmpty()) {
                tryToReconnectBleDevice(device, bleDevice.getParam());
            } else {
                forceDisconnectBleDevice(device);
            }
            return;
        }
        enableBleCharacteristic(device);
    }

    /**
     * 开启 Ble Client的特定通道服务的notification功能结果回调
     *
     * @param uuidService        蓝牙服务UUID
     * @param uuidCharacteristic 蓝牙服务的通道UUID
     * @param isEnable           是否开启Characteristic通道Notification功能
     */
    public final void onBleNotificationStatus(BluetoothDevice device, UUID uuidService, UUID uuidCharacteristic, boolean isEnable) {
        // Listeners get every result, but the queue moves only when the result is for the head's
        // service and characteristic. A null service UUID never matches.
        listenerHelper.onBleNotificationStatus(device, uuidService, uuidCharacteristic, isEnable);
        if (characteristicQueue.isEmpty()) return;
        BleCharacteristic characteristic = characteristicQueue.peek();
        if (null == characteristic || !characteristic.getServiceUUID().equals(uuidService)
                || !characteristic.getCharacteristicUUID().equals(uuidCharacteristic)) {
            return;
        }
        // A failed enable retries the same head until its isOverLimit reports true, then the
        // device is disconnected; a success removes the head and moves on to the next.
        if (!isEnable) { // Failed to enable characteristic.
            if (characteristic.isOverLimit()) {
                JL_Log.i(TAG, "onBleNotificationStatus", "Failed to enable characteristic.");
                forceDisconnectBleDevice(device);
                return;
            }
        } else {
            characteristicQueue.poll();
        }
        enableBleCharacteristic(device);
    }

    /**
     * 对MTU值的要求
     *
     * @param device {@link BluetoothDevice}
     */
    public final void checkMtuBeforeConnected(BluetoothDevice device) {
        BleDevice bleDevice = getBleDevice(device);
        if (bleDevice == null) return;
        // A change is requested only when the param asks for one and its mtu is above 20; for
        // example, mtu 20 skips the request and the connect completes at once.
        boolean isNeedChangeMtu = bleDevice.getParam().isNeedChangeBleMtu() && bleDevice.getParam().getMtu() > 20;
        dealWithBleConnected(device, isNeedChangeMtu);
    }

    /**
     * 蓝牙连接完成
     *
     * @param device {@link BluetoothDevice}
     */
    public final void dealWithBleConnected(BluetoothDevice device, boolean isNeedChangeMtu) {
        JL_Log.d(TAG, "dealWithBleConnected", "device = " + printDeviceInfo(device) + ", isNeedChangeMtu = " + isNeedChangeMtu);
        BleDevice bleDevice = getBleDevice(device);
        if (bleDevice == null) return;
        if (isNeedChangeMtu) {
            // An accepted MTU request returns here; changeBleMtu calls back into this method with
            // isNeedChangeMtu false while the state is still 3. A rejected request falls through
            // and completes with the fallback size.
            if (requestBleMtu(device, bleDevice.getParam().getMtu())) return;
        }
        // Bonding started here is not waited for; state 1 is reported right after.
        if(bleDevice.getParam().isUseBleBondWay()){
            startBleBond(device);
        }
        notifyBleConnectStatus(device, 1);
    }

    /**
     * 改变Ble Mtu
     *
     * @param device   {@link BluetoothDevice}
     * @param mtu      mtu值
     * @param isChange 结果状态
     */
    public final void changeBleMtu(BluetoothDevice device, int mtu, int isChange) {
        // Treats the call as the answer to this class's own request, so a device in state 3
        // continues its connect.
        changeBleMtu(device, mtu, isChange, true);
    }

    /**
     * 改变Ble Mtu
     *
     * @param device   {@link BluetoothDevice}
     * @param mtu      mtu值
     * @param isChange 结果状态
     */
    public final void changeBleMtu(BluetoothDevice device, int mtu, int isChange, boolean isMaster) {
        JL_Log.d(TAG, "changeBleMtu", "device : " + printDeviceInfo(device) + ", block : " + mtu + ", status = " + isChange
                + ", isCallback : " + isMaster);
        // Any answer ends the MTU timeout. The size is stored only on success, and listeners hear
        // every change. The connect resumes only in state 3 with isMaster true, so a change nobody
        // waited for does not complete a connect a second time.
        removeTimeTask(MSG_ADJUST_BLE_MTU_TIMEOUT);
        BleDevice bleDevice = getBleDevice(device);
        if (null != bleDevice && isChange == BluetoothGatt.GATT_SUCCESS) {
            bleDevice.setBleMtu(mtu);
        }
        listenerHelper.onBleMtuChanged(device, mtu, isChange);
        if (null != bleDevice && bleDevice.getConnection() == 3 && isMaster) {
            dealWithBleConnected(device, false);
        }
    }


    /**
     * Ble连接状态更改回调
     *
     * @param gatt     ble gatt
     * @param device   蓝牙设备
     * @param state    ble连接状态{成功、失败同}
     * @param newState 新状态
     */
    @SuppressLint("InlinedApi")
    public final void handleBleConnection(BluetoothGatt gatt, BluetoothDevice device, int state, int newState) {
        if (checkBtEnvIsInvalid("handleBleConnection", device)) return;
        BleDevice bleDevice = getBleDevice(device);
        JL_Log.d(TAG, "handleBleConnection", "" + bleDevice);
        if (null == bleDevice || null == gatt) {
            return;
        }
        // A successful connect starts service discovery under a 6-second guard; if discovery
        // cannot start, the guard is removed and the device is disconnected.
        if (state == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            startTimeoutTask(MSG_DISCOVERY_SERVICE_TIMEOUT, device, 6 * 1000L);
            boolean result = gatt.discoverServices();
            JL_Log.d(TAG, "handleBleConnection", "discoverServices : " + result);
            if (!result) {
                removeTimeTask(MSG_DISCOVERY_SERVICE_TIMEOUT);
                forceDisconnectBleDevice(device);
            }
            return;
        }
        // Any other state except STATE_DISCONNECTED, such as a connected report with an error
        // status, is ignored.
        if (newState == BluetoothProfile.STATE_CONNECTING) {
            notifyBleConnectStatus(device, 3);
            return;
        }
        if (newState != BluetoothProfile.STATE_DISCONNECTED) return;
        removeTimeTask(MSG_DISCONNECT_BLE_TIMEOUT);
        // A reconnect is needed when any reconnect message is pending or this device is marked for
        // reconnect; the pending message is cancelled so one can be rescheduled below.
        boolean isNeedReconnect = mHandler.hasMessages(MSG_RECONNECT_BLE) || isPendingReconnectDevice(device);
        if (isNeedReconnect) {
            mHandler.removeMessages(MSG_RECONNECT_BLE);
        }
        // The gatt is closed and cleared on every disconnect, and the payload size returns to 20.
        closeGatt(gatt);
        bleDevice.setBluetoothGatt(null).setBleMtu(20);

        long connectTs = CommonUtil.getCurrentTime();
        long startTs = bleDevice.getConnectTime();
        // A nonzero connect time means this disconnect ended an attempt still in state 3. The
        // automatic retry is allowed only within 30 seconds of its start; for example, started at
        // t, a disconnect at t+10 s with status 133 may retry, but one at t+31 s may not.
        boolean isCheckReconnect = startTs > 0;
        boolean isTimeout = isCheckReconnect && connectTs > (startTs + 30 * 1000L);
        if (state != BluetoothGatt.GATT_SUCCESS) {
            JL_Log.i(TAG, "handleBleConnection", "Error :(0x" + Integer.toHexString(state) + "): " + GattError.parseConnectionError(state));
        }
        // Only a device that was not yet connected is reconnected; a connected device that drops
        // is reported as disconnected below.
        if (!bleDevice.isConnected()) {
            boolean isAllowReconnect = isNeedReconnect ||
                    (bleDevice.getParam().isReconnect() && bleDevice.getParam().canRetry() && isCheckReconnect && !isTimeout
                            && (state == 133 || state == 8 || state == 22));
            JL_Log.d(TAG, "handleBleConnection", "mac : " + device + ", needReconnect : " + isNeedReconnect +
                    ", canTimeout : " + isCheckReconnect + ", timeout : " + isTimeout + ", isAllowReconnect = " + isAllowReconnect);
            if (isAllowReconnect) {
                JL_Log.d(TAG, "handleBleConnection", "retry connect ble.");
                // The entry is released before scheduling, so the reconnect starts from a fresh
                // entry; a stored reconnectParam is reused, otherwise one is built from the
                // released entry's param.
                releaseBleDevice(device);
                ConnectBleParam reconnectParam = this.reconnectParam;
                if (null == reconnectParam) {
                    reconnectParam = new ConnectBleParam(device, bleDevice.getParam());
                }
                scheduleReconnect(reconnectParam);
                return;
            }
        }
        JL_Log.d(TAG, "handleBleConnection", "callback device is disconnected.");
        notifyBleConnectStatus(device, 0);
    }

    /**
     * 通知上层连接状态
     * @param device 操作的对象
     * @param newState 连接的新状态
     */
    public final void notifyBleConnection(BluetoothDevice device, int newState) {
        // Only informs listeners; the stored state is not changed.
        listenerHelper.onBleConnection(device, newState);
    }

    /**
     * 尝试重新连接蓝牙设备
     *
     * @param device {@link BluetoothDevice}
     */
    public final void tryToReconnectBleDevice(BluetoothDevice device, BleConnectParam bleConnectParam) {
        JL_Log.d(TAG, "tryToReconnectBleDevice", CommonUtil.formatString("Prepare to reconnect the device[%s].", printDeviceInfo(device)));
        // Marking the device before disconnecting lets handleBleConnection see it as pending and
        // schedule a reconnect when the disconnect arrives.
        setReconnectParam(new ConnectBleParam(device, bleConnectParam));
        forceDisconnectBleDevice(device);
    }

    /**
     * 安全关闭BluetoothGatt核心库
     * @param gatt BluetoothGatt
     */
    @SuppressLint("MissingPermission")
    public final void closeGatt(BluetoothGatt gatt) {
        // Nothing happens for a null gatt or when Bluetooth connect permission is denied. The
        // cache refresh runs before close, since a closed gatt can no longer be used.
        if (null == gatt || isBtConnectPermissionDenied()) return;
        BluetoothUtil.refreshBleDeviceCache(mContext, gatt);
        gatt.close();
    }

    /**
     * 获取Ble设备对象
     *
     * @param device {@link BluetoothDevice}
     * @return BleDevice
     */
    public final BleDevice getBleDevice(BluetoothDevice device) {
        if (null == device) return null;
        // Looks up by address, so any BluetoothDevice object with the same address finds the same
        // entry.
        return devices.get(device.getAddress());
    }

    /**
     *获取BleDevice实例，如果存在则直接返回实例，不存在则创建新的实例并添加到队列当中。
     * @param device 被操作的设备
     * @param param 连接参数
     * @return 设备的连接信息实例
     */
    public final BleDevice getOrCreateBleDevice(BluetoothDevice device, BleConnectParam param) {
        // Returns null when either argument is null. An existing entry is returned unchanged, so
        // its original param is kept.
        if(null == device || null == param) return null;
        BleDevice bleDevice = getBleDevice(device);
        if (null == bleDevice) {
            bleDevice = new BleDevice(device, param);
            devices.put(device.getAddress(), bleDevice);
        }
        return bleDevice;
    }

    /**
     * 蓝牙连接信息对象
     */
    public static class ConnectBleParam {
        /**
         * Pairs a device with the connect parameters to reuse; a null connectParam makes
         * MSG_RECONNECT_BLE use the default parameters from BluetoothOption.
         */
        public final BluetoothDevice device;
        public final BleConnectParam connectParam;

        public ConnectBleParam(BluetoothDevice device, BleConnectParam connectParam) {
            this.device = device;
            this.connectParam = connectParam;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public BleConnectParam getParam() {
            return connectParam;
        }
    }


    /**
     * Ble连接回调类
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * 连接状态发生相应来时，就会回调(对应连接与断开)
         *
         * @param gatt     BluetoothGatt
         * @param status   当前回话状态 {@link BluetoothGatt#GATT_SUCCESS}
         * @param newState 当前连接状态 {@link BluetoothProfile#STATE_CONNECTED}
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (null == gatt) return;
            BluetoothDevice device = gatt.getDevice();
            if (device == null) return;
            // Listeners get the raw event before handleBleConnection updates the stored state.
            listenerHelper.onConnectionStateChange(gatt, status, newState);
            JL_Log.i(TAG, "onConnectionStateChange",
                    CommonUtil.formatString("device : %s, status : %d, newState : %d.", printDeviceInfo(device), status, newState));
            handleBleConnection(gatt, device, status, newState);
        }

        /**
         * 服务被发现时产生回调
         *
         * @param gatt   BluetoothGatt
         * @param status 操作状态 {@link BluetoothGatt#GATT_SUCCESS}
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (null == gatt) return;
            BluetoothDevice device = gatt.getDevice();
            if (device == null) return;
            // The discovery timeout is removed before processing, so handleTaskMessage does not
            // handle the same discovery a second time.
            removeTimeTask(MSG_DISCOVERY_SERVICE_TIMEOUT);
            BluetoothUtil.printBleGattServices(device, gatt, status);
            handleServicesDiscovered(gatt, status);
        }

        /**
         * 服务的characteristic被修改的时候回产生回调（需要先启动通知）
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (null == gatt || null == characteristic) return;
            BluetoothDevice device = gatt.getDevice();
            BluetoothGattService service = characteristic.getService();
            if (device == null || service == null) return;
            UUID serviceUUID = service.getUuid();
            UUID characteristicUUID = characteristic.getUuid();
            byte[] data = characteristic.getValue();
            JL_Log.i(TAG, "onCharacteristicChanged", CommonUtil.formatString("<<< device = %s, service = %s, characteristic = %s,\n data = [%s].",
                    device, UuidUtil.read16BitUUID(serviceUUID), UuidUtil.read16BitUUID(characteristicUUID), CHexConver.byte2HexStr(data)));
            // Listeners get both the raw characteristic and the unpacked device, UUIDs and data.
            listenerHelper.onCharacteristicChanged(gatt, characteristic);
            listenerHelper.onBleDataNotify(device, serviceUUID, characteristicUUID, data);
        }

        /**
         * 特征对应的描述被读取的时候回产生回调
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         * @param status         操作状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (null == gatt || null == characteristic) return;
            BluetoothDevice device = gatt.getDevice();
            BluetoothGattService service = characteristic.getService();
            if (device == null || service == null) return;
            UUID serviceUUID = service.getUuid();
            UUID characteristicUUID = characteristic.getUuid();
            byte[] data = characteristic.getValue();
            JL_Log.i(TAG, "onCharacteristicRead", CommonUtil.formatString("<<< device = %s, service = %s, characteristic = %s,\n data = [%s].",
                    device, UuidUtil.read16BitUUID(serviceUUID), UuidUtil.read16BitUUID(characteristicUUID), CHexConver.byte2HexStr(data)));
            listenerHelper.onCharacteristicRead(gatt, characteristic, status);
        }

        /**
         * 写特征数据时候会产生回调
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         * @param status         操作状态  {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (null == gatt || null == characteristic) return;
            BluetoothDevice device = gatt.getDevice();
            BluetoothGattService service = characteristic.getService();
            if (device == null || service == null) return;
            listenerHelper.onCharacteristicWrite(gatt, characteristic, status);
            UUID serviceUUID = service.getUuid();
            UUID characteristicUUID = characteristic.getUuid();
            byte[] data = characteristic.getValue();
            JL_Log.i(TAG, "onCharacteristicWrite",
                    CommonUtil.formatString(">>> device = %s, service = %s, characteristic = %s, status = %d,\n data : [%s].",
                            device, UuidUtil.read16BitUUID(serviceUUID), UuidUtil.read16BitUUID(characteristicUUID), status, CHexConver.byte2HexStr(data)));
            // The send thread gets the write status before listeners get onBleWriteStatus.
            sendWriteStatusTask(device, serviceUUID, characteristicUUID, status, data);
            listenerHelper.onBleWriteStatus(device, serviceUUID, characteristicUUID, data, status);
        }

        /**
         * 当可靠写入完成后产生回调
         *
         * @param gatt   BluetoothGatt
         * @param status 操作状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if (null == gatt) return;
            BluetoothDevice device = gatt.getDevice();
            if (device == null) return;
            JL_Log.v(TAG, "onReliableWriteCompleted", "device : " + device);
            listenerHelper.onReliableWriteCompleted(gatt, status);
        }

        /**
         * 往描述中写数据时，产生回调
         *
         * @param gatt       BluetoothGatt
         * @param descriptor BluetoothGattDescriptor
         * @param status     结果状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (null == gatt || null == descriptor) return;
            BluetoothDevice device = gatt.getDevice();
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            if (device == null || characteristic == null) return;
            listenerHelper.onDescriptorWrite(gatt, descriptor, status);
            UUID characteristicUUID = characteristic.getUuid();
            BluetoothGattService service = characteristic.getService();
            UUID serviceUUID = null;
            // The service may be null; then serviceUUID stays null and onBleNotificationStatus
            // passes the result to listeners without moving the queue.
            if (service != null) { //服务可能为空
                serviceUUID = service.getUuid();
            }
            JL_Log.d(TAG, "onDescriptorWrite", CommonUtil.formatString("device : %s, serviceUUID : %s, characteristicUuid : %s, status : %d.",
                    device, UuidUtil.read16BitUUID(serviceUUID), UuidUtil.read16BitUUID(characteristicUUID), status));
            onBleNotificationStatus(device, serviceUUID, characteristicUUID, status == BluetoothGatt.GATT_SUCCESS);
        }

        /**
         * 当请求MTU成功后，产生回调
         *
         * @param gatt   BluetoothGatt
         * @param mtu    mtu 值
         * @param status 结果状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (null == gatt) {
                return;
            }
            BluetoothDevice device = gatt.getDevice();
            if (null == device) return;
            listenerHelper.onMtuChanged(gatt, mtu, status);
            // The reported mtu includes the 3 bytes requestBleMtu added, so they are removed
            // again; for example, 247 becomes a block of 244.
            int block = mtu - 3;
            JL_Log.i(TAG, "onMtuChanged", "device : " + printDeviceInfo(device) + ", real mtu = " + block + ", status = " + status);
            // isMaster is true only while an MTU timeout is pending, meaning this answers
            // requestBleMtu. It is computed before changeBleMtu removes that timeout.
            changeBleMtu(device, block, status, mHandler.hasMessages(MSG_ADJUST_BLE_MTU_TIMEOUT));
        }

        /**
         * 连接参数变化产生回调
         *
         * @param gatt     BluetoothGatt
         * @param interval 连接间隔
         * @param latency  延迟时间
         * @param timeout  超时时间
         * @param status   结果状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            if (null == gatt) return;
            BluetoothDevice device = gatt.getDevice();
            if (null == device) return;
            JL_Log.w(TAG, "onConnectionUpdated", CommonUtil.formatString("device : %s, interval : %d, latency : %d, timeout : %d, status : %d."
                    , printDeviceInfo(device), interval, latency, timeout, status));
            // Connection parameter updates are only logged and forwarded to listeners.
            listenerHelper.onConnectionUpdatedCallback(gatt, interval, latency, timeout, status);
        }

        /**
         * 指定Phy发送读请求时产生回调
         *
         * @param gatt   BluetoothGatt
         * @param txPhy  当前请求的物理层
         * @param rxPhy  当前请求相应的物理层
         * @param status 结果状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            // PHY reads are only logged.
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            if (gatt != null) {
                BluetoothDevice device = gatt.getDevice();
                if (null == device) return;
                JL_Log.d(TAG, "onPhyRead", CommonUtil.formatString("device = %s, txPhy = %d, rxPhy = %d, status = %d",
                        device, txPhy, rxPhy, status));
            }
        }

        /**
         * 指定Phy发送课变化请求是产生回调
         *
         * @param gatt   BluetoothGatt
         * @param txPhy  当前请求的物理层
         * @param rxPhy  当前请求相应的物理层
         * @param status 结果状态 {@link BluetoothGatt#GATT_SUCCESS }
         */
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            // PHY updates are only logged.
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            JL_Log.d(TAG, "onPhyUpdate", CommonUtil.formatString("device =%s, txPhy = %d, rxPhy = %d, status = %d",
                    gatt.getDevice(), txPhy, rxPhy, status));
        }
    };
}
