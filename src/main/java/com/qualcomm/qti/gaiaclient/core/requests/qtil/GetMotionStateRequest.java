/*
 * Sends a motion-switch query for one DeviceMotion through the basic plugin and completes
 * immediately. It is built with a null listener, so no caller hears of completion or of the reply.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceMotion;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;

public class GetMotionStateRequest extends Request<Void, Void, Void> {

    /**
     * Stored as given, with no check, and passed unchanged to getMotionSwitch on each run.
     */
    private final DeviceMotion motion;

    public GetMotionStateRequest(DeviceMotion motion) {
        super(null);
        this.motion = motion;
    }



    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.getMotionSwitch(motion);
        }

        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
