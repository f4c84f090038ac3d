/*
 * Sends command 43, whose whole payload is the new name's bytes with no TLV wrapping.
 */
package com.selviro.lib.yslink.device.cmd.request;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

/**
 * Command 43 - set bluetooth name
 */
public class BluetoothNameRequest extends Request implements DeviceCommands {

    private String name;

    public BluetoothNameRequest(String name) {
        super(DeviceCommands.CMD_BLUETOOTH_NAME);
        this.name = name;
    }

    @Override
    public byte[] getPayload() {
        // getBytes without a charset uses the platform default encoding, so non-ASCII names can
        // encode differently between systems.
        return this.name.getBytes();
    }

}
