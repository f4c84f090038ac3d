/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBtDiscoveryListener. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDiscoveryListener {
    default void onDiscoveryStatusChange(boolean isBle, boolean isStart) {
    }

    default void onDiscoveryDevice(BluetoothDevice device, BleScanMessage message) {
    }

    default void onShowProductDialog(BluetoothDevice device, BleScanMessage message) {
    }

    default void onDiscoveryError(BaseError error) {
    }
}
