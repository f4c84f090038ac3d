package com.selviro.lib.yslink.device.audio.cmd.request;

/**
 * Command 72. The payload encoding comes entirely from AbsSwitchControlRequest.
 */
public class SleepMonitoringSwitchControlRequest extends AbsSwitchControlRequest {

    public SleepMonitoringSwitchControlRequest() {
        super((short) 72);
    }
}
