/*
 * Relays Bluetooth events to a replaceable predecessor listener. Each of the four callbacks passes
 * its arguments unchanged to preListener, and does nothing when no predecessor is set. The
 * predecessor can be supplied at construction or swapped at any time through setPreListener.
 */
package com.selviro.lib.yslink.api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;

/**
 * 蓝牙事件监听中转（一个前一监听器）
 * Pre-Bluetooth event listener relay (with one predecessor listener)
 */
public class PreBluetoothEventListener implements BluetoothEventListener {

    /**
     * This field is not final and has no synchronization, so setPreListener may replace it while
     * events are being delivered.
     */
    private BluetoothEventListener preListener;

    /**
     * Starts with no predecessor, so events are dropped until setPreListener is called.
     */
    public PreBluetoothEventListener() {
    }

    public PreBluetoothEventListener(BluetoothEventListener preListener) {
        this.preListener = preListener;
    }

    public void setPreListener(BluetoothEventListener preListener) {
        this.preListener = preListener;
    }

    public BluetoothEventListener getPreListener() {
        return preListener;
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        // The field is copied to a local first so the null check and the call use the same
        // reference even if setPreListener runs in between; the other callbacks follow the same
        // pattern.
        BluetoothEventListener preListener = this.preListener;
        if (preListener != null) {
            preListener.onConnection(device, status);
        }
    }

    @Override
    public void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
        BluetoothEventListener preListener = this.preListener;
        if (preListener != null) {
            preListener.onBleMtuChange(gatt, mtu, status);
        }
    }

    @Override
    public void onNotifyStateChange(String serviceUUID, String characteristicUUID, BluetoothDevice device, boolean enabled) {
        BluetoothEventListener preListener = this.preListener;
        if (preListener != null) {
            preListener.onNotifyStateChange(serviceUUID, characteristicUUID, device, enabled);
        }
    }

    @Override
    public void onReceiveData(String serviceUUID, String characteristicUUID, BluetoothDevice device, byte[] bytes) {
        BluetoothEventListener preListener = this.preListener;
        if (preListener != null) {
            preListener.onReceiveData(serviceUUID, characteristicUUID, device, bytes);
        }
    }
}
