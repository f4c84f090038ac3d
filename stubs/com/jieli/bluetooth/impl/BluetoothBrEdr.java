/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothBrEdr, the classic A2DP and HFP
 * links through Android's profile proxies (connect and disconnect are the proxies' hidden methods);
 * link changes come from the profiles' system broadcasts. */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothBrEdr;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothPair;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("MissingPermission")
public class BluetoothBrEdr extends BluetoothBase implements IBluetoothBrEdr {
    private final IBluetoothPair pairManager;
    private final List<OnBrEdrListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, BluetoothProfile> proxies = new ConcurrentHashMap<>();
    private volatile BluetoothDevice connectingDevice;
    private volatile BluetoothDevice activityDevice;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            boolean a2dp = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction());
            if (state != BluetoothProfile.STATE_CONNECTING && device != null && device.equals(connectingDevice)) {
                connectingDevice = null;
            }
            for (OnBrEdrListener l : listeners) {
                if (a2dp) l.onA2dpStatus(device, state); else l.onHfpStatus(device, state);
                l.onBrEdrConnection(device, isConnectedByProfile(device));
            }
        }
    };

    private final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            proxies.put(profile, proxy);
            for (OnBrEdrListener l : listeners) l.onEdrService(true, profile, proxy);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            proxies.remove(profile);
            for (OnBrEdrListener l : listeners) l.onEdrService(false, profile, null);
        }
    };

    public BluetoothBrEdr(Context context, IBluetoothPair pairManager, BluetoothOption option) {
        super(context, option);
        this.pairManager = pairManager;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context, serviceListener, BluetoothProfile.A2DP);
            adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public String getFunctionType() {
        return "BluetoothBrEdr";
    }

    @Override
    public void addOnBrEdrListener(OnBrEdrListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void removeOnBrEdrListener(OnBrEdrListener l) {
        listeners.remove(l);
    }

    private boolean invoke(int profile, String method, BluetoothDevice device) {
        BluetoothProfile proxy = proxies.get(profile);
        if (proxy == null || device == null || isBtConnectPermissionDenied()) return false;
        try {
            return (Boolean) proxy.getClass().getMethod(method, BluetoothDevice.class).invoke(proxy, device);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private int state(int profile, BluetoothDevice device) {
        BluetoothProfile proxy = proxies.get(profile);
        if (proxy == null || device == null || isBtConnectPermissionDenied()) return BluetoothProfile.STATE_DISCONNECTED;
        return proxy.getConnectionState(device);
    }

    /** Bonds first if needed, then connects A2DP and HFP. */
    @Override
    public int connectBrEdrDevice(BluetoothDevice device) {
        if (checkBtEnvIsInvalid("connectBrEdrDevice", device)) return 4113;
        if (connectingDevice != null) return 12301;
        if (!pairManager.isPaired(device)) return pairManager.pair(device);
        connectingDevice = device;
        if (connectByProfiles(device)) return 0;
        connectingDevice = null;
        return 1;
    }

    @Override
    public boolean connectByA2dp(BluetoothDevice device) {
        return invoke(BluetoothProfile.A2DP, "connect", device);
    }

    @Override
    public boolean connectByHfp(BluetoothDevice device) {
        return invoke(BluetoothProfile.HEADSET, "connect", device);
    }

    @Override
    public boolean connectByProfiles(BluetoothDevice device) {
        boolean a2dp = connectByA2dp(device);
        boolean hfp = connectByHfp(device);
        return a2dp || hfp;
    }

    @Override
    public boolean disconnectByProfiles(BluetoothDevice device) {
        boolean a2dp = disconnectFromA2dp(device);
        boolean hfp = disconnectFromHfp(device);
        return a2dp || hfp;
    }

    @Override
    public boolean disconnectFromA2dp(BluetoothDevice device) {
        return invoke(BluetoothProfile.A2DP, "disconnect", device);
    }

    @Override
    public boolean disconnectFromHfp(BluetoothDevice device) {
        return invoke(BluetoothProfile.HEADSET, "disconnect", device);
    }

    @Override
    public BluetoothDevice getActivityBluetoothDevice() {
        return activityDevice;
    }

    @Override
    public boolean setActivityBluetoothDevice(BluetoothDevice device) {
        activityDevice = device;
        return true;
    }

    @Override
    public BluetoothDevice getConnectingBrEdrDevice() {
        return connectingDevice;
    }

    @Override
    public boolean isBrEdrConnecting() {
        return connectingDevice != null;
    }

    @Override
    public int isConnectedByA2dp(BluetoothDevice device) {
        return state(BluetoothProfile.A2DP, device);
    }

    @Override
    public int isConnectedByHfp(BluetoothDevice device) {
        return state(BluetoothProfile.HEADSET, device);
    }

    /** Connected when either profile is. */
    @Override
    public int isConnectedByProfile(BluetoothDevice device) {
        int a2dp = isConnectedByA2dp(device);
        return a2dp == BluetoothProfile.STATE_CONNECTED ? a2dp : isConnectedByHfp(device);
    }

    @Override
    public void destroy() {
        super.destroy();
        listeners.clear();
        mContext.unregisterReceiver(receiver);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Map.Entry<Integer, BluetoothProfile> e : proxies.entrySet()) {
            if (adapter != null) adapter.closeProfileProxy(e.getKey(), e.getValue());
        }
        proxies.clear();
    }
}
