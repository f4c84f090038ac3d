/*
 * Adapts a BleConnectorManager to the IOTADataTransport interface used by OTA code. Connection
 * state, GATT access, MTU, notify toggling, command sends and the firmware-OTA flag are all passed
 * straight to the connector. Each OTA listener is wrapped in an OtaBluetoothEventListenerAdapter.
 * listenerMap keeps each original listener paired with its adapter, so that the same adapter
 * instance can later be unregistered from the connector.
 */
package com.selviro.lib.yslink.api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DefaultOTADataTransport implements IOTADataTransport {

    private final BleConnectorManager connector;
    /**
     * Keyed by the caller's listener; the concurrent map lets add and remove run on different
     * threads without an external lock.
     */
    private final Map<IOtaBluetoothEventListener, BluetoothEventListener> listenerMap = new ConcurrentHashMap<>();

    public DefaultOTADataTransport(BleConnectorManager connector) {
        this.connector = connector;
    }

    @Override
    public boolean isConnected() {
        return connector.isConnected();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return connector.getConnectedDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return connector.getConnectedBluetoothGatt();
    }

    @Override
    public int getConnectedBleMtu() {
        return connector.getConnectedBleMtu();
    }

    @Override
    public void addOtaBluetoothEventListener(IOtaBluetoothEventListener listener) {
        if (listener == null) return;
        OtaBluetoothEventListenerAdapter adapter = new OtaBluetoothEventListenerAdapter(listener);
        // putIfAbsent makes registration idempotent: a second add of the same listener finds the
        // existing entry, discards the new adapter and does not register with the connector twice.
        if (listenerMap.putIfAbsent(listener, adapter) != null) return;
        connector.addBluetoothEventListener(adapter);
    }

    @Override
    public void removeOtaBluetoothEventListener(IOtaBluetoothEventListener listener) {
        if (listener == null) return;
        // Removal must use the stored adapter, because the connector only knows the adapter
        // instance and not the OTA listener.
        BluetoothEventListener adapter = listenerMap.remove(listener);
        if (adapter != null) {
            connector.removeBluetoothEventListener(adapter);
        }
    }

    @Override
    public void enableOtaNotify(String serviceUUID, String characteristicUUID, int index) {
        connector.enableNotify(serviceUUID, characteristicUUID, index);
    }

    @Override
    public void disableOtaNotify(String serviceUUID, String characteristicUUID) {
        connector.disableNotify(serviceUUID, characteristicUUID);
    }

    @Override
    public boolean sendCommand(String serviceUUID, String characteristicUUID, byte[] data, long timeout, TimeUnit unit) throws Exception {
        // The synchronous and asynchronous send paths both pass the same fixed final argument, 1,
        // to the connector.
        return connector.sendCommand(serviceUUID, characteristicUUID, data, timeout, unit, 1);
    }

    @Override
    public boolean asyncSendCommand(String serviceUUID, String characteristicUUID, byte[] data, long timeout, TimeUnit unit) {
        return connector.asyncSendCommand(serviceUUID, characteristicUUID, data, timeout, unit, 1);
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        // Every connection request passes true as the connector's boolean flag.
        connector.connect(device, true);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        // The device argument is not used; the connector's current connection is dropped.
        connector.disconnect();
    }

    @Override
    public void setFirmwareOTA(boolean is) {
        connector.setFirmwareOTA(is);
    }

    @Override
    public boolean isFirmwareOTA() {
        return connector.isFirmwareOTA();
    }
}
