/*
 * Sends a UI setting and does not wait for a reply. run gets the basic plugin, forwards the four
 * constructor values and completes at once. The listener is null and there is no subscriber, so no
 * device-side success or failure comes back through this request.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceSide;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UiAction;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UiFunction;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;

/**
 * Sends one UI setting: the side, the UiAction, the UiFunction and its SwitchState, passed to setUI
 * in that order.
 */
public class SetUIRequest extends Request<Void, Void, Void> {

    /**
     * These fields are set only in the constructor and read in run. They are not final, but
     * nothing in this class changes them after construction.
     */
    private DeviceSide side;
    private UiAction uiAction;
    private UiFunction uiFunction;
    private SwitchState state;

    public SetUIRequest(DeviceSide side, UiAction uiAction, UiFunction uiFunction, SwitchState state) {
        super(null);
        this.side = side;
        this.uiAction = uiAction;
        this.uiFunction = uiFunction;
        this.state = state;
    }

    @Override
    public void run(@NonNull Context context) {
        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.setUI(side, uiAction, uiFunction, state);
        }

        // Completion follows even when no plugin is present, in which case no setting was sent.
        onComplete(null);
    }

    @Override
    protected void onEnd() {

    }
}
