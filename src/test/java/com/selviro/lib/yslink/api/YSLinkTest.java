/*
 * Brings up YSLink over a Robolectric GATT link whose characteristics are built here, with a fake
 * device answering each write. The interceptor set on the remote device runs serve when the GATT
 * object is created. serve wraps the app's callback so that FFF1 writes reach the device and the
 * device's frames come back as FFF2 notifications. One test checks the MTU, the clock sync sent
 * after connecting and a power query. The other connects two pairs of earbuds in turn and checks
 * that only the second stays connected.
 */
package com.selviro.lib.yslink.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.selviro.lib.yslink.device.cmd.payload.DevicePower;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.selviro.lib.yslink.protocol.core.FakeYsDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's way in: YSLink.init, connect over BLE (FFF0: write FFF1, notify FFF2 and FFF3, MTU 512),
 * the date-time sync that follows the connection, then a power query answered by the test device
 * through the GATT link that Robolectric stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class YSLinkTest {

    /**
     * Expands a 16-bit id into the Bluetooth base UUID, e.g. "FFF1" becomes
     * 0000FFF1-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Each characteristic gets the 0x2902 Client Characteristic Configuration descriptor, the one
     * BLE uses to switch notifications on.
     */
    private static BluetoothGattCharacteristic characteristic(String shortId, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortId), properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** The earbud's GATT side: every frame written to FFF1 goes to the device, its replies come back on FFF2. */
    private static void serve(BluetoothGatt gatt, FakeYsDevice device) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(uuid("FFF0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = characteristic("FFF1", BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic notify = characteristic("FFF2", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic file = characteristic("FFF3", BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        service.addCharacteristic(file);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(file);
        // The app's own callback is captured before it is replaced, so every event can still be
        // forwarded to it.
        BluetoothGattCallback app = shadow.getGattCallback();
        // The device's outgoing frames are set as FFF2's value and delivered to the app as a
        // characteristic change, which is how a notification arrives.
        device.connectTo(frame -> {
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify);
        });
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Copied before the app's callback runs, so the device gets the bytes of this
                // write even if the callback sets a new value on the same characteristic.
                byte[] frame = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                // Only FFF1 writes reach the device; a write to FFF3 is passed to the app and goes
                // no further.
                if (c.getUuid().equals(uuid("FFF1"))) device.onFrame(frame);
            }
        });
    }

    @Test
    public void connectsSyncsTheClockAndReadsThePower() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        YSLink.init(app);
        YSLink ysLink = YSLink.get();

        // Replies are chosen by command byte; every other command gets null from this function.
        FakeYsDevice device = new FakeYsDevice((cmd, payload) -> {
            if (cmd == 0x2F) return new byte[]{0};                     // date-time set: OK
            if (cmd == 0x10) return new byte[]{0x01, 3, 80, 75, 60};   // power: left 80, right 75, case 60
            return null;
        });
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice earbuds = adapter.getRemoteDevice("11:22:33:44:55:66");
        // The interceptor wires the fake device into the GATT object as soon as the connection
        // creates it.
        shadowOf(earbuds).setGattConnectionInterceptor(gatt -> serve(gatt, device));

        AtomicBoolean connected = new AtomicBoolean();
        ysLink.btConnector().connect(earbuds, (d, isConnected) -> connected.set(isConnected));
        shadowOf(earbuds).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothProtocolTest.idleUntil(connected::get);
        // The connector is expected to settle on an MTU of 512.
        assertEquals(512, ysLink.btConnector().getConnectedBleMtu());

        // the connection starts the clock sync: "yyyy-MM-dd HH:mm:ss" under tag 1
        BluetoothProtocolTest.idleUntil(() -> device.last((short) 0x2F) != null);
        // The first two bytes are the tag and length, e.g. 0x01 and 19 for a 19-character
        // "yyyy-MM-dd HH:mm:ss". Both are single UTF-8 characters, so substring(2) leaves just the
        // date-time text.
        String sent = new String(device.last((short) 0x2F).payload, StandardCharsets.UTF_8);
        assertTrue(sent, sent.substring(2).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // await runs the main looper until the future completes and then returns its value.
        DevicePower power = BluetoothProtocolTest.await(ysLink.device().getDevicePower());
        assertEquals(80, power.getLeftBattery());
        assertEquals(75, power.getRightBattery());
        assertEquals(60, power.getCaseBattery());
    }

    /**
     * Connects two pairs of earbuds one after the other, each with its own fake device and GATT
     * link, and checks that the connector keeps only the second.
     */
    @Test
    public void connectingOtherEarbudsDisconnectsTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        YSLink.init(app);
        YSLink ysLink = YSLink.get();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice first = adapter.getRemoteDevice("11:22:33:44:55:01");
        BluetoothDevice second = adapter.getRemoteDevice("11:22:33:44:55:02");

        for (BluetoothDevice earbuds : new BluetoothDevice[]{first, second}) {
            FakeYsDevice device = new FakeYsDevice((cmd, payload) -> cmd == 0x2F ? new byte[]{0} : null);
            AtomicReference<BluetoothGatt> link = new AtomicReference<>();
            // The GATT object is kept so its connection can be reported on the same link the app
            // holds.
            shadowOf(earbuds).setGattConnectionInterceptor(gatt -> {
                serve(gatt, device);
                link.set(gatt);
            });
            AtomicBoolean connected = new AtomicBoolean();
            // Only callbacks for this loop's earbuds set the flag, so an event about the other
            // device cannot end the wait early.
            ysLink.btConnector().connect(earbuds, (d, isConnected) -> {
                if (d.equals(earbuds)) connected.set(isConnected);
            });
            shadowOf(link.get()).notifyConnection(earbuds.getAddress()); // a link that reports its own end
            BluetoothProtocolTest.idleUntil(connected::get);
        }
        // one pair of earbuds at a time: the first is let go, not left connected behind the second
        assertEquals(second, ysLink.btConnector().getConnectedDevice());
        // The first pair must be reported as disconnected, not merely replaced as the current
        // device.
        assertFalse(ysLink.btConnector().isConnected(first));
    }
}
