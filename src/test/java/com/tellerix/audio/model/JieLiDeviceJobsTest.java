package com.tellerix.audio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.OtaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;

/** JieLi earbuds as the app finds and connects them (the LE scan, then RCSP over the SDK's BLE link); the settings are the device's. */
@RunWith(RobolectricTestRunner.class)
public class JieLiDeviceJobsTest {
    /** A pair of its own for each test: the controller keeps what it read per connected address */
    private static int next = 1;
    /**
     * Fresh for each test, made by scanAndConnect.
     */
    private JieLiEarbuds earbuds;

    @Before
    public void scanAndConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        CommonUtil.setMainContext(app);
        DeviceAddrManager.init(app);
        // The counter gives each test its own address; the first is E0:00:00:00:04:01, since %02X
        // prints two uppercase hex digits.
        earbuds = DeviceHost.attach(new JieLiEarbuds(String.format("E0:00:00:00:04:%02X", next++), "M194"));

        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        // The list is read right after without idling, so this scan must report the earbuds at
        // once.
        scan.startBleScan(found::set);
        DeviceInfo info = found.get().get(0);
        assertEquals(JieLiEarbuds.PRODUCT_ID, info.getProductId());
        assertEquals("M194", info.getDeviceName());

        AtomicReference<Boolean> connected = new AtomicReference<>();
        scan.connectDevice(info.getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // The link is checked on the classic address, which also becomes the current device.
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getBluetoothDevice(earbuds.edrMac)));
        assertEquals(earbuds.edrMac, DeviceManager.getInstance().getCurrentMac());
        scan.onClean();
    }

    @Test
    public void batteryIsReadFromTheDevice() throws Exception {
        earbuds.setPower(70, 65, 40);
        DeviceModelImpl device = new DeviceModelImpl();
        AtomicReference<BatteryInfo> battery = new AtomicReference<>();
        device.setBatteryListener(battery::set);
        device.getBattery();
        BluetoothProtocolTest.idleUntil(() -> battery.get() != null);
        assertEquals(70, battery.get().getLeftBattery());
        assertEquals(65, battery.get().getRightBattery());
        assertEquals(40, battery.get().getCaseBattery());
        device.onClean();
    }

    @Test
    public void keyFunctionIsSetOnTheDeviceAndReadBack() throws Exception {
        KeySettingModelImpl keys = new KeySettingModelImpl();
        AtomicReference<UiInfo> ui = new AtomicReference<>();
        keys.setUiInfoListener(ui::set);
        // Setting left long-press to next song must reach the device and come back in the UiInfo
        // read after it.
        keys.setUi(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NEXT_SONG);
        BluetoothProtocolTest.idleUntil(() -> ui.get() != null);
        assertEquals(UiFunction.NEXT_SONG, ui.get().getLeftLongClickFunction());
    }

    /** An upgrade callback that keeps the error it is told of */
    private static IUpgradeCallback keepError(AtomicReference<Object> error) {
        // Every callback method returns null; only onError is kept, by storing its first argument.
        return (IUpgradeCallback) Proxy.newProxyInstance(IUpgradeCallback.class.getClassLoader(), new Class<?>[]{IUpgradeCallback.class}, (proxy, method, args) -> {
            if (method.getName().equals("onError")) error.set(args[0]);
            return null;
        });
    }

    @Test
    public void upgradeWithNoCurrentDeviceReportsAnError() {
        // With no current device, startOta must report an error straight away rather than start
        // anything.
        DeviceManager.getInstance().setCurrentMac(null);
        AtomicReference<Object> error = new AtomicReference<>();
        new OtaModelImpl().startOta(keepError(error));
        assertNotNull(error.get());
    }

    @Test
    public void upgradeWithNoBundledFileReportsAnError() {
        // The earbuds from scanAndConnect are still current, yet startOta must still report an
        // error.
        AtomicReference<Object> error = new AtomicReference<>();
        new OtaModelImpl().startOta(keepError(error));
        assertNotNull(error.get());
    }

    @Test
    public void upgradeHearsTheLinkClose() throws Exception {
        OtaManager ota = new OtaManager(RuntimeEnvironment.getApplication());
        AtomicReference<Integer> status = new AtomicReference<>();
        ota.registerBluetoothCallback(new BtEventCallback() {
            @Override public void onConnection(BluetoothDevice device, int s) { status.set(s); }
        });
        // Closing the RCSP link to the device in use must reach the registered callback.
        RCSPController.getInstance().disconnectDevice(RCSPController.getInstance().getUsingDevice());
        BluetoothProtocolTest.idleUntil(() -> status.get() != null);
        // Status 0 is what the callback gets once the link has closed.
        assertEquals(0, (int) status.get());
        ota.release();
    }
}
