/*
 * Builds the body for updating a device's registration record from a ChinaMobileDeviceInfo
 * returned by an earlier lookup. buildRequest copies that info's id, secret, product id and
 * product key as they are. It then attaches a ChinaMobileReportParams built from the same info's
 * number type and number, plus the caller's MAC, platform and version. The getters and setters
 * only hold these values for serialization.
 */
package com.selviro.ai.data.request;

import com.selviro.ai.data.response.ChinaMobileDeviceInfo;

/**
 * 修改设备注册信息请求体模型
 */
public class ChinaMobileReportDeviceInfoRequestBody {

    private String deviceId;
    private String deviceSecret;
    private String productId;
    private String productKey;
    private ChinaMobileReportParams params;

    /**
     * info must not be null, because every line dereferences it. A null mac, platform or version
     * does not reach the body as null: buildReportParams turns each one into "".
     */
    public static ChinaMobileReportDeviceInfoRequestBody buildRequest(ChinaMobileDeviceInfo info, String mac, String platform, String version) {
        ChinaMobileReportDeviceInfoRequestBody request = new ChinaMobileReportDeviceInfoRequestBody();
        request.setDeviceId(info.getDeviceId());
        request.setDeviceSecret(info.getDeviceSecret());
        request.setProductId(info.getProductId());
        request.setProductKey(info.getProductKey());
        // The report params get the device number only when getDeviceNoType() equals "cmei" in any
        // letter case. Any other type, such as "SN", leaves the number out of params.
        request.setParams(ChinaMobileReportParams.buildReportParams(info.getDeviceNoType(),info.getDeviceNo(), mac, platform, version));

        return request;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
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

    public ChinaMobileReportParams getParams() {
        return params;
    }

    public void setParams(ChinaMobileReportParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // The label is fixed text, not taken from the class name, so renaming the class leaves the
        // printed name unchanged.
        return "IvsReportDeviceInfoRequestBody{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceSecret='" + deviceSecret + '\'' +
                ", productId='" + productId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", params=" + params +
                '}';
    }
}
