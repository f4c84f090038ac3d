/*
 * Builds the audio record control command from up to two TLV entries, a start/stop flag and a
 * duration, added by chained setters that never call clear().
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

public class AudioRecordRequest extends TLVRequest {

    public static final byte TYPE_OPERATION = 0x01;
    public static final byte TYPE_DURATION = 0x02;

    public AudioRecordRequest() {
        super(AudioDeviceCommands.CMD_AUDIO_CONTROL);
    }

    public AudioRecordRequest setOperation(boolean isStart) {
        // Start is sent as 0x01 and stop as 0x00.
        putKV(TYPE_OPERATION, new byte[]{(byte) (isStart ? 0x01 : 0x00)});
        return this;
    }

    public AudioRecordRequest setDuration(int duration) {
        // The duration is written in little-endian order, lowest byte first.
        putKV(TYPE_DURATION, ConvertUtils.int2BytesLittleEndian(duration));
        return this;
    }
}
