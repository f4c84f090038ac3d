package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyTextSummaryRequest;
import com.selviro.ai.data.response.IflySummaryResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * api端api
 */
public interface IflySolService {

    /**
     * 文本摘要分析
     *
     * @param request 请求参数
     * @return Call<IflySummaryResponse<String>>
     */
    @POST("/analyze/full_text_summary/async")
    Call<IflySummaryResponse<String>> textSummary(@Body IflyTextSummaryRequest request);


    /**
     * 模板分析
     *
     * @param request 请求参数
     * @return Call<IflySummaryResponse<String>>
     */
    @POST("/analyze/template_summary/async")
    Call<IflySummaryResponse<String>> textTemplateSummary(@Body IflyTextSummaryRequest request);

    /**
     * 模板类型列表
     *
     * @return Call<String>
     */
    @GET("/analyze/template/list")
    Call<String> getTemplateList();

    /**
     * 思维导图分析
     *
     * @param request 请求参数
     * @return Call<IflySummaryResponse<String>>
     */
    @POST("/analyze/mind_map/async")
    Call<IflySummaryResponse<String>> mindMapSummary(@Body IflyTextSummaryRequest request);


    /**
     * 获取文本总结结果
     *
     * @param taskId 任务ID
     * @return Call<IflySummaryResponse<String>>
     */
    @GET("/analyze/result/query")
    Call<IflySummaryResponse<String>> getTextSummaryResult(@Query("taskId") String taskId);

}
