/* Stand-in for the Bluetrum devicemanager SDK (not served): DeviceCommManager, sends requests to the earbuds. */
package com.bluetrum.devicemanager;

import com.bluetrum.devicemanager.cmd.Request;

public abstract class DeviceCommManager {

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    public abstract void sendRequest(Request request, RequestCallback callback);

    /** The end of one request: its result, or no answer in time. */
    public interface RequestCallback {
        void onComplete(Request request, Object result);

        void onTimeout(Request request);
    }
}
