/*
 * Checks that DevicePopModelImpl offers one device per scan report: it skips devices DeviceManager
 * has saved and devices blocked through addDeviceToBlock. When every device is excluded, it
 * reports a pop-up that is not shown. The scan is replaced by ScanResults, so the test pushes the
 * same list three times and reads each report from the listener in order.
 */
package com.tellerix.audio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selviro.lib.util.ContextUtil;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DevicePopInfo;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nearby-device pop-up offers the first scanned device that is neither saved nor blocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePopModelImplTest {

    /**
     * Only the MAC is set; it is all the filtering here looks at.
     */
    private static DeviceInfo device(String mac) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(mac);
        return deviceInfo;
    }

    /** Scan results are handed in by the test, as the BLE scan would report them. */
    private static final class ScanResults implements DeviceScanModel {
        /**
         * Kept so the test can deliver scan lists by hand after startScan.
         */
        IDeviceListChangeCallback callback;

        @Override public void setPidFilter(int pidFilter) { }
        @Override public void startBleScan(IDeviceListChangeCallback callback) { this.callback = callback; }
        @Override public void stopBleScan() { }
        @Override public void connectDevice(String mac, IResultCallBack callBack) { }
        @Override public void connectBle(String mac, String bleMac, IResultCallBack callBack) { }
        @Override public void onClean() { }
    }

    @Test
    public void savedAndBlockedDevicesAreNotOffered() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        // Device 01 is saved, so it must never be offered.
        DeviceManager.getInstance().addDevice(device("00:11:22:33:55:01"));
        ScanResults scan = new ScanResults();
        DevicePopModelImpl model = new DevicePopModelImpl(scan);
        List<DevicePopInfo> shown = new ArrayList<>();
        // Each report is appended, so shown index 0, 1 and 2 match the three scan reports below.
        model.setDevicePopInfoListener(shown::add);
        model.startScan();

        List<DeviceInfo> found = Arrays.asList(device("00:11:22:33:55:01"), device("00:11:22:33:55:02"), device("00:11:22:33:55:03"));
        scan.callback.onDeviceListChange(found);
        // 01 is saved, so the first offer is 02.
        assertTrue(shown.get(0).isShow());
        assertEquals("00:11:22:33:55:02", shown.get(0).getDeviceInfo().getMac());

        // Blocking 02 leaves 03 as the only candidate in the next report.
        model.addDeviceToBlock("00:11:22:33:55:02", 20_000L);
        scan.callback.onDeviceListChange(found);
        assertEquals("00:11:22:33:55:03", shown.get(1).getDeviceInfo().getMac());

        model.addDeviceToBlock("00:11:22:33:55:03", 20_000L);
        scan.callback.onDeviceListChange(found);
        // With 01 saved and 02 and 03 blocked, the report says hide.
        assertFalse(shown.get(2).isShow());
    }
}
