package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UIInfo;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceUISubscriber;

/**
 * To organise all devive UI notifications.
 */
public class DeviceUIPublisher extends Publisher<DeviceUISubscriber> {
    /**
     * Same constant as the default in DeviceUISubscriber; keep the two equal when changing either.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.DEVICE_UI;
    }

    /**
     * Notifies the subscribers when the devive UI state have been received.
     * @param info The UI state.
     */
    public void publishUIInfo(UIInfo info) {
        // Every subscriber gets the same UIInfo instance, forwarded without a null check.
        forEachSubscriber(subscriber -> subscriber.onUIInfo(info));
    }

    /**
     * Notifies the subscribers when the request result for enabling/disabling UI have been
     * received.
     * @param result The result.
     */
    public void publishSetUIResult(CommandResult result) {
        // Enable and disable results go to onSetUIResult, a separate callback from onUIInfo.
        forEachSubscriber(subscriber -> subscriber.onSetUIResult(result));
    }
}
