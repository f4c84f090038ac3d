/*
 * Carries a single result code that is read from the first payload byte and written back as one
 * byte. The boolean accessors use two opposite conventions: isSuccess treats 0 as true, while
 * isSuccessFromBool, isOpened, isStarted and isGameMode treat 1 as true. Callers must use the pair
 * that matches the command's meaning.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * 表示需要通过一个字节的结果码来反馈的指令
 */
public class CodePayload implements Payload {
    /**
     * -1 means no code has been parsed or set yet, and every boolean accessor returns false for
     * it.
     */
    private int code = -1;

    public int getCode() {
        return code;
    }

    public CodePayload setCode(int code) {
        this.code = code;
        return this;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public CodePayload setSuccess(boolean success) {
        code = success ? 0 : 1;
        return this;
    }

    public boolean isSuccessFromBool() {
        return code == 1;
    }

    public CodePayload setSuccessFromBool(boolean success) {
        code = success ? 1 : 0;
        return this;
    }

    public boolean isOpened() {
        return code == 1;
    }

    public CodePayload setOpened(boolean opened) {
        code = opened ? 1 : 0;
        return this;
    }

    public boolean isStarted() {
        return code == 1;
    }

    public CodePayload setStarted(boolean started) {
        code = started ? 1 : 0;
        return this;
    }

    public boolean isGameMode() {
        return code == 1;
    }

    public CodePayload setGameMode(boolean isGameMode) {
        code = isGameMode ? 1 : 0;
        return this;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        if (payload.length > 0) {
            // Masking with 0xFF reads the byte as unsigned, so 0xFF gives 255 rather than -1. An
            // empty payload leaves the code unchanged.
            this.code = payload[0] & 0xFF;
        }
    }

    @Override
    public byte[] getPayload() {
        // Only the low 8 bits are sent, so an unset code of -1 goes out as 0xFF and a code of 256
        // goes out as 0.
        return new byte[]{(byte) (code & 0xFF)};
    }

    @Override
    public String toString() {
        return "CodePayload{" +
                "code=" + code +
                '}';
    }
}
