package com.tellerix.audio.data.response;

/**
 * Reply with no data.
 */
public class CommonResponse {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
