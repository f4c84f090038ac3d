/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothCallbackImpl, an IBluetoothCallback whose methods do nothing until overridden. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;

import java.util.UUID;

public abstract class BluetoothCallbackImpl implements IBluetoothCallback {
    @Override
    public void onAdapterStatus(boolean bEnabled, boolean isBLE) {
    }

    @Override
    public void onDiscoveryStatus(boolean isBle, boolean bStart) {
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
    }

    @Override
    public void onBrEdrConnection(BluetoothDevice device, int status) {
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onSppDataNotification(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {
    }

    @Override
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {
    }

    @Override
    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
    }

    @Override
    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    @Override
    public void onError(BaseError error) {
    }
}
