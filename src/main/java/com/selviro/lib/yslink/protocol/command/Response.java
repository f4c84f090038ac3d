/*
 * Reply frame to a device request, carrying a command code, a payload and the response type
 * constant.
 */
package com.selviro.lib.yslink.protocol.command;

/**
 * 对设备请求的响应（沿用设备请求的序列号发送），超时与重试同 Request。
 */
public class Response implements Command {

    private final short command;
    private final byte[] payload;
    /**
     * Fixed for every response: a timeout of 5000 and three retries, with no way to change them.
     */
    private static final int timeout = 5000;
    private static final int retryCount = 3;

    public Response(short command, byte[] payload) {
        this.command = command;
        // A null payload becomes an empty array, so getPayload never returns null.
        this.payload = payload == null ? new byte[0] : payload;
    }

    @Override
    public short getCommand() {
        return command;
    }

    @Override
    public byte getCommandType() {
        return CMD_TYPE_RESPONSE;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
