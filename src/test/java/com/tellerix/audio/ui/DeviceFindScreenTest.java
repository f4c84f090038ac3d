package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tellerix.audio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The find screen opened from the earbuds' page, before the phone has a fix (a class of its own: the location
 * client the screen starts stays with the application of the test that started it, see DeviceFindNavigationTest)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindScreenTest {

    private static ActivityController<DeviceFindActivity> openFind() throws Exception {
        String mac = DeviceFindTest.saveEarbudsWhereLocationIsOn();
        DeviceActivity page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
        page.findViewById(R.id.ll_find).performClick();
        return Robolectric.buildActivity(DeviceFindActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    @Test
    public void noDistanceShowsBeforeThePhoneHasAFix() throws Exception {
        ActivityController<DeviceFindActivity> controller = openFind();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) controller.get().findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        ActivityController<DeviceFindActivity> controller = openFind();
        controller.get().findViewById(R.id.iv_back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
