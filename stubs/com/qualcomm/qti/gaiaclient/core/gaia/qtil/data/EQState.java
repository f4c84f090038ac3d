/* Stand-in for the Qualcomm GAIA client core library (not served): EQState of the EQ feature. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum EQState {
    NOT_PRESENT,
    PRESENT
}
