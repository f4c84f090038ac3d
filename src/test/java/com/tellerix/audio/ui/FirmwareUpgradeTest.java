/*
 * Tests the firmware upgrade screens end to end against attached earbuds and the servers started
 * once for the class. Each test connects a device, either with connect or through scanAndSave and
 * the device and settings pages. It then waits until the screen has read the battery and shown the
 * current and offered versions. Tapping upgrade opens a confirm dialog that is read and answered
 * through AccountScreensTest's helpers. Outcomes are read from the status text, and reopening a
 * screen from the same intent checks the version the device now reports.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.model.DeviceScanModel;
import com.tellerix.audio.model.DeviceScanModelImpl;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;
import standin.device.WuQiEarbuds;
import standin.device.YsLinkEarbuds;

/**
 * Firmware upgrade screens: the generic one and the WuQi one compare the earbuds' version with the
 * server's newest (the generic one then writes the server's image to YSLink earbuds, which refuse a garbled one, or a JieLi speaker), the M192 one writes
 * the bundled ota_v218.bin to the device over BLE.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    /**
     * Set per test; used to build the expected localised strings.
     */
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so the context and YSLink are set again
        // before every test.
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
    }

    private static String text(Activity screen, int id) {
        // Returns the text as a String, so expected values can be compared with equals.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen has had the earbuds' battery, which it checks before an upgrade starts */
    private static boolean batteryRead(FirmwareUpgradeActivity screen) {
        // Reads the screen's activity-scoped DeviceViewModel; its battery value stays null until
        // the earbuds' battery has been read.
        return new ViewModelProvider(screen).get(DeviceViewModel.class).getBatteryLiveData().getValue() != null;
    }

    /** Scans, connects and saves the earbuds as the add-device screen does. */
    static void connect(YsLinkEarbuds earbuds) throws Exception {
        // Attaches without classic pairing.
        DeviceHost.attach(earbuds);
        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        // The list is read right after this call without waiting, so the scan must deliver a
        // result before returning; a null list would throw.
        scan.startBleScan(found::set);
        AtomicReference<Boolean> connected = new AtomicReference<>();
        // Takes the first device listed, so this helper suits tests with a single attached device.
        scan.connectDevice(found.get().get(0).getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        scan.onClean();
    }

    @Test
    public void offersTheServersNewerFirmwareAndUpgradesOnceConfirmed() throws Exception {
        connect(new YsLinkEarbuds("C0:00:00:00:03:01", "E0:00:00:00:03:01", "HJ-ME18T"));
        FirmwareUpgradeActivity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        // A single condition makes the tap below wait until the battery, the server's 1.0.1 and
        // the device's 1.0.0 have all shown.
        BluetoothProtocolTest.idleUntil(() -> batteryRead(screen) && text(screen, R.id.tv_upgrade_tip).equals(app.getString(R.string.upgrade_available, "1.0.1"))
                && text(screen, R.id.tv_firmware_version).equals(app.getString(R.string.current_firmware_version, "1.0.0")));
        screen.findViewById(R.id.pi_upgrade).performClick();
        // The tap asks for confirmation, naming the offered version.
        assertEquals(app.getString(R.string.upgrade_confirm, "1.0.1"), AccountScreensTest.message(screen));

        // the user reads the question while the model readies the upgrade (200 ms after the firmware info)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirms only after the one-second idle, so the model has readied the upgrade.
        AccountScreensTest.ok(screen);
        BluetoothProtocolTest.idleUntil(() -> text(screen, R.id.tv_upgrade).equals(app.getString(R.string.upgrade_success)));
        // the earbuds run the version of the image they took
        FirmwareUpgradeActivity again = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        // A new screen asks the earbuds again: they now report 1.0.1, and the tip says the version
        // is the latest because the server offers nothing newer.
        BluetoothProtocolTest.idleUntil(() -> text(again, R.id.tv_firmware_version).equals(app.getString(R.string.current_firmware_version, "1.0.1"))
                && text(again, R.id.tv_upgrade_tip).equals(app.getString(R.string.latest_version)));
    }

    @Test
    public void jieLiScreenFromTheSpeakerSettingsUpgradesTheSpeakerWhichRunsTheNewVersion() throws Exception {
        // The speaker is reached through Home, its page and DeviceSettingM192Activity, so the
        // upgrade screen gets the intent those pages build.
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:03:05", "TelleRix Brief"));
        DeviceM192Activity page = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingM192Activity settings = Robolectric.buildActivity(DeviceSettingM192Activity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_ota_update).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FirmwareUpgradeActivity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class, intent).setup().get();
        // Same readiness condition as the first test before tapping upgrade.
        BluetoothProtocolTest.idleUntil(() -> batteryRead(screen) && text(screen, R.id.tv_upgrade_tip).equals(app.getString(R.string.upgrade_available, "1.0.1"))
                && text(screen, R.id.tv_firmware_version).equals(app.getString(R.string.current_firmware_version, "1.0.0")));
        screen.findViewById(R.id.pi_upgrade).performClick();
        assertEquals(app.getString(R.string.upgrade_confirm, "1.0.1"), AccountScreensTest.message(screen));
        // the success dialog follows at once
        AccountScreensTest.dialog(screen).requireDialog().findViewById(R.id.tv_ok).performClick();
        BluetoothProtocolTest.idleUntil(() -> text(screen, R.id.tv_upgrade).equals(app.getString(R.string.upgrade_success)));
        // the speaker runs the version of the image it took
        FirmwareUpgradeActivity again = Robolectric.buildActivity(FirmwareUpgradeActivity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> text(again, R.id.tv_firmware_version).equals(app.getString(R.string.current_firmware_version, "1.0.1"))
                && text(again, R.id.tv_upgrade_tip).equals(app.getString(R.string.latest_version)));
    }

    @Test
    public void imageGarbledOnTheWayIsRefusedByTheEarbudsAndTheUpgradeFails() throws Exception {
        // An anonymous subclass flips the lowest bit of the first byte of one packet and then
        // passes the packet on, so the earbuds receive a damaged image.
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:03:05", "E0:00:00:00:03:05", "HJ-ME18T") {
            // Counts writes to one characteristic of this device object only.
            private int packets;

            @Override
            protected void onWrite(UUID characteristic, byte[] value) {
                // one packet of the image comes over garbled
                if (characteristic.toString().equals("0000ff15-0000-1000-8000-00805f9b34fb") && ++packets == 30) value[0] ^= 1;
                super.onWrite(characteristic, value);
            }
        }));
        // Reaches the upgrade screen through the E18T page and the generic DeviceSettingActivity.
        DeviceSleepE18TActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepE18TActivity.class);
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_ota_update).performClick();
        FirmwareUpgradeActivity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Here the current version is not checked; the battery and the offered 1.0.1 are enough
        // before tapping.
        BluetoothProtocolTest.idleUntil(() -> batteryRead(screen) && text(screen, R.id.tv_upgrade_tip).equals(app.getString(R.string.upgrade_available, "1.0.1")));
        screen.findViewById(R.id.pi_upgrade).performClick();
        // The confirm message is read but not compared.
        AccountScreensTest.message(screen);
        // Gives the model the same second to ready the upgrade as in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AccountScreensTest.ok(screen);
        // With the damaged image, the expected end is the failed status, not success.
        BluetoothProtocolTest.idleUntil(() -> text(screen, R.id.tv_upgrade).equals(app.getString(R.string.upgrade_failed)));
    }

    @Test
    public void earbudsBelowFortyPercentAreNotUpgraded() throws Exception {
        YsLinkEarbuds earbuds = new YsLinkEarbuds("C0:00:00:00:03:03", "E0:00:00:00:03:03", "HJ-ME18T");
        // The second value, 39, is one under the forty percent the test name gives as the floor.
        earbuds.setPower(100, 39, 90);
        connect(earbuds);
        FirmwareUpgradeActivity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        BluetoothProtocolTest.idleUntil(() -> batteryRead(screen) && text(screen, R.id.tv_upgrade_tip).equals(app.getString(R.string.upgrade_available, "1.0.1")));
        screen.findViewById(R.id.pi_upgrade).performClick();
        // The tap shows update_tip1 instead of the confirm question.
        assertEquals(app.getString(R.string.update_tip1), AccountScreensTest.message(screen));
    }

    @Test
    public void m192UpgradeWritesTheBundledFileAndKeepsTheNewVersion() throws Exception {
        // Only attached, not scanned or saved: M192OtaUpgradeActivity.start is handed the BLE mac
        // directly.
        YsLinkEarbuds earbuds = DeviceHost.attach(new YsLinkEarbuds("C0:00:00:00:03:02", "E0:00:00:00:03:02", "M192"));
        // A bare Activity is the starting screen; its next started intent is the one start built.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        M192OtaUpgradeActivity.start(earbuds.bleMac, settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        M192OtaUpgradeActivity screen = Robolectric.buildActivity(M192OtaUpgradeActivity.class, intent).setup().get();
        // Checked without waiting: the offered 2.1.8 is on the screen right after setup.
        assertEquals(app.getString(R.string.upgrade_available, "2.1.8"), text(screen, R.id.tv_upgrade_tip));

        screen.findViewById(R.id.pi_upgrade).performClick();
        AccountScreensTest.message(screen);
        // A plain idle suffices here; no delay is waited before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        AccountScreensTest.ok(screen);
        BluetoothProtocolTest.idleUntil(() -> text(screen, R.id.tv_upgrade).equals(app.getString(R.string.upgrade_success)));
        // Right after success, the screen shows 2.1.8 as current.
        assertEquals(app.getString(R.string.current_firmware_version, "2.1.8"), text(screen, R.id.tv_firmware_version));

        // Reopened from the same intent, the screen finds the device on 2.1.8, so the tip says
        // latest and the upgrade hint is hidden.
        M192OtaUpgradeActivity again = Robolectric.buildActivity(M192OtaUpgradeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.latest_version), text(again, R.id.tv_upgrade_tip));
        assertEquals(View.GONE, again.findViewById(R.id.ll_upgrade_hint).getVisibility());
    }

    @Test
    public void wuQiScreenFromTheDeviceSettingsShowsTheEarbudsVersionAndOffersTheServersNewer() throws Exception {
        // A classic-paired WuQiEarbuds pair, for which Home opens DeviceSleepActivity.
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:03:04", "E0:00:00:00:03:04", "HJ-ME11T")));
        DeviceSleepActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepActivity.class);
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_ota_update).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // For this device the generic settings screen starts FirmwareUpgradeWqActivity.
        assertEquals(FirmwareUpgradeWqActivity.class.getName(), intent.getComponent().getClassName());
        FirmwareUpgradeWqActivity screen = Robolectric.buildActivity(FirmwareUpgradeWqActivity.class, intent).setup().get();
        // This screen keeps the battery in DeviceSleepViewModel, not DeviceViewModel.
        BluetoothProtocolTest.idleUntil(() -> new ViewModelProvider(screen).get(DeviceSleepViewModel.class).getBatteryLiveData().getValue() != null
                && text(screen, R.id.tv_upgrade_tip).equals(app.getString(R.string.upgrade_available, "1.0.1")));
        assertEquals(app.getString(R.string.current_firmware_version, "1.0.0"), text(screen, R.id.tv_firmware_version));
        // The upgrade hint shows while a newer version is offered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_upgrade_hint).getVisibility());

        // confirmed, the image is downloaded and the upgrade engine runs; the earbuds leave its frames
        // unanswered, so it ends when its resends give up (about 45 s)
        screen.findViewById(R.id.pi_upgrade).performClick();
        assertEquals(app.getString(R.string.upgrade_confirm, "1.0.1"), AccountScreensTest.message(screen));
        // Unlike the other screens, this one is confirmed with no idle before the tap.
        AccountScreensTest.ok(screen);
        // The wait has to span the engine's resends until it reports failure.
        BluetoothProtocolTest.idleUntil(() -> text(screen, R.id.tv_upgrade).equals(app.getString(R.string.upgrade_failed)));
    }
}
