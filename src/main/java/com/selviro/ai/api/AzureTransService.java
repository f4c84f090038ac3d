/*
 * Declares the translate POST, sending a JSON list of Text items with api-version, from and to as
 * query parameters and decoding the reply as a list of AzureTranslationResponse.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.request.Text;
import com.selviro.ai.data.response.AzureTranslationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AzureTransService {

    @POST("/translate")
    Call<List<AzureTranslationResponse>> translate(
            @Query("api-version") String apiVersion,
            @Query("from") String from,
            @Query("to") String to,
            @Body List<Text> texts
    );

}
