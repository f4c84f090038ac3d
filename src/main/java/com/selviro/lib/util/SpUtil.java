package com.selviro.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selviro.lib.constant.SpConstant;

/**
 * The host app's key-value store: the SharedPreferences file {@link SpConstant#APP_SHARED_PREFERENCES},
 * opened on first use from {@link ContextUtil#getAppContext()}.
 */
public class SpUtil {

    private SharedPreferences sp;

    private SpUtil() {
    }

    public static SpUtil getInstance() {
        return Holder.INSTANCE;
    }

    private Context spContext;

    private SharedPreferences sp() {
        // opened again when the app context changes (a new Application, as in each Robolectric test)
        if (sp == null || spContext != ContextUtil.getAppContext()) {
            spContext = ContextUtil.getAppContext();
            sp = spContext.getSharedPreferences(SpConstant.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private static final class Holder {
        private static final SpUtil INSTANCE = new SpUtil();
    }
}
