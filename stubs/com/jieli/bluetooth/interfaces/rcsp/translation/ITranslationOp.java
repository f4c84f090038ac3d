/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ITranslationOp, the translation mode of a device. */
package com.jieli.bluetooth.interfaces.rcsp.translation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public interface ITranslationOp {
    boolean isInit();

    boolean isSupportTranslation();

    boolean isSupportCallTranslationWithStereo();

    boolean isUseA2DPPlay();

    boolean isWorking();

    BluetoothDevice getDevice();

    void addTranslationCallback(TranslationCallback callback);

    void removeTranslationCallback(TranslationCallback callback);

    void requestTranslationMode(OnRcspActionCallback<TranslationMode> callback);

    void enterMode(TranslationMode mode, TranslationCallback callback);

    void exitMode(OnRcspActionCallback<Integer> callback);

    TranslationMode getTranslationMode();

    void writeAudioData(AudioData audioData, OnRcspActionCallback<Boolean> callback);

    void destroy();
}
