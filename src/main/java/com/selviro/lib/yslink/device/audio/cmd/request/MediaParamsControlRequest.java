/*
 * Builds the media parameter command as a mutually-exclusive sub-command TLV request with a length
 * width of 2. Query and set both call clear() and then write one entry whose value is the
 * serialised MediaParamsInfo. The query therefore also carries a payload, and it differs from set
 * only in its key, 0x01 versus 0x02.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.MediaParamsInfo;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * 音视频参数控制
 */
public class MediaParamsControlRequest extends TLVRequest {

    /**
     * 音视频参数控制(二级指令) --- 查询音视频参数
     */
    public static final byte SUB_CMD_MEDIA_PARAMS_CONTROL_QUERY = 0x01;

    /**
     * 音视频参数控制(二级指令) --- 设置音视频参数
     */
    public static final byte SUB_CMD_MEDIA_PARAMS_CONTROL_SET = 0x02;

    public MediaParamsControlRequest() {
        super(AudioDeviceCommands.CMD_MEDIA_PARAMS_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    /**
     * 查询音视频参数
     *
     * @param info -- MediaParamsInfo 参数信息
     */
    public MediaParamsControlRequest buildQuery(MediaParamsInfo info) {
        clear();
        // A null info raises NullPointerException after clear() has already run.
        setOptTypeAndParams(SUB_CMD_MEDIA_PARAMS_CONTROL_QUERY, info.getPayload());
        return this;
    }

    /**
     * 设置音视频参数
     *
     * @param info -- MediaParamsInfo 参数信息
     */
    public MediaParamsControlRequest buildSet(MediaParamsInfo info) {
        clear();
        setOptTypeAndParams(SUB_CMD_MEDIA_PARAMS_CONTROL_SET, info.getPayload());
        return this;
    }

    private MediaParamsControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }

    @Override
    public int getLengthWidth() {
        return 2;
    }
}
