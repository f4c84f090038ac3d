/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothPair, bonding through Android's
 * Bluetooth API; bond and adapter changes come from the system broadcasts. */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothPair;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bonds devices through Android's BluetoothDevice.createBond and unbonds them through a reflective
 * call to its hidden removeBond. It relays the system's bond-state broadcasts, and only the
 * adapter's on and off states, to each listener. The pairWay argument is ignored. A device that is
 * already bonded, for pair, or not bonded, for unPair, gives 0 without any call.
 */
@SuppressLint("MissingPermission")
public class BluetoothPair extends BluetoothBase implements IBluetoothPair {
    private final List<OnBtDevicePairListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                for (OnBtDevicePairListener l : listeners) l.onBtDeviceBond(device, state);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    for (OnBtDevicePairListener l : listeners) l.onAdapterStatus(state == BluetoothAdapter.STATE_ON, true);
                }
            }
        }
    };

    public BluetoothPair(Context context, BluetoothOption option) {
        super(context, option);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public String getFunctionType() {
        return "BluetoothPair";
    }

    @Override
    public void addOnBtDevicePairListener(OnBtDevicePairListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void removeOnBtDevicePairListener(OnBtDevicePairListener l) {
        listeners.remove(l);
    }

    @Override
    public List<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || isBtConnectPermissionDenied()) return new ArrayList<>();
        return new ArrayList<>(adapter.getBondedDevices());
    }

    @Override
    public boolean isPaired(BluetoothDevice device) {
        return device != null && !isBtConnectPermissionDenied() && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    @Override
    public boolean isPairing(BluetoothDevice device) {
        return device != null && !isBtConnectPermissionDenied() && device.getBondState() == BluetoothDevice.BOND_BONDING;
    }

    @Override
    public int pair(BluetoothDevice device, int pairWay) {
        if (checkBtEnvIsInvalid("pair", device)) return 4113;
        if (isPaired(device)) return 0;
        return device.createBond() ? 0 : 1;
    }

    @Override
    public int pair(BluetoothDevice device) {
        return pair(device, BluetoothDevice.TRANSPORT_AUTO);
    }

    @Override
    public boolean tryToPair(BluetoothDevice device, int pairWay) {
        return pair(device, pairWay) == 0;
    }

    @Override
    public boolean tryToPair(BluetoothDevice device) {
        return pair(device) == 0;
    }

    @Override
    public boolean tryToUnPair(BluetoothDevice device) {
        return unPair(device) == 0;
    }

    /** Removes the bond through the hidden BluetoothDevice.removeBond. */
    @Override
    public int unPair(BluetoothDevice device) {
        if (checkBtEnvIsInvalid("unPair", device)) return 4113;
        if (!isPaired(device)) return 0;
        try {
            return (Boolean) device.getClass().getMethod("removeBond").invoke(device) ? 0 : 1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 1;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listeners.clear();
        mContext.unregisterReceiver(receiver);
    }
}
