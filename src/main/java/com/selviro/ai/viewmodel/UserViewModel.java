/*
 * Wraps the account endpoints of OriginalSoundService for the UI. Each public method adjusts or
 * hashes its inputs, enqueues at most one asynchronous Retrofit call, and reports the result
 * through either a Retrofit Callback or the nested IDataCallBack. Passwords go through
 * SecretUtil.genHmacSha1 with the service key before they are sent, and area codes have every '+'
 * removed. The LoginManager singleton is the shared state. The login paths and getUserInfo write
 * its login flag, token and user info, most profile edits patch fields of the cached user info
 * once the server returns error code 0, and logout and deleteUser clear it. getUserInfo and the
 * profile edits dereference the cached user info, so LoginManager must already hold one before
 * they are called.
 */
package com.selviro.ai.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.api.OriginalSoundService;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.TextReviewData;
import com.selviro.ai.data.response.UploadImageResponse;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserInfoResponse;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SecretUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserViewModel extends ViewModel {

    private static final String TAG = "UserViewModel";
    /**
     * Built once per ViewModel in the constructor and reused by every request, so all calls share
     * one service instance.
     */
    private final OriginalSoundService originalSoundService;
    /**
     * Read once from Key.getServiceKey. It is the second argument to every genHmacSha1 call here,
     * so registerUser, login, resetPassword and editPassword all transform passwords with the same
     * key.
     */
    private final String key;

    public UserViewModel() {
        originalSoundService = OriginalSoundApi.create();
        key = Key.getServiceKey();
    }

    /**
     * 获取验证码
     * @param areaCode 区号，例如 86
     * @param userName 用户账号，邮箱或手机号
     * @param vcodeType 验证码用途
     */
    public void sendVerifyCode(String areaCode, String userName,String vcodeType,String lang,Callback<CommonResponse<JsonObject>> callback){
        // Removes every '+', so "+86" becomes "86", and "86" passes through unchanged. A null
        // areaCode throws here, before any request is made.
        String areaCodeStr = areaCode.replace("+", "");
        // The caller's callback is enqueued directly. No logging happens and LoginManager is not
        // touched, so sending a code has no effect on local login state.
        Call<CommonResponse<JsonObject>> call = originalSoundService.sendVerifyCode(areaCodeStr, userName,vcodeType,lang);
        call.enqueue(callback);
    }
    /**
     * 注册用户
     * @param areaCode 区号
     * @param userName 用户账号
     * @param vcode 验证码
     * @param password 用户密码
     */
    public void registerUser(String areaCode, String userName,String vcode,String password,Callback<CommonResponse<JsonObject>> callback){
        // The raw password never leaves this method. Only the genHmacSha1 result computed with the
        // service key is passed to the service.
        String pwd = SecretUtil.genHmacSha1(password,key);
        String areaCodeStr = areaCode.replace("+", "");
        Call<CommonResponse<JsonObject>> call = originalSoundService.registerUser(areaCodeStr, userName, vcode, pwd);
        // The wrapper only logs and then forwards both outcomes unchanged. A successful
        // registration does not log the user in locally.
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG,"registerUser response = " +response);
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                callback.onFailure(call,t);
            }
        });
    }

    /**
     * 调用登录接口
     */
    public void login(String loginType, String areaCode, String userName,String password,Callback<LoginResponse> callback){
        String areaCodeStr = areaCode.replace("+", "");
        // Hashed with the same key as in registerUser, so the value sent here matches the value
        // produced at registration for the same password.
        String pwd = SecretUtil.genHmacSha1(password,key);
        Call<LoginResponse> call = originalSoundService.login(loginType, areaCodeStr, userName,pwd);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                LogUtil.info(TAG,"login = " +response);
                // Retrofit reports a non-2xx reply as a successful delivery with isSuccessful()
                // false. Those replies skip the session update but still reach the caller below.
                if (response.isSuccessful()){
                    LoginResponse data = response.body();
                    LogUtil.info(TAG,"login data = " +data);
                    // The server signals success in the body with error code 0. Only then are the
                    // login flag, token and user info written. On any other code, or a null body,
                    // the existing LoginManager state is left as it was rather than being cleared.
                    if (data != null &&data.getErrorCode() == 0){
                        LoginManager.getInstance().setLogin(true);
                        LoginManager.getInstance().setUserToken(data.getData().getToken());
                        LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                    }
                }
                // Called after the LoginManager update, so the caller's onResponse already sees
                // the logged-in state. It is called for every HTTP outcome, so the caller must
                // check the body's error code itself.
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                // A network or parse failure is forwarded without touching LoginManager.
                callback.onFailure(call,t);
            }
        });
    }
    // 通过验证码登录
    public void loginByVcode(String loginType, String areaCode, String userName, String vcode,Callback<LoginResponse> callback){
        // Same '+' stripping as the other methods. The verification code is sent as given, and no
        // password is involved.
        String areaCodeStr = areaCode.replace("+", "");
        Call<LoginResponse> call = originalSoundService.loginByVcode(loginType, areaCodeStr,userName, vcode);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call,@NonNull Response<LoginResponse> response) {
                LogUtil.info(TAG,"login = " +response);
                // Follows the same rules as login: the session is written only for a 2xx reply
                // whose body has error code 0, and the caller always receives the raw response
                // afterwards.
                if (response.isSuccessful()){
                    LoginResponse data = response.body();
                    LogUtil.info(TAG,"login data = " +data);
                    if (data != null &&data.getErrorCode() == 0){
                        LoginManager.getInstance().setLogin(true);
                        LoginManager.getInstance().setUserToken(data.getData().getToken());
                        LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                    }
                }
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call,@NonNull Throwable t) {
                callback.onFailure(call,t);
            }
        });
    }

    /**
     * 调用登出接口
     */
    public void logout(){
        // Takes no arguments and no callback. The server request is fire-and-forget, and its
        // result is only logged.
        Call<CommonResponse<JsonObject>> call = originalSoundService.logout();
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call,@NonNull Response<CommonResponse<JsonObject>> response) {
                LogUtil.info(TAG,"logout = " + response);
                if (response.isSuccessful()){
                    CommonResponse<JsonObject> data = response.body();
                    LogUtil.info(TAG,"logout = " + data);
                }
            }

            // Left empty, so a failed logout request is silently ignored. Local state is cleared
            // either way by the line after enqueue.
            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {

            }
        });
        // Runs right after enqueue, without waiting for the server. The local session is ended
        // whatever the request's outcome.
        LoginManager.getInstance().logout();
    }

    /**
     * 调用重置密码接口
     */
    public void resetPassword(String areaCode, String userName,String vcode,String newPwd,String renewPwd,Callback<CommonResponse<JsonObject>> callback){
        // With no callback the method returns before building or sending a request.
        if (null == callback){
            return;
        }
        String areaCodeStr = areaCode.replace("+", "");
        // Only newPwd is hashed, and that single value fills both password fields of the request.
        String newPassword = SecretUtil.genHmacSha1(newPwd,key);
        Call<CommonResponse<JsonObject>> call = originalSoundService.resetPassword(areaCodeStr, userName,vcode,newPassword, newPassword);
        // The caller's callback receives the raw response, and LoginManager is not updated by a
        // reset.
        call.enqueue(callback);
    }

    /**
     * Refreshes the cached profile from the server and uses the result to decide whether the
     * session is still valid. Every failure path sets the login flag to false, and only error code
     * 0 sets it to true.
     */
    public void getUserInfo(IDataCallBack<UserInfo> callBack) {
        if (null == callBack){
            return;
        }
        // The uid comes from LoginManager's cached user info. A session must therefore already be
        // in place, or this dereference fails before any request is sent.
        String uid = LoginManager.getInstance().getUserInfo().getUid();
        LogUtil.info(TAG,"getUserInfo UID = "+uid);
        Call<UserInfoResponse> call = originalSoundService.getUserInfo(uid);
        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserInfoResponse> call, @NonNull Response<UserInfoResponse> response) {
                LogUtil.info(TAG,"getUserInfo "+response);
                if (response.isSuccessful()) {
                    UserInfoResponse data = response.body();
                    // A 2xx reply with no body counts as a failure. onFail runs before the login
                    // flag is cleared, so a callback that reads LoginManager still sees the old
                    // flag.
                    if (data == null){
                        callBack.onFail();
                        LoginManager.getInstance().setLogin(false);
                        return;
                    }
                    if (data.getErrorCode() == 0) {
                        // onSuccess is delivered before LoginManager stores the new user info, so
                        // code inside the callback that reads LoginManager gets the previous copy.
                        // Use the data argument instead.
                        callBack.onSuccess(data.getData().getUserInfo());
                        LoginManager.getInstance().setLogin(true);
                        LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                    } else {
                        callBack.onFail();
                        LogUtil.info(TAG,"getUserInfo "+data.getMessage());
                        LoginManager.getInstance().setLogin(false);
                    }
                }else {
                    callBack.onFail();
                    LoginManager.getInstance().setLogin(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInfoResponse> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"getUserInfo onFailure" + t);
                // Here the order is the reverse of the other failure paths. The flag is cleared
                // before onFail, so the callback already sees a logged-out state.
                LoginManager.getInstance().setLogin(false);
                callBack.onFail();
            }
        });

    }



    /**
     * 上传图片
     * @param imagePath 图片路径
     * @param callback 请求的回调
     */
    public void uploadPic(String imagePath, final IDataCallBack<String> callback) {
        // A null or empty path fails synchronously, before any file or request is created. The
        // callback must be non-null, because it is called without a check.
        if (StringUtil.isNullOrEmpty(imagePath)){
            callback.onFail();
            return;
        }

        File file = new File(imagePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is named "image", and the part's filename is the last path segment. For
        // example, "/sdcard/pics/a.jpg" becomes "a.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
        Call<UploadImageResponse> call = originalSoundService.uploadPic(part);
        call.enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadImageResponse> call, @NonNull Response<UploadImageResponse> res) {
                LogUtil.info(TAG,"uploadPic "+res);

                // Retrofit's body() is null for non-2xx replies, so this null check also covers
                // HTTP errors. No separate isSuccessful test is made.
                UploadImageResponse response = res.body();
                if (null == response) {
                    callback.onFail();
                    return;
                }
                LogUtil.info(TAG,"uploadPic response " + response);
                if (response.getErrorCode() == 0) {
                    UploadImageResponse.Data data = response.getData();
                    if (data == null) {
                        callback.onFail();
                        return;
                    }
                    // Only the server's path string is returned. The cached user info is not
                    // changed by an upload.
                    callback.onSuccess(data.getPath());
                }else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UploadImageResponse> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editAvatar "+t);
                callback.onFail();
            }
        });
    }

    /**
     * 设置图像
     * @param avatarUrl 图片路径
     * @param callBack 请求回调
     */
    public void editAvatar(String avatarUrl, final IDataCallBack<Boolean> callBack) {
        // Sends the avatar URL as given and waits for the reply. The cached icon is changed only
        // after the server accepts it.
        Call<CommonResponse<JsonObject>> call = originalSoundService.editAvatar(avatarUrl);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editAvatar "+res);
                CommonResponse<JsonObject> response = res.body();
                // Covers both a non-2xx reply and an empty 2xx reply, since body() is null in
                // either case.
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                LogUtil.info(TAG,"editAvatar response " + res);
                if (response.getErrorCode() == 0) {
                    // The cached icon URL is updated before onSuccess(true), so the callback can
                    // read the new avatar from LoginManager.
                    LoginManager.getInstance().getUserInfo().setIconUrl(avatarUrl);
                    callBack.onSuccess(true);
                }else {
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                callBack.onFail();
            }
        });
    }

    /**
     * 删除用户
     * @param callBack 请求回调
     */
    public void deleteUser(final IDataCallBack<Boolean> callBack) {
        // Deletion needs no arguments. The account is identified by whatever the service attaches
        // to the request.
        Call<CommonResponse<JsonObject>> call = originalSoundService.deleteUser();
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"deleteUser "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                LogUtil.info(TAG,"deleteUser response " + response);
                if (response.getErrorCode() == 0) {
                    // The local session is cleared before onSuccess(true), so the callback runs in
                    // a logged-out state. On a non-zero error code the session is kept.
                    LoginManager.getInstance().logout();
                    callBack.onSuccess(true);
                }else {
                    callBack.onFail();
                }
            }
            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"deleteUser "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 修改密码
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callBack 请求回调，成功或失败
     */
    public void editPassword(String oldPassword, String newPassword, final IDataCallBack<CommonResponse<JsonObject>> callBack) {
        // Both old and new passwords are hashed with the same service key used at login, so the
        // server receives values in the same form it stored.
        String oldPwd = SecretUtil.genHmacSha1(oldPassword, key);
        String newPwd = SecretUtil.genHmacSha1(newPassword, key);
        Call<CommonResponse<JsonObject>> call = originalSoundService.editPassword(oldPwd, newPwd);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG, "editPassword " + res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // onSuccess is called for any parsed body, including a non-zero error code. A
                // caller must inspect getErrorCode to know whether the password actually changed.
                // Only a missing body or a network failure reaches onFail.
                callBack.onSuccess(response);
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG, "editPassword SUCCESS " + response.getMessage());
                } else {
                    LogUtil.error(TAG, "editPassword error " + response.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG, "editPassword " + t);
                callBack.onFail();
            }
        });
    }
    /**
     * 修改手机号
     * @param areaCode 区号
     * @param newMobile 新手机号
     * @param callBack 请求回调，成功或失败
     */
    public void editPhone(String areaCode, String newMobile, String vcode,final IDataCallBack<CommonResponse<JsonObject>> callBack) {
        // The area code is stripped of '+' and sent with the new number and its verification code.
        String areaCodeStr = areaCode.replace("+", "");
        Call<CommonResponse<JsonObject>> call = originalSoundService.editPhone(areaCodeStr, newMobile, vcode);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editPhone "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // As in editPassword, onSuccess receives the whole response whatever its error
                // code. It runs before the cached user name is updated, so the callback still sees
                // the old value in LoginManager.
                callBack.onSuccess(response);
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editPhone SUCCESS " + response.getMessage());
                    // Only the bare number is cached as the user name. The area code is not stored
                    // with it.
                    LoginManager.getInstance().getUserInfo().setUserName(newMobile);
                }else {
                    LogUtil.error(TAG,"editPhone error " + response.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editPhone "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 修改邮箱
     * @param areaCode 区号
     * @param email 新邮箱
     * @param callBack 请求回调，成功或失败
     */
    public void editEmail(String areaCode, String email,String vcode,final IDataCallBack<CommonResponse<JsonObject>> callBack) {
        // Sends the area code along with the new email, after the same '+' stripping.
        String areaCodeStr = areaCode.replace("+", "");
        Call<CommonResponse<JsonObject>> call = originalSoundService.editEmail(areaCodeStr, email,vcode);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editEmail "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // onSuccess carries the raw response for any error code and runs before the cached
                // email is replaced, so the callback must check the code itself.
                callBack.onSuccess(response);
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editEmail SUCCESS " + response.getMessage());
                    LoginManager.getInstance().getUserInfo().setEmail(email);
                }else {
                    LogUtil.error(TAG,"editEmail error " + response.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editEmail "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 设置昵称
     * @param nickname 昵称
     * @param callBack 请求回调，成功或失败
     */
    public void editNickname(String nickname, final IDataCallBack<Boolean> callBack) {
        // No callback means no request and no report. Empty or over-long nicknames are rejected
        // below without contacting the server.
        if (null == callBack) {
            return;
        }
        if (StringUtil.isNullOrEmpty(nickname)){
            callBack.onFail();
            return;
        }
        // The limit is on String.length, which counts UTF-16 units. Twenty characters pass and
        // twenty-one fail, and a character outside the basic plane counts as two.
        if (nickname.length() > 20) {
            callBack.onFail();
            return;
        }
        Call<CommonResponse<JsonObject>> call = originalSoundService.editNickname(nickname);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editNickname "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // Unlike editPhone and editEmail, this reports a plain boolean. A non-zero error
                // code becomes onFail, and the cache is updated before onSuccess(true).
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editNickname SUCCESS " + response.getMessage());
                    LoginManager.getInstance().getUserInfo().setNickName(nickname);
                    callBack.onSuccess(true);
                }else {
                    LogUtil.error(TAG,"editNickname error " + response.getMessage());
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editNickname "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 设置性别
     * @param gender 性别
     * @param callBack 请求回调，成功或失败
     */
    public void editUserGender(String gender, final IDataCallBack<Boolean> callBack) {
        // The gender string is sent unchanged and is not validated locally.
        Call<CommonResponse<JsonObject>> call = originalSoundService.editUserGender(gender);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editUserGender "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // On error code 0 the cached sex field takes the same string that was sent, and
                // then onSuccess(true) runs. Every other outcome leaves the cache unchanged.
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editUserGender SUCCESS " + response.getMessage());
                    LoginManager.getInstance().getUserInfo().setSex(gender);
                    callBack.onSuccess(true);
                }else {
                    LogUtil.error(TAG,"editUserGender error " + response.getMessage());
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editNickname "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 设置地址
     * @param location 地址
     * @param callBack 请求回调，成功或失败
     */
    public void editUserLocation(String location, final IDataCallBack<Boolean> callBack) {
        // The location string is passed through as given.
        Call<CommonResponse<JsonObject>> call = originalSoundService.editUserLocation(location);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editUserLocation "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // The cached location is updated only after the server accepts the value, and
                // before the callback runs.
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editUserLocation SUCCESS " + response.getMessage());
                    LoginManager.getInstance().getUserInfo().setLocation(location);
                    callBack.onSuccess(true);
                }else {
                    LogUtil.error(TAG,"editUserLocation error " + response.getMessage());
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editNickname "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 设置生日
     * @param birth 生日
     * @param callBack 请求回调，成功或失败
     */
    public void editUserBirth(String birth, final IDataCallBack<Boolean> callBack) {
        // The birth string is sent in whatever format the caller supplies. No parsing or checking
        // happens here.
        Call<CommonResponse<JsonObject>> call = originalSoundService.editUserBirth(birth);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                LogUtil.info(TAG,"editUserBirth "+res);
                CommonResponse<JsonObject> response = res.body();
                if (null == response) {
                    callBack.onFail();
                    return;
                }
                // On error code 0 the same string is stored in the cached user info, and then
                // onSuccess(true) is called.
                if (response.getErrorCode() == 0) {
                    LogUtil.info(TAG,"editUserBirth SUCCESS " + response.getMessage());
                    LoginManager.getInstance().getUserInfo().setBirth(birth);
                    callBack.onSuccess(true);
                }else {
                    LogUtil.error(TAG,"editUserBirth error " + response.getMessage());
                    callBack.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                LogUtil.info(TAG,"editUserBirth "+t);
                callBack.onFail();
            }
        });
    }

    /**
     * 提交反馈
     * @param images 图片url
     * @param typeName 反馈类型
     * @param pid 反馈产品uuid
     * @param content 反馈内容
     * @param contact 联系方式
     * @param callback 请求回调
     */
    public void submitFeedback(String images, String typeName, String pid, String content, String contact, final IDataCallBack<Boolean> callback){
        // All five feedback fields are passed as plain strings. The images are a single string,
        // not a list.
        Call<CommonResponse<JsonObject>> call = originalSoundService.submitFeedback(images, typeName, pid, content, contact);
        call.enqueue(new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Response<CommonResponse<JsonObject>> res) {
                // Unlike the profile edits, this checks the HTTP status explicitly first. A
                // non-2xx reply, a missing body and a non-zero error code all end in onFail.
                if (res.isSuccessful()) {
                    CommonResponse<JsonObject> response = res.body();
                    if (null == response) {
                        callback.onFail();
                        return;
                    }
                    if (response.getErrorCode() == 0) {
                        callback.onSuccess(true);
                    }else {
                        LogUtil.error(TAG,"submitFeedback error " + response.getMessage());
                        callback.onFail();
                    }
                }else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<JsonObject>> call, @NonNull Throwable t) {
                callback.onFail();
            }
        });
    }


    /**
     * No password hashing or area code here. The external account id, source type, nickname and
     * icon URL go to the server as given.
     */
    public void thirdLogin(String openId, String fromType,String nickName,String iconUrl,Callback<LoginResponse> callback){

        Call<LoginResponse> call = originalSoundService.thirdLogin(openId, fromType, nickName, iconUrl);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LogUtil.info(TAG,"thirdLogin = " +response);
                // The session is stored on the same terms as login: a 2xx reply with error code 0.
                // The caller's callback follows with the raw response in every case.
                if (response.isSuccessful()){
                    LoginResponse data = response.body();
                    LogUtil.info(TAG,"thirdLogin data = " +data);
                    if (data != null &&data.getErrorCode() == 0){
                        LoginManager.getInstance().setLogin(true);
                        LoginManager.getInstance().setUserToken(data.getData().getToken());
                        LoginManager.getInstance().setUserInfo(data.getData().getUserInfo());
                    }
                }
                callback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call,t);
            }
        });
    }


    /**
     * Asks the server to check a text. onSuccess carries the verdict, while onFail means no
     * verdict could be obtained.
     */
    public void textReview(String text, final IDataCallBack<Boolean> callBack) {
        Call<CommonResponse<TextReviewData>> call = originalSoundService.textReview(text);
        call.enqueue(new Callback<CommonResponse<TextReviewData>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<TextReviewData>> call, @NonNull Response<CommonResponse<TextReviewData>> res) {
                // Both the HTTP status and the body are checked together. If either fails, control
                // falls through to the single onFail at the end.
                if (res.isSuccessful() && null != res.body()) {
                    CommonResponse<TextReviewData> response = res.body();
                    if (response.getErrorCode() == 0 && null != response.getData()) {
                        // A rejected text is still a success here and reports false through
                        // onSuccess. Only a non-zero error code or missing data leads to onFail.
                        callBack.onSuccess(response.getData().isThrough());
                        return;
                    }
                }
                callBack.onFail();
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<TextReviewData>> call, @NonNull Throwable t) {
                callBack.onFail();
            }
        });


    }


    /**
     * The two-outcome callback used by most methods. onFail carries no reason, so callers cannot
     * tell an HTTP error from a server error code or a network failure.
     */
    public interface IDataCallBack<T>{
        void onSuccess(T data);

        void onFail();
    }
}
