/*
 * Builds the AI audio control command as a mutually-exclusive sub-command TLV request. Each build
 * method calls clear() before writing its single sub-command entry, so the last builder called
 * decides what one instance carries.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class AIAudioControlRequest extends TLVRequest {

    /**
     * 查询录音状态
     */
    public static final byte SUB_CMD_AI_AUDIO_CONTROL_QUERY_RECORD_STATUS = 0x01;
    /**
     * 设置录音状态
     */
    public static final byte SUB_CMD_AI_AUDIO_CONTROL_SET_RECORD_SWITCH = 0x02;

    /**
     * 设备唤醒
     */
    public static final byte SUB_CMD_AI_AUDIO_CONTROL_DEVIVE_WAKE_UP = 0x03;

    /**
     * 通知录音状态
     */
    public static final byte SUB_CMD_AI_AUDIO_CONTROL_NOTIFY_RECORD_STATUS = 0x04;

    /**
     * 通知音频数据
     */
    public static final byte SUB_CMD_AI_AUDIO_CONTROL_NOTIFY_AUDIO_DATA = 0x05;

    public AIAudioControlRequest() {
        super(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public AIAudioControlRequest buildQueryRecordStatus() {
        clear();
        // The query carries an empty value, so the sub-command key alone selects the operation.
        putKV(SUB_CMD_AI_AUDIO_CONTROL_QUERY_RECORD_STATUS, new byte[]{});
        return this;
    }

    public AIAudioControlRequest buildSetRecordSwitch(boolean onOff) {
        clear();
        // The switch travels as a one-byte value: true gives 0x01 and false gives 0x00.
        putKV(SUB_CMD_AI_AUDIO_CONTROL_SET_RECORD_SWITCH, new byte[]{(byte) (onOff ? 0x01 : 0x00)});
        return this;
    }
}
