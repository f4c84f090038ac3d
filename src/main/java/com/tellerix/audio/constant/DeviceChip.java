package com.tellerix.audio.constant;

/**
 * Bluetooth chip of a product; it picks the protocol the models speak.
 */
public enum DeviceChip {
    JIE_LI,
    JU_XING,
    BLUETRUM_5656C3,
    WUQI,
}
