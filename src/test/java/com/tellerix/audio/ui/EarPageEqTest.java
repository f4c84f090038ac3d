package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.BluetrumEarbuds;

/** The Bluetrum E27A's EQ screen as its page opens it: a preset tapped is the one the earbuds then report. */
@RunWith(RobolectricTestRunner.class)
public class EarPageEqTest {

    @Test
    public void presetTappedIsKeptByTheEarbuds() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new BluetrumEarbuds("E0:00:00:00:08:01", "HJ-ME27A", Product.E27A.getProductId()));
        DeviceEarActivity page = DevicePagesTest.openFromHome(mac, DeviceEarActivity.class);
        page.findViewById(R.id.ll_eq_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EqSettingE27AActivity.class.getName(), intent.getComponent().getClassName());
        EqSettingE27AActivity eq = Robolectric.buildActivity(EqSettingE27AActivity.class, intent).setup().get();
        eq.findViewById(R.id.tv_preset_jazz).performClick();
        BluetoothProtocolTest.idleUntil(() -> eq.findViewById(R.id.tv_preset_jazz).isSelected());
        assertFalse(eq.findViewById(R.id.tv_preset_default).isSelected());

        // opened again, the screen shows what the earbuds keep
        EqSettingE27AActivity again = Robolectric.buildActivity(EqSettingE27AActivity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.findViewById(R.id.tv_preset_jazz).isSelected());
    }
}
