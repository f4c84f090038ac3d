/*
 * Stand-in for class RTASR of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.rtasr;

import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.asr.RegionType;

/**
 * In this stub every setter ignores its argument, and start and write always return
 * SparkChain.ERROR_NO_SERVICE without calling the registered callbacks, so no result ever arrives,
 * unlike the SDK, which streams the written audio to its service.
 */
public class RTASR {
    private final String key;
    private final RegionType regionType;
    private RTASRCallbacks callbacks;

    public RTASR(String key) {
        this(key, RegionType.CN_LLM_TYPE);
    }

    public RTASR(String key, RegionType regionType) {
        this.key = key;
        this.regionType = regionType;
    }

    public void registerCallbacks(RTASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void lang(String lang) {
    }

    public void targetLang(String lang) {
    }

    public void transType(String type) {
    }

    public void transStrategy(int strategy) {
    }

    public void vadMdn(int mdn) {
    }

    public void roleType(int roleType) {
    }

    public void OstDwa(String dwa) {
    }

    public void OstEncoding(String encoding) {
    }

    public void OstLanguageType(int type) {
    }

    public void OstDomain(String domain) {
    }

    public void OstAccent(String accent) {
    }

    public void OstSpkdia(int spkdia) {
    }

    public void setParams(String key, Object value) {
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the transcription service is not reachable */
    public int start(Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public int write(byte[] data) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    /**
     * Returns 0 here even though no session could have started.
     */
    public int stop() {
        return 0;
    }

    public static class RtAsrResult {
        private String sid;
        private int status;
        private String data;
        private String rawResult;
        private TransResult transResult;

        public String getSid() {
            return sid;
        }

        public int getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }

        public String getRawResult() {
            return rawResult;
        }

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class TransResult {
        private String src;
        private String dst;
        private int status;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class RtAsrError {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
