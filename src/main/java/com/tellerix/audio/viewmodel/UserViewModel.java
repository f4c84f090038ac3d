package com.tellerix.audio.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.data.response.LoginResponse;
import com.tellerix.audio.data.response.SpecificationResponse;
import com.tellerix.audio.manager.LoginManager;
import com.selviro.ai.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account requests of the earphone app against WookApi. A successful login stores the token and
 * the account in LoginManager before the caller hears of it; the screens only check errorCode.
 * Third-party sign-in (WeChat, QQ, Google) is a sign-in service this build does not have: those
 * logins report a failure.
 */
public class UserViewModel extends ViewModel {

    private static final String TAG = "UserViewModel";

    private final WookApi api = WookApi.create();

    public void sendVerifyCode(String areaCode, String userName, String vcodeType, String lang, Callback<CommonResponse> callback) {
        api.sendVerifyCode(areaCode.replace("+", ""), userName, vcodeType, lang).enqueue(callback);
    }

    /**
     * Registration does not sign in; the user logs in afterwards.
     */
    public void registerUser(String areaCode, String userName, String vcode, String password, Callback<CommonResponse> callback) {
        api.registerUser(areaCode.replace("+", ""), userName, vcode, password).enqueue(callback);
    }

    public void login(String loginType, String areaCode, String userName, String password, Callback<LoginResponse> callback) {
        api.login(loginType, areaCode.replace("+", ""), userName, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                LogUtil.info(TAG, "login = " + response);
                LoginResponse data = response.body();
                if (response.isSuccessful() && data != null && data.getErrorCode() == 0 && data.getData() != null) {
                    LoginManager.getInstance().setLogin(true);
                    LoginManager.getInstance().setUserToken(data.getData().getToken());
                    LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public void resetPassword(String areaCode, String userName, String vcode, String password, String rePassword, Callback<CommonResponse> callback) {
        api.resetPassword(areaCode.replace("+", ""), userName, vcode, password, rePassword).enqueue(callback);
    }

    public void editPassword(String oldPassword, String newPassword, IDataCallBack<CommonResponse> callBack) {
        api.editPassword(oldPassword, newPassword).enqueue(new DataCallback<>(callBack));
    }

    /**
     * Changes the account's e-mail, or its phone number with the same request.
     */
    public void editEmail(String areaCode, String userName, String vcode, IDataCallBack<CommonResponse> callBack) {
        api.editEmail(areaCode.replace("+", ""), userName, vcode).enqueue(new DataCallback<>(callBack));
    }

    public void getSpecification(String language, int productId, IDataCallBack<SpecificationResponse> callBack) {
        api.getSpecification(language, productId).enqueue(new DataCallback<>(callBack));
    }

    public void initWeChat(Activity activity) {
        // No WeChat app id for this build: nothing to register.
    }

    public void initQQ(Activity activity) {
        // No QQ sign-in service in this build.
    }

    public void initGoogle() {
        // No Google sign-in service in this build.
    }

    public void wxLogin(Callback<LoginResponse> callback) {
        callback.onFailure(null, new UnsupportedOperationException("WeChat sign-in is not available"));
    }

    public void qqLogin(Activity activity, Callback<LoginResponse> callback) {
        callback.onFailure(null, new UnsupportedOperationException("QQ sign-in is not available"));
    }

    public void googleLogin(Activity activity, Callback<LoginResponse> callback) {
        callback.onFailure(null, new UnsupportedOperationException("Google sign-in is not available"));
    }

    public void onQQLoginResult(int requestCode, int resultCode, Intent data) {
        // QQ sign-in never starts, so no result arrives.
    }

    public interface IDataCallBack<T> {
        void onSuccess(T t);

        void onFail();
    }

    /**
     * Hands a successful body to the callback and everything else to onFail.
     */
    private static final class DataCallback<T> implements Callback<T> {
        private final IDataCallBack<T> callBack;

        DataCallback(IDataCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            if (response.isSuccessful() && response.body() != null) {
                callBack.onSuccess(response.body());
            } else {
                callBack.onFail();
            }
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            callBack.onFail();
        }
    }
}
