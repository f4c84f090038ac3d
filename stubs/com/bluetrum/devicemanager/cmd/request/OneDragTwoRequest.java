/* Stand-in for the Bluetrum devicemanager SDK (not served): OneDragTwoRequest, switches connecting to two phones. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class OneDragTwoRequest extends Request {
    public OneDragTwoRequest(byte on) {
        super((byte) 0x26, on);
    }
}
