/*
 * Carries the reply's error code and its UserInfoData body, both read only through getters.
 */
package com.tellerix.audio.data.response;

/**
 * Reply of the user-info request.
 */
public class UserInfoResponse {
    private int errorCode;
    private UserInfoData data;

    public int getErrorCode() {
        return errorCode;
    }

    public UserInfoData getData() {
        return data;
    }
}
