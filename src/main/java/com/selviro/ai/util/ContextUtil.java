package com.selviro.ai.util;

import android.content.Context;

/**
 * Holds the application context of the AI library; FeatureAi.init sets it.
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
