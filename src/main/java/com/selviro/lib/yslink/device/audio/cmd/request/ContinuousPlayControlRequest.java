/*
 * Builds the continuous-play command as a mutually-exclusive sub-command TLV request. buildQuery
 * writes sub-command 0x01 with an empty value, and buildSet writes 0x02 whose value is the
 * serialised ContinuousPlayInfo. Both call clear() before writing, so one instance holds only the
 * latest operation.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.ContinuousPlayInfo;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * 连续播放控制
 */
public class ContinuousPlayControlRequest extends TLVRequest {


    /**
     * 连续播放控制(二级指令) -- 查询连续播放设置
     */
    public static final byte SUB_CMD_CONTINUOUS_PLAY_CONTROL_QUERY = 0x01;

    /**
     * 连续播放控制(二级指令) -- 设置连续播放
     */
    public static final byte SUB_CMD_CONTINUOUS_PLAY_CONTROL_SET = 0x02;

    public ContinuousPlayControlRequest() {
        super(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public ContinuousPlayControlRequest buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_CONTINUOUS_PLAY_CONTROL_QUERY, new byte[]{});
        return this;
    }

    public ContinuousPlayControlRequest buildSet(ContinuousPlayInfo continuousPlayInfo) {
        clear();
        // A null continuousPlayInfo raises NullPointerException here, after clear() has already
        // run.
        setOptTypeAndParams(SUB_CMD_CONTINUOUS_PLAY_CONTROL_SET, continuousPlayInfo.getPayload());
        return this;
    }


    private ContinuousPlayControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }
}
