/* Stand-in for the Qualcomm GAIA client core library (not served): CoreSubscription, the subscriptions of the QTIL features. */
package com.qualcomm.qti.gaiaclient.core.publications.qtil;

import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;

public enum CoreSubscription implements Subscription {
    DEVICE_INFORMATION,
    CUSTOM_ANC,
    DEVICE_FIND,
    DEVICE_MOTION,
    DEVICE_UI,
    RESULT,
    VOICE_WAKE_UP,
    STATISTICS
}
