/*
 * TLV payload reporting the COMPOSITE structure type, whose entries are built and parsed with
 * two-byte length fields.
 */
package com.selviro.lib.yslink.protocol.command.payload;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;

public class TLVPayloadT1L2Composite extends TLVPayload {

    @Override
    public CmdStructureType getStructureType() {
        return CmdStructureType.COMPOSITE;
    }

    @Override
    public int getLengthWidth() {
        return 2;
    }
}
