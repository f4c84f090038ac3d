package com.tellerix.audio.data.response;

/**
 * Reply of a login: the token and the account.
 */
public class LoginResponse {
    private int errorCode;
    private String message;
    private LoginData data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
