/*
 * TLV payload with one-byte length fields that reports the MUTEX_SUB_CMD command structure type.
 */
package com.selviro.lib.yslink.protocol.command.payload;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;

public class TLVPayloadMutex extends TLVPayload {

    @Override
    public CmdStructureType getStructureType() {
        return CmdStructureType.MUTEX_SUB_CMD;
    }
}
