/*
 * Holds the login state, user token and user profile as a singleton, backed by shared preferences
 * under the keys user_token and user_info. init loads both cached values and then refreshes the
 * profile from the server using the cached user's uid. Only a successful refresh with error code 0
 * marks the user logged in. Getters fall back to the preferences when the field is still null, and
 * setters write through to them.
 */
package com.tellerix.audio.manager;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.data.response.UserInfo;
import com.tellerix.audio.data.response.UserInfoResponse;
import com.selviro.lib.util.GsonUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录管理类
 */
public class LoginManager {

    private static final String TAG = "LoginManager";

    private String userToken;
    private UserInfo userInfo;

    // 是否已经登录
    private boolean isLogin;

    private static final class SingleTon {
        public static final LoginManager instance = new LoginManager();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Both fields are loaded before the network call because getUserInfoFromNet returns early
        // when either is null.
        userToken = getUserTokenFromSp();
        userInfo = getUserInfoFromSp();
        // 获取用户信息
        getUserInfoFromNet();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getUserToken() {
        if (userToken == null) {
            userToken = getUserTokenFromSp();
        }
        return userToken;
    }

    /**
     * 设置用户token
     *
     * @param userToken token
     */
    public void setUserToken(String userToken) {
        // Null is ignored, but an empty string is stored; logout passes the empty string to blank
        // the saved token.
        if (userToken == null) {
            return;
        }
        this.userToken = userToken;
        // 保存到SP
        SpUtil.getInstance().putString("user_token", userToken);
    }

    /**
     * 获取Token
     */
    private String getUserTokenFromSp() {
        // Falls back to the empty string when nothing was saved.
        return SpUtil.getInstance().getString("user_token", "");
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = getUserInfoFromSp();
        }
        return userInfo;
    }

    /**
     * 从SP中取出用户信息
     *
     * @return userInfo
     */
    private UserInfo getUserInfoFromSp() {
        return GsonUtil.fromJson(SpUtil.getInstance().getString("user_info", ""), UserInfo.class);
    }

    /**
     * 设置用户信息
     *
     * @param userInfo 用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        SpUtil.getInstance().putString("user_info", GsonUtil.toJson(userInfo));
    }

    /**
     * 退出
     */
    public void logout() {
        // Only the token is blanked; the cached and stored user info remain, so getUserInfo still
        // returns the last profile.
        setLogin(false);
        setUserToken("");
    }

    /**
     * 从网络获取该用户信息
     */
    private void getUserInfoFromNet() {
        // Without a cached profile there is no uid to query, so the refresh only runs when a
        // profile was saved earlier through setUserInfo.
        if (userInfo == null || userToken == null) {
            return;
        }
        WookApi.create().getUserInfo(userInfo.getUid()).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                LogUtil.info(TAG, "getUserInfoFromNet response = " + response);
                // An HTTP error status leaves isLogin as it was, whereas a transport failure in
                // onFailure sets it false.
                if (!response.isSuccessful()) {
                    return;
                }
                UserInfoResponse info = response.body();

                if (info == null) {
                    LogUtil.error(TAG, "getUserInfoFromNet error");
                    return;
                }
                LogUtil.info(TAG, "getUserInfoFromNet info " + " " + info);
                // A non-zero error code likewise leaves the login state and the stored profile
                // untouched.
                if (info.getErrorCode() == 0) {
                    setLogin(true);
                    setUserInfo(info.getData().getUserInfo());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                LogUtil.error(TAG, "getUserInfoFromNet error");
                setLogin(false);
            }
        });
    }
}
