/*
 * Declares two JSON POST calls to the device service, one fetching device secret info and one
 * reporting device info. Gson decodes each reply into the shared ChinaMobileCommonResponse
 * envelope, typed by its payload.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;
import com.selviro.ai.data.request.ChinaMobileReportDeviceInfoRequestBody;
import com.selviro.ai.data.response.ChinaMobileCommonResponse;
import com.selviro.ai.data.response.ChinaMobileDeviceInfo;
import com.selviro.ai.data.response.ChinaMobileReportResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChinaMobileService {

    @POST("/v2/customer/device/secret/info")
    Call<ChinaMobileCommonResponse<ChinaMobileDeviceInfo>> getDeviceInfo(@Body ChinaMobileDeviceInfoRequestBody body);

    @POST("/v2/customer/device/report")
    Call<ChinaMobileCommonResponse<ChinaMobileReportResult>> reportDeviceInfo(@Body ChinaMobileReportDeviceInfoRequestBody body);

}
