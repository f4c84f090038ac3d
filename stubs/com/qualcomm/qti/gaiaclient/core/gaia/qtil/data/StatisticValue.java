/* Stand-in for the Qualcomm GAIA client core library (not served): StatisticValue of the statistics feature (type only). */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public class StatisticValue {
}
