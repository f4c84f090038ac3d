/*
 * Ties the inherited AbsSwitchControlRequest behaviour to the sleep monitoring switch command;
 * nothing else is added.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;

public class SleepMonitoringSwitchControlRequest extends AbsSwitchControlRequest {

    public SleepMonitoringSwitchControlRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL);
    }
}
