/*
 * Holds one sleep-audio entry as four TLV entries, tags 1 to 4: sequence, show flag, tone id and
 * name. Every setter writes an entry and every getter reads it back with a fixed default, so no
 * Java field holds this state.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class SleepAudioInfo extends TLVPayload {
    // 序号 当前第n个
    private final static byte TYPE_SEQ = 0x01;
    // 是否显示
    private final static byte TYPE_SHOW_STATE = 0x02;
    // 音频Id
    private final static byte TYPE_TONE_ID = 0x03;
    // 音频名称
    private final static byte TYPE_NAME = 0x04;

    public void setSeq(int seq) {
        // Masking with 0xFF keeps only the low byte, so a seq of 260 is stored as 4.
        putByte(TYPE_SEQ, (byte) (seq & 0xFF));
    }

    public int getSeq() {
        return getOrDefByteToInt(TYPE_SEQ, 0);
    }

    public void setShowState(boolean showState) {
        putBoolean(TYPE_SHOW_STATE, showState);
    }

    public boolean isShowState() {
        return getOrDefBoolean(TYPE_SHOW_STATE, false);
    }

    public void setToneId(int toneId) {
        // Uses the same 8-bit truncation as setSeq, so tone ids above 255 wrap.
        putByte(TYPE_TONE_ID, (byte) (toneId & 0xFF));
    }

    public int getToneId() {
        return getOrDefByteToInt(TYPE_TONE_ID, 0);
    }

    public void setName(String name) {
        putString(TYPE_NAME, name);
    }

    public String getName() {
        return getOrDefString(TYPE_NAME, "");
    }

    @Override
    public String toString() {
        return "SleepAudioInfo{" +
                "seq=" + getSeq() +
                ", showState=" + isShowState() +
                ", toneId=" + getToneId() +
                ", name=" + getName() +
                '}';
    }
}
