/*
 * Builds the prompt-sound switch command as a mutually-exclusive sub-command TLV request. Both
 * builders call clear() and write one entry whose value is the serialised PromptSoundSwitchInfo.
 * The query also takes an info object, so query 0x01 and set 0x02 differ only in their key.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.PromptSoundSwitchInfo;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * 提示音开关控制
 */
public class PromptSoundControlRequest extends TLVRequest {

    /**
     * 提示音开关控制(二级指令) -- 查询提示音开关
     */
    public static final byte SUB_CMD_PROMPT_SOUND_CONTROL_QUERY = 0x01;

    /**
     * 提示音开关控制(二级指令) -- 设置提示音开关
     */
    public static final byte SUB_CMD_PROMPT_SOUND_CONTROL_SET = 0x02;

    public PromptSoundControlRequest() {
        super(AudioDeviceCommands.CMD_PROMPT_SOUND_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public PromptSoundControlRequest buildQuery(PromptSoundSwitchInfo promptSoundSwitchInfo) {
        clear();
        // A null promptSoundSwitchInfo raises NullPointerException here, after clear() has already
        // run.
        setOptTypeAndParams(SUB_CMD_PROMPT_SOUND_CONTROL_QUERY, promptSoundSwitchInfo.getPayload());
        return this;
    }

    public PromptSoundControlRequest buildSet(PromptSoundSwitchInfo promptSoundSwitchInfo) {
        clear();
        setOptTypeAndParams(SUB_CMD_PROMPT_SOUND_CONTROL_SET, promptSoundSwitchInfo.getPayload());
        return this;
    }
    
    private PromptSoundControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }

}
