package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

/**
 * Command 76 always has an empty payload; building only changes the timeout.
 */
public class SleepReportOperationWqRequest extends Request implements AudioDeviceCommands {
    
    public SleepReportOperationWqRequest() {
        super((short) 76);
    }

    // ================= build package ==================
    
    public SleepReportOperationWqRequest buildQuery(int timeout) {
        setTimeoutWith(timeout);
        return this;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }

}
