/*
 * Starts or stops the device-find ring on one side. run subscribes a ResultSubscriber, asks the
 * basic plugin to set the ring for the given side and state, and reports progress. A published
 * SET_DEVICE_FIND_RING result then completes the request on success or fails it with the Reason.
 * onEnd unsubscribes. Subscribing first keeps a result that is published during the plugin call
 * from being lost.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceFindState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceSide;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.ResultType;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.ResultSubscriber;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class SetDeviceFindRequest extends Request<Void, Void, Reason> {

    private DeviceFindState state;
    private DeviceSide side;

    public SetDeviceFindRequest(DeviceSide side, DeviceFindState state, RequestListener<Void, Void, Reason> listener) {
        super(listener);
        this.side = side;
        this.state = state;
    }

    private final ResultSubscriber mSubscriber = new ResultSubscriber() {

        @Override
        public void onSuccess(@NonNull ResultType what) {
            // Results for any other ResultType are ignored, so outcomes of unrelated settings do
            // not end this request.
            if (what == ResultType.SET_DEVICE_FIND_RING) {
                onComplete(null);
            }
        }

        @Override
        public void onFail(@NonNull ResultType what, @NonNull Reason reason) {
            if (what == ResultType.SET_DEVICE_FIND_RING) {
                onError(reason);
            }
        }
    };


    @Override
    public void run(@NonNull Context context) {
        GaiaClientService.getPublicationManager().subscribe(mSubscriber);

        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        // With no plugin, no command is sent here, yet the request still reports progress and
        // stays subscribed. Only a SET_DEVICE_FIND_RING result published elsewhere could end it.
        if (plugin != null) {
            plugin.setDeviceFindRing(side, state);
        }

        onProgress(null);
    }

    @Override
    protected void onEnd() {
        GaiaClientService.getPublicationManager().unsubscribe(mSubscriber);
    }


}
