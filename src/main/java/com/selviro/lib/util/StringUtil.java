/*
 * Null-tolerant string checks, where null counts as empty, never matches a pattern, and equals
 * only null.
 */
package com.selviro.lib.util;

import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 整串匹配正则表达式，null 不匹配
     */
    public static boolean isMatch(CharSequence input, String regex) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal, but null and "" are not.
        return a == null ? b == null : a.equals(b);
    }
}
