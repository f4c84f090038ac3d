/*
 * Checks WuQi earbuds end to end through the app's scan and key-setting models. The earbuds are
 * bonded on the classic side and attached, found by DeviceScanModelImpl, connected with connectBle
 * using both addresses, and only then given key settings through KeySettingModelWqImpl. Both tests
 * share scanAndConnect, which also waits until BleManager reports the service ready, so key writes
 * start only after that point. Results arrive through listeners held in AtomicReferences and are
 * waited for with idleUntil, and each test releases both models with onClean at its end.
 */
package com.tellerix.audio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.UiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.DeviceHost;
import standin.device.WuQiEarbuds;

/** WuQi earbuds: found by the scan, connected over GATT beside their audio link, keys set over the common protocol. */
@RunWith(RobolectricTestRunner.class)
public class WuQiDeviceJobsTest {

    @Test
    public void scanConnectAndSetAKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        // The classic side is bonded before attach, and each test uses its own addresses so
        // anything the stack keeps per device stays apart.
        WuQiEarbuds earbuds = DeviceHost.attach(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:22:01", "E0:00:00:00:22:01", "HJ-ME11T")));

        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        assertEquals(WuQiEarbuds.PRODUCT_ID, scanAndConnect(scan, earbuds).getProductId());

        KeySettingModelWqImpl keys = new KeySettingModelWqImpl();
        AtomicReference<UiInfo> ui = new AtomicReference<>();
        keys.setUiInfoListener(ui::set);
        keys.setUi(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG);
        BluetoothProtocolTest.idleUntil(() -> ui.get() != null);
        // The listener gets the device's whole UiInfo, so the value just set is read from the
        // right side's two-click field.
        assertEquals(UiFunction.NEXT_SONG, ui.get().getRightTwoClickFunction());
        keys.onClean();
        scan.onClean();
    }

    @Test
    public void aKeySetWhileTheStackIsBusyIsWrittenWithTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        WuQiEarbuds earbuds = DeviceHost.attach(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:22:02", "E0:00:00:00:22:02", "HJ-ME11T")));

        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        scanAndConnect(scan, earbuds);
        // Taking the last GATT client opened for the BLE address picks the one the connect above
        // created.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(earbuds.bleMac)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);

        KeySettingModelWqImpl keys = new KeySettingModelWqImpl();
        AtomicReference<UiInfo> ui = new AtomicReference<>();
        keys.setUiInfoListener(ui::set);
        // the stack refuses the first write (another GATT operation still pending), then takes writes again
        shadowOf(gatt).setWriteCharacteristicResult(201);
        keys.setUi(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG);
        // Restoring success before the second set lets that write go through, and the refused
        // first key has to go out with it.
        shadowOf(gatt).setWriteCharacteristicResult(0);
        keys.setUi(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG);
        // Waiting on the left value, not just on any report, skips a UiInfo that may arrive before
        // the second write; the right value is then checked in that same report.
        BluetoothProtocolTest.idleUntil(() -> ui.get() != null && ui.get().getLeftTwoClickFunction() == UiFunction.PREVIOUS_SONG);
        assertEquals(UiFunction.NEXT_SONG, ui.get().getRightTwoClickFunction());
        keys.onClean();
        scan.onClean();
    }

    /** Finds the earbuds with the scan and connects them as the add-device screen does; returns what the scan found. */
    private static DeviceInfo scanAndConnect(DeviceScanModelImpl scan, WuQiEarbuds earbuds) throws Exception {
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        scan.startBleScan(found::set);
        // The first device the scan reports is taken as these earbuds.
        DeviceInfo info = found.get().get(0);
        AtomicReference<Boolean> connected = new AtomicReference<>();
        scan.connectBle(info.getMac(), info.getBleMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // The connect callback alone is not taken as ready: the helper also waits for BleManager
        // to mark the service ready on the BLE address, so key writes begin after that.
        BluetoothProtocolTest.idleUntil(() -> com.tellerix.audio.ble.BleManager.getInstance().isServiceReady(earbuds.bleMac));
        return info;
    }
}
