package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.VoiceWakeUpSubscriber;

/**
 * To organise all voice wake up notifications.
 */
public class VoiceWakeUpPublisher extends Publisher<VoiceWakeUpSubscriber> {
    /**
     * Same constant as the default in VoiceWakeUpSubscriber; change both together.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.VOICE_WAKE_UP;
    }

    /**
     * Notifies the subscribers when the voice wake up state have been received.
     * @param state The voice wake up state.
     */
    public void publishVoiceWakeUp(SwitchState state) {
        // The state goes to every subscriber as received, with no null check.
        forEachSubscriber(subscriber -> subscriber.onVoiceWakeUp(state));
    }
}
