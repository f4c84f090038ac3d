/*
 * Fetches the device's battery information. run subscribes mSubscriber to the publication manager,
 * asks the basic plugin for DeviceInfo.BATTERY, reports progress and returns with the request
 * still open. The subscriber later completes the request or fails it, and onEnd removes the
 * subscription. Subscribing before the fetch means a reply published during the fetch call is not
 * missed.
 */
package com.qualcomm.qti.gaiaclient.core.requests.qtil;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.Battery;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.BasicPlugin;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.gaiaclient.core.requests.core.Request;
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener;

public class GetBatteryRequest extends Request<Battery, Void, Reason> {

    public GetBatteryRequest(@Nullable RequestListener<Battery, Void, Reason> listener) {
        super(listener);
    }

    private final DeviceInformationSubscriber mSubscriber = new DeviceInformationSubscriber() {

        @Override
        public void onInfo(@NonNull DeviceInfo info, @Nullable Object object) {
            // Only a BATTERY notification that carries a Battery object completes the request.
            // Other notifications are ignored, so the request keeps waiting for the battery.
            if (info == DeviceInfo.BATTERY && object instanceof Battery) {
                onComplete((Battery) object);
            }
        }

        @Override
        public void onError(@NonNull DeviceInfo what, @NonNull Reason reason) {
            if (what == DeviceInfo.BATTERY) {
                // The call is qualified because the anonymous class declares its own
                // onError(DeviceInfo, Reason). That name hides Request.onError(Reason) from the
                // outer class.
                GetBatteryRequest.this.onError(reason);
            }
        }
    };

    @Override
    public void run(@NonNull Context context) {
        GaiaClientService.getPublicationManager().subscribe(mSubscriber);

        BasicPlugin plugin = GaiaClientService.getQtilManager().getBasicPlugin();
        // Without a basic plugin nothing is fetched, but the request still reports progress and
        // waits for a publication.
        if (plugin != null) {
            plugin.fetchDeviceInfo(DeviceInfo.BATTERY);
        }

        onProgress(null);
    }

    @Override
    protected void onEnd() {
        GaiaClientService.getPublicationManager().unsubscribe(mSubscriber);
    }
}
