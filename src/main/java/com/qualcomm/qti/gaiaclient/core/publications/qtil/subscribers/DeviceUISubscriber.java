package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UIInfo;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive the notifications about the device UI states and results.
 */
public interface DeviceUISubscriber extends Subscriber {
    /**
     * Returns the same constant as DeviceUIPublisher; overriding it breaks that pairing.
     * Implementers must handle both state updates and set results.
     */
    @Override
    default Subscription getSubscription() {
        return CoreSubscription.DEVICE_UI;
    }

    /**
     * Notifies when the new device UI state have been received.
     * @param uiInfo The new device UI state.
     */
    void onUIInfo(UIInfo uiInfo);

    /**
     * Notifies the result of the request to enable/disable UI.
     * @param result The result.
     */
    void onSetUIResult(CommandResult result);
}
