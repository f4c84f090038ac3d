/*
 * Stand-in for class LLMCallbacks of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public interface LLMCallbacks {
    void onLLMResult(LLMResult result, Object usrContext);

    void onLLMEvent(LLMEvent event, Object usrContext);

    void onLLMError(LLMError error, Object usrContext);
}
