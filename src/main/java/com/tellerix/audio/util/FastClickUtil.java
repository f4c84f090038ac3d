package com.tellerix.audio.util;

import android.os.SystemClock;

/**
 * Drops taps that follow the last accepted one within half a second.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * @return true when the tap comes too soon after the last accepted one
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
