package com.tellerix.audio.constant;

/**
 * Stored preference keys of the earphone app.
 */
public class SpConstant {

    /**
     * Key of the checked EQ index of one device.
     */
    public static String getEqCheckedSpKey(String deviceTag) {
        return "eq_checked_" + deviceTag;
    }
}
