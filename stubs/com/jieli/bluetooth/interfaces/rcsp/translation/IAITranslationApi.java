/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IAITranslationApi, the translation engine the app hands in. */
package com.jieli.bluetooth.interfaces.rcsp.translation;

import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;

public interface IAITranslationApi {
    boolean isWorking();

    void startTranslating(TranslationMode mode, AITranslationCallback callback);

    void stopTranslating();

    void writeAudio(AudioData data);
}
