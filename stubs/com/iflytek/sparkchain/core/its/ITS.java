/*
 * Stand-in for class ITS of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.its;

import com.iflytek.sparkchain.core.SparkChain;

public class ITS {
    private final String fromLanguage;
    private final String toLanguage;
    private final TransType transType;
    private ITSCallbacks callbacks;

    public ITS(String fromLanguage, String toLanguage, TransType transType) {
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.transType = transType;
    }

    public void registerCallbacks(ITSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the translation service is not reachable */
    public int arun(String text, Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public static class ITSResult {
        private String sid;
        private int status;
        private TransResult transResult;

        public String getSid() {
            return sid;
        }

        public int getStatus() {
            return status;
        }

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class TransResult {
        private String src;
        private String dst;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }

    public static class ITSError {
        private int code;
        private String sid;

        public int getCode() {
            return code;
        }

        public String getSid() {
            return sid;
        }
    }
}
