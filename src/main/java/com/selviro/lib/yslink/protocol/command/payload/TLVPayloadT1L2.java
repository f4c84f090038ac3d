/*
 * TLV payload whose entries are built and parsed with two-byte length fields.
 */
package com.selviro.lib.yslink.protocol.command.payload;

public class TLVPayloadT1L2 extends TLVPayload {

    @Override
    public int getLengthWidth() {
        return 2;
    }
}
