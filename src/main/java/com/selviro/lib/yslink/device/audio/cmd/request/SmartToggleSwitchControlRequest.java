/*
 * Ties the inherited AbsSwitchControlRequest behaviour to the smart toggle switch command; nothing
 * else is added.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;

public class SmartToggleSwitchControlRequest extends AbsSwitchControlRequest {

    public SmartToggleSwitchControlRequest() {
        super(AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL);
    }
}
