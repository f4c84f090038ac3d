/*
 * Four independent click throttles, each with its own last-accepted timestamp and window, that
 * report whether a call comes too soon after the previous accepted one.
 */
package com.tellerix.audio.util;

public class SingleClickUtils {

    /**
     * All start at 0, so the first call of each method is accepted.
     */
    private static long sLastClickTime = 0;
    private static long sLastClickTimeColor = 0;
    private static long sLastClickTimeFive = 0;
    private static long sLastClickTimeTow = 0;
    private static final long DEFAULT_INTERVAL = 2000L;
    private static final long DEFAULT_INTERVAL_TOW = 2000L;
    private static final long DEFAULT_INTERVAL_FIVE = 5000L;
    private static final long DEFAULT_INTERVAL_COLOR = 1000L;

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Example: after a call accepted at 10000 ms, a call at 11500 gives 1500 < 2000 and
        // returns true. The timestamp is updated only when a call is accepted, so rejected taps do
        // not extend the window.
        if (currentTime - sLastClickTime < DEFAULT_INTERVAL) {
            return true;
        }
        sLastClickTime = currentTime;
        return false;
    }

    public static boolean isFastColorDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - sLastClickTimeColor < DEFAULT_INTERVAL_COLOR) {
            return true;
        }
        sLastClickTimeColor = currentTime;
        return false;
    }

    public static boolean isFastTowClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - sLastClickTimeTow < DEFAULT_INTERVAL_TOW) {
            return true;
        }
        sLastClickTimeTow = currentTime;
        return false;
    }

    public static boolean isFastFiveClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - sLastClickTimeFive < DEFAULT_INTERVAL_FIVE) {
            return true;
        }
        sLastClickTimeFive = currentTime;
        return false;
    }

}
