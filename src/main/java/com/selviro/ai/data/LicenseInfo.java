/*
 * Holds license data that Gson maps from JSON, with each field bound to a key through
 * @SerializedName, plus plain accessors and a toString that lists every field.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor, so field initializers run.
 * Missing int keys therefore leave 0, and missing string keys leave null or the initial value.
 */
public class LicenseInfo {

    /**
     * 功能码
     */
    @SerializedName("feature_type")
    private int featureType;
    /**
     * 配置码 MASK
     */
    @SerializedName("feature_mask")
    private int featureMask;
    /**
     * 授权码
     */
    @SerializedName("license")
    private String license;
    /**
     * This is the only key here written in camelCase; the others use snake_case, so each key must
     * match the JSON exactly. An absent key keeps the default "0".
     */
    @SerializedName("licenseType")
    private String licenseType = "0";
    /**
     * Kept as a String, so the JSON value is stored as text without being read as a flag.
     */
    @SerializedName("is_translation")
    private String isTranslation;
    /**
     * The expiry stays as received text; nothing in this class parses it.
     */
    @SerializedName("license_expires_at")
    private String licenseExpiresAt;
    @SerializedName("license_ai_platform")
    private String licenseAiPlatform;

    public int getFeatureType() {
        return featureType;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public int getFeatureMask() {
        return featureMask;
    }

    public void setFeatureMask(int featureMask) {
        this.featureMask = featureMask;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getIsTranslation() {
        return isTranslation;
    }

    public void setIsTranslation(String isTranslation) {
        this.isTranslation = isTranslation;
    }

    public String getLicenseAiPlatform() {
        return licenseAiPlatform;
    }

    public void setLicenseAiPlatform(String licenseAiPlatform) {
        this.licenseAiPlatform = licenseAiPlatform;
    }

    public String getLicenseExpiresAt() {
        return licenseExpiresAt;
    }

    public void setLicenseExpiresAt(String licenseExpiresAt) {
        this.licenseExpiresAt = licenseExpiresAt;
    }

    @Override
    public String toString() {
        return "LicenseInfo{" +
                "featureType=" + featureType +
                ", featureMask=" + featureMask +
                ", license='" + license + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", isTranslation='" + isTranslation + '\'' +
                ", licenseAiPlatform='" + licenseAiPlatform + '\'' +
                ", licenseExpiresAt='" + licenseExpiresAt + '\'' +
                '}';
    }
}
