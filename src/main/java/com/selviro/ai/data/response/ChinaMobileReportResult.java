/*
 * Result returned by the device report. It holds the device id and protocolTypeTime, both as raw
 * strings with no parsing.
 */
package com.selviro.ai.data.response;

public class ChinaMobileReportResult {
    private String deviceId;
    private String protocolTypeTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProtocolTypeTime() {
        return protocolTypeTime;
    }

    public void setProtocolTypeTime(String protocolTypeTime) {
        this.protocolTypeTime = protocolTypeTime;
    }

    @Override
    public String toString() {
        // The label is fixed text and does not follow the class name.
        return "IvsReportResult{" +
                "deviceId='" + deviceId + '\'' +
                ", protocolTypeTime='" + protocolTypeTime + '\'' +
                '}';
    }
}
