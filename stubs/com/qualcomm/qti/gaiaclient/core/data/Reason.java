/* Stand-in for the Qualcomm GAIA client core library (not served): Reason, why a request or a fetch failed. */
package com.qualcomm.qti.gaiaclient.core.data;

public enum Reason {
    NOT_SUPPORTED,
    NOT_AVAILABLE
}
