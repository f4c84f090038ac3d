/*
 * Holds China Mobile device credentials. Gson first fills the fields present in the reply.
 * fillData then copies the device number, its type and both product identifiers from the request
 * that produced the reply, so the object carries all six values.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;

/**
 * 中国移动设备信息：设备 ID、设备号及其类型、设备密钥与产品信息
 */
public class ChinaMobileDeviceInfo {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceNo")
    private String deviceNo;
    @SerializedName("deviceNoType")
    private String deviceNoType;
    @SerializedName("deviceSecret")
    private String deviceSecret;
    @SerializedName("productId")
    private String productId;
    @SerializedName("productKey")
    private String productKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceNoType() {
        return deviceNoType;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductKey() {
        return productKey;
    }

    /**
     * 接口返回不含设备号与产品信息，从请求中补齐
     */
    public void fillData(ChinaMobileDeviceInfoRequestBody request) {
        // These four assignments overwrite any values the reply held, while deviceId and
        // deviceSecret keep what Gson read; a null request throws NullPointerException here.
        this.deviceNoType = request.getDeviceNoType();
        this.deviceNo = request.getDeviceNo();
        this.productId = request.getProductId();
        this.productKey = request.getProductKey();
    }
}
