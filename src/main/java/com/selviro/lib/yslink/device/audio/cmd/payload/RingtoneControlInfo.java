/*
 * Controls ringtone playback through two single-byte TLV entries, a state byte and a ringtone
 * number, read and written directly in the TLVPayload store.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.CommonAudioState;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 铃声控制信息
 */
public class RingtoneControlInfo extends TLVPayload {

    private final static byte
            TYPE_RINGTONE_STATE_CONTROL = (byte) 0x01,
            TYPE_RINGTONE_NUM = (byte) 0x02;

    public int getRingtoneStateControl() {
        return getOrDefByteToInt(TYPE_RINGTONE_STATE_CONTROL, 0);
    }

    public RingtoneControlInfo setRingtoneStateControl(CommonAudioState state) {
        // The state is masked to its low 8 bits before the byte cast.
        this.putByte(TYPE_RINGTONE_STATE_CONTROL, (byte) (state.getState() & 0xff));
        return this;
    }

    public int getRingtoneNum() {
        return getOrDefByteToInt(TYPE_RINGTONE_NUM, 0);
    }

    public RingtoneControlInfo setRingtoneNum(int num) {
        this.putByte(TYPE_RINGTONE_NUM, (byte) (num & 0xff));
        return this;
    }

    public boolean isPlay() {
        // Reads the state entry as a boolean using TLVPayload's own rule, with false as the
        // default.
        return getOrDefBoolean(TYPE_RINGTONE_STATE_CONTROL, false);
    }

    public boolean isStop() {
        // True only when the state entry exists, has at least one byte, and that byte is 0. A
        // missing or empty entry gives false, so isPlay and isStop can both be false.
        byte[] bArray = this.getValue(TYPE_RINGTONE_STATE_CONTROL);
        if (bArray == null || bArray.length < 1) return false;
        return bArray[0] == 0;
    }

    @Override
    public String toString() {
        return "RingtoneControlInfo{" +
                "ringtoneStateControl=" + getRingtoneStateControl() +
                ", ringtoneNum=" + getRingtoneNum() +
                ", isPlay=" + isPlay() +
                ", isStop=" + isStop() +
                '}';
    }
}
