package com.tellerix.audio.bluetrum;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;

import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The SPP (RFCOMM) link to a Bluetrum device. Frames are written one at a time with a pause
 * between them (the OTA raises it when it has to retry); received bytes go to the listener on the
 * link's reader thread.
 */
@SuppressLint("MissingPermission")
public class BluetrumDevice {
    private static final String TAG = "BluetrumDevice";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private volatile int sppSendInterval = 10;
    private volatile BluetoothSocket socket;
    private volatile OutputStream outputStream;

    public interface LinkListener {
        void onStateChange(BluetrumDevice device, int state);

        void onDataReceived(BluetrumDevice device, byte[] data);
    }

    public BluetrumDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    /**
     * Pause in milliseconds after each written frame.
     */
    public int getSppSendInterval() {
        return sppSendInterval;
    }

    public void setSppSendInterval(int sppSendInterval) {
        this.sppSendInterval = sppSendInterval;
    }

    public boolean isConnected() {
        return outputStream != null;
    }

    /**
     * Opens the link on a new thread and reads from it until it closes. The listener hears
     * STATE_CONNECTED once the socket is up and STATE_DISCONNECTED when it fails or closes.
     */
    public void connect(LinkListener listener) {
        new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                BluetoothSocket bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket = bluetoothSocket;
                bluetoothSocket.connect();
                InputStream inputStream = bluetoothSocket.getInputStream();
                outputStream = bluetoothSocket.getOutputStream();
                listener.onStateChange(this, BluetoothProfile.STATE_CONNECTED);
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    listener.onDataReceived(this, Arrays.copyOf(buffer, length));
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.error(TAG, "spp link " + getAddress() + " ended: " + e);
            }
            close();
            listener.onStateChange(this, BluetoothProfile.STATE_DISCONNECTED);
        }, "spp-" + getAddress()).start();
    }

    /**
     * @return whether the frame was written
     */
    public synchronized boolean send(byte[] data) {
        OutputStream out = outputStream;
        if (out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            Thread.sleep(sppSendInterval);
            return true;
        } catch (IOException e) {
            LogUtil.error(TAG, "spp write failed: " + e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void close() {
        outputStream = null;
        BluetoothSocket bluetoothSocket = socket;
        socket = null;
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "spp close failed: " + e);
            }
        }
    }
}
