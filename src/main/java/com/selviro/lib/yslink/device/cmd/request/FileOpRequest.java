/*
 * Builds requests for file command 61. Each factory method fills a FileOpParams with just the keys
 * its sub-command uses. The private constructor then writes those bytes as the value of a single
 * TLV whose tag is the sub-command, under the MUTEX_SUB_CMD structure. getLengthWidth sets the
 * length field width used for this command.
 */
package com.selviro.lib.yslink.device.cmd.request;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.device.cmd.enums.FileTransportType;
import com.selviro.lib.yslink.device.cmd.payload.file.FileOpParams;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * FileOperation / 61 (mutually exclusive sub-command + params carrier)
 * <p>
 * Outer structure:
 * - Exactly one sub-command tag; value = FileOpParams bytes
 */
public class FileOpRequest extends TLVRequest {

    public static final byte SUB_CMD_GET_CAPABILITY = 0x01;
    public static final byte SUB_CMD_ENTER_DIR = 0x02;
    public static final byte SUB_CMD_LIST_PAGE = 0x03;
    public static final byte SUB_CMD_GET_DETAIL = 0x04;
    public static final byte SUB_CMD_DELETE = 0x10;
    public static final byte SUB_CMD_DOWNLOAD = 0x11;

    /**
     * Private, so requests come only from the factory methods below, and each one carries exactly
     * one sub-command tag.
     */
    private FileOpRequest(byte subCmd, FileOpParams params) {
        super(DeviceCommands.CMD_FILE_OP, CmdStructureType.MUTEX_SUB_CMD);
        // The params bytes are read at construction, so params must be fully set before the
        // request is built.
        putKV(subCmd, params.getPayload());
    }

    /**
     * Build `61 op`.
     *
     * @param subCmd sub-command tag
     * @param params params container for that sub-command
     */
    public static FileOpRequest op(byte subCmd, FileOpParams params) {
        // Takes any tag, including ones without a helper below; the tag is not checked against the
        // constants above.
        return new FileOpRequest(subCmd, params);
    }

    /**
     * No keys are set, so the capability tag is sent with an empty params value.
     */
    public static FileOpRequest getCapability() {
        FileOpParams params = new FileOpParams();
        return new FileOpRequest(SUB_CMD_GET_CAPABILITY, params);
    }

    public static FileOpRequest enterDir(String path) {
        FileOpParams params = new FileOpParams()
                .setPath(path);
        return new FileOpRequest(SUB_CMD_ENTER_DIR, params);
    }

    /**
     * Index and size pass through unchecked; FileEntry.calcPageSize can derive a page size from
     * the device's buffer size.
     */
    public static FileOpRequest listPage(String path, int pageIndex, int pageSize) {
        FileOpParams params = new FileOpParams()
                .setPath(path)
                .setPageIndex(pageIndex)
                .setPageSize(pageSize);
        return new FileOpRequest(SUB_CMD_LIST_PAGE, params);
    }

    public static FileOpRequest detail(String path) {
        FileOpParams params = new FileOpParams()
                .setPath(path);
        return new FileOpRequest(SUB_CMD_GET_DETAIL, params);
    }

    public static FileOpRequest download(String path, FileTransportType downloadType) {
        FileOpParams params = new FileOpParams()
                .setPath(path)
                .setDownloadType(downloadType);
        return new FileOpRequest(SUB_CMD_DOWNLOAD, params);
    }

    public static FileOpRequest delete(String path) {
        FileOpParams params = new FileOpParams()
                .setPath(path);
        return new FileOpRequest(SUB_CMD_DELETE, params);
    }

    /**
     * Reports 4 as the width of the length field used when this request's TLVs are encoded.
     */
    @Override
    public int getLengthWidth() {
        return 4;
    }
}
