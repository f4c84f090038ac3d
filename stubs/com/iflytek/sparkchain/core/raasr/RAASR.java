/*
 * Stand-in for class RAASR of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.raasr;

import com.iflytek.sparkchain.core.SparkChain;

/**
 * In this stub every option setter ignores its argument, and uploadAsync and getResultOnceAsync
 * always return SparkChain.ERROR_NO_SERVICE without ever calling the registered callbacks, whereas
 * the SDK sends these requests to its transcription service and reports through RAASRCallbacks.
 */
public class RAASR {
    private final String key;
    private RAASRCallbacks callbacks;

    public RAASR(String key) {
        this.key = key;
    }

    public void registerCallbacks(RAASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void language(String language) {
    }

    public void transLanguage(String language) {
    }

    public void roleType(int roleType) {
    }

    public void OstNunum(int nunum) {
    }

    public void OstTaskType(String taskType) {
    }

    /** @return SparkChain.ERROR_NO_SERVICE: the upload service is not reachable */
    public int uploadAsync(String filePath, String fileName, Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public int getResultOnceAsync(String orderId, Object usrTag) {
        return SparkChain.ERROR_NO_SERVICE;
    }

    public static class RaAsrResult {
        private int code;
        private int status;
        private String orderId;
        private String orderResult;
        private int originalDuration;
        private int realDuration;
        private int taskEstimateTime;
        private String ostSid;
        private String ostTaskId;
        private String ostTaskStatus;
        private String ostTaskType;

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderResult() {
            return orderResult;
        }

        public int getOriginalDuration() {
            return originalDuration;
        }

        public int getRealDuration() {
            return realDuration;
        }

        public int getTaskEstimateTime() {
            return taskEstimateTime;
        }

        public String getOstSid() {
            return ostSid;
        }

        public String getOstTaskId() {
            return ostTaskId;
        }

        public String getOstTaskStatus() {
            return ostTaskStatus;
        }

        public String getOstTaskType() {
            return ostTaskType;
        }
    }

    public static class RaAsrError {
        private int code;
        private int failType;
        private String orderId;

        public int getCode() {
            return code;
        }

        public int getFailType() {
            return failType;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
