/* Stand-in for the Bluetrum devicemanager SDK (not served): WorkModeRequest, sets the work mode (1 game, 0 normal). */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class WorkModeRequest extends Request {
    public WorkModeRequest(byte mode) {
        super((byte) 0x23, mode);
    }
}
