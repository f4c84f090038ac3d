/*
 * Builds a TLV request for the sleep function support command, carrying one of three query
 * sub-commands. Each build method clears any earlier entry, then stores the chosen sub-command
 * byte as the key with an empty value. The instance can therefore be rebuilt for a different query
 * without leaving stale keys behind.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class SleepFunctionSupportRequest extends TLVRequest {

    public static final byte SUB_CMD_SLEEP_FUNCTION_SUPPORT_UPLOAD_QUERY    = 0x01;
    public static final byte SUB_CMD_SLEEP_FUNCTION_SUPPORT_REPORT_QUERY    = 0x02;
    public static final byte SUB_CMD_SLEEP_FUNCTION_SUPPORT_DEL_QUERY       = 0x03;

    public SleepFunctionSupportRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_FUNCTION_SUPPORT, CmdStructureType.MUTEX_SUB_CMD);
    }

    public SleepFunctionSupportRequest buildUploadQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_FUNCTION_SUPPORT_UPLOAD_QUERY, new byte[0]);
        return this;
    }

    public SleepFunctionSupportRequest buildReportQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_FUNCTION_SUPPORT_REPORT_QUERY, new byte[0]);
        return this;
    }

    /**
     * This sends sub-command 0x03 with no parameters, like the other two queries.
     */
    public SleepFunctionSupportRequest buildSleepAudioDelQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_FUNCTION_SUPPORT_DEL_QUERY, new byte[0]);
        return this;
    }

    /**
     * Wraps putKV so every builder writes its entry the same way.
     */
    private SleepFunctionSupportRequest setOptTypeAndParams(byte optType, byte[] optParams) {
        putKV(optType, optParams);
        return this;
    }

    
}
