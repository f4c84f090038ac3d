/*
 * Drives a full JieLi RCSP connect under Robolectric. The test grants Bluetooth permissions,
 * switches the shadow adapter on, and registers an app callback that records each connection
 * status. It then asks RCSPController to connect and plays the earbuds' side: it gives the shadow
 * GATT the RCSP service with a write and a notify characteristic and simulates a successful
 * connection. After running queued main-thread work for ten simulated seconds, it expects the
 * statuses 3 then 1, a connected device, and the address at the head of DeviceAddrManager's
 * history.
 */
package com.jieli.bluetooth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** JieLi connect as the device pages run it: RCSPController over BluetoothOperationImpl and BluetoothBle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcspConnectTest {

    @Test
    public void connectReachesTheAppCallbacksAndTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime permissions that Bluetooth calls check for on newer Android versions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        List<Integer> states = new ArrayList<>();
        // getInstance returns a shared singleton, so state from this connect can outlive the test.
        // The history manager is released at the end.
        RCSPController controller = RCSPController.getInstance();
        controller.addBTRcspEventCallback(new BTRcspEventCallback() {
            @Override
            public void onConnection(BluetoothDevice d, int status) {
                states.add(status);
            }
        });

        controller.connectDevice(device);
        // Runs the posted connect work, so a GATT client exists for the device before the test
        // fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        // The earbuds: a GATT server with the RCSP service, answering the connection.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothConstant.UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothConstant.UUID_NOTIFICATION,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothConstant.UUID_CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The shadow returns this service when discovery runs, so the connect flow finds the RCSP
        // service and characteristic UUIDs.
        shadowGatt.addDiscoverableService(service);
        // Lets enabling notifications on the notify characteristic succeed.
        shadowGatt.allowCharacteristicNotification(notify);
        // Reports the link as up, which lets the controller continue past the GATT connect.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // idleFor advances the fake clock as well as running tasks, so work the connect flow posts
        // with a delay also runs if it falls within the ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The app callback saw exactly two statuses, 3 and then 1, and no others.
        assertEquals(List.of(3, 1), states);
        assertTrue(controller.isDeviceConnected(device));
        assertEquals("11:22:33:44:55:66", DeviceAddrManager.getInstance().getHistoryBtDeviceList().get(0).getAddress());
        // Releases the manager, so a later getInstance builds a new one.
        DeviceAddrManager.getInstance().release();
    }
}
