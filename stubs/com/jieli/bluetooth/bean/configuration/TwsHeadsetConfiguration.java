/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TwsHeadsetConfiguration, the configuration of one kind of device. */
package com.jieli.bluetooth.bean.configuration;

public class TwsHeadsetConfiguration extends DeviceConfiguration {
    public TwsHeadsetConfiguration(boolean supportTranslation, boolean supportCallTranslationWithStereo, boolean useA2dpPlay) {
        super(supportTranslation, supportCallTranslationWithStereo, useA2dpPlay);
    }
}
