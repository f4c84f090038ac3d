/* Stand-in for the Qualcomm GAIA client core library (not served): StatisticsInfo (type only). */
package com.qualcomm.qti.gaiaclient.core.data;

public enum StatisticsInfo {
    CATEGORIES,
    STATISTICS
}
