/*
 * Reads the device name. run subscribes to device-information publications, asks the basic plugin
 * for DEVICE_NAME and reports progress. The subscriber then completes with the name or fails with
 * a Reason, and onEnd unsubscribes. Subscribing before the fetch keeps a quick reply from being
 * lost.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class GetDeviceNameRequest extends Request<String, Void, Reason> {

    public GetDeviceNameRequest(@Nullable RequestListener<String, Void, Reason> listener) {
        super(listener);
    }

    private final DeviceInformationSubscriber mSubscriber = new DeviceInformationSubscriber() {

        @Override
        public void onInfo(@NonNull DeviceInfo info, @Nullable Object object) {
            if (info == DeviceInfo.DEVICE_NAME) {
                // The payload is cast to String with no type check, so it must be a String or
                // null. A null payload completes with a null name.
                onComplete((String) object);
            }
        }

        @Override
        public void onError(@NonNull DeviceInfo what, @NonNull Reason reason) {
            if (what == DeviceInfo.DEVICE_NAME) {
                // The qualifier is needed because the inner onError(DeviceInfo, Reason) hides the
                // outer Request.onError(Reason) by name.
                GetDeviceNameRequest.this.onError(reason);
            }
        }
    };

    @Override
    public void run(@NonNull Context context) {
        GaiaClientService.getPublicationManager().subscribe(mSubscriber);

        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        if (plugin != null) {
            plugin.fetchDeviceInfo(DeviceInfo.DEVICE_NAME);
        }

        onProgress(null);
    }

    @Override
    protected void onEnd() {
        GaiaClientService.getPublicationManager().unsubscribe(mSubscriber);
    }
}
