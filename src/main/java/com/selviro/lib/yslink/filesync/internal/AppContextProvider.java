/*
 * Stores the application context derived from whatever context init receives, replacing any
 * earlier one.
 */
package com.selviro.lib.yslink.filesync.internal;

import android.content.Context;

/**
 * 文件同步模块的 Application Context。
 */
public class AppContextProvider {

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
