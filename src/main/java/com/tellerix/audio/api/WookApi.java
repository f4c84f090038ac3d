/*
 * Retrofit description of the earphone app server's endpoints; each method returns a Call that the
 * caller executes or enqueues. Gson parses JSON bodies into the response types, except
 * downloadFile, which returns the raw streamed body. Lookups send query parameters, while account
 * operations send form-encoded POST fields.
 */
package com.tellerix.audio.api;

import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.data.response.CateListResponse;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.data.response.LoginResponse;
import com.tellerix.audio.data.response.MusicListResponse;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.data.response.SleepAudioListResponse;
import com.tellerix.audio.data.response.SpecificationResponse;
import com.tellerix.audio.data.response.UserInfoResponse;
import com.tellerix.audio.manager.LoginManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The earphone app's server: firmware, white-noise and sleep-audio catalogues, account. Every
 * request carries the signed-in user's token in the "token" header.
 */
public interface WookApi {

    /**
     * One client for the app, at ApiConstant.BASE_URL.
     */
    static WookApi create() {
        // Holder is loaded on the first call, so the client is built once, lazily, and shared by
        // every caller.
        return Holder.API;
    }

    final class Holder {
        /**
         * Connecting may take 15 s and each read waits up to 30 s; the interceptor reads the token
         * on every request, so signing in or out takes effect without rebuilding, and header()
         * replaces any token header already set. A failure while building, such as a malformed
         * BASE_URL, surfaces on the first create() call.
         */
        private static final WookApi API = new Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_URL)
                .client(new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                .header("token", LoginManager.getInstance().getUserToken())
                                .build()))
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WookApi.class);
    }

    /**
     * productId is a String here but an int in getSpecification.
     */
    @GET("product/info")
    Call<ProductInfoResponse> getProductInfo(@Query("productId") String productId);

    /**
     * Both values go in the query string, e.g. product/specification?lang=en&productId=3.
     */
    @GET("product/specification")
    Call<SpecificationResponse> getSpecification(@Query("lang") String language, @Query("productId") int productId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * @param type "1" the white-noise list, "0" the tracks of the DIY mixer
     */
    @GET("music/list")
    Call<MusicListResponse> getMusicList(@Query("type") String type);

    /**
     * Takes no parameters and returns the whole category list.
     */
    @GET("music/cate")
    Call<CateListResponse> getMusicCateList();

    /**
     * Sleep audio that can be put on the earbuds.
     */
    @GET("music/device")
    Call<SleepAudioListResponse> getDeMusicList();

    /**
     * uid goes in the query string, e.g. user/info?uid=42.
     */
    @GET("user/info")
    Call<UserInfoResponse> getUserInfo(@Query("uid") String uid);

    /**
     * The four values travel as an application/x-www-form-urlencoded body; Retrofit omits a field
     * whose value is null.
     */
    @FormUrlEncoded
    @POST("account/sendVerify")
    Call<CommonResponse> sendVerifyCode(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                        @Field("vcodeType") String vcodeType, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("account/register")
    Call<CommonResponse> registerUser(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                      @Field("vcode") String vcode, @Field("password") String password);

    /**
     * Credentials travel in the POST body, not the URL.
     */
    @FormUrlEncoded
    @POST("account/login")
    Call<LoginResponse> login(@Field("loginType") String loginType, @Field("areaCode") String areaCode,
                              @Field("userName") String userName, @Field("password") String password);

    /**
     * rePassword is sent alongside password; nothing here checks that the two match.
     */
    @FormUrlEncoded
    @POST("account/resetPassword")
    Call<CommonResponse> resetPassword(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                       @Field("vcode") String vcode, @Field("password") String password,
                                       @Field("rePassword") String rePassword);

    /**
     * The user is identified only by the token header the client adds.
     */
    @FormUrlEncoded
    @POST("account/editPassword")
    Call<CommonResponse> editPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * Changes the account's e-mail or phone number, checked with the code sent to it.
     */
    @FormUrlEncoded
    @POST("account/editEmail")
    Call<CommonResponse> editEmail(@Field("areaCode") String areaCode, @Field("userName") String userName,
                                   @Field("vcode") String vcode);
}
