/*
 * TLV payload reporting the MUTEX_SUB_CMD structure type, whose entries are built and parsed with
 * two-byte length fields.
 */
package com.selviro.lib.yslink.protocol.command.payload;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;

public class TLVPayloadT1L2Mutex extends TLVPayload {

    @Override
    public CmdStructureType getStructureType() {
        return CmdStructureType.MUTEX_SUB_CMD;
    }

    @Override
    public int getLengthWidth() {
        return 2;
    }
}
