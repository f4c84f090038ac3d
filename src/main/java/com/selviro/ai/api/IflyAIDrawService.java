package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyAIDrawQueryRequest;
import com.selviro.ai.data.request.IflyAIDrawRequest;
import com.selviro.ai.data.response.IflyAIDrawQueryResponse;
import com.selviro.ai.data.response.IflyAIDrawResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 讯飞AI绘画服务接口
 */
public interface IflyAIDrawService {

    /**
     * 创建绘画任务
     */
    @POST("/v1/private/sd8921f64/create")
    Call<IflyAIDrawResponse> create(@Body IflyAIDrawRequest request);

    /**
     * 查询绘画任务结果
     */
    @POST("/v1/private/sd8921f64/query")
    Call<IflyAIDrawQueryResponse> query(@Body IflyAIDrawQueryRequest request);

    /**
     * 取消绘画任务
     */
    @POST("/v1/private/sd8921f64/cancel")
    Call<IflyAIDrawResponse> cancel(@Body IflyAIDrawQueryRequest request);
}
