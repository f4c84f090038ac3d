package com.selviro.lib.yslink.device.cmd.request;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * Command 47 - set the device's system date/time
 * - date_time (1): bytes of the date/time string
 */
public class DeviceDateTimeRequest extends TLVRequest {

    /**
     * @param date_time yyyy-MM-dd HH:mm:ss
     */
    public DeviceDateTimeRequest(String date_time) {
        super(DeviceCommands.CMD_DATE_TIME);
        // The string is sent as its raw bytes under key 0x01. A null date_time throws here.
        putKV((byte) 0x01, date_time.getBytes());
    }
}
