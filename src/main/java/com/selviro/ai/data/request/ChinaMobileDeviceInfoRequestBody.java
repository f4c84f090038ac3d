package com.selviro.ai.data.request;

import android.text.TextUtils;

public class ChinaMobileDeviceInfoRequestBody {

    private String deviceNoType;
    private String deviceNo;
    private String productId;
    private String productKey;

    /**
     * Builds the device lookup body. A null or empty deviceNoType falls back to "SN"; any other
     * value, including "cmei", is sent as given. The other arguments are copied unchecked, so
     * nulls pass through.
     */
    public static ChinaMobileDeviceInfoRequestBody buildRequest(String deviceProductId, String deviceProductKey, String imeiOrSn, String deviceNoType) {
        ChinaMobileDeviceInfoRequestBody request = new ChinaMobileDeviceInfoRequestBody();
        deviceNoType = TextUtils.isEmpty(deviceNoType) ? "SN" : deviceNoType;
        request.setDeviceNoType(deviceNoType);
        request.setDeviceNo(imeiOrSn);
        request.setProductId(deviceProductId);
        request.setProductKey(deviceProductKey);
        return request;
    }

    public String getDeviceNoType() {
        return deviceNoType;
    }

    public void setDeviceNoType(String deviceNoType) {
        this.deviceNoType = deviceNoType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
