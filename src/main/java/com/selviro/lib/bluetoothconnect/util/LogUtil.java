/*
 * Wraps android.util.Log behind a static debug switch. Every level method does nothing until
 * setDebug(true) is called. The tag variants prefix the caller's tag with "LIB_BT_", while the
 * varargs variants log under that prefix alone and join their arguments with spaces. log itself is
 * public and skips the switch.
 */
package com.selviro.lib.bluetoothconnect.util;

public class LogUtil {

    /**
     * These values mirror Android's priority levels so they can be passed straight to Log.println.
     */
    public static final int V = android.util.Log.VERBOSE; // 2
    public static final int D = android.util.Log.DEBUG; // 3
    public static final int I = android.util.Log.INFO; // 4
    public static final int W = android.util.Log.WARN; // 5
    public static final int E = android.util.Log.ERROR; // 6
    public static final int A = android.util.Log.ASSERT; // 7

    // 日志标签
    private static final String TAG = "LIB_BT_";

    // 是否是调试模式
    private static boolean IS_DEBUG = false;

    /**
     * 设置调试模式
     *
     * @param isDebug 是否调试模式
     */
    public static void setDebug(boolean isDebug) {
        // The flag is static, so one call switches logging for every caller in the process.
        LogUtil.IS_DEBUG = isDebug;
    }

    /**
     * 获取是否调试模式
     *
     * @return 当前是否处于调试模式
     */
    public static boolean isDebug() {
        return IS_DEBUG;
    }

    // Verbose 级别的日志方法
    public static void v(String tag, String msg) {
        if (IS_DEBUG) {
            log(V, getTag(tag), msg);
        }
    }

    // Debug 级别的日志方法
    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            log(D, getTag(tag), msg);
        }
    }

    // Info 级别的日志方法
    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            log(I, getTag(tag), msg);
        }
    }

    // Warn 级别的日志方法
    public static void w(String tag, String msg) {
        if (IS_DEBUG) {
            log(W, getTag(tag), msg);
        }
    }

    // Error 级别的日志方法
    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            log(E, getTag(tag), msg);
        }
    }

    // Verbose 公共日志的方法
    public static void v(Object... args) {
        // With two String arguments Java picks the (String, String) overload, so v("a", "b") logs
        // "b" under tag "LIB_BT_a" rather than "a b".
        if (IS_DEBUG) {
            log(V, TAG, args);
        }
    }

    // Debug 公共日志的方法
    public static void d(Object... args) {
        if (IS_DEBUG) {
            log(D, TAG, args);
        }
    }

    // Info 公共日志的方法
    public static void i(Object... args) {
        if (IS_DEBUG) {
            log(I, TAG, args);
        }
    }

    // Warn 公共日志的方法
    public static void w(Object... args) {
        if (IS_DEBUG) {
            log(W, TAG, args);
        }
    }

    // Error 公共日志的方法
    public static void e(Object... args) {
        if (IS_DEBUG) {
            log(E, TAG, args);
        }
    }

    /**
     * 获取一个完整的 TAG
     *
     * @param tag 指定的 TAG
     * @return 完整的 TAG
     */
    private static String getTag(String tag) {
        // For example, "Ble" becomes "LIB_BT_Ble".
        return TAG + tag;
    }

    /**
     * 打印日志的方法
     *
     * @param level 日志级别
     * @param tag   日志的 TAG
     * @param args  日志的消息、异常等
     */
    public static void log(int level, String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        // Each argument is appended through its string form, so null becomes "null", a Throwable
        // adds only its toString and no stack trace, and "x", 3 gives "x 3 " with a trailing
        // space.
        for (Object arg : args) {
            sb.append(arg).append(" ");
        }
        android.util.Log.println(level, tag, sb.toString());
    }

}
