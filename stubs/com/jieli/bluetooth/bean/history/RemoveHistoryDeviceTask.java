/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RemoveHistoryDeviceTask, a pending removal of a history device and its mapped device. */
package com.jieli.bluetooth.bean.history;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.IActionCallback;

public class RemoveHistoryDeviceTask {
    private final HistoryBluetoothDevice historyBluetoothDevice;
    private final BluetoothDevice historyDevice;
    private final BluetoothDevice mappedDevice;
    private final IActionCallback<HistoryBluetoothDevice> callback;

    public RemoveHistoryDeviceTask(HistoryBluetoothDevice historyBluetoothDevice, BluetoothDevice historyDevice,
                                   BluetoothDevice mappedDevice, IActionCallback<HistoryBluetoothDevice> callback) {
        this.historyBluetoothDevice = historyBluetoothDevice;
        this.historyDevice = historyDevice;
        this.mappedDevice = mappedDevice;
        this.callback = callback;
    }

    public HistoryBluetoothDevice getHistoryBluetoothDevice() {
        return historyBluetoothDevice;
    }

    public BluetoothDevice getHistoryDevice() {
        return historyDevice;
    }

    public BluetoothDevice getMappedDevice() {
        return mappedDevice;
    }

    public IActionCallback<HistoryBluetoothDevice> getCallback() {
        return callback;
    }
}
