/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RcspOpImpl, the RCSP operation of the
 * connected device, handed on to RCSPController (which tells it the link events). */
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RcspOpImpl {
    private final RCSPController controller;
    private final List<OnRcspCallback> callbacks = new CopyOnWriteArrayList<>();

    public RcspOpImpl(RCSPController controller) {
        this.controller = controller;
    }

    public BluetoothDevice getConnectedDevice() {
        return controller.getUsingDevice();
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return controller.getDeviceInfo(device);
    }

    public DeviceStatusManager getStatusManager() {
        return DeviceStatusManager.getInstance();
    }

    public DeviceConfiguration getDeviceConfiguration(BluetoothDevice device) {
        return getStatusManager().getDeviceConfigure(device);
    }

    public void registerOnRcspCallback(OnRcspCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterOnRcspCallback(OnRcspCallback callback) {
        callbacks.remove(callback);
    }

    /** Told by the controller when a device's link changes (1 connected). */
    public void notifyConnectStateChange(BluetoothDevice device, int state) {
        for (OnRcspCallback callback : callbacks) callback.onConnectStateChange(device, state);
    }

    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        controller.sendRcspCommand(device, command, callback);
    }

    public void sendRcspResponse(BluetoothDevice device, CommandBase command) {
        controller.sendRcspResponse(device, command);
    }
}
