package com.tellerix.audio.data.response;

/**
 * Reply of the user-info request.
 */
public class UserInfoResponse {
    private int errorCode;
    private String message;
    private UserInfoData data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }
}
