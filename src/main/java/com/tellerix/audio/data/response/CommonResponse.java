package com.tellerix.audio.data.response;

/**
 * Reply with no data.
 */
public class CommonResponse {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
