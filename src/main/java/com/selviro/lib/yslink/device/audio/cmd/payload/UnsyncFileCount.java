/*
 * Reads counts of files not yet synced from a TLV reply, one entry per kind: 0x00 overall, 0x01
 * photos, 0x02 videos, 0x03 audio. Each getter reads its entry with getOrDefInt and falls back to
 * 0 when the entry is missing.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class UnsyncFileCount extends TLVPayload {

    public static final byte TYPE_ALL = 0x00;
    public static final byte TYPE_PHOTO = 0x01;
    public static final byte TYPE_VIDEO = 0x02;
    public static final byte TYPE_AUDIO = 0x03;


    /**
     * The overall count is read from its own entry rather than summed from the other three.
     */
    public int getAllCount() {
        return getOrDefInt(TYPE_ALL, 0);
    }

    public int getPhotoCount() {
        return getOrDefInt(TYPE_PHOTO, 0);
    }

    public int getVideoCount() {
        return getOrDefInt(TYPE_VIDEO, 0);
    }

    public int getAudioCount() {
        return getOrDefInt(TYPE_AUDIO, 0);
    }

    @Override
    public String toString() {
        return "UnsyncFileCount{" +
                "allCount=" + getAllCount() +
                ", photoCount=" + getPhotoCount() +
                ", videoCount=" + getVideoCount() +
                ", audioCount=" + getAudioCount() +
                '}';
    }
}
