package com.selviro.ai.api;

import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.SecretKeyData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * key service
 */
public interface KeyService {

    /**
     * 获取密钥
     *
     * @param appId       应用id
     * @param keyOsType   密钥操作系统类型
     * @param timestamp   时间戳
     * @param accessToken 访问token
     * @param secretId    密钥ID
     * @return Call<CommonResponse < SecretKeyData>>
     */
    @POST("/index.php/home/secretKey/getSecretKey")
    @FormUrlEncoded
    Call<CommonResponse<SecretKeyData>> getSecretKey(
            @Field("app_id") String appId,
            @Field("key_os_type") int keyOsType,
            @Field("timestamp") long timestamp,
            @Field("access_token") String accessToken,
            @Field("secret_id") String secretId
    );

}
