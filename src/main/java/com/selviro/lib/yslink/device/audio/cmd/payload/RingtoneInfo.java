/*
 * Wraps a ringtone's number and name as two TLV entries, tag 1 and tag 2; the getters read back
 * from the stored entries rather than from fields.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

// 播放歌曲信息
public class RingtoneInfo extends TLVPayload {

    private static final byte TYPE_RINGTONE_NAME = 2;
    private static final byte TYPE_RINGTONE_NUM = 1;

    public String getRingtoneName() {
        return getOrDefString(TYPE_RINGTONE_NAME, "");
    }

    public void setRingtoneName(String ringtoneName) {
        putString(TYPE_RINGTONE_NAME, ringtoneName);
    }

    public int getRingtoneNum() {
        return getOrDefByteToInt(TYPE_RINGTONE_NUM, 0);
    }

    public void setRingtoneNum(int ringtoneNum) {
        // Only the low 8 bits are kept, so 300 is stored as 44.
        putByte(TYPE_RINGTONE_NUM, (byte) (ringtoneNum & 0xFF));
    }

    @Override
    public String toString() {
        return "RingtoneInfo{" +
                "ringtoneName=" + getRingtoneName() +
                ", ringtoneNum=" + getRingtoneNum() +
                '}';
    }
}
