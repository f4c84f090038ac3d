/*
 * Sets one device motion switch to the given SwitchState through the basic plugin and completes
 * immediately. It is built with a null listener, so it reports to no one and does not wait for a
 * device result.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceMotion;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;

public class SetMotionSwitchRequest extends Request<Void, Void, Void> {

    private final DeviceMotion motion;
    private final SwitchState state;
    public SetMotionSwitchRequest(DeviceMotion motion, SwitchState state) {
        super(null);
        this.motion = motion;
        this.state = state;
    }

    @Override
    public void run(@NonNull Context context) {
        // Both fields go to the plugin unchanged. A missing plugin skips the command, but the
        // request still completes.
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.setMotionSwitch(motion, state);
        }

        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
