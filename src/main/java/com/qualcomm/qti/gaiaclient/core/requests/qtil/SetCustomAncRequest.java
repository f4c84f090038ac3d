/*
 * Writes a caller-supplied ANCState to the device through the basic plugin and completes
 * immediately with null. Reason is declared as the error type, but nothing in this class calls
 * onError, so the listener sees only completion.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.anc.ANCState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class SetCustomAncRequest extends Request<Void, Void, Reason> {

    /**
     * Assigned once in the constructor and sent unchanged on every run.
     */
    private ANCState ancState;

    public SetCustomAncRequest(ANCState state, RequestListener<Void, Void, Reason> listener) {
        super(listener);
        this.ancState = state;
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.setCustomAncState(this.ancState);
        }

        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }


}
