package com.selviro.lib.yslink.device.audio.cmd.request;

/**
 * 按键功能锁定开关
 */
public class KeyFunctionLockSwitchControlRequest extends AbsSwitchControlRequest {
    public KeyFunctionLockSwitchControlRequest() {
        super((short) 73);
    }
}
