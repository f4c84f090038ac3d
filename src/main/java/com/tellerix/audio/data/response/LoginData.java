/*
 * Token and account of a login, exposed only through getters, with no setters.
 */
package com.tellerix.audio.data.response;

/**
 * Body of the login reply.
 */
public class LoginData {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
