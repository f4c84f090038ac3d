/*
 * Stand-in for class AiAudio of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

public class AiAudio {
    private final String encoding;
    private byte[] data;
    private AiStatus status = AiStatus.CONTINUE;

    private AiAudio(String encoding) {
        this.encoding = encoding;
    }

    public static AiAudio get(String encoding) {
        return new AiAudio(encoding);
    }

    public AiAudio data(byte[] data) {
        this.data = data;
        return this;
    }

    public AiAudio status(AiStatus status) {
        this.status = status;
        return this;
    }

    public AiAudio valid() {
        return this;
    }
}
