/*
 * Stand-in for class LLMEvent of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class LLMEvent {
    private String sid;
    private int eventId;
    private String eventMsg;

    public String getSid() {
        return sid;
    }

    public int getEventID() {
        return eventId;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
