package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceMotion;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscriber;
import com.qualcomm.qti.gaiaclient.core.publications.core.Subscription;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.CoreSubscription;

/**
 * To receive the notifications about the motion sensors on the device.
 */
public interface DeviceMotionSubscriber extends Subscriber {
    /**
     * Shares its constant with DeviceMotionPublisher; keep them equal and leave this unoverridden.
     * Both callbacks receive the DeviceMotion, so one implementer can track several motions by
     * that argument.
     */
    @Override
    default Subscription getSubscription() {
        return CoreSubscription.DEVICE_MOTION;
    }

    /**
     * Notifies that the state of a motion switch has changed.
     * @param motion The motion.
     * @param state The state.
     */
    void onMotionSwitchChange(DeviceMotion motion, SwitchState state);

    /**
     * Notifies that a request to set the state of a motion switch has been processed.
     * @param motion The motion.
     * @param result The result.
     */
    void onSwitchResult(DeviceMotion motion, CommandResult result);
}
