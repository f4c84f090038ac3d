/* Stand-in for the Qualcomm GAIA client core library (not served): BandInfo of the EQ feature (type only). */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public class BandInfo {
}
