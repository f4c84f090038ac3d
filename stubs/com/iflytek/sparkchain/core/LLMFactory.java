/*
 * Stand-in for class LLMFactory of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class LLMFactory {
    public static LLM textGeneration(LLMConfig config, Memory memory) {
        return new LLM();
    }

    public static LLM imageGeneration(int width, int height) {
        return new LLM();
    }

    public static LLM imageUnderstanding(LLMConfig config, Memory memory) {
        return new LLM();
    }
}
