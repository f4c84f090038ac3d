/*
 * Builds a TLV request for the sleep report summary command, with either a query or a delete
 * sub-command. Each builder clears the prior entry, then stores the sub-command byte as the key
 * with an empty value. The delete is therefore sent without any parameters selecting what to
 * delete.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class SleepReportSummarizeQxwRequest extends TLVRequest {

    public static final byte SUB_CMD_SLEEP_REPORT_SUMMARIZE_QXW_QUERY  = 0x01;
    public static final byte SUB_CMD_SLEEP_REPORT_SUMMARIZE_QXW_DEL    = 0x02;

    public SleepReportSummarizeQxwRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW, CmdStructureType.MUTEX_SUB_CMD);
    }

    public SleepReportSummarizeQxwRequest buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_REPORT_SUMMARIZE_QXW_QUERY, new byte[0]);
        return this;
    }

    public SleepReportSummarizeQxwRequest buildDel() {
        clear();
        setOptTypeAndParams(SUB_CMD_SLEEP_REPORT_SUMMARIZE_QXW_DEL, new byte[0]);
        return this;
    }

    /**
     * All builders write through this helper, giving one key per request.
     */
    private SleepReportSummarizeQxwRequest setOptTypeAndParams(byte optType, byte[] optParams) {
        putKV(optType, optParams);
        return this;
    }

}
