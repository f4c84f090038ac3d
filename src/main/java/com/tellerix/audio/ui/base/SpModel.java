package com.tellerix.audio.ui.base;

import com.selviro.lib.util.SpUtil;

/**
 * Stores one value per key in the app's SpUtil, typed by the value (int or String); getData reads
 * with the type of its default.
 */
public class SpModel {

    public Object getData(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return SpUtil.getInstance().getInt(key, (Integer) defValue);
        }
        if (defValue instanceof Boolean) {
            return SpUtil.getInstance().getBoolean(key, (Boolean) defValue);
        }
        return SpUtil.getInstance().getString(key, defValue == null ? null : defValue.toString());
    }

    public void putData(String key, Object value) {
        if (value instanceof Integer) {
            SpUtil.getInstance().putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            SpUtil.getInstance().putBoolean(key, (Boolean) value);
        } else {
            SpUtil.getInstance().putString(key, value == null ? null : value.toString());
        }
    }
}
