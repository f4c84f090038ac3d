/*
 * Converts Integer and Float lists to and from comma-separated text. A null list or string maps to
 * null, and an empty list becomes the empty string and back.
 */
package com.tellerix.audio.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the EQ band lists as comma-separated text ("31,62,125"); null stays null.
 */
public class Converters {

    public static String listIntToStr(List<Integer> list) {
        return join(list);
    }

    public static List<Integer> strToListInt(String str) {
        // Integer.parseInt throws NumberFormatException on any non-numeric item; for example,
        // "31,,62" fails on its empty middle item.
        if (str == null) return null;
        List<Integer> list = new ArrayList<>();
        for (String item : split(str)) {
            list.add(Integer.parseInt(item));
        }
        return list;
    }

    public static String listFloatToStr(List<Float> list) {
        return join(list);
    }

    public static List<Float> strToListFloat(String str) {
        if (str == null) return null;
        List<Float> list = new ArrayList<>();
        for (String item : split(str)) {
            list.add(Float.parseFloat(item));
        }
        return list;
    }

    private static String join(List<?> list) {
        if (list == null) return null;
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            if (builder.length() > 0) builder.append(',');
            builder.append(item);
        }
        return builder.toString();
    }

    private static String[] split(String str) {
        // The empty check is needed because "".split(",") yields one empty item, which would fail
        // to parse; String.split drops trailing empty items.
        return str.isEmpty() ? new String[0] : str.split(",");
    }
}
