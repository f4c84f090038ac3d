package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileError;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * Minimal status payload for file operation results
 * <p>
 * Fields:
 * - status (1): result status (uint8 as int)
 */
public class FileOpStatus extends TLVPayload {

    private static final byte KEY_STATUS = 0x01;

    private int status;

    @Override
    public void parsePayload(byte[] data) throws Exception {
        super.parsePayload(data);
        // An absent status key leaves -1, which isSuccess rejects.
        status = getOrDefByteToInt(KEY_STATUS, -1);
    }

    /** Command succeeded (status == 0). */
    public boolean isSuccess() {
        return status == 0;
    }

    /** Raw status byte as int (0 = success; see {@link FileError}). */
    public int getStatus() {
        return status;
    }

    /** Status as {@link FileError}. */
    public FileError getError() {
        // The byte cast maps -1 to 0xFF before the lookup.
        return FileError.fromValue((byte) status);
    }

    @Override
    public String toString() {
        return "OpStatus{" +
                "status=" + status +
                '}';
    }
}
