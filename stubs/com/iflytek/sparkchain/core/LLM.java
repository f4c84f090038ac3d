/*
 * Stand-in for class LLM of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class LLM {
    private LLMCallbacks callbacks;

    public void registerLLMCallbacks(LLMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the model service is not reachable */
    public int arun(String question, Object usrContext) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public int arun(String question, byte[] image, Object usrContext) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public void clearHistory() {
    }

    public int stop() {
        return 0;
    }
}
