/*
 * Sends a reset to the device through the basic plugin, if one exists, and completes at once. The
 * constructor passes a null listener, so completion reaches no caller.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;

public class ResetDeviceRequest extends Request<Void, Void, Void> {

    public ResetDeviceRequest() {
        super(null);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        // Skipping the call when no plugin is present avoids a NullPointerException on a missing
        // plugin.
        if (null != plugin) {
            plugin.resetDevice();
        }

        // Completes without waiting for the device, and also when no basic plugin is available.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
