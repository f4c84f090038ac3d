/*
 * Plain request selecting the work mode with one byte: 0x01 for game mode, 0x00 otherwise.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

public class WorkModeRequest extends Request implements AudioDeviceCommands {

    private boolean isGameMode;

    /**
     * Defaults to the non-game mode, so the payload is 0x00.
     */
    public WorkModeRequest() {
        super(AudioDeviceCommands.CMD_WORK_MODE);
        this.isGameMode = false;
    }

    public WorkModeRequest(boolean isGameMode) {
        super(AudioDeviceCommands.CMD_WORK_MODE);
        this.isGameMode = isGameMode;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{isGameMode ? (byte) 0x01 : (byte) 0x00};
    }
}
