/*
 * Sends a voice wake-up acknowledgement through the basic plugin and then only reports progress.
 * It registers no subscriber and calls neither onComplete nor onError, so nothing in this class
 * finishes the request.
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

public class VoiceWakeUpAckRequest extends Request<Void, Void, Reason> {

    public VoiceWakeUpAckRequest(@Nullable RequestListener<Void, Void, Reason> listener) {
        super(listener);
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();

        if (plugin != null) {
            plugin.voiceWakeUpAck();
        }

        // Progress carries no value and is reported even when no plugin was found and no
        // acknowledgement was sent.
        onProgress(null);
    }

    @Override
    protected void onEnd() {

    }
}
