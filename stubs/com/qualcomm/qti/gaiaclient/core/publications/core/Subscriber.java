/* Stand-in for the Qualcomm GAIA client core library (not served): Subscriber. */
package com.qualcomm.qti.gaiaclient.core.publications.core;

public interface Subscriber {
    Subscription getSubscription();
}
