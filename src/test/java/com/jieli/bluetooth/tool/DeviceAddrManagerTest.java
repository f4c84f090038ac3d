/*
 * Exercises DeviceAddrManager's saved device history. Each test takes the singleton, saves
 * HistoryBluetoothDevice entries that hold only an address, and checks what a lookup or a new
 * instance sees. Releasing the manager and calling getInstance again reads the history back from
 * storage, which is how the first test shows that a removal was stored. The history keeps ten
 * devices, and saving an eleventh drops the first one saved.
 */
package com.jieli.bluetooth.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JieLi device history: saved, read back by a new manager, and removed as the device list does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceAddrManagerTest {

    @After
    public void tearDown() {
        // Reads the field instead of calling getInstance, so teardown never creates a manager just
        // to release it.
        if (DeviceAddrManager.instance != null) DeviceAddrManager.instance.release();
    }

    private static HistoryBluetoothDevice history(String mac) {
        HistoryBluetoothDevice device = new HistoryBluetoothDevice();
        device.setAddress(mac);
        return device;
    }

    @Test
    public void deletedDeviceLeavesThePersistedHistory() {
        DeviceAddrManager manager = DeviceAddrManager.getInstance();
        manager.saveHistoryBluetoothDevice(history("11:22:33:44:55:66"));
        manager.saveHistoryBluetoothDevice(history("AA:BB:CC:DD:EE:FF"));
        // Releasing before the removal means the removal runs on a manager loaded from what the
        // saves stored.
        manager.release();

        // DeviceListModelImpl.deleteDevice: DeviceAddrManager.getInstance().removeHistoryBluetoothDevice(mac)
        HistoryBluetoothDevice removed = DeviceAddrManager.getInstance().removeHistoryBluetoothDevice("11:22:33:44:55:66");
        assertNotNull(removed);
        DeviceAddrManager.getInstance().release();

        DeviceAddrManager reread = DeviceAddrManager.getInstance();
        assertEquals(1, reread.getHistoryBtDeviceList().size());
        assertEquals("AA:BB:CC:DD:EE:FF", reread.getHistoryBtDeviceList().get(0).getAddress());
        // Removing the same address a second time finds nothing and returns null.
        assertNull(reread.removeHistoryBluetoothDevice("11:22:33:44:55:66"));
    }

    @Test
    public void historyKeepsTheLastTenDevices() {
        DeviceAddrManager manager = DeviceAddrManager.getInstance();
        for (int i = 0; i < 11; i++) {
            manager.saveHistoryBluetoothDevice(history(String.format("00:00:00:00:00:%02X", i)));
        }
        assertEquals(10, manager.getHistoryBtDeviceList().size());
        // Index 9 holds the eleventh save (0x0A), so new entries are added at the end of the list.
        assertEquals("00:00:00:00:00:0A", manager.getHistoryBtDeviceList().get(9).getAddress());
    }

    @Test
    public void eleventhDeviceDropsTheOldestNotTheLastUsed() {
        DeviceAddrManager manager = DeviceAddrManager.getInstance();
        for (int i = 0; i < 11; i++) {
            manager.saveHistoryBluetoothDevice(history(String.format("00:00:00:00:00:%02X", i)));
        }
        // The first saved address is the one dropped, and the most recent save is kept.
        assertNull(manager.findHistoryBluetoothDevice("00:00:00:00:00:00"));
        assertNotNull(manager.findHistoryBluetoothDevice("00:00:00:00:00:09"));
    }
}
