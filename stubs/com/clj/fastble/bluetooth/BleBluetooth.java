/*
 * Stand-in for FastBle's BleBluetooth (com.clj.fastble, not served): one LE connection over
 * Android's BluetoothGatt - connect and discover services, MTU, notifications (CCCD write) and
 * characteristic writes. Callbacks are delivered on the main thread; each operation fails after
 * BleManager's operate timeout when the GATT does not answer.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleBluetooth extends BluetoothGattCallback {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BleDevice bleDevice;
    private BleGattCallback gattCallback;
    private volatile BluetoothGatt gatt;
    private volatile boolean connected;
    private volatile boolean activeDisconnect;
    private int retriesLeft;
    private final Runnable connectTimeout = () -> onConnectFailed(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));

    private BleMtuChangedCallback mtuCallback;
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    private final Map<UUID, BleNotifyCallback> pendingNotify = new ConcurrentHashMap<>();
    private final Map<UUID, PendingWrite> pendingWrites = new ConcurrentHashMap<>();

    private static class PendingWrite {
        final byte[] data;
        final BleWriteCallback callback;
        final Runnable timeout;

        PendingWrite(byte[] data, BleWriteCallback callback, Runnable timeout) {
            this.data = data;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    public BleBluetooth(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void connect(BleGattCallback callback, int retryCount) {
        this.gattCallback = callback;
        this.retriesLeft = retryCount;
        this.activeDisconnect = false;
        mainHandler.post(callback::onStartConnect);
        openGatt();
    }

    private void openGatt() {
        BleManager manager = BleManager.getInstance();
        mainHandler.postDelayed(connectTimeout, manager.getConnectOverTime());
        gatt = bleDevice.getDevice().connectGatt(manager.getContext(), false, this, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            onConnectFailed(new OtherException("connectGatt returned null"));
        }
    }

    public synchronized void disconnect() {
        activeDisconnect = true;
        BluetoothGatt g = gatt;
        if (g != null) {
            g.disconnect();
            if (!connected) {
                g.close();
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        gatt = g;
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            mainHandler.post(() -> {
                if (!g.discoverServices()) {
                    onConnectFailed(new OtherException("discoverServices failed"));
                }
            });
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            if (connected) {
                connected = false;
                BleManager.getInstance().removeBleBluetooth(this);
                failPending();
                g.close();
                mainHandler.post(() -> gattCallback.onDisConnected(activeDisconnect, bleDevice, g, status));
            } else {
                onConnectFailed(new BleException(status, "connect failed, gatt status " + status));
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            onConnectFailed(new BleException(status, "discover services failed, gatt status " + status));
            return;
        }
        mainHandler.removeCallbacks(connectTimeout);
        connected = true;
        BleManager.getInstance().addBleBluetooth(this);
        mainHandler.post(() -> gattCallback.onConnectSuccess(bleDevice, g, status));
    }

    private synchronized void onConnectFailed(BleException exception) {
        mainHandler.removeCallbacks(connectTimeout);
        BluetoothGatt g = gatt;
        if (g != null) {
            g.disconnect();
            g.close();
        }
        if (connected) return;
        if (!activeDisconnect && retriesLeft-- > 0) {
            mainHandler.postDelayed(this::openGatt, BleManager.getInstance().getReConnectInterval());
            return;
        }
        mainHandler.post(() -> gattCallback.onConnectFail(bleDevice, exception));
    }

    private void failPending() {
        for (UUID uuid : pendingWrites.keySet()) {
            PendingWrite write = pendingWrites.remove(uuid);
            if (write != null) mainHandler.post(() -> write.callback.onWriteFailure(new OtherException("disconnected")));
        }
        pendingNotify.clear();
        notifyCallbacks.clear();
    }

    // ----------------------------- MTU -----------------------------

    public void setMtu(int mtu, BleMtuChangedCallback callback) {
        BluetoothGatt g = gatt;
        if (g == null || !g.requestMtu(mtu)) {
            mainHandler.post(() -> callback.onSetMTUFailure(new OtherException("gatt requestMtu fail")));
            return;
        }
        mtuCallback = callback;
        mainHandler.postDelayed(() -> {
            BleMtuChangedCallback cb = mtuCallback;
            if (cb == callback) {
                mtuCallback = null;
                cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "set mtu timeout"));
            }
        }, BleManager.getInstance().getOperateTimeout());
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        mainHandler.post(() -> {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb == null) return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                cb.onMtuChanged(mtu);
            } else {
                cb.onSetMTUFailure(new BleException(status, "set mtu failed, gatt status " + status));
            }
        });
    }

    // ----------------------------- Notify -----------------------------

    private BluetoothGattCharacteristic findCharacteristic(String service, String characteristic) {
        BluetoothGatt g = gatt;
        BluetoothGattService s = g == null ? null : g.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
    }

    public void enableNotify(String service, String characteristic, BleNotifyCallback callback) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            mainHandler.post(() -> callback.onNotifyFailure(new OtherException("this characteristic not support notify!")));
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (!gatt.setCharacteristicNotification(c, true) || descriptor == null) {
            mainHandler.post(() -> callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail")));
            return;
        }
        boolean notify = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        notifyCallbacks.put(c.getUuid(), callback);
        pendingNotify.put(c.getUuid(), callback);
        if (!gatt.writeDescriptor(descriptor)) {
            notifyCallbacks.remove(c.getUuid());
            if (pendingNotify.remove(c.getUuid()) != null) {
                mainHandler.post(() -> callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail")));
            }
            return;
        }
        mainHandler.postDelayed(() -> {
            if (pendingNotify.remove(c.getUuid(), callback)) {
                notifyCallbacks.remove(c.getUuid(), callback);
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "notify timeout"));
            }
        }, BleManager.getInstance().getOperateTimeout());
    }

    public boolean disableNotify(String service, String characteristic) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        if (c == null) return false;
        notifyCallbacks.remove(c.getUuid());
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        boolean ok = gatt.setCharacteristicNotification(c, false);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok &= gatt.writeDescriptor(descriptor);
        }
        return ok;
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        BleNotifyCallback callback = pendingNotify.remove(uuid);
        if (callback == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mainHandler.post(callback::onNotifySuccess);
        } else {
            notifyCallbacks.remove(uuid, callback);
            mainHandler.post(() -> callback.onNotifyFailure(new BleException(status, "notify failed, gatt status " + status)));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        BleNotifyCallback callback = notifyCallbacks.get(characteristic.getUuid());
        byte[] value = characteristic.getValue();
        if (callback != null && value != null) {
            byte[] data = value.clone();
            mainHandler.post(() -> callback.onCharacteristicChanged(data));
        }
    }

    // ----------------------------- Write -----------------------------

    public BleConnector newBleConnector() {
        return new BleConnector();
    }

    /** Writes to one characteristic chosen with withUUIDString. */
    public class BleConnector {
        private String service;
        private String characteristic;

        public BleConnector withUUIDString(String service, String characteristic) {
            this.service = service;
            this.characteristic = characteristic;
            return this;
        }

        public void writeCharacteristic(byte[] data, BleWriteCallback callback, String uuidWrite) {
            BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                mainHandler.post(() -> callback.onWriteFailure(new OtherException("this characteristic not support write!")));
                return;
            }
            // Empty data is written as it is, unlike FastBle, which reports onWriteFailure for
            // null or empty data before touching the characteristic; null data throws here.
            byte[] copy = data.clone();
            Runnable timeout = () -> {
                PendingWrite pending = pendingWrites.get(c.getUuid());
                if (pending != null && pending.callback == callback && pendingWrites.remove(c.getUuid(), pending)) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "write timeout"));
                }
            };
            pendingWrites.put(c.getUuid(), new PendingWrite(copy, callback, timeout));
            c.setWriteType((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            c.setValue(copy);
            mainHandler.postDelayed(timeout, BleManager.getInstance().getOperateTimeout());
            if (!gatt.writeCharacteristic(c)) {
                PendingWrite pending = pendingWrites.remove(c.getUuid());
                if (pending != null) {
                    mainHandler.removeCallbacks(timeout);
                    mainHandler.post(() -> callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail")));
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        PendingWrite pending = pendingWrites.remove(characteristic.getUuid());
        if (pending == null) return;
        mainHandler.removeCallbacks(pending.timeout);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mainHandler.post(() -> pending.callback.onWriteSuccess(1, 1, pending.data));
        } else {
            mainHandler.post(() -> pending.callback.onWriteFailure(new BleException(status, "write failed, gatt status " + status)));
        }
    }
}
