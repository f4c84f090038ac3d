/* Stand-in for the JieLi OTA SDK (jl_bt_ota, not served): BtEventCallback, the link events of the OTA manager. */
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public abstract class BtEventCallback {
    /** status: 0 disconnected, 1 connected. */
    public void onConnection(BluetoothDevice device, int status) {
    }
}
