package com.selviro.ai.manager;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selviro.ai.constant.BleScanState;
import com.selviro.ai.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统蓝牙广播的分发：开关状态、扫描、发现设备、A2DP、连接与 ACL 变化。
 * 连接状态取 BluetoothProfile 的值（0 断开，2 已连接）。
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    private static final class SingleTon {
        public static final BluetoothManager instance = new BluetoothManager();
    }

    public static BluetoothManager getInstance() {
        return SingleTon.instance;
    }

    private final List<IBluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private BluetoothManager() {
    }

    public synchronized void init(Context context) {
        if (registered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void addBluetoothEventListener(IBluetoothEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.debug(TAG, "onReceive " + action);
            for (IBluetoothEventListener listener : listeners) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        listener.onBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        listener.onBleScanState(BleScanState.START);
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        listener.onBleScanState(BleScanState.STOP);
                        break;
                    case BluetoothDevice.ACTION_FOUND:
                        if (device != null) listener.onDiscovery(device);
                        break;
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        if (device != null) listener.onA2dpConnection(device,
                                intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                        break;
                    case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                        if (device != null) listener.onConnectionChange(device,
                                intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        if (device != null) listener.onACLConnectionChange(device, BluetoothProfile.STATE_CONNECTED);
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        if (device != null) listener.onACLConnectionChange(device, BluetoothProfile.STATE_DISCONNECTED);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 蓝牙事件监听，按需覆写
     */
    public abstract static class IBluetoothEventListener {
        public void onBluetoothState(int state) {
        }

        public void onBleScanState(BleScanState scanState) {
        }

        public void onDiscovery(BluetoothDevice btDevice) {
        }

        public void onA2dpConnection(BluetoothDevice device, int connectState) {
        }

        public void onConnectionChange(BluetoothDevice device, int connectState) {
        }

        public void onACLConnectionChange(BluetoothDevice device, int connectState) {
        }
    }
}
