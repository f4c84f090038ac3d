/*
 * TLV payload whose entries are built and parsed with four-byte length fields.
 */
package com.selviro.lib.yslink.protocol.command.payload;

public class TLVPayloadT1L4 extends TLVPayload {

    @Override
    public int getLengthWidth() {
        return 4;
    }
}
