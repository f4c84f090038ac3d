/* Stand-in for the Actions Semi iBluz/OTA SDK (not served): OTAManager. No Actions upgrade
 * protocol runs here: the firmware file is written to the device over the BluzDeviceBle link in
 * 20-byte packets, the next when the last write is done. Status: 3 prepared, 4 upgrading, 5 done. */
package com.actions.bluetooth.ota;

import com.actions.ibluz.device.BluzDeviceBle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class OTAManager {
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_UPGRADING = 4;
    public static final int STATUS_SUCCESS = 5;
    public static final int ERROR_NOT_READY = 1;
    public static final int ERROR_WRITE = 2;
    private static final int PACKET_SIZE = 20;

    private final BluzDeviceBle device;
    private OTAListener listener;
    private byte[] firmware;
    private int offset;
    private boolean upgrading;

    public OTAManager(BluzDeviceBle device) {
        this.device = device;
        device.setWriteListener(this::onWritten);
    }

    public void setListener(OTAListener listener) {
        this.listener = listener;
    }

    public boolean setOTAFile(String path) {
        try {
            firmware = Files.readAllBytes(Paths.get(path));
            return firmware.length > 0;
        } catch (IOException | RuntimeException e) {
            firmware = null;
            return false;
        }
    }

    public void prepare() {
        if (firmware != null && device.isReady()) {
            status(STATUS_PREPARED);
        } else {
            error(ERROR_NOT_READY, "no firmware or no link");
        }
    }

    public void upgrade() {
        if (upgrading) return;
        if (firmware == null || !device.isReady()) {
            error(ERROR_NOT_READY, "no firmware or no link");
            return;
        }
        upgrading = true;
        offset = 0;
        status(STATUS_UPGRADING);
        writeNext();
    }

    private void writeNext() {
        byte[] packet = Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + PACKET_SIZE));
        if (!device.write(packet)) {
            upgrading = false;
            error(ERROR_WRITE, "write failed at " + offset);
        }
    }

    private void onWritten(boolean success) {
        if (!upgrading) return;
        if (!success) {
            upgrading = false;
            error(ERROR_WRITE, "write failed at " + offset);
            return;
        }
        offset = Math.min(firmware.length, offset + PACKET_SIZE);
        if (listener != null) listener.onProgress(offset, firmware.length);
        if (offset >= firmware.length) {
            upgrading = false;
            status(STATUS_SUCCESS);
        } else {
            writeNext();
        }
    }

    public void cancel() {
        upgrading = false;
    }

    public void release() {
        cancel();
        device.setWriteListener(null);
        listener = null;
    }

    private void status(int status) {
        if (listener != null) listener.onStatus(status);
    }

    private void error(int code, String message) {
        if (listener != null) listener.onError(code, message);
    }

    /** The steps, progress and errors of an upgrade, and what the device reports. */
    public interface OTAListener {
        void onStatus(int status);

        void onProgress(int progress, int total);

        void onError(int errcode, String errmsg);

        void onRemoteStatusReceived(RemoteStatus remoteStatus);

        void onAudioDataReceived(int channel, int length, byte[] data);
    }
}
