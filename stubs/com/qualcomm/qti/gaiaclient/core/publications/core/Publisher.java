/* Stand-in for the Qualcomm GAIA client core library (not served): Publisher, which hands a publication to every subscriber of its subscription. */
package com.qualcomm.qti.gaiaclient.core.publications.core;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;

import java.util.function.Consumer;

public abstract class Publisher<S extends Subscriber> {

    public abstract Subscription getSubscription();

    @SuppressWarnings("unchecked")
    protected void forEachSubscriber(Consumer<S> action) {
        for (Subscriber subscriber : GaiaClientService.getPublicationManager().getSubscribers(getSubscription())) {
            action.accept((S) subscriber);
        }
    }
}
