/*
 * Gson target for the license check. It holds an int errorCode, a message, a data string and
 * several license fields. Three of these fields read snake-case JSON keys. Every value is kept as
 * a string with no parsing.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

public class LicenseResponse {
    /**
     * When the key is missing, this primitive keeps Java's default 0, which equals
     * ResponseCode.SUCCESS. A response without errorCode therefore reads as a success.
     */
    private int errorCode;
    private String message;
    private String data;
    /**
     * The class has only the implicit no-arg constructor, so Gson runs this initializer.
     * licenseType stays "0" when the key is absent.
     */
    private String licenseType = "0";
    @SerializedName("license_ai_platform")
    private String licenseAiPlatform;
    @SerializedName("is_translation")
    private String isTranslation;
    /**
     * The expiry is kept as the raw string. No date parsing or comparison happens in this class.
     */
    @SerializedName("license_expires_at")
    private String licenseExpiresAt;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    /**
     * The output leaves out licenseAiPlatform and licenseExpiresAt, so logs built from it do not
     * show those two values.
     */
    @Override
    public String toString() {
        return "LicenseResponse{" +
                "errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", isTranslation='" + isTranslation + '\'' +
                '}';
    }
}
