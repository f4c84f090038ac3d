/*
 * Exercises EqSettingActivity with no device connected. One test checks that the screen builds its
 * band sliders and survives a preset tap. The other checks that a send scheduled by a slider
 * release does not run against a destroyed screen. Both tests initialise ContextUtil and YSLink
 * themselves because the class has no @Before.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.viewmodel.EqViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The screen opens with its bands and presets. */
@RunWith(RobolectricTestRunner.class)
public class EqSettingActivityTest {

    @Test
    public void opensWithTheTenBandsAndTakesAPresetTap() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        YSLink.init(RuntimeEnvironment.getApplication());
        EqSettingActivity activity = Robolectric.buildActivity(EqSettingActivity.class).setup().get();
        // sb_eq_10 is found only if the tenth band slider is in the layout.
        assertNotNull(activity.findViewById(R.id.sb_eq_10));
        activity.findViewById(R.id.tv_preset_pop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must not make the screen finish itself, even with no earbuds to receive the
        // preset.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingWithinASecondOfASliderReleaseDoesNotCrash() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        YSLink.init(RuntimeEnvironment.getApplication());
        ActivityController<EqSettingActivity> controller = Robolectric.buildActivity(EqSettingActivity.class).setup();
        EqSettingActivity activity = controller.get();
        // A custom EQ with index 6 and ten zero gains is put into the activity-scoped EqViewModel,
        // so a slider release has an EQ to send.
        CommonEqInfo custom = new CommonEqInfo();
        custom.setIndex(6);
        custom.setGain(new float[10]);
        new ViewModelProvider(activity).get(EqViewModel.class).getEqInfoLiveData().setValue(custom);
        SeekBar band = activity.findViewById(R.id.sb_eq_1);
        // Calls the listener directly as if a finger left band 1; by the comment below, this
        // schedules a send one second later.
        shadowOf(band).getOnSeekBarChangeListener().onStopTrackingTouch(band);
        // The screen is destroyed before that second passes, so the send is still pending.
        controller.pause().stop().destroy();
        // the send due a second after the release must not run on the destroyed screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
