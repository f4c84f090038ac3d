/*
 * Triggers the basic plugin's rebootForRename and completes immediately with null. It does not
 * wait for the device to restart or to confirm.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class RebootDeviceRequest extends Request<Void, Void, Void> {

    public RebootDeviceRequest(@Nullable RequestListener<Void, Void, Void> listener) {
        super(listener);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.rebootForRename();
        }

        // The listener is told of completion even when no basic plugin was found, so completion
        // only means that run executed.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
