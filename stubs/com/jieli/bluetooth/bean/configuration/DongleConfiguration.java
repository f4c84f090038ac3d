/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DongleConfiguration, the configuration of one kind of device. */
package com.jieli.bluetooth.bean.configuration;

public class DongleConfiguration extends DeviceConfiguration {
    public DongleConfiguration(boolean supportTranslation, boolean supportCallTranslationWithStereo, boolean useA2dpPlay) {
        super(supportTranslation, supportCallTranslationWithStereo, useA2dpPlay);
    }
}
