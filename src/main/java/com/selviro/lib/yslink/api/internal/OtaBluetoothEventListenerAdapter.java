/*
 * Bridges the connector's BluetoothEventListener callbacks to an IOtaBluetoothEventListener by
 * passing each of the four events, with unchanged arguments, to the wrapped listener.
 * DefaultOTADataTransport creates one adapter for each OTA listener it registers.
 */
package com.selviro.lib.yslink.api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;

public class OtaBluetoothEventListenerAdapter implements BluetoothEventListener {

    /**
     * DefaultOTADataTransport rejects null listeners before wrapping them, so this is never null
     * for adapters created there.
     */
    private final IOtaBluetoothEventListener mListener;

    public OtaBluetoothEventListenerAdapter(IOtaBluetoothEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        mListener.onConnection(device, status);
    }

    @Override
    public void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
        mListener.onBleMtuChange(gatt, mtu, status);
    }

    @Override
    public void onNotifyStateChange(String serviceUUID, String characteristicUUID, BluetoothDevice device, boolean enabled) {
        mListener.onNotifyStateChange(serviceUUID, characteristicUUID, device, enabled);
    }

    @Override
    public void onReceiveData(String serviceUUID, String characteristicUUID, BluetoothDevice device, byte[] bytes) {
        mListener.onReceiveData(serviceUUID, characteristicUUID, device, bytes);
    }
}
