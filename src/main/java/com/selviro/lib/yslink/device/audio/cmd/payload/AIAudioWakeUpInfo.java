/*
 * Parses a wake-up notification whose first payload byte selects a WakeUpType; any later bytes are
 * ignored.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.WakeUpType;
import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * AI连续对话通知
 */
public class AIAudioWakeUpInfo implements Payload {

    /**
     * {@link WakeUpType}
     */
    private WakeUpType wakeUpType;

    public WakeUpType getWakeUpType() {
        return wakeUpType;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // An empty payload leaves wakeUpType null, so getWakeUpType can then return null.
        if (payload.length > 0) {
            this.wakeUpType = WakeUpType.typeOf(payload[0]);
        }
    }

}
