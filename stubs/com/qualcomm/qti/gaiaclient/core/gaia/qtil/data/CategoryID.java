/* Stand-in for the Qualcomm GAIA client core library (not served): CategoryID of the statistics feature (type only). */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public class CategoryID {
}
