/*
 * Immutable carrier of the parameters AuthValidator checks and sends: feature type, license, bid,
 * pid, mac and the device cid, bid, pid and name. Values are gathered in the mutable Builder and
 * copied into final fields by build. newBuilder goes the other way, seeding a fresh Builder with
 * every field so a variant can be made without changing the original. Nothing is validated here,
 * so unset strings stay null and an unset featureType is 0.
 */
package com.selviro.ai.auth;

/**
 * 授权通用请求参数。
 */
public final class AuthRequest {

    private final int featureType;
    private final String license;
    private final String bid;
    private final String pid;
    private final String mac;
    private final String deviceCid;
    private final String deviceBid;
    private final String devicePid;
    private final String deviceName;

    /**
     * Copies each builder field once; later changes to the builder do not reach this request.
     */
    private AuthRequest(Builder builder) {
        this.featureType = builder.featureType;
        this.license = builder.license;
        this.bid = builder.bid;
        this.pid = builder.pid;
        this.mac = builder.mac;
        this.deviceCid = builder.deviceCid;
        this.deviceBid = builder.deviceBid;
        this.devicePid = builder.devicePid;
        this.deviceName = builder.deviceName;
    }

    public int getFeatureType() {
        return featureType;
    }

    public String getLicense() {
        return license;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceCid() {
        return deviceCid;
    }

    public String getDeviceBid() {
        return deviceBid;
    }

    public String getDevicePid() {
        return devicePid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** 用当前对象作为模板新建 builder。 */
    public Builder newBuilder() {
        // Copies all nine fields, using setDeviceIdentity for the cid, bid and pid trio; a new
        // field must be added here as well or derived requests will lose it.
        return new Builder()
                .setFeatureType(featureType)
                .setLicense(license)
                .setBid(bid)
                .setPid(pid)
                .setMac(mac)
                .setDeviceIdentity(deviceCid, deviceBid, devicePid)
                .setDeviceName(deviceName);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** 基于已有 request 创建 builder；传 null 时返回空 builder。 */
    public static Builder builder(AuthRequest base) {
        // A null base yields the same result as builder(), with every field at its default.
        return base == null ? new Builder() : base.newBuilder();
    }

    public static final class Builder {
        private int featureType;
        private String license;
        private String bid;
        private String pid;
        private String mac;
        private String deviceCid;
        private String deviceBid;
        private String devicePid;
        private String deviceName;

        public Builder setFeatureType(int featureType) {
            this.featureType = featureType;
            return this;
        }

        public Builder setLicense(String license) {
            this.license = license;
            return this;
        }

        public Builder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        /**
         * Sets the device cid, bid and pid in one call; the single-field setters below overwrite
         * them one at a time.
         */
        public Builder setDeviceIdentity(String cid, String bid, String pid) {
            this.deviceCid = cid;
            this.deviceBid = bid;
            this.devicePid = pid;
            return this;
        }

        public Builder setDeviceCid(String deviceCid) {
            this.deviceCid = deviceCid;
            return this;
        }

        public Builder setDeviceBid(String deviceBid) {
            this.deviceBid = deviceBid;
            return this;
        }

        public Builder setDevicePid(String devicePid) {
            this.devicePid = devicePid;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Snapshots the current values, so the builder can be reused to build further requests.
         */
        public AuthRequest build() {
            return new AuthRequest(this);
        }
    }
}
