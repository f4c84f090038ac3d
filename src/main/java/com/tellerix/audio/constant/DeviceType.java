package com.tellerix.audio.constant;

/**
 * Form of a product; it picks the device screen and the key-setting page.
 */
public enum DeviceType {
    DEVICE_TYPE_IN_EAR,
    DEVICE_TYPE_OPEN,
    DEVICE_TYPE_HEADSET,
    DEVICE_TYPE_SPEAKER,
    DEVICE_TYPE_BONE_CONDUCTION,
}
