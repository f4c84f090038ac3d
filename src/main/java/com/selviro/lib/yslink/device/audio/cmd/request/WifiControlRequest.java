/*
 * Plain request whose payload is one byte: 1 opens Wi-Fi and 0 closes it. The value is fixed at
 * construction.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class WifiControlRequest extends Request implements AudioDeviceCommands {
    private boolean isOpen;

    public WifiControlRequest(boolean isOpen) {
        super(AudioDeviceCommands.CMD_WIFI_CONTROL);
        this.isOpen = isOpen;
    }

    @Override
    public byte[] getPayload() {
        // The payload length is always one byte.
        return new byte[]{(byte) (isOpen ? 1 : 0)};
    }
}
