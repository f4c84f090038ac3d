/*
 * Stand-in for class ApiType of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core.common;

public enum ApiType {
    TYPE_CH, TYPE_SG
}
