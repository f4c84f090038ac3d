/*
 * Plain request with a one-byte transparency gain payload, settable through the constructor or a
 * chained setter.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class TransparencyGainRequest extends Request implements AudioDeviceCommands {
    // 穿透增益参数
    private byte transparencyGain = 0x00;

    public TransparencyGainRequest() {
        super(AudioDeviceCommands.CMD_TRANSPARENCY_GAIN);
    }

    public TransparencyGainRequest(int transparencyGain) {
        this();
        setTransparencyGain(transparencyGain);
    }

    public TransparencyGainRequest setTransparencyGain(int transparencyGain) {
        // Masks to the low 8 bits, so 0x1FF becomes 0xFF. Larger values wrap silently.
        this.transparencyGain = (byte) (transparencyGain & 0xFF);
        return this;
    }

    @Override
    public byte[] getPayload() {
        return new byte[] { this.transparencyGain };
    }
}
