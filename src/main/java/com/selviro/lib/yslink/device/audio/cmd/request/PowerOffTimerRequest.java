/*
 * Sends the auto-shutdown command with a single payload byte fixed at construction. Only the low 8
 * bits of the given value are kept, so 300 is sent as 44.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class PowerOffTimerRequest extends Request implements AudioDeviceCommands {


    private byte payload;

    public PowerOffTimerRequest(int value) {
        super(AudioDeviceCommands.CMD_AUTO_SHUTDOWN);
        this.payload = (byte) value;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{payload};
    }
}
