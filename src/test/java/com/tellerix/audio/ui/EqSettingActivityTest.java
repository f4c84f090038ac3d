package com.tellerix.audio.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Presets reach the earbuds, whose stand-in is a later issue: the screen opens with its bands and presets. */
@RunWith(RobolectricTestRunner.class)
public class EqSettingActivityTest {

    @Test
    public void opensWithTheTenBandsAndTakesAPresetTap() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        YSLink.init(RuntimeEnvironment.getApplication());
        EqSettingActivity activity = Robolectric.buildActivity(EqSettingActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.sb_eq_10));
        activity.findViewById(R.id.tv_preset_pop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
