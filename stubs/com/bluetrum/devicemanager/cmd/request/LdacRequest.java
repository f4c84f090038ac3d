/* Stand-in for the Bluetrum devicemanager SDK (not served): LdacRequest, switches LDAC. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class LdacRequest extends Request {
    public LdacRequest(byte on) {
        super((byte) 0x25, on);
    }
}
