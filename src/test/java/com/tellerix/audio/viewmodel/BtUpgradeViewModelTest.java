/*
 * Runs a whole firmware upgrade against JieLi earbuds attached to DeviceHost, with the test
 * servers supplying the firmware offer and file. The test first sets up the app context, YSLink
 * and the JieLi helpers. It then scans and connects through DeviceScanModelImpl and waits until
 * the earbuds report a version. Next it asks BtUpgradeViewModel for OTA info and checks both
 * versions, the upgrade decision and the file URL. Finally it runs startOta, recording listener
 * events and expecting start first, a progress of 100 and success last; onClean then releases the
 * scan model.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommonUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.model.BtUpgradeModel;
import com.tellerix.audio.model.DeviceScanModel;
import com.tellerix.audio.model.DeviceScanModelImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;

/** A firmware upgrade of connected JieLi earbuds: the server's newer firmware for the product is offered, downloaded and sent to the earbuds. */
@RunWith(RobolectricTestRunner.class)
public class BtUpgradeViewModelTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheEarbuds() throws Exception {
        // Each context holder and the YSLink SDK get the application before the earbuds are
        // attached and the scan starts.
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        CommonUtil.setMainContext(app);
        DeviceAddrManager.init(app);
        DeviceHost.attach(new JieLiEarbuds("E0:00:00:00:04:02", "M194"));
        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        // The scan callback stores the found list, and the connect below takes its first entry's
        // address.
        scan.startBleScan(found::set);
        // connected stays null until either callback runs, so the wait ends on any answer, whether
        // success or failure.
        AtomicReference<Boolean> connected = new AtomicReference<>();
        scan.connectDevice(found.get().get(0).getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        // the earbuds tell their version a moment after the link is up (the server's offer is read against it)
        BluetoothProtocolTest.idleUntil(() -> DeviceStatusManager.getInstance().getDeviceInfo(RCSPController.getInstance().getUsingDevice()).getVersionName() != null);

        BtUpgradeViewModel viewModel = new BtUpgradeViewModel();
        LiveData<OtaInfo> otaInfo = viewModel.getOtaInfoLiveData();
        // getOtaInfo only starts the request, and its results arrive through the LiveData read
        // above.
        viewModel.getOtaInfo();
        // the earbuds' version and the server's offer come back in either order
        BluetoothProtocolTest.idleUntil(() -> otaInfo.getValue() != null && otaInfo.getValue().getUpgradableVersion() != null
                && otaInfo.getValue().getVersion() != null && !otaInfo.getValue().getVersion().isEmpty());
        assertEquals("1.0.1", otaInfo.getValue().getUpgradableVersion());
        // the earbuds keep 1.1.0.0, which the app reads as 1.0.0: the update is offered
        assertEquals("1.0.0", otaInfo.getValue().getVersion());
        assertTrue(viewModel.isNeedUpgrade(otaInfo.getValue()));
        // The offered file is named after the product id and the upgradable version, which gives
        // "_1.0.1.bin" here.
        assertTrue(otaInfo.getValue().getFirmwareFileUrl().endsWith("/" + JieLiEarbuds.PRODUCT_ID + "_1.0.1.bin"));

        List<String> events = new CopyOnWriteArrayList<>();
        // The listener records only what the assertions need: start, progress reaching 100,
        // success, and each failure with its error.
        viewModel.startOta(new BtUpgradeModel.IUpgradeListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(int progress) { if (progress == 100) events.add("100%"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFail(UpgradeError error) { events.add("fail " + error); }
        });
        // The wait ends on success or on any failure, so a failed upgrade stops the wait and then
        // shows up in the event list.
        BluetoothProtocolTest.idleUntil(() -> events.contains("success") || events.stream().anyMatch(e -> e.startsWith("fail")));
        assertEquals("start", events.get(0));
        // events.toString() is the assertion's message, so a mismatch prints the whole sequence of
        // events.
        assertEquals(events.toString(), "success", events.get(events.size() - 1));
        assertTrue(events.contains("100%"));
        // onClean releases the scan model once the upgrade is over.
        scan.onClean();
    }
}
