package com.tellerix.audio.data.response;

/**
 * Reply of a login: the token and the account.
 */
public class LoginResponse {
    private int errorCode;
    private LoginData data;

    public int getErrorCode() {
        return errorCode;
    }

    public LoginData getData() {
        return data;
    }
}
