/*
 * Builds the parameter block carried inside a command 61 request. Each setter writes one TLV key
 * and returns this so calls can be chained, and only the keys actually set appear in the bytes
 * that FileOpRequest reads through getPayload.
 */
package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileTransportType;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * Params container carried inside `61 file op`
 * <p>
 * Fields:
 * - path (1): string
 * - page_index (2): int
 * - page_size (3): int
 * - download_type (4): FileTransportType value as int
 */
public class FileOpParams extends TLVPayload {

    private static final byte KEY_PATH = 0x01;
    private static final byte KEY_PAGE_INDEX = 0x02;
    private static final byte KEY_PAGE_SIZE = 0x03;
    private static final byte KEY_DOWNLOAD_TYPE = 0x04;

    public FileOpParams setPath(String path) {
        putString(KEY_PATH, path);
        return this;
    }

    public FileOpParams setPageIndex(int pageIndex) {
        putInt(KEY_PAGE_INDEX, pageIndex);
        return this;
    }

    public FileOpParams setPageSize(int pageSize) {
        putInt(KEY_PAGE_SIZE, pageSize);
        return this;
    }

    public FileOpParams setDownloadType(FileTransportType downloadType) {
        // The type's value is written with putInt, as an int field, while the capability answer
        // lists types one byte each; a null downloadType throws NullPointerException here.
        putInt(KEY_DOWNLOAD_TYPE, downloadType.getValue());
        return this;
    }
}
