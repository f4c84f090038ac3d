/* Stand-in for the Bluetrum devicemanager SDK (not served): AncModeRequest, sets the noise-control mode. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class AncModeRequest extends Request {
    public AncModeRequest(byte mode) {
        super((byte) 0x22, mode);
    }
}
