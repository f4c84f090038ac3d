/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BTRcspEventCallback, the device events; every method is optional. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;

import java.util.List;

public abstract class BTRcspEventCallback {
    /** status: 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
    }

    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo info) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo info) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modes) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
    }

    /** A command the device sent. */
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    /** The work mode changed: low latency (game) or not. */
    public void onLowLatencyModeChange(BluetoothDevice device, boolean enable) {
    }
}
