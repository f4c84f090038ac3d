package com.tellerix.audio.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;

/**
 * JieLi firmware upgrade over the RCSP link of the current JieLi device: configureOTA names the
 * firmware file, then startOTA runs the upgrade (BluetoothOTAManager) with the caller's callback.
 */
public class OtaManager extends BluetoothOTAManager {

    public OtaManager(Context context) {
        super(context);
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
