/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothSpp, SPP links over RFCOMM
 * sockets through Android's Bluetooth API: connect and read on a thread per device, states
 * 0 disconnected, 1 connected, 2 failed, 3 connecting. */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothPair;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothSpp;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens SPP links as RFCOMM sockets to BluetoothConstant.UUID_SPP. Only one connection attempt
 * runs at a time, and it connects and then keeps reading on its own thread, posting each chunk
 * read and each state change to the main thread. Closing a socket with disconnectSPPDevice or
 * destroy ends that read loop, which then drops the device and reports it disconnected. Writes go
 * straight to the socket's output stream, and the uuid argument is ignored.
 */
@SuppressLint("MissingPermission")
public class BluetoothSpp extends BluetoothBase implements IBluetoothSpp {
    private final IBluetoothPair pairManager;
    private final List<OnBtSppListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();
    private final List<BluetoothDevice> connected = new CopyOnWriteArrayList<>();
    private volatile BluetoothDevice connectingDevice;
    private volatile BluetoothDevice usingDevice;

    public BluetoothSpp(Context context, IBluetoothPair pairManager, BluetoothOption option) {
        super(context, option);
        this.pairManager = pairManager;
    }

    @Override
    public String getFunctionType() {
        return "BluetoothSpp";
    }

    @Override
    public void addOnBtSppListener(OnBtSppListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void removeOnBtSppListener(OnBtSppListener l) {
        listeners.remove(l);
    }

    private void notifyConnection(BluetoothDevice device, int state) {
        runInMainThread(() -> {
            for (OnBtSppListener l : listeners) l.onSppConnection(device, state);
        });
    }

    @Override
    public int connectSPPDevice(BluetoothDevice device) {
        if (checkBtEnvIsInvalid("connectSPPDevice", device)) return 4113;
        if (isConnectedSppDevice(device)) return 0;
        if (connectingDevice != null) return 12301;
        connectingDevice = device;
        notifyConnection(device, 3);
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(BluetoothConstant.UUID_SPP);
                socket.connect();
            } catch (IOException | RuntimeException e) {
                close(socket);
                socket = null;
            }
            connectingDevice = null;
            if (socket == null) {
                notifyConnection(device, 2);
                return;
            }
            sockets.put(device.getAddress(), socket);
            connected.add(device);
            usingDevice = device;
            notifyConnection(device, 1);
            read(device, socket);
        }, "SppConnect").start();
        return 0;
    }

    private void read(BluetoothDevice device, BluetoothSocket socket) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                byte[] data = Arrays.copyOf(buffer, n);
                runInMainThread(() -> {
                    for (OnBtSppListener l : listeners) l.onSppDataNotify(device, BluetoothConstant.UUID_SPP, data);
                });
            }
        } catch (IOException ignored) {
        }
        if (sockets.remove(device.getAddress()) != null) {
            connected.remove(device);
            if (device.equals(usingDevice)) usingDevice = null;
            notifyConnection(device, 0);
        }
    }

    private static void close(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean disconnectSPPDevice(BluetoothDevice device) {
        if (device == null) return false;
        BluetoothSocket socket = sockets.get(device.getAddress());
        close(socket);
        return socket != null;
    }

    @Override
    public BluetoothDevice getConnectedSPPDevice() {
        return usingDevice;
    }

    @Override
    public List<BluetoothDevice> getConnectedSppDevices() {
        return new ArrayList<>(connected);
    }

    @Override
    public BluetoothDevice getSppConnectingDevice() {
        return connectingDevice;
    }

    @Override
    public boolean isConnectedSppDevice(BluetoothDevice device) {
        return device != null && sockets.containsKey(device.getAddress());
    }

    @Override
    public boolean isSppConnecting() {
        return connectingDevice != null;
    }

    @Override
    public void setConnectedSppDevice(BluetoothDevice device) {
        if (isConnectedSppDevice(device)) {
            usingDevice = device;
            for (OnBtSppListener l : listeners) l.onSwitchSppDevice(device);
        }
    }

    @Override
    public boolean writeDataToSppDevice(BluetoothDevice device, UUID uuid, byte[] writeData) {
        BluetoothSocket socket = device == null ? null : sockets.get(device.getAddress());
        if (socket == null || writeData == null) return false;
        try {
            socket.getOutputStream().write(writeData);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        return writeDataToSppDevice(device, BluetoothConstant.UUID_SPP, data);
    }

    @Override
    public void destroy() {
        super.destroy();
        listeners.clear();
        for (BluetoothSocket socket : sockets.values()) close(socket);
        sockets.clear();
        connected.clear();
    }
}
