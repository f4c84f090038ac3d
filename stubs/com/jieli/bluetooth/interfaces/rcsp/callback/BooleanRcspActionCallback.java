/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BooleanRcspActionCallback, a command callback whose result is true once the device accepted. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public class BooleanRcspActionCallback extends CustomRcspActionCallback<Boolean> {
    public BooleanRcspActionCallback(String tag, String name, OnRcspActionCallback<Boolean> callback) {
        super(tag, name, callback, new IResponseParser<Boolean>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase command) {
                return 0;
            }

            @Override
            public Boolean obtainResult(BluetoothDevice device, CommandBase command) {
                return true;
            }
        });
    }
}
