/*
 * Stand-in for class AudioAttributes of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.asr;

public class AudioAttributes {
    private int sampleRate = 16000;
    private int channels = 1;
    private int bitdepth = 16;
    private String encoding = "raw";

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setBitdepth(int bitdepth) {
        this.bitdepth = bitdepth;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
