package com.selviro.lib.yslink.device.audio.cmd.request;

/**
 * Command 68. The switch encoding is inherited from AbsSwitchControlRequest.
 */
public class SmartToggleSwitchControlRequest extends AbsSwitchControlRequest {

    public SmartToggleSwitchControlRequest() {
        super((short) 68);
    }
}
