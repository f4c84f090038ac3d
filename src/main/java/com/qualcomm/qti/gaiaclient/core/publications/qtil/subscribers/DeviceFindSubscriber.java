package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceFindInfo;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive the notifications about the Device Find state on the device.
 */
public interface DeviceFindSubscriber extends Subscriber {
    /**
     * Returns the same constant as DeviceFindPublisher; leave it unoverridden so the two stay
     * paired.
     */
    @Override
    default Subscription getSubscription() {
        return CoreSubscription.DEVICE_FIND;
    }

    /**
     * Notifies when the new device find information have been received.
     * @param deviceFindInfo The new device find information.
     */
    void onDeviceFindInfo(DeviceFindInfo deviceFindInfo);
}
