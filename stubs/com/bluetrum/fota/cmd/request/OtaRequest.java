/* Stand-in for the Bluetrum fota SDK (not served): the OTA requests: info (firmware size) and data (one packet). */
package com.bluetrum.fota.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class OtaRequest extends Request {
    public static final byte CMD_OTA_INFO = (byte) -96;
    public static final byte CMD_OTA_DATA = (byte) -95;

    public OtaRequest(byte command, byte[] payload) {
        super(command, payload);
    }
}
