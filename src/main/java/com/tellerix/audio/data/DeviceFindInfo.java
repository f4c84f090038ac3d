/*
 * Decodes a reply into the left and right find states. A missing byte is passed on as 0, so a
 * one-byte reply gives the right side DeviceFindState.valueOf(0), and null data throws.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.DeviceFindState;

/**
 * Ring state of the left and right side, one byte each.
 */
public class DeviceFindInfo {
    private final DeviceFindState leftState;
    private final DeviceFindState rightState;

    public DeviceFindInfo(byte[] data) {
        leftState = DeviceFindState.valueOf(data.length > 0 ? data[0] : 0);
        rightState = DeviceFindState.valueOf(data.length > 1 ? data[1] : 0);
    }

    public DeviceFindState getLeftState() {
        return leftState;
    }

    public DeviceFindState getRightState() {
        return rightState;
    }
}
