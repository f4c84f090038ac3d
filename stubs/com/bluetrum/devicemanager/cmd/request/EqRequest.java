/* Stand-in for the Bluetrum devicemanager SDK (not served): EqRequest, sets an EQ mode with its band gains. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class EqRequest extends Request {
    private final byte mode;
    private final byte[] gains;

    public EqRequest(byte mode, byte[] gains) {
        super((byte) 0x20, gains);
        this.mode = mode;
        this.gains = gains;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getGains() {
        return gains;
    }
}
