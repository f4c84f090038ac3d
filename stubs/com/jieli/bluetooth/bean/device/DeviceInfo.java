/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceInfo, the state kept for a connected device
 * over its target info. */
package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.bean.translation.TranslationMode;

public class DeviceInfo extends TargetInfoResponse {
    private int phoneStatus;
    private TranslationMode translationMode;

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public TranslationMode getTranslationMode() {
        return translationMode;
    }

    public void setTranslationMode(TranslationMode translationMode) {
        this.translationMode = translationMode;
    }
}
