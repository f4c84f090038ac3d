/*
 * Holds the parsed reply to a usage report. It has the same code, show and msg envelope and the
 * same usage, threshold, billing, device and quota parts as the info reply, plus the outcome
 * fields successCount, failCount, needDeduction and billingModeChanged on Data. Its nested classes
 * are separate types from those in UsageInfoResponse even where the fields match, so an object of
 * one cannot stand in for the other without copying field by field. Gson fills everything by the
 * @SerializedName keys, and absent keys leave counts at 0, flags at false and nested parts at
 * null.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.UsageQuotaInfo;

public class UsageReportingResponse {

    /**
     * Each envelope field uses the same JSON key as in UsageInfoResponse, so one envelope shape
     * parses into either class.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("show")
    private int show;
    @SerializedName("msg")
    private String msg;
    /**
     * Null if the reply lacks a data key, so check it before reading the outcome fields.
     */
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nested parts are expanded through their own toString, so one call logs the whole tree,
        // including every outcome field of Data.
        return "UsageReportingResponse{" +
                "code=" + code +
                ", show=" + show +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Combines the same state snapshot as the info reply with the result of the report. A reply
     * without, say, a billing key still yields a Data with billing null and the counters at 0.
     */
    public static class Data {

        @SerializedName("usage")
        private Usage usage;
        @SerializedName("threshold")
        private Threshold threshold;
        @SerializedName("billing")
        private Billing billing;
        @SerializedName("device")
        private Device device;
        @SerializedName("quota")
        private UsageQuotaInfo quota;
        /**
         * Both counts default to 0 when their keys are missing, so a zero cannot be told apart
         * from an omitted key. For example, success_count 3 with fail_count absent reads as 3
         * successes and 0 failures.
         */
        @SerializedName("success_count")
        private int successCount;
        @SerializedName("fail_count")
        private int failCount;
        /**
         * Gson reads JSON true or false here; a missing key reads as false, the same as an
         * explicit false, and the getter uses the is prefix used for boolean properties.
         */
        @SerializedName("need_deduction")
        private boolean needDeduction;
        /**
         * Only a flag; the mode value itself is billing.billingModel, which a caller reads through
         * getBilling after checking that billing is not null.
         */
        @SerializedName("billing_mode_changed")
        private boolean billingModeChanged;

        public Usage getUsage() {
            return usage;
        }

        public void setUsage(Usage usage) {
            this.usage = usage;
        }

        public Threshold getThreshold() {
            return threshold;
        }

        public void setThreshold(Threshold threshold) {
            this.threshold = threshold;
        }

        public Billing getBilling() {
            return billing;
        }

        public void setBilling(Billing billing) {
            this.billing = billing;
        }

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public UsageQuotaInfo getQuota() {
            return quota;
        }

        public void setQuota(UsageQuotaInfo quota) {
            this.quota = quota;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public boolean isNeedDeduction() {
            return needDeduction;
        }

        public void setNeedDeduction(boolean needDeduction) {
            this.needDeduction = needDeduction;
        }

        public boolean isBillingModeChanged() {
            return billingModeChanged;
        }

        public void setBillingModeChanged(boolean billingModeChanged) {
            this.billingModeChanged = billingModeChanged;
        }

        @Override
        public String toString() {
            // Prints all nine fields in declaration order, and null parts appear as the word null.
            return "Data{" +
                    "usage=" + usage +
                    ", threshold=" + threshold +
                    ", billing=" + billing +
                    ", device=" + device +
                    ", quota=" + quota +
                    ", successCount=" + successCount +
                    ", failCount=" + failCount +
                    ", needDeduction=" + needDeduction +
                    ", billingModeChanged=" + billingModeChanged +
                    '}';
        }
    }

    /**
     * Same three counters and keys as the Usage class in UsageInfoResponse. Neither class refers
     * to the other, so both must be kept in step by hand if a key changes.
     */
    public static class Usage {

        @SerializedName("duration_usage")
        private int durationUsage;
        @SerializedName("token_usage")
        private int tokenUsage;
        @SerializedName("photo_usage")
        private int photoUsage;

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

        @Override
        public String toString() {
            return "Usage{" +
                    "durationUsage=" + durationUsage +
                    ", tokenUsage=" + tokenUsage +
                    ", photoUsage=" + photoUsage +
                    '}';
        }
    }

    /**
     * Values stay as sent; nothing here checks that a usage value is below its threshold or that a
     * threshold is positive.
     */
    public static class Threshold {

        @SerializedName("duration_threshold")
        private int durationThreshold;
        @SerializedName("token_threshold")
        private int tokenThreshold;
        @SerializedName("photo_threshold")
        private int photoThreshold;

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

        @Override
        public String toString() {
            return "Threshold{" +
                    "durationThreshold=" + durationThreshold +
                    ", tokenThreshold=" + tokenThreshold +
                    ", photoThreshold=" + photoThreshold +
                    '}';
        }
    }

    /**
     * billing_model arrives as an int code and license_expires_at as a long. Both default to 0
     * when absent, so a 0 may be a real value or a missing key.
     */
    public static class Billing {

        @SerializedName("billing_model")
        private int billingModel;
        @SerializedName("license_expires_at")
        private long licenseExpiresAt;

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

        @Override
        public String toString() {
            return "Billing{" +
                    "billingModel=" + billingModel +
                    ", licenseExpiresAt=" + licenseExpiresAt +
                    '}';
        }
    }

    /**
     * Five of the six fields are strings and stay null when absent, while deviceId is an int and
     * reads as 0 instead.
     */
    public static class Device {

        @SerializedName("device_id")
        private int deviceId;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("mac")
        private String mac;
        @SerializedName("cid")
        private String cid;
        @SerializedName("bid")
        private String bid;
        @SerializedName("pid")
        private String pid;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        @Override
        public String toString() {
            // Includes deviceId, deviceName and mac only, with deviceId wrapped in quotes like the
            // string fields; cid, bid and pid do not appear, so logs of this object cannot show
            // them.
            return "Device{" +
                    "deviceId='" + deviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
}
