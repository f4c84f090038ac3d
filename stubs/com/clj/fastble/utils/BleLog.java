/* Stand-in for FastBle (com.clj.fastble, not served): its logger, switched by BleManager.enableLog. */
package com.clj.fastble.utils;

import android.util.Log;

public final class BleLog {

    private static final String TAG = "FastBle";
    public static boolean isPrint = false;

    public static void w(String msg) {
        if (isPrint && msg != null) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (isPrint && msg != null) Log.e(TAG, msg);
    }
}
