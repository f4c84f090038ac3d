package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileError;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 61-0x02 enter directory response
 * <p>
 * Fields:
 * - status (1): result status (uint8 as int)
 * - path (2): current path
 * - total_count (3): total entries under the path
 */
public class DirInfo extends TLVPayload {

    private static final byte KEY_STATUS = 0x01;
    private static final byte KEY_PATH = 0x02;
    private static final byte KEY_TOTAL_COUNT = 0x03;

    /**
     * Starts at -1 so an unparsed instance never reports success. parsePayload keeps -1 when the
     * status key is absent.
     */
    private int status = -1;
    private String path;
    private int totalCount;

    @Override
    public void parsePayload(byte[] data) throws Exception {
        super.parsePayload(data);
        status = getOrDefByteToInt(KEY_STATUS, -1);
        // A missing path becomes an empty string, never null, once parsed.
        path = getOrDefString(KEY_PATH, "");
        totalCount = getOrDefInt(KEY_TOTAL_COUNT, 0);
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
        // The byte cast turns -1 into 0xFF, so a missing status is looked up as that value.
        return FileError.fromValue((byte) status);
    }

    /** Current path. */
    public String getPath() {
        return path;
    }

    /** Total number of entries under the current path. */
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "DirInfo{" +
                "status=" + status +
                ", path='" + path + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }
}
