/*
 * Holds the signed-in user's token and profile, each mirrored in SpUtil storage, plus a login flag
 * kept only in memory. init reads the token and profile from storage, passes the profile to
 * UserDeviceUsageManager, then asynchronously asks OriginalSoundApi for the user by uid. An
 * errorCode of 0 sets the flag true and saves the returned profile through setUserInfo, while a
 * transport failure sets the flag false.
 */
package com.selviro.ai.manager;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserInfoResponse;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {

    private static final String TAG = "LoginManager";

    private UserInfo userInfo;

    private String userToken;

    /**
     * Not persisted: it starts false in each process and becomes true only after a successful
     * profile fetch or a setLogin call.
     */
    private boolean isLogin;

    private LoginManager() {
    }

    private static final class SingleTon {
        public static final LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return SingleTon.instance;
    }

    public void init() {
        //初始化缓存的userToken、userInfo
        userToken = getUserTokenFromSp();
        userInfo = getUserInfoFromSp();
        // The cached profile may be null here; it is passed on as is.
        UserDeviceUsageManager.getInstance().setUserInfo(userInfo);

        getUserInfoFromNet();
    }

    //登录
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    //用户凭证
    public String getUserToken() {
        // Reloads only when the value is null, so the empty string written by logout is kept
        // rather than replaced from storage.
        if (userToken == null) {
            userToken = getUserTokenFromSp();
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        // Null is ignored, but an empty string is stored, which is how logout clears the token.
        if (userToken == null) {
            return;
        }
        this.userToken = userToken;
        SpUtil.getInstance().putString("user_token", userToken);
    }

    private String getUserTokenFromSp() {
        return SpUtil.getInstance().getString("user_token", "");
    }

    //用户信息
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = getUserInfoFromSp();
        }
        return userInfo;
    }

    private UserInfo getUserInfoFromSp() {
        String userInfoStr = SpUtil.getInstance().getString("user_info", "");
        return GsonUtil.fromJson(userInfoStr, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        SpUtil.getInstance().putString("user_info", GsonUtil.toJson(userInfo));
        // Every accepted profile is also handed to UserDeviceUsageManager, both here and in init.
        UserDeviceUsageManager.getInstance().setUserInfo(userInfo);
    }

    //退出登录
    public void logout() {
        setLogin(false);
        // Only the flag and the token are cleared; the profile stays in memory and in storage.
        setUserToken("");
    }


    //从网络获取用户信息
    private void getUserInfoFromNet() {
        // The request needs the uid from the cached profile, so a run with no stored profile never
        // fetches.
        if (userInfo == null || userToken == null) {
            return;
        }
        String userId = userInfo.getUid();
        if (StringUtil.isNullOrEmpty(userId)) {
            return;
        }
        OriginalSoundApi.create().getUserInfo(userId).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                LogUtil.info(TAG, "getUserInfoFromNet response = " + response);
                // Non-2xx replies and non-zero errorCodes leave the login flag unchanged; only
                // onFailure clears it.
                if (!response.isSuccessful()) {
                    return;
                }
                UserInfoResponse info = response.body();
                if (info == null) {
                    LogUtil.error(TAG, "getUserInfoFromNet error");
                    return;
                }
                LogUtil.info(TAG, "getUserInfoFromNet info  " + info);
                if (info.getErrorCode() == 0) {
                    setLogin(true);
                    setUserInfo(info.getData().getUserInfo());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                LogUtil.error(TAG, "getUserInfoFromNet error");
                //网络错误
                setLogin(false);
            }
        });
    }

}
