/* Stand-in for the Bluetrum devicemanager SDK (not served): EqRequest, sets an EQ mode with its band gains (payload: mode, gains). */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class EqRequest extends Request {
    private final byte mode;
    private final byte[] gains;

    public EqRequest(byte mode, byte[] gains) {
        super((byte) 0x20, concat(mode, gains));
        this.mode = mode;
        this.gains = gains;
    }

    /** The frame's payload: the mode, then the gains */
    private static byte[] concat(byte mode, byte[] gains) {
        byte[] payload = new byte[gains.length + 1];
        payload[0] = mode;
        System.arraycopy(gains, 0, payload, 1, gains.length);
        return payload;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getGains() {
        return gains;
    }
}
