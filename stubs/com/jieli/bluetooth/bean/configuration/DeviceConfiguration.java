/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceConfiguration, what the device says it supports. */
package com.jieli.bluetooth.bean.configuration;

public class DeviceConfiguration {
    private boolean supportTranslation;
    private boolean supportCallTranslationWithStereo;
    private boolean useA2dpPlay;

    public DeviceConfiguration(boolean supportTranslation, boolean supportCallTranslationWithStereo, boolean useA2dpPlay) {
        this.supportTranslation = supportTranslation;
        this.supportCallTranslationWithStereo = supportCallTranslationWithStereo;
        this.useA2dpPlay = useA2dpPlay;
    }

    public boolean isSupportTranslation() {
        return supportTranslation;
    }

    public boolean isSupportCallTranslationWithStereo() {
        return supportCallTranslationWithStereo;
    }

    public boolean isUseA2dpPlay() {
        return useA2dpPlay;
    }
}
