package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive the notifications about the voice wake up state on the device.
 */
public interface VoiceWakeUpSubscriber extends Subscriber {
    @Override
    default Subscription getSubscription() {
        // Returns the same constant as VoiceWakeUpPublisher; keep the two equal when changing
        // either.
        return CoreSubscription.VOICE_WAKE_UP;
    }

    /**
     * Notifies when the voice wake up state have been received.
     * @param state The voice wake up state.
     */
    void onVoiceWakeUp(SwitchState state);
}
