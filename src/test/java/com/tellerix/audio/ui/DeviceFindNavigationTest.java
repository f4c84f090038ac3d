/*
 * Checks the navigate action of DeviceFindActivity: saved earbuds get a stored last location
 * through DeviceFindTest.seenAt, the package manager is given a launcher entry for one map
 * package, and the find screen is reached from the device page. The map chooser must hide its
 * Google row, and tapping the other map row must start an intent for that package whose data is a
 * directions URI built from the stored coordinates.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Find's navigate: the map app the phone has is started with a route to where the earbuds were last seen */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindNavigationTest {

    @Test
    public void navigateStartsTheInstalledMapAppRoutedToWhereTheEarbudsWereLastSeen() throws Exception {
        // Saves fresh earbuds with location on and permitted, then stores a fix for them before
        // any screen opens.
        String mac = DeviceFindTest.saveEarbudsWhereLocationIsOn();
        DeviceFindTest.seenAt(mac, 31.2304, 121.4737);
        // Read back from DeviceManager so the expected URI uses the stored values exactly as
        // saved.
        DeviceInfo seen = DeviceManager.getInstance().getDeviceInfo(mac);
        // the phone has Baidu Maps (a launcher entry), as the host would
        ResolveInfo baidu = new ResolveInfo();
        baidu.activityInfo = new ActivityInfo();
        baidu.activityInfo.packageName = "com.baidu.BaiduMap";
        baidu.activityInfo.name = "com.baidu.BaiduMap.Main";
        // Registers the entry for a launcher intent limited to that package, so a lookup of the
        // package's main launcher activity resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.baidu.BaiduMap"), baidu);

        DeviceActivity page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
        page.findViewById(R.id.ll_find).performClick();
        DeviceFindActivity find = Robolectric.buildActivity(DeviceFindActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        find.findViewById(R.id.ll_navigation).performClick();
        // The chooser is added asynchronously; get(0) then assumes it is the only fragment on the
        // find screen.
        BluetoothProtocolTest.idleUntil(() -> !find.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment maps = (DialogFragment) find.getSupportFragmentManager().getFragments().get(0);
        // No entry exists for the Google row's app, and that row is expected hidden.
        assertEquals(View.GONE, maps.requireDialog().findViewById(R.id.tv_google_map).getVisibility());
        maps.requireDialog().findViewById(R.id.tv_baidu_map).performClick();

        Intent route = shadowOf(find).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // Building the expected string from the getters keeps the test in step with how the stored
        // doubles print.
        assertEquals("baidumap://map/direction?destination=" + seen.getLatitude() + "," + seen.getLongitude() + "&coord_type=bd09ll", route.getDataString());
    }
}
