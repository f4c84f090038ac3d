package com.tellerix.audio.constant;

import android.Manifest;

/**
 * App-wide constants.
 */
public class Constant {
    /**
     * Company id that a Bluetrum device must report in its authentication reply.
     */
    public static final int COMPANY_ID_RE = 0x0052;

    /**
     * Permissions the device pages ask for before Android 12 (scanning needs location).
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Permissions from Android 12 (API 31) on.
     */
    public static final String[] PERMISSIONS_V31 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
}
