/*
 * Stand-in for class LLMError of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class LLMError {
    private String sid;
    private int errCode;
    private String errMsg;

    public String getSid() {
        return sid;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
