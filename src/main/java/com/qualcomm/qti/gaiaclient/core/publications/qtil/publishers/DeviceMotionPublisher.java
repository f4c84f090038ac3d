package com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceMotion;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Publisher;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceMotionSubscriber;

/**
 * To organise all motion sensor notifications.
 */
public class DeviceMotionPublisher extends Publisher<DeviceMotionSubscriber> {
    /**
     * Matches the default getSubscription in DeviceMotionSubscriber; keep the two equal.
     */
    @Override
    public Subscription getSubscription() {
        return CoreSubscription.DEVICE_MOTION;
    }

    /**
     * Notifies that the switch state for a motion has changed.
     * @param motion The motion.
     * @param state The state.
     */
    public void publishSwitchChange(DeviceMotion motion, SwitchState state) {
        // Motion and state are passed together, so a subscriber can tell which motion's switch
        // changed.
        forEachSubscriber(subscriber -> subscriber.onMotionSwitchChange(motion, state));
    }

    /**
     * Notifies the result for setting the switch state of a motion.
     * @param motion The motion.
     * @param result The result.
     */
    public void publishSetSwitchResult(DeviceMotion motion, CommandResult result) {
        // A set result also carries its motion, so results for different motions stay apart. Both
        // values are forwarded unchecked.
        forEachSubscriber(subscriber -> subscriber.onSwitchResult(motion, result));
    }
}
