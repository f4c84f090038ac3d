/*
 * Declares the Bluetooth LE transport used for firmware updates: connecting and disconnecting a
 * device, registering event listeners, querying the MTU, device and GATT handle, switching
 * notifications on or off, and writing bytes to a characteristic chosen by service and
 * characteristic UUID strings. Writes come in a blocking form and an asynchronous form.
 */
package com.selviro.lib.yslink.ota.transport;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.concurrent.TimeUnit;

public interface IOTADataTransport {

    boolean isFirmwareOTA();

    void setFirmwareOTA(boolean firmwareOTA);

    void connectBluetoothDevice(BluetoothDevice device);

    void disconnectBluetoothDevice(BluetoothDevice device);

    void addOtaBluetoothEventListener(IOtaBluetoothEventListener listener);

    void removeOtaBluetoothEventListener(IOtaBluetoothEventListener listener);

    int getConnectedBleMtu();

    BluetoothDevice getConnectedDevice();

    BluetoothGatt getConnectedBluetoothGatt();

    boolean isConnected();

    void enableOtaNotify(String serviceId, String charWriteUUID, int timeout);

    void disableOtaNotify(String serviceId, String charNotifyUUID);

    /**
     * The blocking write reads its timeout in the given unit and may throw a checked exception.
     * The implementation decides what the boolean result means.
     */
    boolean sendCommand(String serviceId, String charWriteUUID, byte[] data, long timeout, TimeUnit unit) throws Exception;

    boolean asyncSendCommand(String serviceId, String charWriteUUID, byte[] data, long timeout, TimeUnit unit);


}
