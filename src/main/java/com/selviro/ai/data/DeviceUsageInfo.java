/*
 * Carries one device's usage counters, their flat thresholds, billing data and an optional
 * structured quota as a mutable holder. The eleven-argument constructor forwards to the
 * twelve-argument one with a null quota, so callers without a structured quota still get a usable
 * object. getDailyQuota and getTotalQuota look through the quota field and yield null instead of
 * throwing, so callers can read a scope without checking the quota first. Nothing in this class
 * compares usage against a threshold or a limit; every value is stored as given.
 */
package com.selviro.ai.data;

/**
 * 设备使用量与配额汇总信息。
 */
public class DeviceUsageInfo {

    private int deviceId;
    private String deviceMac;
    private String deviceName;
    /**
     * The usage and threshold fields are ints, while UsageQuotaInfo.Values holds longs, so copying
     * numbers from a quota into these fields needs a narrowing cast.
     */
    private int durationUsage;
    private int tokenUsage;
    private int photoUsage;
    private int durationThreshold;
    private int tokenThreshold;
    private int photoThreshold;
    private int billingModel;
    /**
     * Held as a long here, whereas LicenseInfo keeps its licenseExpiresAt as a String; nothing
     * here converts between the two.
     */
    private long licenseExpiresAt;
    /**
     * May be null, both after the delegating constructor and after setQuota(null).
     */
    private UsageQuotaInfo quota;

    /**
     * 兼容无结构化配额的构造方法。
     */
    public DeviceUsageInfo(int deviceId, String deviceMac, String deviceName,
                           int durationUsage, int tokenUsage, int photoUsage,
                           int durationThreshold, int tokenThreshold, int photoThreshold,
                           int billingModel, long licenseExpiresAt) {
        // Passes quota = null so that all field assignment happens in one constructor.
        this(deviceId, deviceMac, deviceName,
                durationUsage, tokenUsage, photoUsage,
                durationThreshold, tokenThreshold, photoThreshold,
                billingModel, licenseExpiresAt, null);
    }

    /**
     * @param deviceId 设备ID
     * @param deviceMac 设备MAC地址
     * @param deviceName 设备名称
     * @param durationUsage 听写时长使用量
     * @param tokenUsage AI聊天Token使用量
     * @param photoUsage AI拍照使用量
     * @param durationThreshold 听写时长使用量阈值
     * @param tokenThreshold AI聊天Token使用量阈值
     * @param photoThreshold AI拍照使用量阈值
     * @param billingModel 计费模式
     * @param licenseExpiresAt 有效期
     * @param quota 结构化日限额、总限额信息
     */
    public DeviceUsageInfo(int deviceId, String deviceMac, String deviceName,
                           int durationUsage, int tokenUsage, int photoUsage,
                           int durationThreshold, int tokenThreshold, int photoThreshold,
                           int billingModel, long licenseExpiresAt, UsageQuotaInfo quota) {
        // Each argument is assigned as is; deviceMac, deviceName and quota are not null-checked.
        this.deviceId = deviceId;
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.durationUsage = durationUsage;
        this.tokenUsage = tokenUsage;
        this.photoUsage = photoUsage;
        this.durationThreshold = durationThreshold;
        this.tokenThreshold = tokenThreshold;
        this.photoThreshold = photoThreshold;
        this.billingModel = billingModel;
        this.licenseExpiresAt = licenseExpiresAt;
        this.quota = quota;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDurationUsage() {
        return durationUsage;
    }

    public void setDurationUsage(int durationUsage) {
        this.durationUsage = durationUsage;
    }

    public int getTokenUsage() {
        return tokenUsage;
    }

    public void setTokenUsage(int tokenUsage) {
        this.tokenUsage = tokenUsage;
    }

    public int getPhotoUsage() {
        return photoUsage;
    }

    public void setPhotoUsage(int photoUsage) {
        this.photoUsage = photoUsage;
    }

    public int getDurationThreshold() {
        return durationThreshold;
    }

    public void setDurationThreshold(int durationThreshold) {
        this.durationThreshold = durationThreshold;
    }

    public int getTokenThreshold() {
        return tokenThreshold;
    }

    public void setTokenThreshold(int tokenThreshold) {
        this.tokenThreshold = tokenThreshold;
    }

    public int getPhotoThreshold() {
        return photoThreshold;
    }

    public void setPhotoThreshold(int photoThreshold) {
        this.photoThreshold = photoThreshold;
    }

    public int getBillingModel() {
        return billingModel;
    }

    public void setBillingModel(int billingModel) {
        this.billingModel = billingModel;
    }

    public long getLicenseExpiresAt() {
        return licenseExpiresAt;
    }

    public void setLicenseExpiresAt(long licenseExpiresAt) {
        this.licenseExpiresAt = licenseExpiresAt;
    }

    public UsageQuotaInfo getQuota() {
        return quota;
    }

    public void setQuota(UsageQuotaInfo quota) {
        this.quota = quota;
    }

    /**
     * Returns null in two cases: there is no quota object, or the quota's daily scope was never
     * set.
     */
    public UsageQuotaInfo.Scope getDailyQuota() {
        return quota == null ? null : quota.getDaily();
    }

    /**
     * Same two null cases as getDailyQuota, applied to the total scope.
     */
    public UsageQuotaInfo.Scope getTotalQuota() {
        return quota == null ? null : quota.getTotal();
    }

    /**
     * Prints the quota through its own toString, so nested Scope and Values text appears inline; a
     * null quota prints as null.
     */
    @Override
    public String toString() {
        return "DeviceUsageInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", durationUsage=" + durationUsage +
                ", tokenUsage=" + tokenUsage +
                ", photoUsage=" + photoUsage +
                ", durationThreshold=" + durationThreshold +
                ", tokenThreshold=" + tokenThreshold +
                ", photoThreshold=" + photoThreshold +
                ", billingModel=" + billingModel +
                ", licenseExpiresAt=" + licenseExpiresAt +
                ", quota=" + quota +
                '}';
    }
}
