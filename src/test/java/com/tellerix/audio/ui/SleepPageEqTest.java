/*
 * Drives the EQ screen of paired WuQi earbuds from their sleep page and checks that a chosen
 * preset holds. The test pairs classic earbuds and opens the sleep page from Home. It follows the
 * intent the EQ row starts and waits for the default preset to be selected, then taps rock.
 * Finally it builds a second EQ screen from the same intent and expects rock to be reported there
 * too.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceHost;
import standin.device.WuQiEarbuds;

/** The WuQi E11T's own EQ screen as its page opens it: a preset tapped is the one the earbuds then report. */
@RunWith(RobolectricTestRunner.class)
public class SleepPageEqTest {

    @Test
    public void presetTappedIsKeptByTheEarbuds() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:0B:01", "E0:00:00:00:0B:01", "HJ-ME11T")));
        DeviceSleepActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepActivity.class);
        page.findViewById(R.id.ll_eq_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EqSettingE11TActivity.class.getName(), intent.getComponent().getClassName());
        EqSettingE11TActivity eq = Robolectric.buildActivity(EqSettingE11TActivity.class, intent).setup().get();
        // the earbuds start on the natural preset
        BluetoothProtocolTest.idleUntil(() -> eq.findViewById(R.id.tv_preset_default).isSelected());
        eq.findViewById(R.id.tv_preset_rock).performClick();
        // The selection is awaited rather than asserted at once, because it only shows after the
        // main looper has run the work the click started.
        BluetoothProtocolTest.idleUntil(() -> eq.findViewById(R.id.tv_preset_rock).isSelected());
        assertFalse(eq.findViewById(R.id.tv_preset_default).isSelected());

        // A new activity built from the same intent has none of the first one's views, so a
        // selected rock button there comes from what it reads on opening, not from the earlier
        // tap.
        EqSettingE11TActivity again = Robolectric.buildActivity(EqSettingE11TActivity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.findViewById(R.id.tv_preset_rock).isSelected());
    }
}
