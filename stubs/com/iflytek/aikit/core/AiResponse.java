/*
 * Stand-in for class AiResponse of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

public class AiResponse {
    private String key;
    private byte[] value;

    public String getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }
}
