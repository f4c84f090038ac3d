/*
 * Builds a TLV request for the sleep volume command. It holds one of three sub-commands: a volume
 * query, a volume set, or a query of the allowed scope. Each builder clears the previous entry
 * before storing its key. Only the set carries a value: the volume as one byte.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class SleepVolumeControlRequest extends TLVRequest {

    public static final byte SUB_CMD_SLEEP_VOLUME_CONTROL_QUERY        = 0x01;
    public static final byte SUB_CMD_SLEEP_VOLUME_CONTROL_SET          = 0x02;
    public static final byte SUB_CMD_SLEEP_VOLUME_CONTROL_SCOPE_QUERY  = 0x03;

    public SleepVolumeControlRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public SleepVolumeControlRequest buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_VOLUME_CONTROL_QUERY, new byte[0]);
        return this;
    }

    public SleepVolumeControlRequest buildSet(int volumeValue) {
        clear();
        // Keeps only the low 8 bits, so 300 is sent as 44, and 255 as byte 0xFF, which is -1 as a
        // Java byte. Out-of-range values are not rejected.
        setOptTypeAndParams(SUB_CMD_SLEEP_VOLUME_CONTROL_SET, new byte[] {(byte) (volumeValue & 0xFF)});
        return this;
    }

    public SleepVolumeControlRequest buildScopeQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_VOLUME_CONTROL_SCOPE_QUERY, new byte[0]);
        return this;
    }

    private SleepVolumeControlRequest setOptTypeAndParams(byte optType, byte[] optParams) {
        putKV(optType, optParams);
        return this;
    }

}
