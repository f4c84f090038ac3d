/*
 * GATT client that keeps one connection per device address in gattMap and marks an address ready
 * in serviceReadyMap once notifications are switched on. Setup runs as a chain of callbacks:
 * connected, services discovered, MTU requested, notification descriptor written, ready. The
 * volatile currentBleMac chooses the device that frames, disconnect and close act on. Outgoing
 * frames wait in a queue guarded by its own lock, and the writing flag allows only one
 * characteristic write in flight, each write callback sending the next.
 */
package com.tellerix.audio.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.selviro.lib.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BluetoothConstant;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GATT client for the app's own frame protocol (BleSleepCommand, BleCommand) of the JU_XING and
 * WUQI devices: connects to a device's BLE address, raises the MTU, turns on notifications of
 * the common service and writes frames one at a time to the current (last connected) device.
 * Notifications go to the event listeners and, raw, to the data-receive callback.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    private static final String TAG = "BleManager";
    private static final UUID SERVICE_UUID = UUID.fromString(BluetoothConstant.COMMON_SERVICE_UUID);
    private static final UUID NOTIFY_UUID = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_NOTIFY_UUID);
    private static final UUID WRITE_UUID = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_WRITE_UUID);
    private static final UUID DESCRIPTOR_UUID = UUID.fromString(BluetoothConstant.COMMON_DESCRIPTOR_NOTIFY_UUID);

    /**
     * Keyed by address; connecting again to an address closes and replaces its earlier GATT.
     */
    private final Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    /**
     * An address is present, always with true, from the descriptor write until a disconnect, close
     * or reconnect.
     */
    private final Map<String, Boolean> serviceReadyMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the callbacks on Bluetooth threads can iterate while listeners are added
     * or removed.
     */
    private final CopyOnWriteArrayList<IBleEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Deque<byte[]> writeQueue = new ArrayDeque<>();
    /**
     * Guarded by writeQueue's lock; true while a characteristic write is waiting for its callback.
     */
    private boolean writing;
    /**
     * The last address passed to connectGatt; writes and the no-argument disconnect and close act
     * on it.
     */
    private volatile String currentBleMac;
    private volatile DataReceiveCallback dataReceiveCallback;

    private static final class SingleTon {
        private static final BleManager instance = new BleManager();
    }

    public static BleManager getInstance() {
        return SingleTon.instance;
    }

    public void connectGatt(BluetoothDevice device) {
        if (device == null) return;
        String mac = device.getAddress();
        // Becomes current before the services exist, so frames queued before discovery are dropped
        // by writeNext.
        currentBleMac = mac;
        BluetoothGatt old = gattMap.remove(mac);
        if (old != null) old.close();
        serviceReadyMap.remove(mac);
        // autoConnect false makes one direct attempt and TRANSPORT_LE forces BLE on dual-mode
        // devices; every device shares gattCallback, which tells them apart by gatt.getDevice().
        BluetoothGatt gatt = device.connectGatt(ContextUtil.getAppContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        // If connectGatt returns null, nothing is stored and isBleConnected stays false.
        if (gatt != null) gattMap.put(mac, gatt);
    }

    /**
     * Disconnects the current device.
     */
    public void disconnectGatt() {
        disconnectGatt(currentBleMac);
    }

    public void disconnectGatt(String bleMac) {
        BluetoothGatt gatt = bleMac == null ? null : gattMap.get(bleMac);
        // Only disconnects: the GATT stays in gattMap until it is closed, and the
        // STATE_DISCONNECTED callback clears the ready mark.
        if (gatt != null) gatt.disconnect();
    }

    /**
     * Closes the current device's GATT.
     *
     * @param notify whether the listeners hear it as a disconnection
     */
    public void closeGatt(boolean notify) {
        String mac = currentBleMac;
        // Read before closing, because closeGatt(mac) removes it and a closed GATT reports no
        // disconnection, so listeners are told here.
        BluetoothGatt gatt = mac == null ? null : gattMap.get(mac);
        closeGatt(mac);
        if (notify && gatt != null) {
            for (IBleEventListener listener : listeners) {
                listener.onBleConnectionChange(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
            }
        }
    }

    public void closeGatt(String bleMac) {
        if (bleMac == null) return;
        // Removing the address from both maps makes isBleConnected false at once.
        BluetoothGatt gatt = gattMap.remove(bleMac);
        serviceReadyMap.remove(bleMac);
        if (gatt != null) gatt.close();
    }

    public boolean isBleConnected(String bleMac) {
        // Connected here means a GATT is held and notifications are enabled, not just that the
        // link is up.
        return bleMac != null && gattMap.containsKey(bleMac) && serviceReadyMap.containsKey(bleMac);
    }

    public boolean isServiceReady(String bleMac) {
        // True from the descriptor write until a disconnect, close or reconnect of that address.
        return bleMac != null && Boolean.TRUE.equals(serviceReadyMap.get(bleMac));
    }

    /**
     * Queues a frame for the current device; frames are written in order, each after the last
     * one's write completed.
     */
    public void writeCommonData(byte[] data) {
        if (data == null) return;
        synchronized (writeQueue) {
            writeQueue.add(data);
        }
        // Called outside the lock; it returns at once if a write is already in flight.
        writeNext();
    }

    private void writeNext() {
        byte[] data;
        synchronized (writeQueue) {
            // Either a pending write's callback will call writeNext again, or there is nothing to
            // send.
            if (writing || writeQueue.isEmpty()) return;
            BluetoothGattCharacteristic characteristic = getCharacteristic(currentBleMac, WRITE_UUID);
            if (characteristic == null) {
                LogUtil.error(TAG, "write dropped, no service for " + currentBleMac);
                // Without the service, every queued frame is discarded rather than kept for later.
                writeQueue.clear();
                return;
            }
            data = writeQueue.poll();
            writing = true;
            characteristic.setValue(data);
            // If the write cannot be started, the frame returns to the head of the queue, but no
            // retry is scheduled: it waits for the next writeCommonData, write callback or
            // descriptor write.
            if (!gattMap.get(currentBleMac).writeCharacteristic(characteristic)) {
                writing = false;
                writeQueue.addFirst(data);
            }
        }
    }

    private BluetoothGattCharacteristic getCharacteristic(String bleMac, UUID uuid) {
        BluetoothGatt gatt = bleMac == null ? null : gattMap.get(bleMac);
        // getService returns null until discovery has finished, so every lookup fails before then.
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public void setDataReceiveCallback(DataReceiveCallback callback) {
        this.dataReceiveCallback = callback;
    }

    /**
     * Drops queued frames and closes every GATT.
     */
    public void clearResources() {
        synchronized (writeQueue) {
            writeQueue.clear();
            // Clearing writing lets a new queue start even if the callback of the last write never
            // arrives.
            writing = false;
        }
        // The ConcurrentHashMap key view tolerates the removals closeGatt makes during the loop;
        // currentBleMac is left as it is.
        for (String mac : gattMap.keySet()) {
            closeGatt(mac);
        }
    }

    public void addBleEventListener(IBleEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeBleEventListener(IBleEventListener listener) {
        listeners.remove(listener);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            LogUtil.info(TAG, "onConnectionStateChange " + device.getAddress() + " status " + status + " state " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts the ready chain; listeners hear CONNECTED before the service
                // can be used.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT itself stays in gattMap until it is closed or replaced.
                serviceReadyMap.remove(device.getAddress());
                synchronized (writeQueue) {
                    // An in-flight write will not get its callback after a disconnection, so the
                    // slot is freed; queued frames stay.
                    writing = false;
                }
            }
            // Listeners get every new state, without the status code.
            for (IBleEventListener listener : listeners) {
                listener.onBleConnectionChange(device, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // If the MTU request cannot be sent, notifications are enabled at once so setup still
            // finishes; otherwise onMtuChanged continues the chain.
            if (!gatt.requestMtu(BluetoothConstant.BLE_MTU)) {
                enableNotify(gatt);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Runs whatever the status, so a refused MTU still leads to ready, at the default MTU.
            enableNotify(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Marks the device ready whatever the status of the descriptor write.
            serviceReadyMap.put(gatt.getDevice().getAddress(), true);
            for (IBleEventListener listener : listeners) {
                listener.onBleServiceReady(gatt.getDevice());
            }
            // Frames that could not start while the descriptor write was busy, and went back to
            // the queue, are sent now.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (writeQueue) {
                // The status is not checked, so a failed write still frees the slot and the next
                // frame goes out.
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (data == null) return;
            // Local copy of the volatile field, so a concurrent setDataReceiveCallback(null)
            // cannot clear it between the check and the call.
            DataReceiveCallback callback = dataReceiveCallback;
            if (callback != null) callback.onDataReceived(data);
            for (IBleEventListener listener : listeners) {
                // Every notification is tagged COMMON because only the common service is
                // subscribed.
                listener.onBleDataNotify(gatt.getDevice(), BleServiceType.COMMON, data);
            }
        }
    };

    private void enableNotify(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt.getDevice().getAddress(), NOTIFY_UUID);
        if (characteristic == null) {
            LogUtil.error(TAG, "common service missing on " + gatt.getDevice().getAddress());
            return;
        }
        // Enabling locally does not make the device send; the CCC descriptor write below does, and
        // its callback marks the device ready.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
        // Without the descriptor nothing is written, so onDescriptorWrite never runs and the
        // device never becomes ready.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Raw bytes of every notification (the M192 OTA reads its stream from here).
     */
    public interface DataReceiveCallback {
        void onDataReceived(byte[] data);
    }

    /**
     * GATT events; override the ones needed.
     */
    public static class IBleEventListener {
        public void onBleConnectionChange(BluetoothDevice device, int state) {
        }

        public void onBleServiceReady(BluetoothDevice device) {
        }

        public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] data) {
        }
    }
}
