package com.selviro.ai.util.hjq.device.compat;

/**
 * Reads android.os.SystemProperties (hidden API) by reflection; "" when absent.
 */
final class SystemPropertyCompat {

    private SystemPropertyCompat() {
    }

    static String get(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first non-empty value among the keys.
     */
    static String getFirst(String... keys) {
        for (String key : keys) {
            String value = get(key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
