package com.tellerix.audio.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/**
 * The YSLink device jobs as the app's models run them, against the earbuds stand-in: the scan finds the
 * pair by its advertisement, connecting goes through YSLink's BLE connector, then battery, name and EQ.
 */
@RunWith(RobolectricTestRunner.class)
public class YsLinkDeviceJobsTest {

    @Test
    public void scanConnectBatteryNameAndEq() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        YsLinkEarbuds earbuds = DeviceHost.attach(new YsLinkEarbuds("C0:00:00:00:00:36", "E0:00:00:00:00:36", "HJ-ME18T"));
        earbuds.setPower(80, 75 | 0x80, 60);

        // scan: found under its classic address, with the advertising address to connect to
        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        scan.startBleScan(found::set);
        DeviceInfo info = found.get().get(0);
        assertEquals("E0:00:00:00:00:36", info.getMac());
        assertEquals("C0:00:00:00:00:36", info.getBleMac());
        assertEquals(YsLinkEarbuds.PRODUCT_ID, info.getProductId());

        AtomicReference<Boolean> connected = new AtomicReference<>();
        scan.connectDevice(info.getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // the connection sets the device's clock
        BluetoothProtocolTest.idleUntil(() -> !earbuds.getDateTime().isEmpty());

        DeviceModelYsImpl device = new DeviceModelYsImpl();
        AtomicReference<BatteryInfo> battery = new AtomicReference<>();
        device.setBatteryListener(battery::set);
        device.getBattery();
        BluetoothProtocolTest.idleUntil(() -> battery.get() != null);
        assertEquals(80, battery.get().getLeftBattery());
        assertEquals(75, battery.get().getRightBattery());
        assertEquals(60, battery.get().getCaseBattery());

        // rename, then the device answers the name query with the new name
        List<String> names = new CopyOnWriteArrayList<>();
        device.setDeviceNameListener(names::add);
        AtomicReference<Boolean> renamed = new AtomicReference<>();
        device.setDeviceName("Bedside", renamed::set);
        BluetoothProtocolTest.idleUntil(() -> renamed.get() != null);
        assertTrue(renamed.get());
        names.clear();
        device.getDeviceName();
        BluetoothProtocolTest.idleUntil(() -> names.size() == 2);
        assertEquals("Bedside", names.get(1));

        // EQ: set a curve, then read it back from the device
        EqModelYsImpl eq = new EqModelYsImpl();
        List<CommonEqInfo> eqs = new CopyOnWriteArrayList<>();
        eq.setEqInfoListener(eqs::add);
        int[] freq = {100, 1000, 10000};
        float[] gain = {3f, -1.5f, 6f};
        eq.setEq(7, freq, gain);
        BluetoothProtocolTest.idleUntil(() -> eqs.size() == 1);
        eq.getEqInfo();
        BluetoothProtocolTest.idleUntil(() -> eqs.size() == 2);
        assertEquals(7, eqs.get(1).getIndex());
        assertArrayEquals(gain, eqs.get(1).getGain(), 0.01f);
    }
}
