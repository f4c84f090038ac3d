/* Stand-in for the Qualcomm GAIA client core library (not served): Subscription, the kind of publication a subscriber listens to. */
package com.qualcomm.qti.gaiaclient.core.publications.core;

public interface Subscription {
}
