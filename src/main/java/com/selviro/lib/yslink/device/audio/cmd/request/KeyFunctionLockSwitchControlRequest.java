/*
 * Binds the shared switch query/set builders to the key-function-lock command id and adds nothing
 * else.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;

/**
 * 按键功能锁定开关
 */
public class KeyFunctionLockSwitchControlRequest extends AbsSwitchControlRequest {
    public KeyFunctionLockSwitchControlRequest() {
        super(AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL);
    }
}
