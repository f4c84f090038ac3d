package com.tellerix.audio.bluetrum;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;

import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The SPP (RFCOMM) link to a Bluetrum device, and the pause between written frames that the OTA
 * raises when it has to retry. The link's reader thread tells the listener when the link comes up
 * and goes down.
 */
@SuppressLint("MissingPermission")
public class BluetrumDevice {
    private static final String TAG = "BluetrumDevice";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private volatile int sppSendInterval = 10;
    private volatile BluetoothSocket socket;
    private volatile InputStream inputStream;

    public interface LinkListener {
        void onStateChange(BluetrumDevice device, int state);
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
        return inputStream != null;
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
                InputStream in = bluetoothSocket.getInputStream();
                inputStream = in;
                listener.onStateChange(this, BluetoothProfile.STATE_CONNECTED);
                while (in.read(buffer) > 0) {
                    // Frames go through the command manager; the link is read here to see it close.
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.error(TAG, "spp link " + getAddress() + " ended: " + e);
            }
            close();
            listener.onStateChange(this, BluetoothProfile.STATE_DISCONNECTED);
        }, "spp-" + getAddress()).start();
    }

    public void close() {
        inputStream = null;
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
