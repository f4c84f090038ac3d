/* Stand-in for the Qualcomm GAIA client core library (not served): PreSet, an EQ preset number. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public class PreSet {
    private final int value;

    public PreSet(int value) {
        this.value = value;
    }
}
