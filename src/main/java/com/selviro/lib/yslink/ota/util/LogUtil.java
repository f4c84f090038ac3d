/*
 * Wraps android.util.Log behind one process-wide static switch, which stays off until
 * setDebug(true) is called. While it is off, every method returns before any message is built. The
 * tagged overloads put a fixed prefix in front of the caller's tag. The varargs overloads use the
 * prefix alone as the tag and join their arguments with spaces.
 */
package com.selviro.lib.yslink.ota.util;

import android.util.Log;

/**
 * 默认关闭所有日志输出
 */
public class LogUtil {

    /**
     * Plain static field with no synchronization, so a change made on one thread is not guaranteed
     * to become visible at once on other threads.
     */
    private static boolean IS_DEBUG = false;


    public static void setDebug(boolean debug) {
        IS_DEBUG = debug;
    }

    public static boolean isDebug() {
        return IS_DEBUG;
    }


    public final static int V = Log.VERBOSE;

    public final static int D = Log.DEBUG;

    public final static int I = Log.INFO;

    public final static int W = Log.WARN;

    public final static int E = Log.ERROR;

    public final static int A = Log.ASSERT;

    private static final String TAG = "LIB_OTA_";

    public static void v(String tag, String msg) {
        if (IS_DEBUG)
            log(V, getTag(tag), msg);
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG)
            log(D, getTag(tag), msg);
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG)
            log(I, getTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG)
            log(W, getTag(tag), msg);
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG)
            log(E, getTag(tag), msg);
    }

    /**
     * A call with exactly two String arguments resolves to the tagged overload instead, so the
     * first string becomes a tag suffix rather than message text.
     */
    public static void v(Object... msg) {
        if (IS_DEBUG)
            log(V, TAG, msg);
    }

    public static void d(Object... msg) {
        if (IS_DEBUG)
            log(D, TAG, msg);
    }

    public static void i(Object... msg) {
        if (IS_DEBUG)
            log(I, TAG, msg);
    }

    public static void w(Object... msg) {
        if (IS_DEBUG)
            log(W, TAG, msg);
    }

    public static void e(Object... msg) {
        if (IS_DEBUG)
            log(E, TAG, msg);
    }

    private static String getTag(String tag) {
        return TAG + tag;
    }


    /**
     * Public, and it checks the switch itself, so direct callers are silenced as well. Each
     * element is followed by a space, so ("a", 1) prints "a 1 " with a trailing space, and a null
     * element prints as "null".
     */
    public static void log(int level, String tag, Object... msgs) {
        if (!IS_DEBUG)
            return;
        StringBuilder builder = new StringBuilder();
        for (Object msg : msgs) {
            builder.append(msg).append(" ");
        }
        Log.println(level, tag, builder.toString());
    }


}
