/*
 * Maps voice guide language codes to languages, 0x00 for English and 0x01 for Chinese, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum VoiceGuideLanguage {
    ENGLISH(0x00),
    CHINESE(0x01),
    ;

    private static final VoiceGuideLanguage[] VALUES = values();

    private final int value;

    VoiceGuideLanguage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any other code, such as 0x02, because there is no default language. Callers
     * must handle the null.
     */
    public static VoiceGuideLanguage valueOf(int value) {
        for (VoiceGuideLanguage guideLanguage : VALUES) {
            if (guideLanguage.value == value){
                return guideLanguage;
            }
        }
        return null;
    }
}
