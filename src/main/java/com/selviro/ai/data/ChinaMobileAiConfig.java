/*
 * Holds the settings an AI SDK client needs for one device. It is built by chaining setters, each
 * of which returns the same instance. isValid and getInvalidTip check the same three required
 * fields, so a caller can gate start-up on isValid and show getInvalidTip when that check fails.
 * buildCacheKey derives a per-product, per-device key, and the two period fields carry default
 * intervals in milliseconds.
 */
package com.selviro.ai.data;

import android.text.TextUtils;

/**
 * 中国移动 AI SDK 配置信息
 */
public class ChinaMobileAiConfig {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, computed in int and widened to long;
     * because the constant is long, products such as 7 * 24 * TIME_HOUR are evaluated in long.
     */
    public final static long TIME_HOUR = 60 * 60 * 1000;

    /**
     * 产品ID
     */
    private String productId;
    /**
     * 产品Key
     */
    private String productKey;
    /**
     * 设备编号
     */
    private String deviceNo;
    /**
     * 设备编号类型
     */
    private String deviceNoType = "SN";
    /**
     * No check reads mac, so it may stay null while the config still counts as valid.
     */
    private String mac;
    /**
     * 设备系统
     */
    private String platform = "RTOS";
    /**
     * 固件版本
     */
    private String firmwareVersion;
    /**
     * 设备信息定时上传周期
     * 默认 7 天
     */
    private long expiryDeviceInfo = 7 * 24 * TIME_HOUR;
    /**
     * 使用量数据定时上传周期
     * 默认 12 小时
     */
    private long reportInterval = 12 * TIME_HOUR;

    /**
     * TextUtils.isEmpty treats both null and "" as missing; mac, firmwareVersion and the defaulted
     * fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(deviceNo);
    }

    /**
     * Appends one line per missing field, in the order productId, productKey, deviceNo. With
     * productKey and deviceNo empty the result is "productKey：null\ndeviceNo：null\n", and with all
     * three set it is "". The word null is written even when the value is an empty string.
     */
    public String getInvalidTip() {
        StringBuilder sb = new StringBuilder();

        if (TextUtils.isEmpty(productId)) {
            sb.append("productId：null\n");
        }
        if (TextUtils.isEmpty(productKey)) {
            sb.append("productKey：null\n");
        }
        if (TextUtils.isEmpty(deviceNo)) {
            sb.append("deviceNo：null\n");
        }

        return sb.toString();
    }

    /**
     * Joins productId and deviceNo with an underscore, so "P1" and "D9" give "P1_D9"; returns null
     * when either is empty. productKey is not part of the key.
     */
    public String buildCacheKey() {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceNo)) {
            return null;
        }

        return productId + "_" + deviceNo;
    }

    public String getProductId() {
        return productId;
    }

    public ChinaMobileAiConfig setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductKey() {
        return productKey;
    }

    public ChinaMobileAiConfig setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public ChinaMobileAiConfig setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
        return this;
    }

    public String getDeviceNoType() {
        return deviceNoType;
    }

    public ChinaMobileAiConfig setDeviceNoType(String deviceNoType) {
        this.deviceNoType = deviceNoType;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public ChinaMobileAiConfig setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ChinaMobileAiConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public ChinaMobileAiConfig setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public long getExpiryDeviceInfo() {
        return expiryDeviceInfo;
    }

    /**
     * Default is 7 * 24 * 3,600,000 = 604,800,000 ms; zero or negative values are stored as given.
     */
    public ChinaMobileAiConfig setExpiryDeviceInfo(long expiryDeviceInfo) {
        this.expiryDeviceInfo = expiryDeviceInfo;
        return this;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    /**
     * Default is 12 * 3,600,000 = 43,200,000 ms.
     */
    public ChinaMobileAiConfig setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
        return this;
    }

    @Override
    public String toString() {
        return "ChinaMobileConfig{" +
                "productId='" + productId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", deviceNoType='" + deviceNoType + '\'' +
                ", mac='" + mac + '\'' +
                ", platform='" + platform + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", expiryDeviceInfo=" + expiryDeviceInfo +
                ", reportInterval=" + reportInterval +
                '}';
    }
}
