/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RecordParam, how the device records: voice type, sample rate in kHz, VAD way. */
package com.jieli.bluetooth.bean.record;

public class RecordParam {
    private final int voiceType;
    private final int sampleRate;
    private final int vadWay;

    public RecordParam(int voiceType, int sampleRate, int vadWay) {
        this.voiceType = voiceType;
        this.sampleRate = sampleRate;
        this.vadWay = vadWay;
    }

    public int getVoiceType() {
        return voiceType;
    }
}
