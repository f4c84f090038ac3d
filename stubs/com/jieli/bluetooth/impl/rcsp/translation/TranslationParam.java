/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TranslationParam, one translation session: device, mode, callback. */
package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;

public class TranslationParam {
    private final BluetoothDevice device;
    private final TranslationMode mode;
    private final TranslationCallback callback;

    public TranslationParam(BluetoothDevice device, TranslationMode mode, TranslationCallback callback) {
        this.device = device;
        this.mode = mode;
        this.callback = callback;
    }

    public TranslationCallback getCallback() {
        return callback;
    }

    public boolean isSameDevice(BluetoothDevice other) {
        return BluetoothUtil.deviceEquals(device, other);
    }

    @Override
    public String toString() {
        return "TranslationParam{device=" + device + ", mode=" + mode + '}';
    }
}
