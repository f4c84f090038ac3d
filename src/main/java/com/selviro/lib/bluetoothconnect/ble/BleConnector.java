/*
 * Tracks one current BLE device and coordinates a connect helper, a queued sender and an event
 * broadcaster around it. init must run first, because it hands the context, MTU and operate
 * timeout to FastBleConnectHelper. connect disconnects any other current device and then asks the
 * helper to connect. Its callback sets or clears curBleDevice, starts or stops FastQueueSender on
 * that address, and reports through BtEventCbManager, which also relays MTU, notify and
 * incoming-data events. Sends are chunked by the recorded MTU and go through the sender, either
 * blocking for a result or queued.
 */
package com.selviro.lib.bluetoothconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.selviro.lib.bluetoothconnect.callback.ConnectAndNotifyCallback;
import com.selviro.lib.bluetoothconnect.callback.NotifyCallback;
import com.selviro.lib.bluetoothconnect.util.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * 蓝牙数据连接器
 */
public class BleConnector implements IBleConnector {

    private static final String TAG = "BleConnector";

    private Context mContext;

    private final BtEventCbManager btEventCbManager;
    private final FastBleConnectHelper fastBleConnectHelper;

    private ConnectConfig config = new ConnectConfig();

    /**
     * Written from helper callbacks and read by callers; null means no current device. It is set
     * only by a successful onConnect.
     */
    private volatile BleDevice curBleDevice;
    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private boolean isOTAFirmware;

    private final FastQueueSender fastQueueSender;

    /**
     * Builds the collaborators only; init must still supply a context before connecting.
     */
    public BleConnector() {
        this.btEventCbManager = new BtEventCbManager();
        this.fastBleConnectHelper = new FastBleConnectHelper();
        this.fastQueueSender = new FastQueueSender();
    }

    public void setConnectConfig(ConnectConfig config) {
        this.config = config;
    }

    public void init(Context context, ConnectConfig config) {
        this.mContext = context;
        setConnectConfig(config);

        // The helper receives the MTU and timeout only here. A later setConnectConfig changes the
        // MTU and notify list passed on each connect, but not this timeout.
        fastBleConnectHelper.init(mContext, config.getMtu(), config.getOperateTimeout());
    }

    @Override
    public void addBluetoothEventListener(BluetoothEventListener l) {
        btEventCbManager.addBluetoothEventListener(l);
    }

    @Override
    public void removeBluetoothEventListener(BluetoothEventListener l) {
        btEventCbManager.removeBluetoothEventListener(l);
    }

