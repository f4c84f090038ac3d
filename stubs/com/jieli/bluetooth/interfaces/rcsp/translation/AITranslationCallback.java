/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): AITranslationCallback. */
package com.jieli.bluetooth.interfaces.rcsp.translation;

import com.jieli.bluetooth.bean.translation.TranslationResult;

public interface AITranslationCallback {
    void onStart();

    void onStop(int code, String message);

    void onTranslateResult(TranslationResult result);

    void onTranslateError(long id, int code, String message);
}
