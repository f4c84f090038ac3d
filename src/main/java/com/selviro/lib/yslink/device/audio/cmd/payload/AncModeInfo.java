/*
 * Wraps the ANC mode carried in the first payload byte.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.AncMode;
import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * ANC 模式信息
 */
public class AncModeInfo implements Payload {
    private AncMode mode;

    public AncMode getMode() {
        return mode;
    }

    public void setMode(AncMode mode) {
        this.mode = mode;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // An empty payload leaves mode null; an unknown byte becomes OFF through AncMode.modeOf.
        if (payload.length > 0) {
            this.mode = AncMode.modeOf(payload[0]);
        }
    }
}
