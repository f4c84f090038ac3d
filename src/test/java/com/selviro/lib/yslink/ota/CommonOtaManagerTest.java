/*
 * Runs a Bluetrum firmware upgrade through CommonOtaManager over a BLE transport built in this
 * file. That transport reports notification enabling at once and collects every byte sent to ff15.
 * The test waits for the manager to be ready, starts the upgrade and waits for all 150 bytes to
 * arrive. It then pushes the device's ff14 reply to the listeners and checks the callbacks, the
 * bytes sent and that the OTA flag is cleared.
 */
package com.selviro.lib.yslink.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.yslink.ota.data.OtaUpgradeType;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** A Bluetrum (AB) firmware upgrade run through CommonOtaManager over a BLE transport written here. */
@RunWith(RobolectricTestRunner.class)
public class CommonOtaManagerTest {

    /** The link to the earbuds: records what is written to ff15 and turns on the ff14 notification (the test speaks for the earbuds there). */
    static class Link implements IOTADataTransport {
        /**
         * A copy-on-write list lets the test loop over the listeners while the manager adds or
         * removes them, without a ConcurrentModificationException.
         */
        final List<IOtaBluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * Volatile, so a value set on one thread is seen by a read on another.
         */
        volatile boolean otaFlag;

        @Override public boolean isFirmwareOTA() { return otaFlag; }
        @Override public void setFirmwareOTA(boolean firmwareOTA) { otaFlag = firmwareOTA; }
        @Override public void connectBluetoothDevice(BluetoothDevice device) { }
        @Override public void disconnectBluetoothDevice(BluetoothDevice device) { }
        @Override public void addOtaBluetoothEventListener(IOtaBluetoothEventListener l) { listeners.add(l); }
        @Override public void removeOtaBluetoothEventListener(IOtaBluetoothEventListener l) { listeners.remove(l); }
        /**
         * 23 is the default BLE ATT MTU, which leaves 20 bytes of payload per write.
         */
        @Override public int getConnectedBleMtu() { return 23; }
        @Override public BluetoothDevice getConnectedDevice() { return null; }
        @Override public BluetoothGatt getConnectedBluetoothGatt() { return null; }
        @Override public boolean isConnected() { return true; }
        @Override public void disableOtaNotify(String serviceId, String charNotifyUUID) { }

        @Override
        public void enableOtaNotify(String serviceId, String charUUID, int timeout) {
            // Reports success to each listener straight away, with no delay and no failure path.
            for (IOtaBluetoothEventListener l : listeners) l.onNotifyStateChange(serviceId, charUUID, null, true);
        }

        /**
         * Synchronized so concurrent sends append whole chunks one after another; a write to any
         * characteristic other than ff15 fails the assertion on the sending thread.
         */
        @Override
        public synchronized boolean sendCommand(String serviceId, String charWriteUUID, byte[] data, long timeout, TimeUnit unit) {
            assertTrue(charWriteUUID.equalsIgnoreCase("0000ff15-0000-1000-8000-00805f9b34fb"));
            written.write(data, 0, data.length);
            return true;
        }

        /**
         * The async send simply delegates to the blocking one, so it always completes before
         * returning true.
         */
        @Override
        public boolean asyncSendCommand(String serviceId, String charWriteUUID, byte[] data, long timeout, TimeUnit unit) {
            return sendCommand(serviceId, charWriteUUID, data, timeout, unit);
        }
    }

    @Test
    public void firmwareIsSentOverTheTransportAndTheUpgradeSucceeds() throws Exception {
        // Each byte is i*7 truncated to a byte, e.g. 37*7 = 259 becomes 3, so a missing or
        // reordered chunk changes the bytes compared at the end.
        byte[] firmware = new byte[150];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        File file = File.createTempFile("OTA", ".fot");
        Files.write(file.toPath(), firmware);

        Link link = new Link();
        List<String> events = new CopyOnWriteArrayList<>();
        CommonOtaManager manager = new CommonOtaManager(RuntimeEnvironment.getApplication(), link, OtaUpgradeType.AB_OTA);
        manager.setOtaCallback(new IOtaCallback() {
            @Override public void onReady(boolean isReady) { events.add("ready " + isReady); }
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(int type, float progress) { events.add("progress"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFailure(Throwable throwable) { events.add("failure " + throwable); }
        });
        manager.setOtaFilePath(file.getAbsolutePath());
        manager.init();
        // The upgrade cannot start until the manager reports it is ready.
        BluetoothProtocolTest.idleUntil(manager::isReady);

        manager.startOTA();
        // the earbuds took the whole firmware and say so on ff14
        BluetoothProtocolTest.idleUntil(() -> link.written.size() == firmware.length);
        // Delivers the ff14 notification under service ff12 to every registered listener, as the
        // earbuds would.
        for (IOtaBluetoothEventListener l : link.listeners) l.onReceiveData("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff14-0000-1000-8000-00805f9b34fb", null, new byte[]{5});
        // Waits for either outcome, so a failure also ends the wait and then shows up in the
        // assertion message.
        BluetoothProtocolTest.idleUntil(() -> events.contains("success") || events.stream().anyMatch(e -> e.startsWith("failure")));
        assertEquals("ready true", events.get(0));
        assertTrue(events.toString(), events.contains("start") && events.contains("progress") && events.contains("success"));
        // The bytes must match the firmware file exactly and in order, with nothing extra written.
        assertArrayEquals(firmware, link.written.toByteArray());
        // The OTA flag the manager sets on the transport must be cleared once the upgrade ends.
        assertFalse(link.isFirmwareOTA());
    }
}
