/*
 * Asks the basic plugin for UI information and completes straight away. It has a null listener and
 * no subscriber, so this request neither receives the reply nor reports to anyone.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;

public class GetUIInfoRequest extends Request<Void, Void, Void> {

    public GetUIInfoRequest() {
        super(null);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.getUIInfo();
        }

        // Completes even when no basic plugin exists and nothing was sent.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
