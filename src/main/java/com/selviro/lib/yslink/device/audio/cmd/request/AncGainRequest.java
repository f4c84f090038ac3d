/*
 * Sends the ANC gain as a plain one-byte payload, not TLV; the value stays 0 until set.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class AncGainRequest extends Request implements AudioDeviceCommands {

    private byte ancGain = 0;

    public AncGainRequest() {
        super(AudioDeviceCommands.CMD_ANC_GAIN);
    }

    public AncGainRequest(int ancGain) {
        this();
        setAncGain(ancGain);
    }

    public AncGainRequest setAncGain(int ancGain) {
        // Keeps the low 8 bits: 255 stays 0xFF and 256 wraps to 0.
        this.ancGain = (byte) (0xFF & ancGain);
        return this;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{ancGain};
    }
}
