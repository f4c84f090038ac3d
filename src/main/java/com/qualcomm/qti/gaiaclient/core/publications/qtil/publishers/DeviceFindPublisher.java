package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceFindInfo;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceFindSubscriber;

/**
 * To organise all Device Find notifications.
 */
public class DeviceFindPublisher extends Publisher<DeviceFindSubscriber> {
    /**
     * Must return the same constant as the default getSubscription in DeviceFindSubscriber; change
     * both together.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.DEVICE_FIND;
    }

    /**
     * Notifies the subscribers when the device find information have been received.
     * @param info The new device find information.
     */
    public void publishDeviceFindInfo(DeviceFindInfo info) {
        // Every subscriber gets the same info instance, passed on without a null check.
        forEachSubscriber(subscriber -> subscriber.onDeviceFindInfo(info));
    }
}
