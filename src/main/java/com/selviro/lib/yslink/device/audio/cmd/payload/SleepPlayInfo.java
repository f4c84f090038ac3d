/*
 * Encodes play control as two TLV entries: tag 1 holds the audio sequence number and tag 2 a play
 * state byte.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SleepPlayInfo extends TLVPayload {
    /**
     * Source-only marker with no members; it is dropped at compile time and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState{
    }
    // 播放状态 暂停
    public static final byte PLAY_STATE_PAUSE = 0x00;
    // 播放状态 播放
    public static final byte PLAY_STATE_PLAY = 0x01;
    // 音频Seq
    private final static byte TYPE_AUDIO_SEQ = 0x01;
    // 播放状态
    private final static byte TYPE_PLAY_STATE = 0x02;

    public void setAudioSeq(int audioSeq) {
        putByte(TYPE_AUDIO_SEQ ,(byte) (audioSeq & 0xFF));
    }

    public int getAudioSeq() {
        return getOrDefByteToInt(TYPE_AUDIO_SEQ, 0);
    }

    /**
     * The byte is stored as passed, without being checked against the two constants.
     */
    public void setPlayState(byte playState) {
        putByte(TYPE_PLAY_STATE ,playState);
    }

    @PlayState
    public byte getPlayState(){
        // An absent tag reads as 0, the same value as PLAY_STATE_PAUSE.
        return getOrDefByte(TYPE_PLAY_STATE, (byte) 0);
    }

    @Override
    public String toString() {
        return "SleepPlayInfo{" +
                "audioSeq=" + getAudioSeq() +
                ", playState=" + getPlayState() +
                '}';
    }
}
