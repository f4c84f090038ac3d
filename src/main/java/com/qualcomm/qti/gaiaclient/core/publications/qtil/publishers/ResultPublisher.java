package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.ResultType;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.ResultSubscriber;

/**
 * Publishes command outcomes. Each call reaches subscribers as either onSuccess or onFail for the
 * given ResultType.
 */
public class ResultPublisher extends Publisher<ResultSubscriber> {
    /**
     * Same constant as the default getSubscription in ResultSubscriber; keep them equal.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.RESULT;
    }

    /**
     * Publishes that a command was successful.
     * @param type The command type.
     */
    public void publishSuccess(ResultType type) { forEachSubscriber(subscriber -> subscriber.onSuccess(type)); }

    /**
     * Publishes that a command failed.
     * @param type The command type.
     * @param reason The failure reason.
     */
    public void publishFail(ResultType type, Reason reason) { forEachSubscriber(subscriber -> subscriber.onFail(type, reason)); }
}
