/*
 * Retrofit declaration of one POST call that sends a chat completions request body with the API
 * version passed as a query parameter.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.ChatCompletionsAzureRequestBody;
import com.selviro.ai.data.response.ChatGptCompletionsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Azure OpenAI 对话补全接口
 */
public interface ChatGptAzureService {

    /**
     * A leading slash makes Retrofit resolve this path from the base URL's host root, dropping any
     * path the base URL carries.
     */
    @POST("/chat/completions")
    Call<ChatGptCompletionsResponse> chatCompletions(@Query("api-version") String apiVersion,
                                                     @Body ChatCompletionsAzureRequestBody body);
}
