/* Stand-in for the Bluetrum devicemanager SDK (not served): KeyRequest, sets the function of a key event. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class KeyRequest extends Request {
    public KeyRequest(byte event, byte function) {
        super((byte) 0x21, event, function);
    }
}
