/*
 * Sends the selected ANC mode as a one-byte payload taken from AncMode.getMode(); the mode starts
 * as AncMode.OFF.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.enums.AncMode;
import com.selviro.lib.yslink.protocol.command.Request;

public class AncModeRequest extends Request implements AudioDeviceCommands {

    private AncMode ancMode = AncMode.OFF;

    public AncModeRequest() {
        super(AudioDeviceCommands.CMD_ANC_MODE);
    }

    public AncModeRequest(AncMode ancMode) {
        this();
        setAncMode(ancMode);
    }

    public AncModeRequest setAncMode(AncMode ancMode) {
        this.ancMode = ancMode;
        return this;
    }

    @Override
    public byte[] getPayload() {
        // A null mode given to the setter or constructor is stored as is and raises
        // NullPointerException here when the payload is built.
        return new byte[]{ancMode.getMode()};
    }
}
