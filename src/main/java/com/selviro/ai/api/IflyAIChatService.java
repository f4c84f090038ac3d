/*
 * Declares a single JSON POST that sends an IflyAIChatRequest to a fixed path and decodes an
 * IflyAIChatResponse.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.IflyAIChatRequest;
import com.selviro.ai.data.response.IflyAIChatResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IflyAIChatService {
    
    @POST("/v1/private/s56f331b2")
    Call<IflyAIChatResponse> chat(@Body IflyAIChatRequest request);
    
}
