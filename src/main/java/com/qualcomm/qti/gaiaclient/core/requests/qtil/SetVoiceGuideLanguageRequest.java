/*
 * Sets the voice-guide language through the basic plugin and completes immediately with null. One
 * constructor takes no listener, for callers that don't need completion. The other passes an
 * optional listener on to Request.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.VoiceGuideLanguage;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class SetVoiceGuideLanguageRequest extends Request<Void, Void, Void> {

    private final VoiceGuideLanguage language;

    /**
     * Behaves the same as the two-argument constructor given a null listener.
     */
    public SetVoiceGuideLanguageRequest(VoiceGuideLanguage language) {
        super(null);
        this.language = language;
    }

    public SetVoiceGuideLanguageRequest(VoiceGuideLanguage language, @Nullable RequestListener<Void, Void, Void> listener) {
        super(listener);
        this.language = language;
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null){
            plugin.setVoiceGuideLanguage(this.language);
        }

        // Reached whether or not the plugin was found, so completion does not confirm that the
        // language changed on the device.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
