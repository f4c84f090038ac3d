/*
 * Lists two result kinds, for setting the device name and for the find-device ring. No numeric
 * codes are attached.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum ResultType {
    SET_DEVICE_NAME,
    SET_DEVICE_FIND_RING,
    ;
}
