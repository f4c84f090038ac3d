/*
 * Debug logging behind a static switch; a tag such as "Sync" is logged as LIB_FILESYNC_Sync.
 */
package com.selviro.lib.yslink.filesync.util;

import android.util.Log;

/**
 * 文件同步模块日志，默认关闭。
 */
public class LogUtil {

    private static boolean IS_DEBUG = false;

    public static void setDebug(boolean debug) {
        IS_DEBUG = debug;
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG) Log.d("LIB_FILESYNC_" + tag, msg);
    }
}
