/*
 * Stand-in for class Memory of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class Memory {
    private final int windowSize;

    private Memory(int windowSize) {
        this.windowSize = windowSize;
    }

    /** keeps the last windowSize rounds of the conversation */
    public static Memory windowMemory(int windowSize) {
        return new Memory(windowSize);
    }
}
