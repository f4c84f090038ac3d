/*
 * TLV payload with one-byte length fields that reports the COMPOSITE command structure type.
 */
package com.selviro.lib.yslink.protocol.command.payload;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;

public class TLVPayloadComposite extends TLVPayload {

    @Override
    public CmdStructureType getStructureType() {
        return CmdStructureType.COMPOSITE;
    }
}
