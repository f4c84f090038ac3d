/*
 * A singleton that holds one SharedPreferences handle and offers typed reads and writes. init must
 * run before any get, put or remove, because those methods use the handle directly.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AI library's key-value store, one SharedPreferences file named at {@link #init}.
 */
public class SpUtil {

    /**
     * This stays null until init, so every accessor except isInit throws a NullPointerException
     * before then.
     */
    private SharedPreferences sp;

    private SpUtil() {
    }

    public static SpUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String name) {
        // The application context keeps the singleton from holding on to the caller's context.
        // Calling init again switches to another file.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isInit() {
        return sp != null;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failures.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // If the value stored under this key has another type, SharedPreferences throws a
        // ClassCastException.
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    private static final class Holder {
        private static final SpUtil INSTANCE = new SpUtil();
    }
}
