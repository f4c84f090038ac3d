/*
 * Drives the phone's Bluetooth adapter for the app's devices and passes the events to the
 * registered listeners. The LE scan gives each result's manufacturer data to BleAdvMsg.parse and
 * reports the first message that parses. bondDevice and connect form a chain: an unbonded device
 * is kept in pendingBondDevice and paired, and the broadcast receiver connects it once it reaches
 * BOND_BONDED. connect needs the A2DP proxy, so it first requests the proxy asynchronously and
 * keeps the device in pendingA2dpDevice until onServiceConnected calls it again. The receiver is
 * registered with the app context on the first addBluetoothEventListener call and sends bond, A2DP
 * and ACL broadcasts to the listeners.
 */
package com.tellerix.audio.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.selviro.lib.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.tellerix.audio.data.BleAdvMsg;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's Bluetooth for device discovery: the LE scan whose advertisements carry the app's
 * BleAdvMsg, pairing, and the classic (A2DP) connection, with their events to the listeners.
 */
@SuppressLint("MissingPermission")
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";
    /**
     * onConnectionChange status of a classic (ACL) link that came up; anything else means it went
     * down.
     */
    public static final int CONNECTION_CONNECTED = 0;
    public static final int CONNECTION_DISCONNECTED = 1;

    private final CopyOnWriteArrayList<IBluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A2DP proxy, null until the profile service connects and again after it disconnects; connect
     * can only reach a device through it.
     */
    private BluetoothA2dp a2dp;
    /**
     * Device waiting for the proxy; each connect made without a proxy overwrites it, so only the
     * latest device waiting is connected.
     */
    private BluetoothDevice pendingA2dpDevice;
    /**
     * Device whose pairing bondDevice started; the receiver connects it when it bonds and drops it
     * when bonding falls back to BOND_NONE.
     */
    private BluetoothDevice pendingBondDevice;
    /**
     * Keeps a second scan from starting with the same callback; stopLeScan and a failed scan clear
     * it.
     */
    private boolean scanning;
    private boolean receiverRegistered;

    private static final class SingleTon {
        private static final BluetoothManager instance = new BluetoothManager();
    }

    public static BluetoothManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Looked up on every call rather than cached; null when the system service is absent, and
     * callers treat that the same as Bluetooth being off.
     */
    private BluetoothAdapter getAdapter() {
        android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager)
                ContextUtil.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void scanLeDevice() {
        BluetoothAdapter adapter = getAdapter();
        // The adapter must be present and enabled before a scanner is asked for; otherwise scanner
        // stays null and nothing starts.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scanning) return;
        scanning = true;
        scanner.startScan(scanCallback);
    }

    public void stopLeScan() {
        BluetoothAdapter adapter = getAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && scanning) {
            scanner.stopScan(scanCallback);
        }
        // Cleared even when the scanner can't be reached, so a later scanLeDevice can start again
        // once Bluetooth is back on.
        scanning = false;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            // Manufacturer data is keyed by company id; the id isn't checked, so every entry is
            // offered to the parser in turn.
            SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
            if (data == null) return;
            for (int i = 0; i < data.size(); i++) {
                BleAdvMsg bleAdvMsg = BleAdvMsg.parse(data.valueAt(i));
                if (bleAdvMsg != null) {
                    for (IBluetoothEventListener listener : listeners) {
                        listener.onBleDiscovery(result.getDevice(), bleAdvMsg);
                    }
                    // Stops at the first entry that parses, so one result gives each listener at
                    // most one onBleDiscovery; the same device can still be reported again by
                    // later results.
                    return;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.error(TAG, "scan failed " + errorCode);
            // Clears the flag so the next scanLeDevice call can try again.
            scanning = false;
        }
    };

    public void createPair(BluetoothDevice device) {
        // Only a device in BOND_NONE starts pairing; one that is already bonding or bonded is left
        // alone.
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /**
     * Connects the classic audio (A2DP) link; listeners hear onA2dpStateChange.
     */
    public void connect(BluetoothDevice device) {
        if (device == null) return;
        // Without a proxy the device is parked and the proxy is requested; onServiceConnected then
        // calls connect again with the proxy set.
        if (a2dp == null) {
            pendingA2dpDevice = device;
            BluetoothAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.getProfileProxy(ContextUtil.getAppContext(), profileListener, BluetoothProfile.A2DP);
            }
            return;
        }
        // Failures to find or invoke the method are only logged, so listeners hear no A2DP state
        // change in that case.
        try {
            // BluetoothA2dp.connect is not public API.
            BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class).invoke(a2dp, device);
        } catch (ReflectiveOperationException e) {
            LogUtil.error(TAG, "a2dp connect failed " + e);
        }
    }

    /**
     * Pairs the device, then connects its audio link.
     */
    public void bondDevice(BluetoothDevice device) {
        if (device == null) return;
        // A bonded device skips pairing and goes straight to connect.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connect(device);
            return;
        }
        pendingBondDevice = device;
        // Registers the broadcast receiver (a null listener is not added to the list); the
        // receiver is what sees the bond finish and calls connect.
        addBluetoothEventListener(null);
        createPair(device);
    }

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The profile argument isn't checked, since A2DP is the only profile requested here.
            a2dp = (BluetoothA2dp) proxy;
            BluetoothDevice device = pendingA2dpDevice;
            pendingA2dpDevice = null;
            // The pending device is cleared before the retry, so the connect call now goes through
            // the proxy instead of parking the device again.
            if (device != null) connect(device);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Dropping the proxy makes the next connect request it again.
            a2dp = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || intent.getAction() == null) return;
            // Bond tracking for bondDevice runs before the listeners, so the connect for a device
            // has already started when they hear its BOND_BONDED.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction()) && device.equals(pendingBondDevice)) {
                // Intermediate states such as BOND_BONDING leave the device pending.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    pendingBondDevice = null;
                    connect(device);
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    pendingBondDevice = null;
                }
            }
            // Each listener gets one callback per broadcast, chosen by its action; a missing extra
            // reads as BOND_NONE or STATE_DISCONNECTED.
            for (IBluetoothEventListener listener : listeners) {
                switch (intent.getAction()) {
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        listener.onPairStateChange(device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
                        break;
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        listener.onA2dpStateChange(device, intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        listener.onConnectionChange(device, CONNECTION_CONNECTED);
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        listener.onConnectionChange(device, CONNECTION_DISCONNECTED);
                        break;
                }
            }
        }
    };

    public void addBluetoothEventListener(IBluetoothEventListener listener) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            ContextUtil.getAppContext().registerReceiver(receiver, filter);
        }
        // Duplicates are ignored; the copy-on-write list lets the receiver and scan callback go
        // through the listeners while others are added or removed.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeBluetoothEventListener(IBluetoothEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bluetooth events; override the ones needed.
     */
    public static class IBluetoothEventListener {
        /**
         * Called for a scan result whose manufacturer data parses, with the advertiser as the LE
         * scan sees it.
         */
        public void onBleDiscovery(BluetoothDevice device, BleAdvMsg bleAdvMsg) {
        }

        /**
         * @param state BluetoothDevice.BOND_*
         */
        public void onPairStateChange(BluetoothDevice device, int state) {
        }

        /**
         * @param state BluetoothProfile.STATE_*
         */
        public void onA2dpStateChange(BluetoothDevice device, int state) {
        }

        /**
         * @param status CONNECTION_CONNECTED or CONNECTION_DISCONNECTED
         */
        public void onConnectionChange(BluetoothDevice device, int status) {
        }
    }
}
