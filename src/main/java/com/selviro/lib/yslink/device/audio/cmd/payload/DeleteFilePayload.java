/*
 * Reads a delete-file result from TLV tag 0, the success flag, and tag 1, the file id.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 删除文件结果
 */
public class DeleteFilePayload extends TLVPayload {
    private static final byte TYPE_STATUS = 0;
    private static final byte TYPE_FILE_ID = 1;

    /**
     * An absent status reads as false and an absent id as an empty string.
     */
    public boolean isSuccess() {
        return getOrDefBoolean(TYPE_STATUS, false);
    }

    public String getFileId() {
        return getOrDefString(TYPE_FILE_ID, "");
    }
}
