/* Stand-in for the Qualcomm GAIA client core library (not served): ANCState, the custom ANC setting (type only). */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.anc;

public class ANCState {
}
