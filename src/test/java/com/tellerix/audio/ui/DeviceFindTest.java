/*
 * Tests finding saved earbuds: from their device page the ring switch, confirmed in a warning
 * dialog, checks the play box, and from Home's location button DeviceListFindActivity opens the
 * find screen only once a location is stored, where the ring switch refuses earbuds that are not
 * connected. The @Before step saves fresh earbuds for each test. Two static helpers are shared
 * with other test classes: saveEarbudsWhereLocationIsOn grants both location permissions, turns
 * GPS on and saves new earbuds through EarphoneScreensTest.scanAndSave, and seenAt asks
 * DeviceManager for a location, feeds a simulated GPS fix and waits until the device info holds a
 * latitude.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.device.JieLiEarbuds;

/** Finding earbuds: from their page (ring them) and from Home's list of saved devices (where they were last seen) */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindTest {
    /**
     * Static, so every call to saveEarbudsWhereLocationIsOn gets the next value as the last
     * address byte: the first earbuds are E0:00:00:00:04:20, the next ...:21.
     */
    private static int next = 0x20;
    /**
     * Set before each test to the earbuds saved for it.
     */
    private String mac;

    @Before
    public void saveJieLiEarbuds() throws Exception {
        mac = saveEarbudsWhereLocationIsOn();
    }

    /** Saved JieLi earbuds (a new address each time) on a phone whose GPS is on and allowed */
    static String saveEarbudsWhereLocationIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // next++ formats the current value before advancing it, so no two calls reuse an address.
        return EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:04:%02X", next++), "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 18);
            }
        });
    }

    @Test
    public void devicePageOpensFindWhereTheEarbudsAreRung() throws Exception {
        DeviceActivity page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
        page.findViewById(R.id.ll_find).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceFindActivity.class.getName(), intent.getComponent().getClassName());
        DeviceFindActivity find = Robolectric.buildActivity(DeviceFindActivity.class, intent).setup().get();
        CompoundButton ring = find.findViewById(R.id.sw_near_find);
        // The switch is marked pressed before the click, as a real touch would leave it.
        ring.setPressed(true);
        ring.performClick();
        // The warning dialog is added asynchronously; get(0) below assumes it is the only
        // fragment.
        BluetoothProtocolTest.idleUntil(() -> !find.getSupportFragmentManager().getFragments().isEmpty());
        // the warning's buttons are swapped: "OK" (its cancel button) rings
        DialogFragment warning = (DialogFragment) find.getSupportFragmentManager().getFragments().get(0);
        warning.requireDialog().findViewById(R.id.tv_cancel).performClick();
        // Ringing has started once the play box turns checked.
        BluetoothProtocolTest.idleUntil(((CompoundButton) find.findViewById(R.id.cb_play))::isChecked);
    }

    @Test
    public void homesFindListOpensFindOnlyForEarbudsWithAPlaceAndRefusesToRingOnesNotConnected() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.iv_location).performClick();
        // Home is paused as it would be when the list screen comes to the front.
        controller.pause();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceListFindActivity.class.getName(), intent.getComponent().getClassName());
        DeviceListFindActivity list = Robolectric.buildActivity(DeviceListFindActivity.class, intent).setup().get();
        RecyclerView devices = list.findViewById(R.id.rv_device_list);
        // Saved devices load asynchronously, so the search below waits for a non-empty list.
        BluetoothProtocolTest.idleUntil(() -> devices.getAdapter().getItemCount() > 0);
        int at = 0;
        while (!((com.tellerix.audio.ui.adapter.DeviceFindListAdapter) devices.getAdapter()).getCurrentList().get(at).getMac().equals(mac)) at++;
        // An effectively final copy, since the lambda below cannot capture the changing index.
        int position = at;
        // Scrolling makes sure the row is laid out and gets a view holder.
        devices.scrollToPosition(position);
        BluetoothProtocolTest.idleUntil(() -> devices.findViewHolderForAdapterPosition(position) != null);

        // not yet seen anywhere: nothing opens
        devices.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The toast is posted, so the looper is run before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.device_not_add), ShadowToast.getTextOfLatestToast());

        // a fix while the app looks for the connected earbuds stores where they are
        seenAt(mac, 31.2304, 121.4737);
        // With a stored latitude, the same tap now starts the find screen.
        devices.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent findIntent = shadowOf(list).getNextStartedActivity();
        // The find screen is told which earbuds by the "mac" extra.
        assertEquals(mac, findIntent.getStringExtra("mac"));

        // once the earbuds are gone, the ring switch goes back off
        com.jieli.bluetooth.impl.rcsp.RCSPController.getInstance().disconnectDevice(com.selviro.lib.util.BluetoothUtil.getBluetoothDevice(mac));
        DeviceFindActivity find = Robolectric.buildActivity(DeviceFindActivity.class, findIntent).setup().get();
        // The disconnect completes asynchronously, so the switch is tried only once the library
        // reports the earbuds disconnected.
        BluetoothProtocolTest.idleUntil(() -> !com.jieli.bluetooth.impl.rcsp.RCSPController.getInstance().isDeviceConnected(com.selviro.lib.util.BluetoothUtil.getBluetoothDevice(mac)));
        CompoundButton ring = find.findViewById(R.id.sw_near_find);
        ring.setPressed(true);
        ring.performClick();
        // The switch refuses the click and stays off.
        assertFalse(ring.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is shown as a toast naming the earbuds as not connected.
        assertEquals(find.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's GPS gives a fix while the app looks for the earbuds, so it stores where they were last seen */
    static void seenAt(String mac, double latitude, double longitude) throws Exception {
        // Asks for a location first, so the manager is already waiting when the fix arrives.
        DeviceManager.getInstance().getLocation(mac);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Robolectric delivers the simulated fix to the GPS provider's listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The latitude stays null until the manager stores the fix, so the wait ends only once it
        // has a value.
        BluetoothProtocolTest.idleUntil(() -> DeviceManager.getInstance().getDeviceInfo(mac).getLatitude() != null);
    }
}
