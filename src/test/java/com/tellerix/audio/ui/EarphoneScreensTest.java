/*
 * Drives the earphone screens the way the app reaches them, on top of devices found and connected
 * through DeviceScanModelImpl. scanAndSave, which the other screen test classes also use, attaches
 * a device, runs the scan until the device's mac is listed, and connects it by its BLE or classic
 * route depending on its chip. It returns the mac under which the connection saves the device. The
 * @Before saves a fresh earbuds pair per test. The tests then open Home, the E18T page and the
 * sleep report against it, and one test binds a list row directly to check that its image resets.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DeviceScanModel;
import com.tellerix.audio.model.DeviceScanModelImpl;
import com.tellerix.audio.ui.adapter.DeviceListAdapter;
import com.tellerix.audio.ui.dialog.DeviceDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.BleEarbuds;
import standin.device.BluetrumEarbuds;
import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;
import standin.device.YsLinkEarbuds;

/**
 * The earphone screens as the app reaches them: a device found by the scan and connected is saved
 * to the list, which Home shows; the E18T page reads the earbuds (stand-in) and opens the sleep report.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneScreensTest {
    /**
     * Per-class counter for the last address octet, from 40 upward, so each test's earbuds get
     * distinct addresses.
     */
    private static int next = 0x40;
    private YsLinkEarbuds earbuds;
    private String mac;

    @Before
    public void scanAndConnect() throws Exception {
        String n = String.format("%02X", next++);
        earbuds = new YsLinkEarbuds("C0:00:00:00:01:" + n, "E0:00:00:00:01:" + n, "HJ-ME18T");
        // The field keeps the returned mac, which for these earbuds is their edrMac, as
        // scanAndSave matches and returns that address.
        mac = scanAndSave(earbuds);
    }

    /** Attaches the earbuds (BLE, or Bluetrum's classic-only pair), finds them by the app's scan and connects them, which saves them to the list: their mac */
    static String scanAndSave(Object earbuds) throws Exception {
        // Each call sets the app context and initialises YSLink itself, so callers need no setup
        // of their own before scanning.
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        // The parameter is Object because the two device kinds are handled separately. Anything
        // that is not a BleEarbuds is cast to BluetrumEarbuds, so any other type throws
        // ClassCastException.
        if (earbuds instanceof BleEarbuds) DeviceHost.attach((BleEarbuds) earbuds);
        else DeviceHost.attach((BluetrumEarbuds) earbuds);
        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        // The callback overwrites the reference each time, so the wait below always checks the
        // most recent list the scan delivered.
        scan.startBleScan(found::set);
        // bonded pairs are looked at every five seconds
        if (earbuds instanceof BluetrumEarbuds) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The mac the app lists is the EDR one for BLE devices and the single mac for
        // BluetrumEarbuds.
        String own = earbuds instanceof BleEarbuds ? ((BleEarbuds) earbuds).edrMac : ((BluetrumEarbuds) earbuds).mac;
        // Keeps idling until the latest result contains that mac; results without it just keep the
        // loop going.
        BluetoothProtocolTest.idleUntil(() -> found.get() != null && found.get().stream().anyMatch(d -> d.getMac().equals(own)));
        String mac = own;
        AtomicReference<Boolean> connected = new AtomicReference<>();
        DeviceScanModel.IResultCallBack result = new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        };
        // as DeviceAddActivity: JU_XING and WUQI pairs connect by their BLE link
        DeviceChip chip = Product.getProductById(found.get().stream().filter(d -> d.getMac().equals(own)).findFirst().get().getProductId()).getDeviceChip();
        // These two chips also need the BLE address, so the cast assumes such devices are
        // BleEarbuds; any other chip connects by the listed mac alone.
        if (chip == DeviceChip.JU_XING || chip == DeviceChip.WUQI) scan.connectBle(mac, ((BleEarbuds) earbuds).bleMac, result);
        else scan.connectDevice(mac, result);
        // Waits until either callback has fired; onFail stores false, and the assertion then fails
        // the test.
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        scan.onClean();
        return mac;
    }

    @Test
    public void homeListsTheSavedDeviceAndALongTapDeletesIt() throws Exception {
        // a JieLi speaker saved beside the earbuds, and the pop-up's scan allowed
        Application app = RuntimeEnvironment.getApplication();
        // Saving the speaker puts two devices on Home: this one and the earbuds saved in @Before.
        String speaker = scanAndSave(new JieLiEarbuds("E0:00:00:00:0A:01", "TelleRix Brief"));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Constant.PERMISSIONS_V31);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_device_list);
        DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
        // The list is filled asynchronously, so the test waits for the speaker's row instead of
        // reading it at once.
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getMac().equals(speaker)));

        // deleted, its link closes (the GATT disconnect's timeout), and the pop-up offers it again: connected, it is saved and listed again
        deleteByLongTap(home, list, speaker);
        // Advances the main looper's clock seven seconds in one step rather than waiting in real
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        // The pop-up is picked out by type, because Home's fragment list may hold other fragments
        // too.
        BluetoothProtocolTest.idleUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeviceDialogFragment));
        DeviceDialogFragment popup = (DeviceDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceDialogFragment).findFirst().get();
        // The title shows the name the device was created with.
        assertEquals("TelleRix Brief", ((TextView) popup.requireDialog().findViewById(R.id.tv_title)).getText().toString());
        popup.requireDialog().findViewById(R.id.tv_connect).performClick();
        BluetoothProtocolTest.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Connecting the speaker from the pop-up opens DeviceM192Activity.
        assertEquals(DeviceM192Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Connecting again saves the device under the same mac with its name, and it counts as
        // connected.
        assertEquals("TelleRix Brief", DeviceManager.getInstance().getDeviceInfo(speaker).getDeviceName());
        assertTrue(DeviceManager.getInstance().isDeviceConnected(speaker));
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getMac().equals(speaker)));

        // The earbuds saved in @Before must still be listed after the speaker was deleted and
        // added back.
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getMac().equals(mac)));
        deleteByLongTap(home, list, mac);
        // Checked without waiting: deleteByLongTap has already idled the looper after confirming.
        assertEquals(null, DeviceManager.getInstance().getDeviceInfo(mac));
        // its row goes (an emptied list shows the no-device views and leaves the adapter as it was)
        BluetoothProtocolTest.idleUntil(() -> list.getVisibility() != View.VISIBLE
                || adapter.getCurrentList().stream().noneMatch(i -> i.getMac().equals(mac)));
    }

    /** Long taps the device's row on Home and confirms the delete */
    private static void deleteByLongTap(HomeActivity home, RecyclerView list, String mac) {
        // Finds the row by mac in the adapter's current list. The loop assumes the mac is present
        // and throws IndexOutOfBoundsException otherwise.
        List<DeviceListItem> items = ((DeviceListAdapter) list.getAdapter()).getCurrentList();
        int at = 0;
        while (!items.get(at).getMac().equals(mac)) at++;
        // Scrolling and idling lays out a view holder for the row;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(at);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(at).itemView.performLongClick();
        // Idling lets the long tap's confirmation dialog be added before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirm dialog is the first DialogFragment that is not the device pop-up, which may
        // be showing at the same time.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && !(f instanceof DeviceDialogFragment)).findFirst().get();
        dialog.requireDialog().findViewById(R.id.tv_ok).performClick();
        // Runs whatever the confirmation posted, so the delete has taken effect when the helper
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void e18tPageShowsTheBatteryAndOpensTheNightsReport() throws Exception {
        // The page shows the first value as the left earbud and the third as the case; the middle
        // one is not checked.
        earbuds.setPower(80, 75, 60);
        // Calendar.getInstance keeps today's date and the current seconds; only the hour and
        // minute are set, giving a start of 00:10 today.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 10);
        // Only the report's visibility and start time are checked below, not how the three byte
        // pairs or the 88 are used.
        earbuds.addNight(start, new byte[][]{{1, 0}, {2, 1}, {3, 1}}, 88);
        // Built directly, not from Home, yet it reads the earbuds saved in @Before.
        DeviceSleepE18TActivity page = Robolectric.buildActivity(DeviceSleepE18TActivity.class).setup().get();
        TextView left = page.findViewById(R.id.tv_battery_left);
        // contentEquals compares the CharSequence as it is, so no toString is needed.
        BluetoothProtocolTest.idleUntil(() -> "80%".contentEquals(left.getText()));
        assertEquals("60%", ((TextView) page.findViewById(R.id.tv_battery_case)).getText().toString());

        page.findViewById(R.id.ll_sleep_report).performClick();
        BluetoothProtocolTest.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The sleep-report row starts SleepReportActivity, which the test builds from that intent.
        assertEquals(SleepReportActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SleepReportActivity> report = Robolectric.buildActivity(SleepReportActivity.class, intent).setup();
        View haveData = report.get().findViewById(R.id.ll_have_data);
        BluetoothProtocolTest.idleUntil(() -> haveData.getVisibility() == View.VISIBLE);
        TextView night = report.get().findViewById(R.id.tv_sleep_report_date);
        // Only the prefix is checked: the night's start time 00:10 followed by " - ".
        BluetoothProtocolTest.idleUntil(() -> night.getText().toString().startsWith("00:10 - "));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aHomeRowReboundToADeviceWithoutImageShowsTheDefaultImage() {
        // a device whose name the scan doesn't know has no product image
        DeviceInfo unknown = new DeviceInfo();
        unknown.setMac("E0:00:00:00:0B:01");
        unknown.setDeviceName("Earbuds");
        // The raw Adapter type lets the test call createViewHolder and bindViewHolder, which
        // invoke the adapter's hooks as a RecyclerView would; this is why the warnings are
        // suppressed.
        RecyclerView.Adapter adapter = new DeviceListAdapter();
        ((DeviceListAdapter) adapter).submitList(List.of(new DeviceListItem(DeviceManager.getInstance().getDeviceInfo(mac)), new DeviceListItem(unknown)));
        Context context = RuntimeEnvironment.getApplication();
        // A plain FrameLayout serves as the parent, and view type 0 is the only one asked for.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        ImageView image = row.itemView.findViewById(R.id.iv_device);
        // Records the drawable the row layout starts with, before any bind.
        Drawable.ConstantState fresh = image.getDrawable().getConstantState();
        // the row that showed the earbuds is scrolled onto the unknown device
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Compared by ConstantState identity, since a new Drawable of the same resource shares
        // that state. Binding row 1 must put the initial image back in place of the earbuds' image
        // from row 0.
        assertSame(fresh, image.getDrawable().getConstantState());
    }
}
