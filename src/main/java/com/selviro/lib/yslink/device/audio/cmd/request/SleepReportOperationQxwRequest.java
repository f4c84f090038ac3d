/*
 * Plain request whose whole payload is one day, converted to bytes by ConvertUtils from either a
 * Date or a String. The timeout variants set the request timeout before storing the date. If no
 * build method has run, getPayload returns an empty array instead of null.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.util.Date;

public class SleepReportOperationQxwRequest extends Request implements AudioDeviceCommands {

    /**
     * Null until a build method runs. Each later build replaces it.
     */
    private byte[] oneDay;

    public SleepReportOperationQxwRequest() {
        super(AudioDeviceCommands.CMD_SLEEP_REPORT_QXW);
    }

    public SleepReportOperationQxwRequest buildQuery(Date oneDay) {
        this.oneDay = ConvertUtils.dateToByteArray(oneDay);
        return this;
    }

    public SleepReportOperationQxwRequest buildQuery(String oneDay) {
        this.oneDay = ConvertUtils.dateToByteArray(oneDay);
        return this;
    }
    
    public SleepReportOperationQxwRequest buildQueryTimeout(Date oneDay, int timeout) {
        setTimeout(timeout);
        this.oneDay = ConvertUtils.dateToByteArray(oneDay);
        return this;
    }

    public SleepReportOperationQxwRequest buildQueryTimeout(String oneDay, int timeout) {
        setTimeout(timeout);
        this.oneDay = ConvertUtils.dateToByteArray(oneDay);
        return this;
    }
    
    @Override
    public byte[] getPayload() {
        // Empty payload rather than null when no day has been set.
        return null == oneDay ? new byte[0] : oneDay;
    }
}
