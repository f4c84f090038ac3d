/*
 * Declares a multipart POST that sends an audio part and a "definition" part to the transcribe
 * path, with the API version as a query parameter and the reply parsed by Gson into
 * MsFastTranscriptionResponse.
 */
package com.selviro.ai.api;

import com.selviro.ai.data.response.MsFastTranscriptionResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AzureSpeechTranscriptionService {

    @Multipart
    @POST("speechtotext/transcriptions:transcribe")
    Call<MsFastTranscriptionResponse> transcribe(
            @Query("api-version") String apiVersion,
            @Part MultipartBody.Part audio,
            @Part("definition") RequestBody definition);

}
