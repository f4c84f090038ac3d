/*
 * Asks the basic plugin for device-find information and immediately completes with null. The error
 * type is Void, and nothing in this request waits for the device's reply.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class GetDeviceFindInfoRequest extends Request<Void, Void, Void> {

    public GetDeviceFindInfoRequest(@Nullable RequestListener<Void, Void, Void> listener) {
        super(listener);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();

        if (plugin != null) {
            plugin.getDeviceFindInfo();
        }

        // Runs whether or not the plugin was present, so completion does not prove the query was
        // sent.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
