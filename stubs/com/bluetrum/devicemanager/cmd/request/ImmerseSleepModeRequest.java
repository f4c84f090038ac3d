/* Stand-in for the Bluetrum devicemanager SDK (not served): ImmerseSleepModeRequest, switches the immersive sleep mode. */
package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Request;

public class ImmerseSleepModeRequest extends Request {
    public ImmerseSleepModeRequest(byte on) {
        super((byte) 0x27, on);
    }
}
