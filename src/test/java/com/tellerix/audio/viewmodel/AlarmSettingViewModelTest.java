/*
 * Checks how AlarmSettingViewModel turns a seven-bit repeat mask into weekday numbers. It also
 * checks that NextAlarmUtil puts an alarm's next ring at the set hour and minute, on one of its
 * days, within eight days from now.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selviro.lib.util.ContextUtil;
import com.tellerix.audio.util.NextAlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** An alarm's repeat days and when it rings next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmSettingViewModelTest {

    @Test
    public void repeatMaskGivesMondayToSundayAndTheNextRingFallsOnOne() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        AlarmSettingViewModel viewModel = new AlarmSettingViewModel();
        // Bits 0 to 6 are Monday to Sunday.
        assertEquals(Arrays.asList(1, 3, 5), viewModel.getWeeks(0b0010101));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), viewModel.getWeeks(0x7F));
        assertEquals(Collections.emptyList(), viewModel.getWeeks(0));

        // Days 6 and 7 use the same numbering and stand for Saturday and Sunday, as the weekday
        // check below requires.
        long next = NextAlarmUtil.getNextAlarmTime(7, 30, 0, new int[]{6, 7});
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(next);
        assertTrue(next > System.currentTimeMillis());
        // Eight days is a loose upper bound. From just after 7:30 on a Sunday, the next ring is
        // Saturday, about six days later, and no start point gives a longer wait.
        assertTrue(next - System.currentTimeMillis() <= 8L * 24 * 3600 * 1000);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.SATURDAY || day == Calendar.SUNDAY);
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
    }
}
