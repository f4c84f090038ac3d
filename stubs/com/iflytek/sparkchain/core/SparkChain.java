/*
 * Stand-in for class SparkChain of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

import android.content.Context;

public class SparkChain {
    /** returned by the cloud sessions that have no stand-in: the service is not reachable */
    public static final int ERROR_NO_SERVICE = 18301;

    private static final SparkChain INSTANCE = new SparkChain();
    private boolean initialised;

    public static SparkChain getInst() {
        return INSTANCE;
    }

    /** @return 0 when a configuration with an app id is given, else 18100 */
    public synchronized int init(Context context, SparkChainConfig config) {
        initialised = context != null && config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        return initialised ? 0 : 18100;
    }

    public synchronized int unInit() {
        initialised = false;
        return 0;
    }
}
