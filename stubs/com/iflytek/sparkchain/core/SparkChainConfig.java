/*
 * Stand-in for class SparkChainConfig of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

import com.iflytek.sparkchain.core.common.ApiType;

public class SparkChainConfig {
    private String appId;
    private String apiKey;
    private String apiSecret;
    private String uid;
    private ApiType apiType;
    private String logPath;
    private int logLevel;

    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appId) {
        this.appId = appId;
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public SparkChainConfig uid(String uid) {
        this.uid = uid;
        return this;
    }

    public SparkChainConfig apiType(ApiType apiType) {
        this.apiType = apiType;
        return this;
    }

    public SparkChainConfig logPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public SparkChainConfig logLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    String getAppId() {
        return appId;
    }
}
