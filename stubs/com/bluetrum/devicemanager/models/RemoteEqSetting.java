/* Stand-in for the Bluetrum devicemanager SDK (not served): RemoteEqSetting, the EQ mode and gains set on the earbuds. */
package com.bluetrum.devicemanager.models;

public class RemoteEqSetting {
    private final byte mode;
    private final byte[] gains;

    public RemoteEqSetting(byte mode, byte[] gains) {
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
