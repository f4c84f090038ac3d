/*
 * Stand-in for class Segment of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.asr;

public class Segment {
    private String text;
    private String lg;

    public String getText() {
        return text;
    }

    public String getLg() {
        return lg;
    }
}
