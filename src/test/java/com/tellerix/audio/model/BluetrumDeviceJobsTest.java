package com.tellerix.audio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.BluetrumEarbuds;
import standin.device.DeviceHost;

/** Bluetrum earbuds: listed by the scan as a bonded pair, connected over their serial port and authenticated, then asked for their battery. */
@RunWith(RobolectricTestRunner.class)
public class BluetrumDeviceJobsTest {

    @Test
    public void scanConnectAuthenticateAndReadTheBattery() throws Exception {
        // ContextUtil and YSLink need the application before any model is made.
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        BluetrumEarbuds earbuds = DeviceHost.attach(new BluetrumEarbuds("E0:00:00:00:25:01", "HJ-ME26A", Product.E26A.getProductId()));

        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        // Empty lists are ignored, so found is set only once the earbuds show up.
        scan.startBleScan(list -> { if (!list.isEmpty()) found.set(list); });
        // the bonded pairs are looked at every five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The bonded check may report only after more looper work, so the test keeps idling until
        // the list arrives.
        BluetoothProtocolTest.idleUntil(() -> found.get() != null);
        DeviceInfo info = found.get().get(0);
        assertEquals(Product.E26A.getProductId(), info.getProductId());

        AtomicReference<Boolean> connected = new AtomicReference<>();
        scan.connectDevice(info.getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // Stops the scan model before the device page takes over.
        scan.onClean();

        // the device page opens for it
        DeviceManager.getInstance().setCurrentMac(earbuds.mac);
        DeviceModelImpl device = new DeviceModelImpl();
        AtomicReference<BatteryInfo> battery = new AtomicReference<>();
        device.setBatteryListener(battery::set);
        // The right value carries the 0x80 charging bit, yet its level must still read as 75.
        earbuds.setPower(80, 75 | 0x80, 60);
        device.getBattery();
        // Waits for a report carrying the new levels, not just any battery report.
        BluetoothProtocolTest.idleUntil(() -> battery.get() != null && battery.get().getLeftBattery() == 80);
        assertEquals(75, battery.get().getRightBattery());
        assertEquals(60, battery.get().getCaseBattery());
        device.onClean();
    }
}
