/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TranslationCallback. */
package com.jieli.bluetooth.interfaces.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;

public interface TranslationCallback {
    void onModeChange(BluetoothDevice device, TranslationMode mode);

    void onReceiveAudioData(BluetoothDevice device, AudioData audioData);

    void onError(BluetoothDevice device, int code, String message);
}
