/*
 * Builds a TLV request for the sleep play control command, holding one sub-command entry at a
 * time. A query stores an empty value. A set stores the bytes produced by the given SleepPlayInfo.
 * Each builder clears the previous entry first and returns this.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepPlayInfo;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class SleepPlayControlRequest extends TLVRequest {

    public static final byte SUB_CMD_SLEEP_PLAY_CONTROL_QUERY     = 0x01;
    public static final byte SUB_CMD_SLEEP_PLAY_CONTROL_SET       = 0x02;
    public static final byte SUB_CMD_SLEEP_PLAY_CONTROL_NOTIFY    = 0x03;

    public SleepPlayControlRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public SleepPlayControlRequest buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_PLAY_CONTROL_QUERY, new byte[0]);
        return this;
    }

    public SleepPlayControlRequest buildSet(SleepPlayInfo sleepPlayInfo) {
        clear();
        // A null sleepPlayInfo throws NullPointerException here, after clear() has already emptied
        // the request.
        setOptTypeAndParams(SUB_CMD_SLEEP_PLAY_CONTROL_SET, sleepPlayInfo.getPayload());
        return this;
    }

    private SleepPlayControlRequest setOptTypeAndParams(byte optType, byte[] optParams) {
        putKV(optType, optParams);
        return this;
    }
}
