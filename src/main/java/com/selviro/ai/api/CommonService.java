/*
 * Declares three form-encoded POST calls to the license server, all decoded into LicensesResponse:
 * binding a license to a device, extending it, and checking whether the device is activated. Bind
 * and extend send the same feature, license and device identity fields, and bind also sends the
 * device name. The state check sends only the device identity fields plus a device token.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.response.LicensesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonService {

    /*
     * enroll 绑定授权
     */
    @FormUrlEncoded
    @POST("/web.php/tranplugV3/enroll")
    Call<LicensesResponse> bindLicense(
            @Field("feature_type") String featureType,
            @Field("license") String license,
            @Field("bid") String bid,
            @Field("pid") String pid,
            @Field("mac") String mac,
            @Field("dev_cid") String devCid,
            @Field("dev_bid") String devBid,
            @Field("dev_pid") String devPid,
            @Field("device_name") String deviceName
    );

    /*
     * extend 延长授权
     */
    @FormUrlEncoded
    @POST("/web.php/tranplugV3/extend")
    Call<LicensesResponse> extendLicense(
            @Field("feature_type") String featureType,
            @Field("license") String license,
            @Field("bid") String bid,
            @Field("pid") String pid,
            @Field("mac") String mac,
            @Field("dev_cid") String devCid,
            @Field("dev_bid") String devBid,
            @Field("dev_pid") String devPid
    );

    /*
     * deviceState 检测设备激活状态
     */
    @FormUrlEncoded
    @POST("/web.php/tranplugV3/deviceState")
    Call<LicensesResponse> checkDeviceActivation(
            @Field("mac") String mac,
            @Field("dev_cid") String devCid,
            @Field("dev_bid") String devBid,
            @Field("dev_pid") String devPid,
            @Field("device_token") String deviceToken
    );

}
