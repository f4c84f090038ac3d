/*
 * Covers two ways of adding earbuds from HomeActivity: the add button opens DeviceAddActivity,
 * whose scan list shows the advertising earbuds and connects and saves them on a tap, and Home's
 * own scan shows a DeviceDialogFragment whose connect button opens DeviceActivity. Both tests
 * first call nearby, which readies the phone by setting the library context, turning the GPS
 * provider on and granting Constant.PERMISSIONS_V31, then attaches earbuds to DeviceHost. Each
 * test gives its earbuds a different address, so the saved device and connection state checked
 * afterwards belong to that test's own earbuds.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.DeviceScanListAdapter;
import com.tellerix.audio.ui.dialog.DeviceDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;

/** Adding earbuds from Home: by the add button's scan screen, or by the pop-up offering earbuds nearby. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {

    /** Bluetooth on, location on and the scan permissions granted: the earbuds advertise nearby. */
    private static JieLiEarbuds nearby(String mac) {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        // The location provider and permissions are set before Home is built, so they are already
        // in place when its screens run.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Constant.PERMISSIONS_V31);
        // The subclass keeps the base advertisement but passes it with 18 through
        // DevicePagesTest.asProduct; the name given here is the one the tests later expect on the
        // saved device and on the pop-up title.
        return DeviceHost.attach(new JieLiEarbuds(mac, "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 18);
            }
        });
    }

    @Test
    public void homesAddButtonListsTheEarbudsAndATapConnectsAndSavesThem() throws Exception {
        JieLiEarbuds earbuds = nearby("E0:00:00:00:05:01");

        // The controller is kept so Home can be paused once the scan screen opens.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.ll_add_device).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // the scan screen comes to the front: Home pauses (and stops its scan)
        controller.pause();
        assertEquals(DeviceAddActivity.class.getName(), intent.getComponent().getClassName());
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        RecyclerView list = add.findViewById(R.id.rv_scan_device_list);
        DeviceScanListAdapter adapter = (DeviceScanListAdapter) list.getAdapter();
        // Scan results arrive asynchronously, so the wait lasts until the first row has a bound
        // view holder.
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row must carry the earbuds' EDR address.
        assertEquals(earbuds.edrMac, adapter.getCurrentList().get(0).getMac());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap connects and saves, then the scan screen finishes; the wait ends on finishing.
        BluetoothProtocolTest.idleUntil(add::isFinishing);
        // Result code 1 is what the finished scan screen sets on this path.
        assertEquals(1, shadowOf(add).getResultCode());
        assertEquals("TelleRix B20", DeviceManager.getInstance().getDeviceInfo(earbuds.edrMac).getDeviceName());
        // Saving happens with the connection up, so both the stored name and the connected state
        // are checked.
        assertTrue(DeviceManager.getInstance().isDeviceConnected(earbuds.edrMac));
    }

    @Test
    public void earbudsNearbyPopUpOnHomeAndConnectOpensTheirPage() throws Exception {
        JieLiEarbuds earbuds = nearby("E0:00:00:00:05:02");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Nothing is tapped on Home; the wait lasts until its own scan has added the pop-up.
        BluetoothProtocolTest.idleUntil(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeviceDialogFragment));
        DeviceDialogFragment popup = (DeviceDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceDialogFragment).findFirst().get();
        assertEquals("TelleRix B20", ((TextView) popup.requireDialog().findViewById(R.id.tv_title)).getText().toString());
        popup.requireDialog().findViewById(R.id.tv_connect).performClick();
        // peek leaves the intent in place, so the get below still returns it.
        BluetoothProtocolTest.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(DeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DeviceManager.getInstance().isDeviceConnected(earbuds.edrMac));
        // Connecting from the pop-up also makes these earbuds the current device.
        assertEquals(earbuds.edrMac, DeviceManager.getInstance().getCurrentMac());
    }
}
