package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

/**
 * Command 76. The payload is empty, or one byte with the day offset (buildQueryDaysAgo);
 * buildQuery only changes the timeout.
 */
public class SleepReportOperationWqRequest extends Request implements AudioDeviceCommands {
    
    private byte[] payload = new byte[0];

    public SleepReportOperationWqRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_REPORT_WQ);
    }

    // ================= build package ==================
    
    public SleepReportOperationWqRequest buildQuery(int timeout) {
        setTimeoutWith(timeout);
        return this;
    }

    public SleepReportOperationWqRequest buildQueryDaysAgo(int daysAgo) {
        payload = new byte[]{(byte) daysAgo};
        return this;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

}
