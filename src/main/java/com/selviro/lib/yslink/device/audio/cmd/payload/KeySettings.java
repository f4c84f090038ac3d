/*
 * Wraps one key binding as three single-byte TLV entries (key, action and function), read and
 * written straight through the TLVPayload store. KeySettingsList packs many of these into one
 * payload.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 按键设置
 */
public class KeySettings extends TLVPayload {

    private final static byte TYPE_KEY = 0x01;
    private final static byte TYPE_ACTION = 0x02;
    private final static byte TYPE_FUNCTION = 0x03;

    public int getKey() {
        return this.getOrDefByteToInt(TYPE_KEY, 0);
    }

    public void setKey(int key) {
        // Masking keeps only the low 8 bits, so 300 is stored as 44. The action and function
        // setters behave the same way.
        this.putByte(TYPE_KEY, (byte) (key & 0xff));
    }

    public int getAction() {
        return this.getOrDefByteToInt(TYPE_ACTION, 0);
    }

    public void setAction(int action) {
        this.putByte(TYPE_ACTION, (byte) (action & 0xff));
    }

    public int getFunction() {
        return this.getOrDefByteToInt(TYPE_FUNCTION, 0);
    }

    public void setFunction(int function) {
        this.putByte(TYPE_FUNCTION, (byte) (function & 0xff));
    }

    @Override
    public String toString() {
        return "KeySettings{" +
                "key=" + getKey() +
                ", action=" + getAction() +
                ", function=" + getFunction() +
                '}';
    }
}
