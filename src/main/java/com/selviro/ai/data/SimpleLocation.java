/*
 * Latitude/longitude pair; the no-argument constructor leaves both at 0.0.
 */
package com.selviro.ai.data;

/**
 * 经纬度
 */
public class SimpleLocation {

    private double latitude;
    private double longitude;

    public SimpleLocation() {
    }

    public SimpleLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 位置文字：纬度,经度（保留 6 位小数）
     */
    public String getAddressStr() {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 31.2304
        // and 121.4737 give 31.230400,121.473700.
        return String.format(java.util.Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