    /**
     * 根据mac地址返回ble远程设备
     */
    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return fastBleConnectHelper.getRemoteDevice(address);
    }

    /**
     * 返回当前连接的设备
     *
     * @return BluetoothDevice
     */
    @Override
    public BluetoothDevice getConnectedDevice() {
        // Returns the tracked device without checking whether the link is still up; use
        // isConnected for that.
        return (curBleDevice == null) ? null : curBleDevice.getDevice();
    }

    /**
     * 获取当前已连接的蓝牙GATT实例
     *
     * @return 当前设备的BluetoothGatt对象，如果设备未连接则返回null
     */
    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        String address = (curBleDevice == null) ? null : curBleDevice.getAddress();

        // A null or empty address short-circuits to null without asking the helper.
        return (!TextUtils.isEmpty(address)) ? fastBleConnectHelper.getConnectedBluetoothGatt(address) : null;
    }

    /**
     * 获取已连接蓝牙的MTU值
     *
     * @return 当前已连接项目的MTU值；若未连接则返回23
     */
    @Override
    public int getConnectedBleMtu() {
        // 23 when there is no current device; otherwise the value stored by the last onMtuChanged.
        return (curBleDevice == null) ? 23 : curBleDevice.getMtu();
    }

    /**
     * 标记蓝牙固件版本升级中
     */
    @Override
    public void setFirmwareOTA(boolean value) {
        this.isOTAFirmware = value;
    }

    @Override
    public boolean isFirmwareOTA() {
        return isOTAFirmware;
    }

    @Override
    public boolean isConnected() {
        // Needs both a tracked device and the helper confirming a link for its address.
        return curBleDevice != null && isConnected(curBleDevice.getDevice());
    }

    @Override
    public boolean isConnected(BluetoothDevice bleDevice) {
        return bleDevice != null && fastBleConnectHelper.isConnected(bleDevice.getAddress());
    }

    @Override
    public void release() {
        disconnect();
        // The listeners are cleared after the disconnect is requested. destroy also drops events
        // already posted but not yet delivered.
        btEventCbManager.destroy();
    }

    @Override
    public void disconnect() {
        LogUtil.d(TAG, "disconnect----->");
        // The field is copied and cleared before stopping the sender, so other threads see no
        // current device while the helper disconnects.
        BleDevice bleDevice = curBleDevice;
        curBleDevice = null;
        // The sender is stopped even when no device was tracked.
        fastQueueSender.stop(true);
        if (bleDevice == null) {
            return;
        }
        fastBleConnectHelper.disconnect(bleDevice.getAddress());
    }

    /**
     * 断开指定的设备连接
     */
    @Override
    public void disconnect(BluetoothDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // The current device goes through the full disconnect, which clears state and stops the
        // sender. Any other device only has its helper link dropped.
        if (curBleDevice != null && TextUtils.equals(bleDevice.getAddress(), curBleDevice.getAddress())) {
            disconnect();
        } else {
            fastBleConnectHelper.disconnect(bleDevice.getAddress());
        }
    }

    /**
     * @param skipNotify 是否不启用通知，先连接，再由项目自行启用通知
     */
    @Override
    public void connect(BluetoothDevice bleDevice, boolean skipNotify) {
        // bleDevice must be non-null, because innerConnect reads its address unconditionally
        // before connecting.
        innerConnect(bleDevice, skipNotify);
    }

    private boolean isCurrentDevice(BluetoothDevice bleDevice) {
        return curBleDevice != null
                && bleDevice != null
                && TextUtils.equals(bleDevice.getAddress(), curBleDevice.getAddress());
    }

    private void innerConnect(BluetoothDevice bleDevice, boolean skipNotify) {
        // If the helper already has this device and it is current, CONNECTED is re-broadcast and
        // no new connect is made. If the helper has it but another device is current, that other
        // device is disconnected and the connect still proceeds.
        if (isConnected(bleDevice)) {
            if (isCurrentDevice(bleDevice)) {
                LogUtil.d(TAG, "innerConnect----->isConnected" + bleDevice + " notify onConnection");

                btEventCbManager.onConnection(bleDevice, BtConstant.CONNECT_STATE_CONNECTED);

                return;
            } else {
                LogUtil.d(TAG, "innerConnect----->isConnected" + bleDevice + " disconnect current device:" + curBleDevice);

                disconnect();
            }
        } else if (isConnected() && !isCurrentDevice(bleDevice)) {
            LogUtil.d(TAG, "innerConnect----->" + bleDevice + " disconnect current device:" + curBleDevice);

            disconnect();
        }

        LogUtil.d(TAG, "innerConnect----->" + bleDevice);
        // When skipNotify is true, a null notify list is passed, so the caller must subscribe
        // later through enableNotify. getNotifyConfigs returns a fresh copy for each attempt.
        fastBleConnectHelper.connect(bleDevice.getAddress(), config.getMtu(), (skipNotify) ? null : config.getNotifyConfigs(), new ConnectAndNotifyCallback() {
            @Override
            public void onConnect(BluetoothDevice connectedDevice, boolean isConnected) {
                LogUtil.d(TAG, "onConnect----->" + isConnected);

                if (isConnected) {
                    curBleDevice = new BleDevice(connectedDevice);
                    // The sender is bound to the new address, so queued tasks target this device.
                    fastQueueSender.start(curBleDevice.getAddress());
                } else {
                    // A failure clears curBleDevice only when it refers to the device being
                    // connected, so a failed attempt cannot wipe out an unrelated current device.
                    if (isCurrentDevice(bleDevice)) {
                        curBleDevice = null;
                    }
                    fastQueueSender.stop(true);
                }
                // If the callback reports a disconnect while the helper still shows a link, the
                // link is forced down to reconcile the two.
                if (!isConnected && BleConnector.this.isConnected(bleDevice)) {
                    LogUtil.d(TAG, "onConnect----->处理连接流程异常");

                    BleConnector.this.disconnect(bleDevice);
                }
                // The event is posted after curBleDevice and the sender are updated, so listeners
                // that query state see the new result.
                btEventCbManager.onConnection(connectedDevice, isConnected ? BtConstant.CONNECT_STATE_CONNECTED : BtConstant.CONNECT_STATE_DISCONNECT);
            }

            @Override
            public void onMtuChanged(BluetoothDevice bleDevice, BluetoothGatt gatt, int mtu, int status) {
                LogUtil.d(TAG, "onMtuChanged----->" + mtu);

                // The MTU is stored only when a device is tracked, but the event is forwarded
                // either way.
                if (curBleDevice != null) {
                    curBleDevice.setMtu(mtu);
                }
                btEventCbManager.onBleMtuChange(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicChanged(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, byte[] responseData) {
                btEventCbManager.onReceiveData(uuid_service, uuid_notify, bleDevice, responseData);
            }
        });
    }

    /**
     * 启用通知
     *
     * @param requestDelayMs 请求延迟时间
     */
    @Override
    public void enableNotify(String uuid_service, String uuid_notify, int requestDelayMs) {
        // With no current device, a null address is passed to the helper as is.
        String address = (curBleDevice == null) ? null : curBleDevice.getAddress();
        fastBleConnectHelper.enableNotify(address, new UuidConfig(uuid_service, uuid_notify),
                requestDelayMs, new NotifyCallback() {
                    @Override
                    public void onNotifySuccess(String uuid_service, String uuid_notify, BluetoothDevice bleDevice) {
                        if (LogUtil.isDebug()) {
                            LogUtil.d(TAG, "enableNotify onNotifySuccess----->" + bleDevice);
                        }

                        btEventCbManager.onNotifyStateChange(uuid_service, uuid_notify, bleDevice, true);

                    }

                    @Override
                    public void onNotifyFailure(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, Throwable exception) {
                        if (LogUtil.isDebug()) {
                            LogUtil.d(TAG, "enableNotify onNotifyFailure----->" + bleDevice + "  " + exception);
                        }

                        // A failure is reported to listeners as isEnabled false.
                        btEventCbManager.onNotifyStateChange(uuid_service, uuid_notify, bleDevice, false);

                    }

                    @Override
                    public void onCharacteristicChanged(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, byte[] responseData) {
                        btEventCbManager.onReceiveData(uuid_service, uuid_notify, bleDevice, responseData);
                    }
                });
    }

    /**
     * 禁用通知
     */
    @Override
    public void disableNotify(String uuid_service, String uuid_notify) {
        String address = (curBleDevice == null) ? null : curBleDevice.getAddress();
        fastBleConnectHelper.stopNotify(address, uuid_service, uuid_notify);
    }

    /**
     * 发送数据 同步
     * 数据内部会分包，按最大包长度20/mtu
     *
     * @param uuid_service         UUID_SERVERCE
     * @param uuid_write           UUID_WRITE
     * @param maxWaitTime          最大等待时间
     */
    @Override
    public boolean sendCommand(String uuid_service, String uuid_write, byte[] data, long maxWaitTime, TimeUnit unit, int lastSendIntervalTime) throws Exception {
        // Fails fast on no connection or empty data, with no task queued.
        if (!isConnected()) {
            return false;
        }

        if (data == null || data.length == 0) {
            return false;
        }

        String address = (curBleDevice == null) ? null : curBleDevice.getAddress();
        // Chunk size is the MTU minus 3 bytes for the ATT write header: MTU 23 gives 20-byte
        // chunks and MTU 247 gives 244. It falls back to 20 if the device vanished since the
        // check, and the null address then returns false.
        int maxSendSize = curBleDevice == null ? 20 : curBleDevice.getMtu() - 3;
        if (address == null || address.isEmpty()) return false;
        // For example, 2 and SECONDS become 2000 for the task.
        long maxWaitMillisecond = unit.toMillis(maxWaitTime);
        SendTask task = new SendTask(address, uuid_service, uuid_write, data, true, maxSendSize, maxWaitMillisecond, lastSendIntervalTime);
        // Blocks the calling thread until the sender reports the task's result.
        return fastQueueSender.waitForResult(task);
    }

    @Override
    public boolean asyncSendCommand(String uuid_service, String uuid_write, byte[] data, long min_send_interval, TimeUnit unit, int lastSendIntervalTime) {
        // Unlike sendCommand, this skips the connection and empty-data checks and relies only on a
        // current address.
        String address = (curBleDevice == null) ? null : curBleDevice.getAddress();
        int maxSendSize = curBleDevice == null ? 20 : curBleDevice.getMtu() - 3;
        if (address == null || address.isEmpty()) return false;
        // The converted interval fills the same SendTask argument that sendCommand fills with its
        // wait time.
        long maxWaitMillisecond = unit.toMillis(min_send_interval);
        SendTask task = new SendTask(address, uuid_service, uuid_write, data, true, maxSendSize, maxWaitMillisecond, lastSendIntervalTime);
        // Returns whether the task was queued, not whether it was sent.
        return fastQueueSender.enqueue(task);
    }
}
