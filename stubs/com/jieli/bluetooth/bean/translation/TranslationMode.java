/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): TranslationMode, the device's
 * translation mode and its audio format. */
package com.jieli.bluetooth.bean.translation;

public class TranslationMode {
    private final int mode;
    private int audioType;
    private int sampleRate = 16000;
    private int recordingStrategy;

    public TranslationMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getRecordingStrategy() {
        return recordingStrategy;
    }

    @Override
    public String toString() {
        return "TranslationMode{mode=" + mode + ", audioType=" + audioType + ", sampleRate=" + sampleRate
                + ", recordingStrategy=" + recordingStrategy + '}';
    }
}
