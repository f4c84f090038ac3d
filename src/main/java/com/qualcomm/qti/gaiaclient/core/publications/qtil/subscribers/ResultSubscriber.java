package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.ResultType;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive result notifications about the device.
 */
public interface ResultSubscriber extends Subscriber {
    /**
     * Matches ResultPublisher; keep this unoverridden. onFail also receives a Reason, while
     * onSuccess gets only the ResultType.
     */
    @Override
    default Subscription getSubscription() {
        return CoreSubscription.RESULT;
    }

    /**
     * Called when a command has been successful.
     * @param command The command type.
     */
    void onSuccess(ResultType command);

    /**
     * Called when a command has failed.
     * @param command The command type.
     * @param reason The failure reason.
     */
    void onFail(ResultType command, Reason reason);
}
