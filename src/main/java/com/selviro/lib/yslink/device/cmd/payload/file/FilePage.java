package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileError;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadT1L4;

import java.util.Collections;
import java.util.List;

/**
 * 61-0x03 list page response
 * <p>
 * Fields:
 * - status (1): result status (uint8 as int)
 * - has_more (2): has more pages (0/1)
 * - entries (3): entry array, parsed with {@link FileEntry}
 */
public class FilePage extends TLVPayloadT1L4 {

    private static final byte KEY_STATUS = 0x01;
    private static final byte KEY_HAS_MORE = 0x02;
    private static final byte KEY_ENTRIES = 0x03;

    private int status;
    private boolean hasMore;
    private List<FileEntry> entries;

    @Override
    public void parsePayload(byte[] data) throws Exception {
        super.parsePayload(data);
        // A missing status leaves -1, so isSuccess is false. A missing has_more reads as no
        // further pages.
        this.status = getOrDefByteToInt(KEY_STATUS, -1);
        this.hasMore = getOrDefBoolean(KEY_HAS_MORE, false);

        // The entries array sits under key 3. parseEntries does the decoding, including the empty
        // case.
        byte[] raw = getValue(KEY_ENTRIES);
        this.entries = FileEntry.parseEntries(raw);
        // Keeps getEntries non-null after parsing, whatever parseEntries returns.
        if (entries == null) {
            entries = Collections.emptyList();
        }
    }

    /** Listing succeeded (status == 0). */
    public boolean isSuccess() {
        return status == 0;
    }

    /** Raw status byte as int (0 = success; see {@link FileError}). */
    public int getStatus() {
        return status;
    }

    /** Status as {@link FileError}. */
    public FileError getError() {
        return FileError.fromValue((byte) status);
    }

    /** Entries of the requested page. */
    public List<FileEntry> getEntries() {
        return entries;
    }

    /** Whether more entries remain after this page. */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "FilePage{" +
                "status=" + status +
                ", entryCount=" + (entries != null ? entries.size() : 0) +
                ", hasMore=" + hasMore +
                '}';
    }
}
