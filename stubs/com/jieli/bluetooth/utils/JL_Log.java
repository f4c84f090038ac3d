/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): JL_Log, its log, handed on to android.util.Log. */
package com.jieli.bluetooth.utils;

import android.util.Log;

public final class JL_Log {
    private JL_Log() {
    }

    public static void v(String tag, String method, String msg) {
        Log.v(tag, method + ": " + msg);
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, method + ": " + msg);
    }
}
