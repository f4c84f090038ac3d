package com.selviro.lib.yslink.device.audio.cmd.request;

/**
 * 智能停止开关
 */
public class AutoStopSwitchControlRequest extends AbsSwitchControlRequest {

    public AutoStopSwitchControlRequest() {
        super((short) 67);
    }
}
