package com.tellerix.audio.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies of lists whose items the copy must not share with the original.
 */
public class CollectionUtil {
    private static final Gson GSON = new Gson();

    /**
     * Each item is copied through JSON into a new object of the given class; null gives an empty
     * list.
     */
    public static <T> List<T> deepCopyWithGson(List<T> list, Class<T> clazz) {
        List<T> copy = new ArrayList<>();
        if (list == null) return copy;
        for (T item : list) {
            copy.add(GSON.fromJson(GSON.toJson(item), clazz));
        }
        return copy;
    }
}
