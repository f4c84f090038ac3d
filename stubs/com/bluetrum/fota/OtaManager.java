/* Stand-in for the Bluetrum fota SDK (not served): OtaManager, firmware upgrade over the
 * device-manager requests. No Bluetrum upgrade protocol runs here: prepareToUpdate asks with an info
 * request (firmware size) and allows the update when it completes; startOTA sends the firmware in
 * packets of the packet size, one data request after the other, and reports progress and the end.
 * A packet that times out is sent once more after the retry callback; a second timeout fails. */
package com.bluetrum.fota;

import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.fota.cmd.request.OtaRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class OtaManager {
    public static final int ERROR_NO_DATA = 1;
    public static final int ERROR_TIMEOUT = 2;

    private final RequestDelegate delegate;
    private final EventListener listener;
    private RetryCallback retryCallback;
    private byte[] otaData;
    private int packetSize = 20;
    private int offset;
    private boolean retried;
    private boolean updating;

    public OtaManager(RequestDelegate delegate, EventListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public void setOtaData(byte[] otaData) {
        this.otaData = otaData;
    }

    public void setPacketSize(int packetSize) {
        if (packetSize > 0) this.packetSize = packetSize;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public void prepareToUpdate() {
        if (otaData == null) {
            listener.onOtaError(ERROR_NO_DATA);
            return;
        }
        byte[] size = ByteBuffer.allocate(4).putInt(otaData.length).array();
        delegate.sendRequest(new OtaRequest(OtaRequest.CMD_OTA_INFO, size), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object result) {
                listener.onOtaAllowUpdate(Boolean.TRUE.equals(result));
            }

            @Override
            public void onTimeout(Request request) {
                listener.onOtaAllowUpdate(false);
            }
        });
    }

    public void startOTA() {
        if (updating || otaData == null) return;
        updating = true;
        offset = 0;
        retried = false;
        listener.onOtaStart();
        sendPacket();
    }

    private void sendPacket() {
        if (!updating) return;
        byte[] packet = Arrays.copyOfRange(otaData, offset, Math.min(otaData.length, offset + packetSize));
        delegate.sendRequest(new OtaRequest(OtaRequest.CMD_OTA_DATA, packet), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object result) {
                if (!updating) return;
                offset += packet.length;
                retried = false;
                listener.onOtaProgress(otaData.length == 0 ? 100 : offset * 100 / otaData.length);
                if (offset >= otaData.length) {
                    updating = false;
                    listener.onOtaFinish();
                } else {
                    sendPacket();
                }
            }

            @Override
            public void onTimeout(Request request) {
                if (!updating) return;
                if (!retried) {
                    retried = true;
                    if (retryCallback != null) retryCallback.beforeRetryCallback();
                    sendPacket();
                } else {
                    updating = false;
                    listener.onOtaError(ERROR_TIMEOUT);
                }
            }
        });
    }

    /** Stops an upgrade and forgets the data. */
    public void reset() {
        updating = false;
        otaData = null;
        offset = 0;
    }

    /** Sends the upgrade's requests to the device. */
    public interface RequestDelegate {
        void sendRequest(Request request);

        void sendRequest(Request request, DeviceCommManager.RequestCallback callback);
    }

    /** The steps of an upgrade. */
    public interface EventListener {
        void onOtaAllowUpdate(boolean isAllowUpdate);

        void onOtaStart();

        void onOtaProgress(int progress);

        void onOtaFinish();

        void onOtaPause();

        void onOtaContinue();

        void onOtaError(int error);
    }

    /** Runs before a packet is sent again. */
    public interface RetryCallback {
        void beforeRetryCallback();
    }
}
