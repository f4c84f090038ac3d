package com.tellerix.audio.data.response;

/**
 * Body of the user-info reply.
 */
public class UserInfoData {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
