package com.selviro.ai.api;

import com.selviro.ai.data.request.UsageReportingRequest;
import com.selviro.ai.data.response.GrantTrialQuotaResponse;
import com.selviro.ai.data.response.UsageInfoResponse;
import com.selviro.ai.data.response.UsageReportingResponse;
import com.selviro.ai.data.response.UserRegisteredResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Usage billing endpoints. When built by UsageReportApi.create(), every call carries the timestamp
 * and sign headers, plus token when one is set. Paths start with "/", so they resolve from the
 * host root. reportUsage sends a JSON body through Gson, and the other calls are form-encoded. The
 * one-argument isUserRegistered sends no mobile field at all, and any null String field is
 * likewise left out. licenseExpiresAt is an int, so it is always sent, including 0.
 */
public interface UsageReportService {

    /**
     * 上报用户使用情况
     * okhttp使用拦截器添加token和签名
     *
     * @param usageReportingRequest 上报用户使用情况
     */
    @POST("/api/report/usageReporting_V1")
    Call<UsageReportingResponse> reportUsage(@Body UsageReportingRequest usageReportingRequest);

    /**
     * 设备用量检测接口
     *
     * @param cid 设备CID
     * @param bid 设备BID
     * @param pid 设备PID
     * @param mac 设备MAC
     * @return 是否满足上传用量条件
     */
    @FormUrlEncoded
    @POST("/api/device/getDeviceUsage")
    Call<UsageInfoResponse> getDeviceUsage(@Field("cid") String cid,
                                           @Field("bid") String bid,
                                           @Field("pid") String pid,
                                           @Field("mac") String mac);

    /**
     * 判断用户是否已注册
     *
     * @param account 用户账号
     * @param mobile  手机号码
     */
    @FormUrlEncoded
    @POST("/api/user/isUserRegistered")
    Call<UserRegisteredResponse> isUserRegistered(@Field("account") String account,@Field("mobile") String mobile);

    /**
     * 判断用户是否已注册
     *
     * @param account 用户账号
     * @return 是否已注册
     */
    @FormUrlEncoded
    @POST("/api/user/isUserRegistered")
    Call<UserRegisteredResponse> isUserRegistered(@Field("account") String account);

    /**
     * 用户初始化免费试用额度
     *
     * @param isBurned               设备是否烧录过
     * @param cid                    机器cid
     * @param bid                    机器bid
     * @param pid                    机器pid
     * @param mac                    机器mac
     * @param license                机器序列号
     * @param licenseBid             序列号所属平台bid
     * @param licensePid             序列号所属商品Pid
     * @param device_name            机器名称
     * @param licenseExpiresAt       序列号过期时间
     * @return 免费试用信息
     */
    @FormUrlEncoded
    @POST("/api/user/grantTrialQuota")
    Call<GrantTrialQuotaResponse> grantTrialQuota(@Field("is_burned") String isBurned,
                                                        @Field("cid") String cid,
                                                        @Field("bid") String bid,
                                                        @Field("pid") String pid,
                                                        @Field("mac") String mac,
                                                        @Field("license") String license,
                                                        @Field("license_bid") String licenseBid,
                                                        @Field("license_pid") String licensePid,
                                                        @Field("device_name") String device_name,
                                                        @Field("license_expires_at") int licenseExpiresAt);



}
