package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyMTRequest;
import com.selviro.ai.data.response.IflyMTResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * api端api
 */
public interface IflyMTService {

    /**
     * 翻译文本
     *
     * @param request 文本翻译请求
     * @return Call<IflyMTResponse>
     */
    @POST("/v2/its")
    Call<IflyMTResponse> translate(@Body IflyMTRequest request);

}
