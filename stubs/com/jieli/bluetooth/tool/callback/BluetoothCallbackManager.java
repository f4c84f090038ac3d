/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothCallbackManager, hands each event to
 * every registered IBluetoothCallback on the handler's thread. */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;

import android.os.Handler;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BluetoothCallbackManager {
    private final Handler handler;
    private final List<IBluetoothCallback> callbacks = new CopyOnWriteArrayList<>();

    public BluetoothCallbackManager(Handler handler) {
        this.handler = handler;
    }

    public boolean addCallback(IBluetoothCallback callback) {
        return callback != null && !callbacks.contains(callback) && callbacks.add(callback);
    }

    public boolean removeCallback(IBluetoothCallback callback) {
        return callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
    }

    private void post(Consumer<IBluetoothCallback> event) {
        Runnable run = () -> {
            for (IBluetoothCallback callback : callbacks) event.accept(callback);
        };
        if (handler.getLooper().isCurrentThread()) run.run(); else handler.post(run);
    }

    public void onAdapterStatus(boolean bEnabled, boolean isBLE) {
        post(cb -> cb.onAdapterStatus(bEnabled, isBLE));
    }

    public void onDiscoveryStatus(boolean isBle, boolean bStart) {
        post(cb -> cb.onDiscoveryStatus(isBle, bStart));
    }

    public void onDiscovery(BluetoothDevice device) {
        post(cb -> cb.onDiscovery(device));
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
        post(cb -> cb.onDiscovery(device, message));
    }

    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
        post(cb -> cb.onShowDialog(device, message));
    }

    public void onBondStatus(BluetoothDevice device, int status) {
        post(cb -> cb.onBondStatus(device, status));
    }

    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
        post(cb -> cb.onDeviceUuidsDiscovery(device, uuids));
    }

    public void onBrEdrConnection(BluetoothDevice device, int status) {
        post(cb -> cb.onBrEdrConnection(device, status));
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
        post(cb -> cb.onA2dpStatus(device, status));
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
        post(cb -> cb.onHfpStatus(device, status));
    }

    public void onSppStatus(BluetoothDevice device, int status) {
        post(cb -> cb.onSppStatus(device, status));
    }

    public void onSppDataNotification(BluetoothDevice device, byte[] data) {
        post(cb -> cb.onSppDataNotification(device, data));
    }

    public void onBleConnection(BluetoothDevice device, int status) {
        post(cb -> cb.onBleConnection(device, status));
    }

    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        post(cb -> cb.onBleDataNotification(device, serviceUuid, characteristicUuid, data));
    }

    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        post(cb -> cb.onBleDataBlockChanged(device, block, status));
    }

    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {
        post(cb -> cb.onBleNotificationStatus(device, serviceUuid, characteristicUuid, isEnable));
    }

    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
        post(cb -> cb.onBleWriteStatus(device, serviceUuid, characteristicUuid, data, status));
    }

    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        post(cb -> cb.onConnectionUpdated(gatt, interval, latency, timeout, status));
    }

    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
        post(cb -> cb.onBtDeviceConnectStatus(device, status));
    }

    public void onConnection(BluetoothDevice device, int status) {
        post(cb -> cb.onConnection(device, status));
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
        post(cb -> cb.onSwitchConnectedDevice(device));
    }

    public void onError(BaseError error) {
        post(cb -> cb.onError(error));
    }
}
