/*
 * Adapts the shared BLE connector from YSLink to the OTA listener interface. Commands, notify
 * subscriptions, connect/disconnect and OTA-mode calls go straight to the connector. Connection,
 * MTU, notify-state and incoming-data events arrive on one internal listener and are fanned out to
 * every registered IOtaBluetoothEventListener. The listener set is static, so all instances
 * deliver events to the same listeners, and registrations outlive the instance that added them.
 * The internal listener is attached in the constructor and detached by release(), which also
 * empties the shared set.
 */
package com.tellerix.audio.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BleYsController {
    private final BleConnectorManager bleManager = YSLink.get().btConnector();
    /**
     * Static and shared by all instances. Being a HashSet, adding the same listener twice keeps a
     * single entry, so it receives each event once.
     */
    private static final Set<IOtaBluetoothEventListener> bluetoothEventListeners = new HashSet<>();

    /**
     * bleConnectListener is declared further down, but field initializers run before the
     * constructor body, so the reference registered here is already set.
     */
    public BleYsController() {
        // 注册监听
        bleManager.addBluetoothEventListener(bleConnectListener);
    }

    /**
     * Clearing the static set also drops listeners added through other instances, so they stop
     * receiving events from any instance.
     */
    public void release() {
        bleManager.removeBluetoothEventListener(bleConnectListener);
        bluetoothEventListeners.clear();
    }

    public boolean isConnected() {
        return bleManager.isConnected();
    }

    public BluetoothDevice getConnectedDevice() {
        return bleManager.getConnectedDevice();
    }

    public BluetoothGatt getConnectedBluetoothGatt() {
        return bleManager.getConnectedBluetoothGatt();
    }

    public int getConnectedBleMtu() {
        return bleManager.getConnectedBleMtu();
    }

    public void addBluetoothEventListener(IOtaBluetoothEventListener bluetoothEventListener) {
        bluetoothEventListeners.add(bluetoothEventListener);
    }

    public void removeBluetoothEventListener(IOtaBluetoothEventListener bluetoothEventListener) {
        bluetoothEventListeners.remove(bluetoothEventListener);
    }

    public void enableNotify(String uuidService, String uuidNotify, int retries) {
        bleManager.enableNotify(uuidService, uuidNotify, retries);
    }

    public void disableNotify(String uuidService, String uuidNotify) {
        bleManager.disableNotify(uuidService, uuidNotify);
    }

    /**
     * Blocking send. Any exception from the connector is rethrown wrapped in an unchecked
     * RuntimeException, so callers see either the boolean result or that wrapper.
     */
    public boolean sendCommand(String uuidService, String uuidWrite, byte[] command, long timeout, TimeUnit timeUnit, int retries) {
        try {
            return bleManager.sendCommand(uuidService, uuidWrite, command, timeout, timeUnit, retries);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the same arguments to the connector's asynchronous send and returns its result;
     * exceptions are not caught here.
     */
    public boolean asyncSendCommand(String uuidService, String uuidWrite, byte[] command, long timeout, TimeUnit timeUnit, int retries) {
        return bleManager.asyncSendCommand(uuidService, uuidWrite, command, timeout, timeUnit, retries);
    }

    public void connect(BluetoothDevice device) {
        bleManager.connect(device, false);
    }

    public void disconnect(BluetoothDevice device) {
        bleManager.disconnect();
    }

    public void setOtaMode(boolean value) {
        bleManager.setFirmwareOTA(value);
    }

    public boolean isOtaMode() {
        return bleManager.isFirmwareOTA();
    }

    /**
     * The connector's only subscriber from this class. Each callback hands its arguments unchanged
     * to the matching notify method below.
     */
    private final BluetoothEventListener bleConnectListener = new BluetoothEventListener() {

        @Override
        public void onConnection(BluetoothDevice device, int newState) {
            notifyConnectState(device, newState);
        }

        @Override
        public void onBleMtuChange(BluetoothGatt gatt, int newMtu, int status) {
            notifyBleMtuChange(gatt, newMtu, status);
        }

        @Override
        public void onNotifyStateChange(String uuid_service, String uuid_notify,
                                        BluetoothDevice device, boolean enable) {
            notifyStateChange(uuid_service, uuid_notify, device, enable);
        }

        @Override
        public void onReceiveData(String uuid_service, String uuid_notify, BluetoothDevice device, byte[] data) {
            notifyReceiveData(uuid_service, uuid_notify, device, data);
        }
    };
    /**
     * Listeners must not add or remove listeners from inside a callback: each loop iterates the
     * static set directly, and HashSet's iterator throws ConcurrentModificationException if the
     * set changes mid-loop.
     */
    private void notifyConnectState(BluetoothDevice device, int newState) {
        for (IOtaBluetoothEventListener listener : bluetoothEventListeners) {
            listener.onConnection(device, newState);
        }
    }

    private void notifyBleMtuChange(BluetoothGatt gatt, int newMtu, int status) {
        for (IOtaBluetoothEventListener listener : bluetoothEventListeners) {
            listener.onBleMtuChange(gatt, newMtu, status);
        }
    }

    private void notifyStateChange(String uuid_service, String uuid_notify,
                                   BluetoothDevice device, boolean enable) {
        for (IOtaBluetoothEventListener listener : bluetoothEventListeners) {
            listener.onNotifyStateChange(uuid_service, uuid_notify, device, enable);
        }
    }

    /**
     * The same data array is handed to each listener in turn.
     */
    private void notifyReceiveData(String uuid_service, String uuid_notify,
                                   BluetoothDevice device, byte[] data) {
        for (IOtaBluetoothEventListener listener : bluetoothEventListeners) {
            listener.onReceiveData(uuid_service, uuid_notify, device, data);
        }
    }
}
