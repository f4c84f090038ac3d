/*
 * Builds file-sync control commands through static factories. Each factory creates a new
 * mutually-exclusive sub-command TLV request holding one entry: query 0x01, open 0x02 or stop
 * 0x03. Because every factory starts from a fresh instance, none needs clear(). The length width
 * is overridden to 2.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.FileSyncControlInfo;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class FileSyncControlRequest extends TLVRequest {
    /**
     * 文件同步控制 -- 查询
     */
    public static final byte SUB_CMD_FILE_SYNC_CONTROL_QUERY = 0x01;

    /**
     * 文件同步控制 -- 开启
     */
    public static final byte SUB_CMD_FILE_SYNC_CONTROL_OPEN = 0x02;

    /**
     * 文件同步控制 -- 停止
     */
    public static final byte SUB_CMD_FILE_SYNC_CONTROL_STOP = 0x03;

    /**
     * 文件同步控制 -- 通知wifi连接状态
     */
    public static final byte SUB_CMD_FILE_SYNC_CONTROL_NOTIFY_WIFI_CONNECT_STATUS = 0x04;


    public FileSyncControlRequest() {
        super(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public static FileSyncControlRequest requestQuery() {
        return new FileSyncControlRequest().setOptTypeAndParams(SUB_CMD_FILE_SYNC_CONTROL_QUERY, new byte[]{});
    }

    public static FileSyncControlRequest requestOpen(FileSyncControlInfo fileSyncControlInfo) {
        // A null fileSyncControlInfo leaves the value null rather than the empty array that query
        // and stop use, so what is sent then rests on how putKV handles null.
        byte[] payload = null;
        if (fileSyncControlInfo != null) {
            payload = fileSyncControlInfo.getPayload();
        }
        return new FileSyncControlRequest().setOptTypeAndParams(SUB_CMD_FILE_SYNC_CONTROL_OPEN, payload);
    }

    public static FileSyncControlRequest requestStop() {
        return new FileSyncControlRequest().setOptTypeAndParams(SUB_CMD_FILE_SYNC_CONTROL_STOP, new byte[]{});
    }

    /**
     * This helper is public, unlike the private helpers of the sibling requests, so callers can
     * add further entries to a request that a factory returned.
     */
    public FileSyncControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }

    @Override
    public int getLengthWidth() {
        return 2;
    }
}
