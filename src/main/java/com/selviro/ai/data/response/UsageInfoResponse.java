/*
 * Holds the parsed form of a usage-info reply. Gson fills the outer code, show and msg fields and
 * a nested Data object, whose usage, threshold, billing, device and quota parts map JSON keys one
 * to one through @SerializedName. The nested static classes hold only getters, setters and
 * toString, so no check on the values happens in this file. Keys missing from the JSON leave ints
 * at 0 and objects at null, so callers must null-check data and each of its parts before reading
 * them.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.UsageQuotaInfo;

public class UsageInfoResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("show")
    private int show;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no data key or it is JSON null; nothing here substitutes an empty
     * Data.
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

    /**
     * Returns the stored object itself, not a copy, so calling its setters changes this response
     * as well.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation turns a null msg or data into the text null, so this can log a
        // partly filled reply without throwing; data is expanded through Data.toString.
        return "UsageInfoResponse{" +
                "code=" + code +
                ", show=" + show +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Groups the payload parts. Each part is a separate object that stays null until Gson sees its
     * key, so a reply may carry usage but no billing, for example.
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
        /**
         * Unlike the other four parts, quota uses the shared UsageQuotaInfo type rather than a
         * class nested here, so its fields are defined by that class.
         */
        @SerializedName("quota")
        private UsageQuotaInfo quota;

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

        @Override
        public String toString() {
            return "Data{" +
                    "usage=" + usage +
                    ", threshold=" + threshold +
                    ", billing=" + billing +
                    ", device=" + device +
                    ", quota=" + quota +
                    '}';
        }
    }

    /**
     * Counters are read as int; a JSON number outside the int range or with a fraction makes Gson
     * fail the whole parse instead of truncating it.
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
     * Fields line up one to one with Usage (duration, token, photo), so a caller comparing usage
     * against a limit pairs getDurationUsage with getDurationThreshold and so on; this class only
     * stores the values.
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
     * licenseExpiresAt is a long, so a value beyond the int range is kept whole; no unit
     * conversion is done here.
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
     * deviceId is an int while the other five fields are strings; Gson's default int handling
     * accepts a JSON number and also a quoted string that parses as an int.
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
            // Prints only deviceId, deviceName and mac; cid, bid and pid do not appear in this
            // output and must be read through their getters.
            return "Device{" +
                    "deviceId=" + deviceId +
                    ", deviceName='" + deviceName + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
}
