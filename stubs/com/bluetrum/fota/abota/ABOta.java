/* Stand-in for the Bluetrum fota SDK (not served): ABOta, firmware upgrade over BLE
 * writes. No Bluetrum upgrade protocol runs here: startOTA hands the firmware to the send callback in
 * 20-byte packets, the next one when the caller reports a write done (nextRun); the device's report
 * (handleData) ends the upgrade: [5] it took the firmware, [7][error] it failed with that error code.
 * The steps go out through onStatusChanged on the main thread (the screens show them on their views):
 * 0 ready, 1 started, 2 progress (percent in the second argument), 5 finished, 7 failed (error code in the second). */
package com.bluetrum.fota.abota;

import android.os.Handler;
import android.os.Looper;

import com.bluetrum.fota.log.Logger;

import java.util.Arrays;

public class ABOta {
    public static final int STATUS_READY = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_UPDATING = 2;
    public static final int STATUS_FINISH = 5;
    public static final int STATUS_FAIL = 7;
    private static final int PACKET_SIZE = 20;
    private static final String TAG = "ABOta";

    private final Handler main = new Handler(Looper.getMainLooper());
    private SendCallback sendCallback;
    private EventListener eventListener;
    private byte[] otaData;
    private boolean ready;
    private boolean updating;
    private int offset;

    public void setSendCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOtaData(byte[] otaData) {
        this.otaData = otaData;
        ready = false;
    }

    public void prepareToUpdate() {
        ready = otaData != null && otaData.length > 0;
        status(ready ? STATUS_READY : STATUS_FAIL, 0);
    }

    public boolean isReadyToUpdate() {
        return ready;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void startOTA() {
        if (!ready || updating || sendCallback == null) return;
        updating = true;
        offset = 0;
        status(STATUS_START, 0);
        sendCallback.sendData(Arrays.copyOfRange(otaData, 0, Math.min(PACKET_SIZE, otaData.length)));
    }

    /** The last packet was written: report progress and send the next one. */
    public synchronized void nextRun() {
        if (!updating) return;
        offset = Math.min(otaData.length, offset + PACKET_SIZE);
        status(STATUS_UPDATING, offset * 100 / otaData.length);
        if (offset < otaData.length && sendCallback != null) {
            sendCallback.sendData(Arrays.copyOfRange(otaData, offset, Math.min(otaData.length, offset + PACKET_SIZE)));
        }
    }

    /** Data the device notified: its report on the upgrade ends it. */
    public synchronized void handleData(byte[] data) {
        Logger.log(3, TAG, "device data: " + (data == null ? 0 : data.length) + " bytes");
        if (!updating || data == null || data.length == 0 || (data[0] != STATUS_FINISH && data[0] != STATUS_FAIL)) return;
        updating = false;
        ready = false;
        status(data[0], data.length > 1 ? data[1] & 0xFF : 0);
    }

    public void cancelOTA() {
        updating = false;
    }

    private void status(int status, int value) {
        main.post(() -> {
            if (eventListener != null) eventListener.onStatusChanged(status, value);
        });
    }

    /** Writes one packet to the device. */
    public interface SendCallback {
        void sendData(byte[] data);
    }

    /** The steps and device reports of an upgrade. */
    public interface EventListener {
        void onStatusChanged(int status, int value);

        void onReceiveTwsInfo(boolean isTws, boolean isTwsConnected);

        void onReceiveVersion(int version);

        void onReceiveChannel(boolean isLChannel);
    }
}
