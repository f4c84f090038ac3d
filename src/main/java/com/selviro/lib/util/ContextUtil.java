package com.selviro.lib.util;

import android.content.Context;

/**
 * Holds the application context for the host app's models, view models and managers; the
 * Application sets it before anything else runs.
 */
public class ContextUtil {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
