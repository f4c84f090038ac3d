package com.tellerix.audio.util;

import android.content.Context;

import com.tellerix.audio.R;

import java.util.Locale;

/**
 * Distances on the find-device map.
 */
public class MapUtil {

    /**
     * Metres under a kilometre ("12 m"), else kilometres with one decimal ("1.5 km").
     */
    public static String formatDistance(double meters, Context context) {
        if (meters < 1000) {
            return context.getString(R.string.distance_m, String.valueOf(Math.round(meters)));
        }
        return context.getString(R.string.distance_km, String.format(Locale.US, "%.1f", meters / 1000));
    }
}
