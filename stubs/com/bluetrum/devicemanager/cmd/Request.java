/* Stand-in for the Bluetrum devicemanager SDK (not served): Request, a command to the earbuds with its payload. */
package com.bluetrum.devicemanager.cmd;

public class Request {
    private final byte command;
    private final byte[] payload;
    private long timeout = 3000;

    public Request(byte command, byte... payload) {
        this.command = command;
        this.payload = payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
