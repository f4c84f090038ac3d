/*
 * Holds one process-wide application context taken from init; readers fail fast with an exception
 * until init has run.
 */
package com.selviro.lib.yslink.api.internal;

import android.content.Context;

/**
 * 保存 YSLink.init 传入的 Application Context。
 */
public class AppContextProvider {

    private static volatile Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the given one, so passing an Activity does not retain
        // it.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("YSLink.init(context) has not been called");
        }
        return appContext;
    }
}
