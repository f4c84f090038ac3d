/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TranslationResult, one translated piece and its speech. */
package com.jieli.bluetooth.bean.translation;

public class TranslationResult {
    private final AudioData translationTTSData;

    public TranslationResult(AudioData translationTTSData) {
        this.translationTTSData = translationTTSData;
    }

    public AudioData getTranslationTTSData() {
        return translationTTSData;
    }
}
