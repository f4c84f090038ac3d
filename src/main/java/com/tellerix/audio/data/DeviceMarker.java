/*
 * Plain holder for one map marker: mac, name, image and position. The coordinates are boxed Double
 * values that stay null until they are set, so unboxing an unset one throws NullPointerException;
 * check for null before drawing a marker.
 */
package com.tellerix.audio.data;

/**
 * A saved device on the find-device map.
 */
public class DeviceMarker {
    private String mac;
    private String deviceName;
    private int imageResId;
    private Double latitude;
    private Double longitude;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
