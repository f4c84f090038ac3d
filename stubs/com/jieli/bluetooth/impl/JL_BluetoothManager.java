/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): JL_BluetoothManager, the command
 * channel under RCSPController; raw data goes out through the SDK's BluetoothOperationImpl (SPP when the
 * device is linked by SPP, else the RCSP BLE write characteristic). */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;

public class JL_BluetoothManager {
    private final RCSPController controller;
    private final BluetoothOption option = BluetoothOption.createDefaultOption();

    public JL_BluetoothManager(RCSPController controller) {
        this.controller = controller;
    }

    public BluetoothOption getBluetoothOption() {
        return option;
    }

    public BluetoothDevice getConnectedDevice() {
        return controller.getUsingDevice();
    }

    public void sendCommandAsync(BluetoothDevice device, CommandBase command, int timeoutMs, RcspCommandCallback callback) {
        controller.sendRcspCommand(device, command, callback);
    }

    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        BluetoothOperationImpl operation = controller.getBluetoothOperation();
        if (operation.isConnectedSppDevice(device)) return operation.writeDataToSppDevice(device, data);
        return operation.writeDataToBLEDevice(device, BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_WRITE, data);
    }
}
