// Stand-in for com.zqc.opencc.android.lib.ConversionType of the unserved android-opencc library:
// the OpenCC conversions the project asks for.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified to Traditional. */
    S2T,
    /** Simplified to Traditional (Taiwan standard). */
    S2TW,
    /** Traditional to Simplified. */
    T2S,
    /** Traditional to Taiwan standard. */
    T2TW,
    /** Taiwan standard to Simplified. */
    TW2S,
    /** Taiwan standard to Traditional. */
    TW2T
}
