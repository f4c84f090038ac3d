/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnRcspCallback, the RCSP link events. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public interface OnRcspCallback {
    default void onRcspInit(BluetoothDevice device, int isInit) {
    }

    default void onConnectStateChange(BluetoothDevice device, int connectState) {
    }

    default void onRcspCommand(BluetoothDevice device, CommandBase command) {
    }
}
