/*
 * Opens AlarmSettingActivity with request key 0 through openNewAlarm and checks that the time
 * wheel starts at the first allowed minute and that the repeat row starts RepeatActivity.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.MyTimeWheelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-alarm screen's first state and its rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

    @Before
    public void setUp() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        // The library is set up before any activity is built, as the screen expects it ready.
        YSLink.init(RuntimeEnvironment.getApplication());
    }

    private AlarmSettingActivity openNewAlarm() {
        // Passes 0 under the request key, the value these tests use for a new alarm rather than
        // editing one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingActivity.class).putExtra("alarm_setting_request_key", 0);
        AlarmSettingActivity activity = Robolectric.buildActivity(AlarmSettingActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the wheel's selection has settled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newAlarmStartsAtTheFirstTimeInRange() {
        MyTimeWheelLayout wheel = openNewAlarm().findViewById(R.id.time_picker);
        // The range starts at 00:01, so the default midnight becomes 00:01.
        assertEquals(0, wheel.getSelectedHour());
        assertEquals(1, wheel.getSelectedMinute());
    }

    @Test
    public void repeatRowOpensTheRepeatScreen() {
        AlarmSettingActivity activity = openNewAlarm();
        // The tap only records the started intent; RepeatActivity itself is never built.
        activity.findViewById(R.id.sl_repeat_click).performClick();
        assertEquals(RepeatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
