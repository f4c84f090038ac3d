package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.anc.ANCState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive the notifications about the Custom ANC state on the device.
 */
public interface CustomAncSubscriber extends Subscriber {
    /**
     * Implementers inherit this default, which returns the same constant as CustomANCPublisher;
     * overriding it breaks that pairing. Both callbacks are abstract, so each implementer handles
     * state reports and set results.
     */
    @Override
    default Subscription getSubscription(){
        return CoreSubscription.CUSTOM_ANC;
    }

    /**
     * Notifies when the Get ANC command result has been received.
     * @param data The ANC state.
     */
    void getAncStateResult(ANCState data);

    /**
     * Notifies when the Set ANC command result has been received.
     * @param data The result.
     */
    void setAncCommandResult(CommandResult data);
}
