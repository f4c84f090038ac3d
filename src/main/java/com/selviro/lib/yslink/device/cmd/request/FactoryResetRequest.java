/*
 * Sends command 36, the factory reset, as a request whose payload is always empty.
 */
package com.selviro.lib.yslink.device.cmd.request;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.protocol.command.Request;

/**
 * Command 36 - factory reset
 * <p>
 * Payload: empty
 */
public class FactoryResetRequest extends Request implements DeviceCommands {

    public FactoryResetRequest() {
        super(DeviceCommands.CMD_FACTORY_RESET);
    }

    @Override
    public byte[] getPayload() {
        // A zero-length array each call, so the request carries no body bytes.
        return new byte[0];
    }
}
