/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnRecordStateCallback. */
package com.jieli.bluetooth.interfaces.rcsp.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.record.RecordState;

public interface OnRecordStateCallback {
    void onStateChange(BluetoothDevice device, RecordState state);
}
