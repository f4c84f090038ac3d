package com.selviro.lib.yslink.device.cmd.request;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

/**
 * Command 16 - get device info (composite)
 * <ul>
 *   <li>Client sends the requested KEYs with an empty value.</li>
 * </ul>
 */
public class DeviceInfoRequest extends TLVRequest {

    /**
     * Minimal constructor: send no KEYs.
     * <p>
     * Use {@link #require(byte)} to add KEYs explicitly.
     */
    public DeviceInfoRequest() {
        // Without require calls, the request carries no KEYs at all.
        super(DeviceCommands.CMD_DEVICE_INFO, CmdStructureType.COMPOSITE);
    }

    /**
     * Convenience constructor: request one KEY only.
     *
     * @param key info KEY
     */
    public DeviceInfoRequest(byte key) {
        super(DeviceCommands.CMD_DEVICE_INFO, CmdStructureType.COMPOSITE);
        // An empty value marks the key as requested rather than setting it.
        putKV(key, new byte[0]);
    }

    /**
     * Request one KEY (value length=0).
     */
    public DeviceInfoRequest require(byte key) {
        // Returns this so several KEYs can be chained onto one request.
        putKV(key, new byte[0]);
        return this;
    }
}
