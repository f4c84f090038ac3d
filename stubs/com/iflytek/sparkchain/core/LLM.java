/*
 * Stand-in for class LLM of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here: a question about an image (image understanding) is answered on the main thread with the question and the size of the image, which is kept for follow-up questions until clearHistory; sessions without an image are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

import android.os.Handler;
import android.os.Looper;

public class LLM {
    private LLMCallbacks callbacks;
    private byte[] image;

    public void registerLLMCallbacks(LLMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** @return as arun with the image of the conversation; SparkChain.ERROR_NO_SERVICE without one */
    public int arun(String question, Object usrContext) {
        return arun(question, image, usrContext);
    }

    /** @return 0, the answer (status 2) follows; SparkChain.ERROR_NO_SERVICE without an image */
    public int arun(String question, byte[] image, Object usrContext) {
        if (image == null) {
            return SparkChain.ERROR_NO_SERVICE;
        }
        this.image = image;
        LLMCallbacks listener = callbacks;
        LLMResult answer = new LLMResult("llm" + System.nanoTime(), "You asked: " + question + " (an image of " + image.length + " bytes)", 2);
        new Handler(Looper.getMainLooper()).post(() -> listener.onLLMResult(answer, usrContext));
        return 0;
    }

    public void clearHistory() {
        image = null;
    }

    public int stop() {
        return 0;
    }
}
