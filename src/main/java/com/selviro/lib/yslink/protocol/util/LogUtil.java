/*
 * Protocol-module logging, silent unless setDebug(true) is called; every tag gets the LIB_YSLINK_
 * prefix.
 */
package com.selviro.lib.yslink.protocol.util;

import android.util.Log;

/**
 * 协议模块日志，默认关闭。
 */
public class LogUtil {

    private static final String TAG = "LIB_YSLINK_";

    private static boolean IS_DEBUG = false;

    public static void setDebug(boolean debug) {
        IS_DEBUG = debug;
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        if (IS_DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG) Log.d(TAG + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG) Log.w(TAG + tag, String.valueOf(msg));
    }

    /**
     * Error logs too are silent while debug is off.
     */
    public static void e(String msg) {
        if (IS_DEBUG) Log.e(TAG, String.valueOf(msg));
    }
}
