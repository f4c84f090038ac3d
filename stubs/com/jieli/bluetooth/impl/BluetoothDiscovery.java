/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothDiscovery, device discovery through
 * Android's Bluetooth API: classic discovery (system broadcasts) or a BLE scan, each stopped after its
 * timeout. Scan type: 0 classic, 1 BLE. */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothDiscovery;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds devices through Android's Bluetooth API alone. startDeviceScan runs classic discovery,
 * with results and the end of the scan arriving as system broadcasts, while startBLEScan runs a
 * BLE scan. A handler task stops each scan after its timeout. Only one of the two scans can run at
 * a time, and each start clears the devices found before. Each listener is told about a new device
 * once.
 */
@SuppressLint("MissingPermission")
public class BluetoothDiscovery extends BluetoothBase implements IBluetoothDiscovery {
    public static final int SCAN_TYPE_CLASSIC = 0;
    public static final int SCAN_TYPE_BLE = 1;

    private final List<OnBtDiscoveryListener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayList<BluetoothDevice> discovered = new ArrayList<>();
    private boolean bleScanning;
    private boolean deviceScanning;
    private int scanType = SCAN_TYPE_BLE;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            bleScanning = false;
            for (OnBtDiscoveryListener l : listeners) l.onDiscoveryError(new BaseError(errorCode, "BLE scan failed"));
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                found(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && deviceScanning) {
                deviceScanning = false;
                status(false, false);
            }
        }
    };

    public BluetoothDiscovery(Context context, BluetoothOption option) {
        super(context, option);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
    }

    private void found(BluetoothDevice device) {
        if (device == null || discovered.contains(device)) return;
        discovered.add(device);
        // This stub always hands listeners a new, empty BleScanMessage, so nothing from the scan
        // record or signal strength reaches them.
        BleScanMessage message = new BleScanMessage();
        for (OnBtDiscoveryListener l : listeners) l.onDiscoveryDevice(device, message);
    }

    private void status(boolean isBle, boolean isStart) {
        for (OnBtDiscoveryListener l : listeners) l.onDiscoveryStatusChange(isBle, isStart);
    }

    @Override
    public String getFunctionType() {
        return "BluetoothDiscovery";
    }

    @Override
    public void addOnBtDiscoveryListener(OnBtDiscoveryListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void removeOnBtDiscoveryListener(OnBtDiscoveryListener l) {
        listeners.remove(l);
    }

    @Override
    public ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices() {
        return new ArrayList<>(discovered);
    }

    @Override
    public int getScanType() {
        return scanType;
    }

    @Override
    public boolean isBleScanning() {
        return bleScanning;
    }

    @Override
    public boolean isDeviceScanning() {
        return deviceScanning;
    }

    @Override
    public boolean isScanning() {
        return bleScanning || deviceScanning;
    }

    @Override
    public int startBLEScan(long timeout) {
        if (checkBtEnvIsInvalid("startBLEScan")) return 4113;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) return 1;
        if (isScanning()) return 12301;
        discovered.clear();
        scanType = SCAN_TYPE_BLE;
        scanner.startScan(scanCallback);
        bleScanning = true;
        status(true, true);
        mHandler.postDelayed(this::stopBLEScan, timeout);
        return 0;
    }

    @Override
    public int stopBLEScan() {
        if (!bleScanning) return 0;
        bleScanning = false;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null && !isBtConnectPermissionDenied()) scanner.stopScan(scanCallback);
        status(true, false);
        return 0;
    }

    @Override
    public int startDeviceScan(long timeout) {
        if (checkBtEnvIsInvalid("startDeviceScan")) return 4113;
        if (isScanning()) return 12301;
        discovered.clear();
        scanType = SCAN_TYPE_CLASSIC;
        if (!BluetoothAdapter.getDefaultAdapter().startDiscovery()) return 1;
        deviceScanning = true;
        status(false, true);
        mHandler.postDelayed(this::stopDeviceScan, timeout);
        return 0;
    }

    @Override
    public int stopDeviceScan() {
        if (!deviceScanning) return 0;
        deviceScanning = false;
        if (!isBtConnectPermissionDenied()) BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        status(false, false);
        return 0;
    }

    @Override
    public void destroy() {
        stopBLEScan();
        stopDeviceScan();
        super.destroy();
        listeners.clear();
        mContext.unregisterReceiver(receiver);
    }
}
