/*
 * Models a structured quota that Gson parses from JSON with the keys daily and total, each a
 * Scope. A Scope holds identifiers, an enabled flag and three Values objects for limit, used and
 * remaining. Each Values holds duration, token and photo counts as longs. Absent keys leave
 * objects null, numbers 0 and enabled false, so readers must null-check each level. For example,
 * getDaily().getLimit().getToken() throws NullPointerException if daily or limit was missing.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

/**
 * 设备结构化配额信息。
 */
public class UsageQuotaInfo {

    /**
     * Either scope may be null; DeviceUsageInfo.getDailyQuota and getTotalQuota pass that null
     * through.
     */
    @SerializedName("daily")
    private Scope daily;

    @SerializedName("total")
    private Scope total;

    public Scope getDaily() {
        return daily;
    }

    public void setDaily(Scope daily) {
        this.daily = daily;
    }

    public Scope getTotal() {
        return total;
    }

    public void setTotal(Scope total) {
        this.total = total;
    }

    /**
     * Nested toString calls print each Scope and its Values inline, or null for a missing one.
     */
    @Override
    public String toString() {
        return "UsageQuotaInfo{" +
                "daily=" + daily +
                ", total=" + total +
                '}';
    }

    /**
     * 单个统计范围的配额数据。
     */
    public static class Scope {

        /**
         * statDate is read from stat_date as a long; its unit or format is not interpreted here.
         */
        @SerializedName("stat_date")
        private long statDate;

        @SerializedName("bid")
        private String bid;

        @SerializedName("pid")
        private String pid;

        @SerializedName("rule_pid")
        private String rulePid;

        @SerializedName("match_scope")
        private String matchScope;

        /**
         * Because this is a primitive, an absent enabled key reads as false, the same as an
         * explicit false.
         */
        @SerializedName("enabled")
        private boolean enabled;

        /**
         * limit, used and remaining are separate objects, and each may be null on its own.
         * remaining is stored as received and is not computed from limit and used.
         */
        @SerializedName("limit")
        private Values limit;

        @SerializedName("used")
        private Values used;

        @SerializedName("remaining")
        private Values remaining;

        public long getStatDate() {
            return statDate;
        }

        public void setStatDate(long statDate) {
            this.statDate = statDate;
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

        public String getRulePid() {
            return rulePid;
        }

        public void setRulePid(String rulePid) {
            this.rulePid = rulePid;
        }

        public String getMatchScope() {
            return matchScope;
        }

        public void setMatchScope(String matchScope) {
            this.matchScope = matchScope;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Values getLimit() {
            return limit;
        }

        public void setLimit(Values limit) {
            this.limit = limit;
        }

        public Values getUsed() {
            return used;
        }

        public void setUsed(Values used) {
            this.used = used;
        }

        public Values getRemaining() {
            return remaining;
        }

        public void setRemaining(Values remaining) {
            this.remaining = remaining;
        }

        @Override
        public String toString() {
            return "Scope{" +
                    "statDate=" + statDate +
                    ", bid='" + bid + '\'' +
                    ", pid='" + pid + '\'' +
                    ", rulePid='" + rulePid + '\'' +
                    ", matchScope='" + matchScope + '\'' +
                    ", enabled=" + enabled +
                    ", limit=" + limit +
                    ", used=" + used +
                    ", remaining=" + remaining +
                    '}';
        }
    }

    /**
     * 指标明细。
     */
    public static class Values {

        /**
         * Counts are longs, so values beyond the int range are held without loss, unlike the int
         * counters in DeviceUsageInfo.
         */
        @SerializedName("duration")
        private long duration;

        @SerializedName("token")
        private long token;

        @SerializedName("photo")
        private long photo;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getToken() {
            return token;
        }

        public void setToken(long token) {
            this.token = token;
        }

        public long getPhoto() {
            return photo;
        }

        public void setPhoto(long photo) {
            this.photo = photo;
        }

        @Override
        public String toString() {
            return "Values{" +
                    "duration=" + duration +
                    ", token=" + token +
                    ", photo=" + photo +
                    '}';
        }
    }
}
