package com.tellerix.audio.constant;

/**
 * Switch of the nearby-device pop-up.
 */
public enum DevicePopState {
    ON,
    OFF,
}
