/*
 * Reads a sleep-audio upload capability from TLV entries: tag 1 holds a support flag, tag 2 an
 * upload way and tag 3 a maximum file size in bytes. Each getter reads its tag anew, so the three
 * size getters all derive from the same stored value.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.UploadWayType;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 查询睡眠音频支持的上传方式的应答信息
 */
public class SleepAudioUploadSupportInfo extends TLVPayload {
    private static final byte TYPE_IS_SUPPORT_UPLOAD_INFO = 0x01;
    private static final byte TYPE_SUPPORT_UPLOAD_WAY = 0x02;
    private static final byte TYPE_SUPPORT_UPLOAD_FILE_SIZE = 0x03;

    /**
     * Only setType and getSupportUploadWay write this field, and the getter replaces it from tag 2
     * on every call; toString also calls that getter.
     */
    private UploadWayType type;

    /**
     * 是否支持睡眠音频的上传
     */
    public boolean isSupportUploadInfo() {
        return getOrDefBoolean(TYPE_IS_SUPPORT_UPLOAD_INFO, false);
    }

    public void setType(UploadWayType type) {
        this.type = type;
    }

    /**
     * 支持的上传方式
     */
    public UploadWayType getSupportUploadWay() {
        type = UploadWayType.typeOf(getOrDefByte(TYPE_SUPPORT_UPLOAD_WAY, (byte) 0));
        return type;
    }

    /**
     * 支持的上传方式（原始数值）
     */
    public int getSupportUploadWayToInt() {
        return getOrDefByteToInt(TYPE_SUPPORT_UPLOAD_WAY, 0);
    }

    /**
     * 支持上传文件大小（返回单位是B）
     */
    public long getSupportUploadFileSize() {
        return getOrDefLong(TYPE_SUPPORT_UPLOAD_FILE_SIZE, 0L);
    }

    /**
     * 支持上传文件大小（返回单位是KB）
     */
    public long getSupportUploadFileSizeKB() {
        // Integer division truncates, so 1,572,864 B gives 1536 KB.
        return getOrDefLong(TYPE_SUPPORT_UPLOAD_FILE_SIZE, 0L) / 1024;

    }

    /**
     * 支持上传文件大小（返回单位是MB）
     */
    public long getSupportUploadFileSizeMB() {
        // Both divisions truncate, so 1,572,864 B gives 1 MB rather than 1.5, and anything under
        // 1,048,576 B gives 0.
        return getOrDefLong(TYPE_SUPPORT_UPLOAD_FILE_SIZE, 0L) / 1024 / 1024 ;

    }

    @Override
    public String toString() {
        return "SleepAudioUploadSupportInfo{" +
                "isSupportUploadInfo=" + isSupportUploadInfo() +
                ", supportUploadWay=" + getSupportUploadWay() +
                ", supportUploadWayToInt=" + getSupportUploadWayToInt() +
                ", supportUploadFileSize=" + getSupportUploadFileSize() +
                ", supportUploadFileSizeKB=" + getSupportUploadFileSizeKB() +
                ", supportUploadFileSizeMB=" + getSupportUploadFileSizeMB() +
                '}';
    }

}
