/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnRcspEventListener, other device events. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public abstract class OnRcspEventListener {
    public void onPhoneCallStatusChange(BluetoothDevice device, int status) {
    }
}
