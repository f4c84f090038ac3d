/*
 * Checks how the home list orders saved devices and how it deletes one, using the shared
 * DeviceManager singleton. setUp empties the singleton. save registers each device and persists
 * it. The test then calls the view model and idles the main looper before reading its LiveData.
 * The final assertions read the persisted string straight from SpUtil to show the deletion also
 * reaches storage.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.SpUtil;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home screen's saved devices: listed connected first, and one deleted for good. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListViewModelTest {
    private static final String SPEAKER = "00:11:22:33:44:01";
    private static final String EARBUDS = "00:11:22:33:44:02";

    @Before
    public void setUp() {
        // Set first so that every library call in the test runs against Robolectric's application.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        // DeviceManager is a singleton and can still hold devices from an earlier test, so every
        // saved device is removed before this test starts.
        for (DeviceInfo deviceInfo : DeviceManager.getInstance().getDeviceInfoList()) {
            DeviceManager.getInstance().removeDevice(deviceInfo.getMac());
        }
    }

    /**
     * Both calls are needed: addDevice registers the device with the manager and saveDevice writes
     * it out, and the deletion check later reads what was written under "device_info_list".
     */
    private static void save(String mac, Product product, boolean connected) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(mac);
        deviceInfo.setBleMac(mac);
        deviceInfo.setDeviceName(product.getProductName());
        deviceInfo.setProductId(product.getProductId());
        deviceInfo.setConnected(connected);
        DeviceManager.getInstance().addDevice(deviceInfo);
        DeviceManager.getInstance().saveDevice(deviceInfo);
    }

    @Test
    public void savedDevicesAreListedConnectedFirstAndOneIsDeleted() {
        // The disconnected speaker is saved first, so finding the connected earbuds at index 0
        // shows the list is ordered by connection rather than by save order.
        save(SPEAKER, Product.M192, false);
        save(EARBUDS, Product.B15, true);
        DeviceListViewModel viewModel = new DeviceListViewModel();
        viewModel.getDeviceListLiveData();

        viewModel.getDeviceList();
        // Idling the main looper lets the requested list reach the LiveData before getValue reads
        // it; without this the value could still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        List<DeviceListItem> list = viewModel.getDeviceListLiveData().getValue();
        assertEquals(2, list.size());
        assertEquals(EARBUDS, list.get(0).getMac());
        assertEquals(SPEAKER, list.get(1).getMac());

        // The earbuds must leave both the list on screen and the stored string, which is checked
        // by substring since the two keys differ only in their last byte.
        viewModel.deleteDevice(EARBUDS);
        shadowOf(Looper.getMainLooper()).idle();
        list = viewModel.getDeviceListLiveData().getValue();
        assertEquals(1, list.size());
        assertEquals(SPEAKER, list.get(0).getMac());
        String stored = SpUtil.getInstance().getString("device_info_list", "");
        assertTrue(stored.contains(SPEAKER));
        assertFalse(stored.contains(EARBUDS));
    }
}
