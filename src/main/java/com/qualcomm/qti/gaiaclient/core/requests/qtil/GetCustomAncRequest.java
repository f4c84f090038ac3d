/*
 * Asks the basic plugin for the custom ANC state and completes at once with null. The listener
 * learns only that the query was issued, not what the state is.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class GetCustomAncRequest extends Request<Void, Void, Reason> {

    public GetCustomAncRequest(@Nullable RequestListener<Void, Void, Reason> listener) {
        super(listener);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.getCustomAncState();
        }

        // Completion also happens when no basic plugin is available, so a missing plugin is never
        // reported as an error.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
