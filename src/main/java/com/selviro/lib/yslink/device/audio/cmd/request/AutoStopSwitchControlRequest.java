/*
 * Binds the shared switch query/set builders to the auto-stop command id and adds no behaviour of
 * its own.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;

/**
 * 智能停止开关
 */
public class AutoStopSwitchControlRequest extends AbsSwitchControlRequest {

    public AutoStopSwitchControlRequest() {
        super(AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL);
    }
}
