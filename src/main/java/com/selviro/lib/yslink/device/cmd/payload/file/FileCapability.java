/*
 * Decodes the capability answer to file command 61 into three yes/no flags and a list of transfer
 * types. parsePayload first lets the TLV base class split the bytes. It then reads each key with a
 * default, so a missing key gives false or an empty list. The getters only return what the latest
 * parsePayload call stored; before any call the flags are false and the list is empty.
 */
package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileTransportType;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 61 sub 0x01 capability payload
 * <p>
 * Fields:
 * - support_dir (1): 0/1
 * - support_delete (2): 0/1
 * - support_download (3): 0/1
 * - download_type (4): one byte per type -> FileTransportType
 */
public class FileCapability extends TLVPayload {

    private static final byte KEY_SUPPORT_DIR = 0x01;
    private static final byte KEY_SUPPORT_DELETE = 0x02;
    private static final byte KEY_SUPPORT_DOWNLOAD = 0x03;
    private static final byte KEY_DOWNLOAD_TYPE = 0x04;

    private boolean supportDir;
    private boolean supportDelete;
    private boolean supportDownload;
    /**
     * Starts as an empty read-only list so getDownloadType never returns null, even before
     * parsing.
     */
    private List<FileTransportType> downloadType = Collections.emptyList();

    @Override
    public void parsePayload(byte[] data) throws Exception {
        // Must run first, because the getOrDef helpers below read the keys that the base class
        // parses here.
        super.parsePayload(data);

        supportDir = getOrDefBoolean(KEY_SUPPORT_DIR, false);
        supportDelete = getOrDefBoolean(KEY_SUPPORT_DELETE, false);
        supportDownload = getOrDefBoolean(KEY_SUPPORT_DOWNLOAD, false);

        // Each byte of the value is one transfer type; a missing key gives an empty array, so the
        // loop below runs zero times.
        byte[] types = getOrDefValue(KEY_DOWNLOAD_TYPE, new byte[0]);
        List<FileTransportType> parsed = new ArrayList<>(types.length);
        for (byte t : types) {
            FileTransportType ft = FileTransportType.fromValue(t);
            // A null from fromValue is skipped, so the list never holds null and can be shorter
            // than the value: three type bytes with one null result give two entries.
            if (ft != null) {
                parsed.add(ft);
            }
        }

        // Stored read-only so callers cannot change the parsed capability list.
        downloadType = Collections.unmodifiableList(parsed);
    }

    public boolean isSupportDir() {
        return supportDir;
    }

    public boolean isSupportDelete() {
        return supportDelete;
    }

    public boolean isSupportDownload() {
        return supportDownload;
    }

    public List<FileTransportType> getDownloadType() {
        return downloadType;
    }

    @Override
    public String toString() {
        return "FileCapability{" +
                "supportDir=" + supportDir +
                ", supportDelete=" + supportDelete +
                ", supportDownload=" + supportDownload +
                ", downloadType=" + downloadType +
                '}';
    }
}
