package com.tellerix.audio.data;

/**
 * A saved device: its classic (EDR) mac, its BLE mac, the product it is and where the phone was
 * when it was last connected. DeviceManager keeps the list as JSON in the preferences.
 */
public class DeviceInfo {
    private String mac;
    private String bleMac;
    private String deviceName;
    private String productName;
    private int productId;
    private int brandId;
    private int imageResId;
    private int iconResId;
    private String license;
    private boolean connected;
    private int phoneCallStatus;
    /**
     * Last known position of the phone while the device was connected, as text (may be empty).
     */
    private String latitude;
    private String longitude;
    private String location;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setPhoneCallStatus(int phoneCallStatus) {
        this.phoneCallStatus = phoneCallStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
