/* Stand-in for the Bluetrum devicemanager SDK (not served): InEarDetectRequest, switches in-ear detection. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class InEarDetectRequest extends Request {
    public InEarDetectRequest(boolean on) {
        super((byte) 0x24, (byte) (on ? 1 : 0));
    }
}
