/*
 * Connects to a BLE device by MAC through the FastBle `BleManager` singleton, negotiates the MTU,
 * turns on notifications for a list of characteristics, and writes data. `connect` runs as a chain
 * of callbacks: connect success, then `setMtu`, then `enableNotifys`. It reports `onConnect(true)`
 * only at the end of that chain, and reports `onConnect(false)` from any failing step.
 * `enableNotifys` enables characteristics one at a time, each started from the previous one's
 * success, and stops the ones already enabled if a required one fails. Lookups by MAC go through
 * `getConnectedDevice`, so these calls give null, false or a failure callback for a device that is
 * not connected.
 */
package com.selviro.lib.bluetoothconnect.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.SplitWriter;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;
import com.selviro.lib.bluetoothconnect.callback.ConnectAndNotifyCallback;
import com.selviro.lib.bluetoothconnect.callback.NotifyCallback;
import com.selviro.lib.bluetoothconnect.callback.NotifyListCallback;
import com.selviro.lib.bluetoothconnect.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FastBleConnectHelper {

    /**
     * Must run before the other methods, since all of them use the `BleManager` singleton that
     * this initializes. The reconnect count, reconnect interval and connect timeout are fixed
     * here; only the split size and the operation timeout come from the caller.
     */
    public void init(Context context, int splitWriteNum, int operateTimeout) {
        BleManager.getInstance().init((Application) context.getApplicationContext());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(splitWriteNum)
                .setConnectOverTime(10000)
                .setOperateTimeout(operateTimeout);
    }

    public void setOperateTimeout(int operateTimeout) {
        BleManager.getInstance().setOperateTimeout(operateTimeout);
    }

    /**
     * `BluetoothAdapter.getRemoteDevice` throws `IllegalArgumentException` for a malformed
     * address. That exception, and any other, is printed and turned into a null return.
     */
    public BluetoothDevice getRemoteDevice(String mac) {
        BluetoothDevice device = null;
        try {
            device = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    public boolean isConnected(String mac) {
        return BleManager.getInstance().isConnected(mac);
    }

    /**
     * Scans the manager's connected list and matches by exact string equality, so `mac` must have
     * the same letter case as `getMac()` returns. A null or empty `mac` returns null without
     * querying the manager.
     */
    public static BleDevice getConnectedDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        List<BleDevice> devices = BleManager.getInstance().getAllConnectedDevice();
        if (devices != null && !devices.isEmpty()) {
            for (BleDevice device : devices) {
                if (device != null && TextUtils.equals(mac, device.getMac())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the MAC is not in the connected list, instead of asking the manager with a
     * missing device.
     */
    public BluetoothGatt getConnectedBluetoothGatt(String mac) {
        BleDevice bleDevice = getConnectedDevice(mac);
        if (bleDevice == null) {
            return null;
        }
        return BleManager.getInstance().getBluetoothGatt(bleDevice);
    }

    public void disconnect(String mac) {
        BleDevice device = getConnectedDevice(mac);
        if (device != null) {
            BleManager.getInstance().disconnect(device);
        }
    }

    /**
     * Also calls `destroy` on the manager after disconnecting, so this is a full teardown rather
     * than a plain disconnect.
     */
    public void disconnectAllDevice() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * `callback` is used without null checks and must be non-null. One attempt can report
     * `onConnect(false)` more than once, for example after a notify failure and then again on the
     * later disconnect.
     */
    public void connect(String mac, int requestMtu, List<UuidConfig> notifyUuidConfigs, ConnectAndNotifyCallback callback) {
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                LogUtil.d("onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtil.d("onConnectFail", exception);
                callback.onConnect(bleDevice.getDevice(), false);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtil.d("onConnectSuccess", bleDevice.getMac());

                // The MTU is requested right after connecting. A failed request is reported as a
                // failed connection, but the link is not closed here.
                BleManager.getInstance().setMtu(bleDevice, requestMtu, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        LogUtil.d("onSetMTUFailure", exception);
                        callback.onConnect(bleDevice.getDevice(), false);
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        LogUtil.d("onMtuChanged--->requestMtu = " + requestMtu + " receiveMtu = " + mtu);
                        LogUtil.d("enableNotify----->start");
                        // Packet size for split writes is the negotiated MTU minus the 3-byte ATT
                        // header, never below 20. For example, MTU 247 gives 244, and MTU 23 gives
                        // 20.
                        BleManager.getInstance().setSplitWriteNum(Math.max(20, mtu - 3));
                        // With no notify configs, success is reported at once. `onConnect(true)`
                        // always comes before `onMtuChanged`.
                        if (notifyUuidConfigs == null || notifyUuidConfigs.isEmpty()) {
                            callback.onConnect(bleDevice.getDevice(), true);
                            callback.onMtuChanged(bleDevice.getDevice(), gatt, mtu, 0);
                            return;
                        }
                        // A retry count of 3 allows up to three attempts per required
                        // characteristic, because `enableNotify` retries only while the
                        // decremented count stays above zero: 2, then 1, then 0 stops.
                        enableNotifys(bleDevice.getMac(), notifyUuidConfigs,3, new NotifyListCallback() {
                            @Override
                            public void onNotifySuccess(List<UuidConfig> notifyUuidConfigs, BluetoothDevice device) {
                                callback.onConnect(bleDevice.getDevice(), true);
                                callback.onMtuChanged(bleDevice.getDevice(), gatt, mtu, 0);
                            }

                            @Override
                            public void onNotifyFailure(List<UuidConfig> notifyUuidConfigs, BluetoothDevice device, Throwable exception) {
                                LogUtil.d("enableNotify----->fail", exception);
                                callback.onConnect(bleDevice.getDevice(), false);
                            }

                            @Override
                            public void onCharacteristicChanged(String service, String characteristic, final BluetoothDevice device, byte[] data) {
                                // Exceptions thrown by the client's handler are caught and printed
                                // so they do not propagate into the library's notify callback.
                                try {
                                    callback.onCharacteristicChanged(service, characteristic, device, data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                LogUtil.d("onDisConnected", isActiveDisConnected, device, status, status);
                // Every disconnect, including one started by `disconnect()`, reaches the client as
                // `onConnect(false)`.
                callback.onConnect(device.getDevice(), false);
            }
        });
    }

    public boolean stopNotify(String mac, String service, String characteristic) {
        // Returns false for a device that is not connected; otherwise it returns the manager's own
        // result.
        BleDevice device = getConnectedDevice(mac);
        if (device == null) {
            return false;
        }
        return BleManager.getInstance().stopNotify(device, service, characteristic);
    }

    /**
     * 启用通知服务，支持多个通知UUID
     * @param mac 设备MAC地址
     * @param notifyUuidConfigs 通知UUID配置列表
     * @param retryCount 每个通知的重试次数
     * @param callback 通知回调
     */
    public void enableNotifys(String mac, List<UuidConfig> notifyUuidConfigs,int retryCount, NotifyListCallback callback) {
        // The list must be non-empty: an empty list fails at `get(0)` below, and a null list fails
        // here. `connect` checks for this before calling.
        final int totalNotifications = notifyUuidConfigs.size();
        // Index of the config currently being enabled. It advances only on success, so it also
        // counts how many have finished.
        final AtomicInteger currentIndex = new AtomicInteger(0);  // 当前操作的索引
        final AtomicBoolean hasFailure = new AtomicBoolean(false); // 标志是否发生了失败
        final List<UuidConfig> successfulNotifies = Collections.synchronizedList(new ArrayList<>());  // 用于收集成功的通知配置

        // A single callback instance is passed down the whole chain, so the progress state lives
        // in the final locals above and not in `enableNotify`.
        NotifyCallback notifyCallback = new NotifyCallback() {
            @Override
            public void onNotifySuccess(String service, String characteristic, BluetoothDevice device) {
                successfulNotifies.add(new UuidConfig(service, characteristic));

                // Example with 3 configs: success of index 0 gives 1 and starts config 1, success
                // of 1 gives 2, and success of 2 gives 3, which equals the total and reports
                // overall success. After a failure, later successes neither continue nor report.
                int nextIndex = currentIndex.incrementAndGet();
                if (nextIndex < totalNotifications && !hasFailure.get()) {
                    UuidConfig nextConfig = notifyUuidConfigs.get(nextIndex);
                    enableNotify(mac, nextConfig, retryCount, this);
                } else if (nextIndex == totalNotifications && !hasFailure.get()) {
                    if (callback != null) {
                        // Reports the whole input list, not `successfulNotifies`. Optional configs
                        // that failed were passed on as successes by `enableNotify`, so they count
                        // here too.
                        callback.onNotifySuccess(notifyUuidConfigs, device);
                    }
                }
            }

            @Override
            public void onNotifyFailure(String service, String characteristic, BluetoothDevice device, Throwable exception) {
                // The compare-and-set makes the rollback and the failure report happen at most
                // once, even if several failures arrive.
                if (hasFailure.compareAndSet(false, true)) {
                    // 停止所有已开启的通知
                    for (UuidConfig config : successfulNotifies) {
                        // Stops every config recorded as successful, including optional ones whose
                        // enable actually failed but were reported as success.
                        stopNotify(mac, config.getService(), config.getCharacteristic());
                    }

                    if (callback != null) {
                        if (device == null) {
                            // Falls back to a device built from the MAC. This can still be null if
                            // the MAC is malformed.
                            device = getRemoteDevice(mac);
                        }
                        callback.onNotifyFailure(notifyUuidConfigs, device, exception);
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(String service, String characteristic, BluetoothDevice device, byte[] data) {
                if (callback != null) {
                    // Data is forwarded for any enabled characteristic, whether or not a failure
                    // has been flagged.
                    callback.onCharacteristicChanged(service, characteristic, device, data);
                }
            }
        };
        // Starts the chain with the first config; the rest are started from `onNotifySuccess`.
        enableNotify(mac, notifyUuidConfigs.get(0), retryCount, notifyCallback);
    }

    public void enableNotify(String mac, final UuidConfig config, final int retryCount, final NotifyCallback callback) {
        final BleDevice device = getConnectedDevice(mac);
        final BluetoothDevice connectDevice = device == null ? null : device.getDevice();
        // A device that is not connected fails at once with no retry, using a `BluetoothDevice`
        // built from the MAC for the report.
        if (device == null || connectDevice == null) {
            LogUtil.d("enableNotify----->device is null");
            if (callback != null) {
                BluetoothDevice deviceUsedForCallback = getRemoteDevice(mac);
                callback.onNotifyFailure(config.getService(), config.getCharacteristic(), deviceUsedForCallback, new IllegalArgumentException("device is null"));
            }
            return;
        }

        BleManager.getInstance().notify(device,
                config.getService(),
                config.getCharacteristic(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d("enableNotify onNotifySuccess----->" + connectDevice + " " + config);
                        if (callback != null) {
                            callback.onNotifySuccess(config.getService(), config.getCharacteristic(), connectDevice);
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d("enableNotify onNotifyFailure----->"+exception+" retryCount=" + retryCount);
                        int nextRetryCount = retryCount - 1;
                        // Retries are issued immediately, with no delay, and only for required
                        // configs while the link is still up. Each retry looks the device up
                        // again.
                        if (nextRetryCount > 0 && isConnected(mac) && config.isRequired()) {
                            enableNotify(mac, config, nextRetryCount, callback);
                        } else {
                            if (config.isRequired()) {
                                if (callback != null) {
                                    // The library exception is wrapped as the message text of a
                                    // new `Exception`, not as its cause.
                                    callback.onNotifyFailure(config.getService(), config.getCharacteristic(), connectDevice, new Exception("" + exception));
                                }
                            } else {
                                if (callback != null) {
                                    // An optional config that cannot be enabled is never retried.
                                    // It is reported as a success so that the chain in
                                    // `enableNotifys` keeps going.
                                    callback.onNotifySuccess(config.getService(), config.getCharacteristic(), connectDevice);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        try {
                            // Incoming data is tagged with this config's service and
                            // characteristic before it is passed on.
                            callback.onCharacteristicChanged(config.getService(), config.getCharacteristic(), connectDevice, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Writes through the library's `BleBluetooth` directly. `callback` must be non-null or this
     * throws; null data or a device that is not connected is reported through `onWriteFailure`
     * instead.
     */
    public static void write(BleDevice device, String service, String write, byte[] data, boolean split, int maxSplitPacketSize, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }

        if (data == null) {
            BleLog.e("data is Null!");
            callback.onWriteFailure(new OtherException("data is Null!"));
            return;
        }

        // Only a warning; the write still goes ahead as one packet. 20 is the payload left by the
        // default MTU of 23.
        if (data.length > 20 && !split)
            BleLog.w("Be careful: data's length beyond 20! Ensure MTU higher than 23, or use spilt write!");

        BleBluetooth bleBluetooth = BleManager.getInstance().getBleBluetooth(device);
        if (bleBluetooth == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
            return;
        }

        // `maxSplitPacketSize` only decides whether to split and is not passed to `SplitWriter`.
        // With a limit of 244, 300 bytes take the split path and 200 bytes take a single write.
        if (split && data.length > maxSplitPacketSize) {
            new SplitWriter().splitWrite(bleBluetooth, service, write, data, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
        } else {
            bleBluetooth.newBleConnector()
                    .withUUIDString(service, write)
                    .writeCharacteristic(data, callback, write);
        }
    }

}
