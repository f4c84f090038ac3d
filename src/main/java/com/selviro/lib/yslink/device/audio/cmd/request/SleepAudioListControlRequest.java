/*
 * Builds a TLV request for the sleep audio list command, where exactly one sub-command (query,
 * delete or sync) is carried at a time. Each build method first clears whatever entry the instance
 * held. It then stores a single key-value pair: the key is the sub-command byte, and the value is
 * either empty or the payload serialized from a SleepAudioList wrapping the caller's list. Build
 * methods return this, so construction can be chained.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioList;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

import java.util.List;

public class SleepAudioListControlRequest extends TLVRequest {

    public static final byte SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_QUERY   = 0x01;
    public static final byte SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_DELETE  = 0x02;
    public static final byte SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_SYNC    = 0x03;

    public SleepAudioListControlRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public SleepAudioListControlRequest buildQuery() {
        // Clearing first keeps a reused instance from carrying two sub-command keys, for example a
        // query followed by a delete.
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_QUERY, new byte[0]);
        return this;
    }

    public SleepAudioListControlRequest buildDelete(List<SleepAudioInfo> list) {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_DELETE, new SleepAudioList().setList(list).getPayload());
        return this;
    }

    public SleepAudioListControlRequest buildSync(List<SleepAudioInfo> list) {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_SYNC, new SleepAudioList().setList(list).getPayload());
        return this;
    }

    public SleepAudioListControlRequest buildSync(List<SleepAudioInfo> list, int timeout) {
        clear();
        // The timeout is set after clear(), so the reset cannot undo it.
        setTimeoutWith(timeout);
        setOptTypeAndParams(SUB_CMD_SLEEP_AUDIO_LIST_CONTROL_SYNC, new SleepAudioList().setList(list).getPayload());
        return this;
    }

    /**
     * The single place entries are written; the sub-command byte becomes the TLV key.
     */
    private SleepAudioListControlRequest setOptTypeAndParams(byte optType, byte[] optParams) {
        putKV(optType, optParams);
        return this;
    }

    /**
     * Of the request classes here, only this one overrides the length width the TLVRequest base
     * uses, reporting 2.
     */
    @Override
    public int getLengthWidth() {
        return 2;
    }

}
