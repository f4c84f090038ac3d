/*
 * Asks the device to delete one file, sending the file id as a UTF-8 TLV entry with key 0x01.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

import java.nio.charset.StandardCharsets;

public class DeleteFileRequest extends TLVRequest {

    private static final byte TYPE_FILE_ID = 0x01;
    private String fileId;

    public DeleteFileRequest() {
        super(AudioDeviceCommands.CMD_DELETE_FILE);
    }

    public DeleteFileRequest(String fileId) {
        this();
        setFileId(fileId);
    }

    public DeleteFileRequest setFileId(String fileId) {
        // A null fileId raises NullPointerException from getBytes. Unlike the sub-command
        // builders, no clear() runs before the entry is added.
        putKV(TYPE_FILE_ID, fileId.getBytes(StandardCharsets.UTF_8));
        return this;
    }
}
