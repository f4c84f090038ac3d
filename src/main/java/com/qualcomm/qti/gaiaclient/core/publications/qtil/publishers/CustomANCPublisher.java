package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.anc.ANCState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.CustomAncSubscriber;

/**
 * To organise all Custom ANC notifications.
 */
public class CustomANCPublisher extends Publisher<CustomAncSubscriber> {
    /**
     * Returns the same constant as the default in CustomAncSubscriber; keep the two equal when
     * changing either.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.CUSTOM_ANC;
    }

    /**
     * Notifies the subscribers that a new device ANC state has been received.
     * @param data The ANC state.
     */
    public void publishAncState(ANCState data) {
        // Every subscriber gets the same ANCState instance, with no null check here, through
        // getAncStateResult.
        forEachSubscriber(subscriber -> subscriber.getAncStateResult(data));
    }

    /**
     * Notifies the subscribers that a new Set ANC command result has been received.
     * @param data The result.
     */
    public void publishCommandResult(CommandResult data) {
        // Set results go to setAncCommandResult, a separate callback from the one for state
        // reports.
        forEachSubscriber(subscriber -> subscriber.setAncCommandResult(data));
    }
}
