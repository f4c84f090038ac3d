/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBtDevicePairListener. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDevicePairListener {
    default void onAdapterStatus(boolean isBtEnable, boolean isChange) {
    }

    default void onBtDeviceBond(BluetoothDevice device, int bondStatus) {
    }

    default void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
    }

    default void onPairError(BluetoothDevice device, BaseError error) {
    }
}
