/*
 * Stand-in for class RegionType of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.asr;

public enum RegionType {
    CN_LLM_TYPE, SG_TYPE, EU_TYPE
}
