package com.tellerix.audio.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;

import java.util.UUID;

/**
 * JieLi firmware upgrade over the RCSP link of the current JieLi device: configureOTA names the
 * firmware file, then startOTA runs the upgrade (BluetoothOTAManager) with the caller's callback.
 * The link's connection events and the device's replies are handed on to the upgrade until release.
 */
public class OtaManager extends BluetoothOTAManager {

    public OtaManager(Context context) {
        super(context);
        RCSPController.getInstance().getBluetoothOperation().registerBluetoothCallback(bluetoothCallback);
    }

    private final BluetoothCallbackImpl bluetoothCallback = new BluetoothCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            onBtDeviceConnection(device, status);
        }

        @Override
        public void onSppDataNotification(BluetoothDevice device, byte[] data) {
            onReceiveDeviceData(device, data);
        }

        @Override
        public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            if (BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUuid)) onReceiveDeviceData(device, data);
        }
    };

    @Override
    public void release() {
        super.release();
        RCSPController.getInstance().getBluetoothOperation().unregisterBluetoothCallback(bluetoothCallback);
    }

    public void configureOTA(String filePath) {
        BluetoothOTAConfigure configure = BluetoothOTAConfigure.createDefault();
        configure.setFirmwareFilePath(filePath);
        configure(configure);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return RCSPController.getInstance().getUsingDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        // The RCSP link of these devices is classic (SPP), not GATT.
        return null;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        RCSPController.getInstance().connectDevice(device);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        RCSPController.getInstance().disconnectDevice(device);
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] bytes) {
        return RCSPController.getInstance().getBluetoothManager().sendDataToDevice(device, bytes);
    }
}
