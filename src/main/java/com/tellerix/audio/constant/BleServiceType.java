package com.tellerix.audio.constant;

/**
 * GATT service a BLE notification came from.
 */
public enum BleServiceType {
    COMMON,
}
