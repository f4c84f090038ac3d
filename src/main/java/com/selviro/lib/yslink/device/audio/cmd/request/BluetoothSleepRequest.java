/*
 * Builds the Bluetooth sleep-mode command as a mutually-exclusive sub-command TLV request.
 * buildQuery sends sub-command 0x01 with an empty value, and buildSet sends 0x02 with one mode
 * byte. Each builder calls clear() first, so the most recent call decides what one instance
 * carries.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * 蓝牙休眠模式
 */
public class BluetoothSleepRequest extends TLVRequest {

    /**
     * 蓝牙休眠模式(二级指令) -- 查询
     */
    public static final byte SUB_CMD_BLUETOOTH_SLEEP_MODE_QUERY = 0x01;

    /**
     * 蓝牙休眠模式(二级指令) -- 设置
     */
    public static final byte SUB_CMD_BLUETOOTH_SLEEP_MODE_SETTING = 0x02;

    /**
     * 蓝牙休眠模式(二级指令) -- 通知查询
     */
    public static final byte NOTIFY_SUB_CMD_BLUETOOTH_SLEEP_MODE = 0x03;

    public BluetoothSleepRequest() {
        super(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, CmdStructureType.MUTEX_SUB_CMD);
    }

    /**
     * 查询
     */
    public BluetoothSleepRequest buildQuery() {
        clear();
        putKV(SUB_CMD_BLUETOOTH_SLEEP_MODE_QUERY, new byte[]{});
        return this;
    }

    /**
     * 设置
     *
     * @param mode 休眠模式
     */
    public BluetoothSleepRequest buildSet(byte mode) {
        clear();
        // The mode byte is sent unchanged, with no range check here.
        putKV(SUB_CMD_BLUETOOTH_SLEEP_MODE_SETTING, new byte[]{mode});
        return this;
    }


}
