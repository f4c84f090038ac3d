/*
 * Collects device identity fields and a list of usage records into one report body. No field
 * carries SerializedName, so with Gson's default naming each snake_case field name is written as
 * the JSON key. The setters keep the same snake_case spelling so they line up with those keys.
 */
package com.selviro.ai.data.request;

import java.util.List;

/**
 * 用量上报请求：设备信息与用量记录（字段名即 JSON 名）
 */
public class UsageReportingRequest {
    private String cid;
    private String bid;
    private String pid;
    private String mac;
    private String license;
    private String package_name;
    /**
     * client_type is a primitive int, so Gson writes 0 when no value was set rather than leaving
     * the key out.
     */
    private int client_type;
    private List<Record> records;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * 一条用量记录：时间为秒，count_value 为秒、token 数或次数
     */
    public static class Record {
        private String record_uuid;
        private String start_time;
        private String end_time;
        private int counting_type;
        /**
         * count_value is a long, so totals of seconds or tokens beyond the int range still fit.
         */
        private long count_value;
        private int type;
        /**
         * is_abnormal_report is an int, not a boolean, so the JSON carries a number for this flag.
         */
        private int is_abnormal_report;

        public void setRecord_uuid(String record_uuid) {
            this.record_uuid = record_uuid;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setCounting_type(int counting_type) {
            this.counting_type = counting_type;
        }

        public void setCount_value(long count_value) {
            this.count_value = count_value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIs_abnormal_report(int is_abnormal_report) {
            this.is_abnormal_report = is_abnormal_report;
        }
    }
}
