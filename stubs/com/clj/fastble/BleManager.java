/*
 * Stand-in for FastBle's BleManager (com.clj.fastble, not served): the members this project calls,
 * doing the work through Android's Bluetooth LE API (BluetoothGatt) in BleBluetooth.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.SplitWriter;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    /** Connected devices by MAC */
    private final Map<String, BleBluetooth> connected = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public Context getContext() {
        return context;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public long getReConnectInterval() {
        return reConnectInterval;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public int getSplitWriteNum() {
        return splitWriteNum;
    }

    public BleManager setConnectOverTime(long time) {
        if (time > 0) connectOverTime = time;
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public BleManager setOperateTimeout(int timeout) {
        if (timeout > 0) operateTimeout = timeout;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void addBleBluetooth(BleBluetooth bleBluetooth) {
        connected.put(bleBluetooth.getDevice().getMac(), bleBluetooth);
    }

    public void removeBleBluetooth(BleBluetooth bleBluetooth) {
        connected.remove(bleBluetooth.getDevice().getMac(), bleBluetooth);
    }

    public boolean isConnected(String mac) {
        BleBluetooth bleBluetooth = mac == null ? null : connected.get(mac);
        return bleBluetooth != null && bleBluetooth.isConnected();
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleBluetooth bleBluetooth : connected.values()) {
            devices.add(bleBluetooth.getDevice());
        }
        return devices;
    }

    public BleBluetooth getBleBluetooth(BleDevice device) {
        return device == null ? null : connected.get(device.getMac());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        return bleBluetooth == null ? null : bleBluetooth.getBluetoothGatt();
    }

    /**
     * This stub does not check that Bluetooth is on or that the callback is set, unlike FastBle,
     * which reports a connect failure when Bluetooth is off; a null adapter here throws.
     */
    public BleDevice connect(String mac, BleGattCallback callback) {
        BleDevice device = new BleDevice(bluetoothAdapter.getRemoteDevice(mac));
        new BleBluetooth(device).connect(callback, reConnectCount);
        return device;
    }

    public void disconnect(BleDevice device) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        if (bleBluetooth != null) bleBluetooth.disconnect();
    }

    public void disconnectAllDevice() {
        for (BleBluetooth bleBluetooth : connected.values()) {
            bleBluetooth.disconnect();
        }
    }

    /**
     * Only forgets the connections and leaves their GATTs open, unlike FastBle's destroy, which
     * disconnects each device.
     */
    public void destroy() {
        connected.clear();
    }

    /**
     * Passes any MTU on, unlike FastBle, which reports a failure for values above 512 or below 23.
     */
    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        if (bleBluetooth == null) {
            callback.onSetMTUFailure(new OtherException("This device not connect!"));
        } else {
            bleBluetooth.setMtu(mtu, callback);
        }
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        if (bleBluetooth == null) {
            callback.onNotifyFailure(new OtherException("This device not connect!"));
        } else {
            bleBluetooth.enableNotify(service, characteristic, callback);
        }
    }

    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        return bleBluetooth != null && bleBluetooth.disableNotify(service, characteristic);
    }

    /**
     * Null data throws here, unlike FastBle, which reports null data through onWriteFailure.
     */
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(device);
        if (bleBluetooth == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
        } else if (data.length > splitWriteNum) {
            new SplitWriter().splitWrite(bleBluetooth, service, characteristic, data, true, 0, callback);
        } else {
            bleBluetooth.newBleConnector().withUUIDString(service, characteristic).writeCharacteristic(data, callback, characteristic);
        }
    }
}
