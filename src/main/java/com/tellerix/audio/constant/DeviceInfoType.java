package com.tellerix.audio.constant;

/**
 * What changed in a saved device, told to DeviceManager listeners.
 */
public enum DeviceInfoType {
    NAME,
    STATE,
    LOCATION,
}
