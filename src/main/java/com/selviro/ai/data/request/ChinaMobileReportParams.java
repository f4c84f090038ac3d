/*
 * Builds the params block of the device report. Most fields are constants: a loopback inner IP,
 * "0Mbps", "ethernet", a fixed SDK tag and an empty imei. Platform, firmware version and MAC come
 * from the caller, with null mapped to "". cmei is filled only for the "cmei" number type and
 * stays null otherwise.
 */
package com.selviro.ai.data.request;

import java.util.List;

public class ChinaMobileReportParams {

    private List<String> innerIp;
    private String netSpeed;
    private String netType;
    private String platform;
    private String sdkVersion;
    private String firmwareVersion;
    private String imei;
    private String cmei;
    private String mac;

    public static ChinaMobileReportParams buildReportParams(String deviceNoType, String imeiOrSn, String macAddress, String platform, String version) {
        ChinaMobileReportParams params = new ChinaMobileReportParams();
        // List.of gives an immutable list. Calling add or remove on getInnerIp() throws
        // UnsupportedOperationException, so replace the list through setInnerIp instead.
        params.setInnerIp(List.of("127.0.0.1"));
        params.setNetSpeed("0Mbps");
        params.setNetType("ethernet");
        params.setPlatform(platform == null ? "" : platform);
        params.setFirmwareVersion(version == null ? "" : version);
        params.setSdkVersion("ai_http_1.0");
        // imei is always "" here, whatever deviceNoType says. The device number can reach these
        // params only through cmei.
        params.setImei("");
        // Calling equalsIgnoreCase on the literal makes a null deviceNoType simply false, with no
        // exception. Example: ("CMEI", "X1") sets cmei to "X1", while ("SN", "X1") leaves cmei
        // null.
        if ("cmei".equalsIgnoreCase(deviceNoType)) {
            params.setCmei(imeiOrSn);
        }
        // Like platform and version above, a null MAC becomes "" so that the field always holds a
        // string.
        params.setMac(macAddress == null ? "" : macAddress);
        return params;
    }

    public List<String> getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(List<String> innerIp) {
        this.innerIp = innerIp;
    }

    public String getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCmei() {
        return cmei;
    }

    public void setCmei(String cmei) {
        this.cmei = cmei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // The label is fixed text and does not follow the class name. cmei prints as null when the
        // type was not "cmei".
        return "IvsReportParams{" +
                "innerIp=" + innerIp +
                ", netSpeed='" + netSpeed + '\'' +
                ", netType='" + netType + '\'' +
                ", platform='" + platform + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", cmei='" + cmei + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
