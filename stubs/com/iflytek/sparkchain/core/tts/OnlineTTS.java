/*
 * Stand-in for class OnlineTTS of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.tts;

import com.iflytek.sparkchain.core.SparkChain;

public class OnlineTTS extends TTS {
    private final String vcn;
    private TTSCallbacks callbacks;

    public OnlineTTS(String vcn) {
        this.vcn = vcn;
    }

    public void registerCallbacks(TTSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void auf(String auf) {
    }

    public void aue(String aue) {
    }

    public void pitch(int pitch) {
    }

    public void speed(int speed) {
    }

    public void bgs(int bgs) {
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the synthesis service is not reachable */
    public int aRun(String text, Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public void stop() {
    }
}
