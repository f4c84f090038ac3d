/* Stand-in for the Actions Semi iBluz/OTA SDK (not served): BluzDeviceBle, a BLE link through
 * Android's Bluetooth API: connects GATT, finds the first writable characteristic and writes to it
 * one packet at a time, telling the listener when each write is done. */
package com.actions.ibluz.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

@SuppressLint("MissingPermission")
public class BluzDeviceBle {
    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private WriteListener writeListener;

    public BluzDeviceBle(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect(BluetoothDevice device) {
        disconnect();
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
    }

    public boolean isReady() {
        return writeCharacteristic != null;
    }

    public void setWriteListener(WriteListener writeListener) {
        this.writeListener = writeListener;
    }

    /** Starts writing one packet; false if there is no link. */
    public boolean write(byte[] data) {
        if (gatt == null || writeCharacteristic == null) return false;
        writeCharacteristic.setValue(data);
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                writeCharacteristic = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (writeCharacteristic == null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        writeCharacteristic = c;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            WriteListener listener = writeListener;
            if (listener != null) listener.onWritten(status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    /** Told when a write is done. */
    public interface WriteListener {
        void onWritten(boolean success);
    }
}
