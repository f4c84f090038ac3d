/*
 * Renames the device. run subscribes a ResultSubscriber, sends the new name through the basic
 * plugin and reports progress. A published SET_DEVICE_NAME result then completes the request or
 * fails it with its Reason, and onEnd unsubscribes. Results of any other ResultType are ignored.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.ResultType;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.ResultSubscriber;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class SetDeviceNameRequest extends Request<Void, Void, Reason> {

    private final String deviceName;
    /**
     * Picks the plugin method: true sends the name with setDeviceNameEven, false with
     * setDeviceName. Both paths wait for the same SET_DEVICE_NAME result.
     */
    private final boolean isEven;

    public SetDeviceNameRequest(String name, boolean isEven, @Nullable RequestListener<Void, Void, Reason> listener) {
        super(listener);
        this.deviceName = name;
        this.isEven = isEven;
    }

    /**
     * Created with the request and registered in run. The same instance is handed to unsubscribe
     * in onEnd, so the subscription that gets removed is the one that was added.
     */
    private final ResultSubscriber mSubscriber = new ResultSubscriber() {

        @Override
        public void onSuccess(@NonNull ResultType what) {

            if (what == ResultType.SET_DEVICE_NAME) {
                onComplete(null);
            }
        }

        @Override
        public void onFail(@NonNull ResultType what, @NonNull Reason reason) {

            if (what == ResultType.SET_DEVICE_NAME) {
                onError(reason);
            }
        }
    };

    @Override
    public void run(@NonNull Context context) {
        GaiaClientService.getPublicationManager().subscribe(mSubscriber);

        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        // With no plugin, no name is sent, but the request still reports progress and remains
        // subscribed until a SET_DEVICE_NAME result arrives or the request ends.
        if (plugin != null) {
            if (isEven) {
                plugin.setDeviceNameEven(deviceName);
            } else {
                plugin.setDeviceName(deviceName);
            }
        }

        onProgress(null);
    }

    @Override
    protected void onEnd() {
        GaiaClientService.getPublicationManager().unsubscribe(mSubscriber);
    }
}
