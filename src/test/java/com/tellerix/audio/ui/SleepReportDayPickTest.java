package com.tellerix.audio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.device.YsLinkEarbuds;

/** The sleep report: a day tapped on its month calendar shows that day's night from the earbuds (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SleepReportDayPickTest {

    @Test
    public void tappingAnotherDayShowsThatDaysNight() throws Exception {
        YsLinkEarbuds earbuds = new YsLinkEarbuds("C0:00:00:00:02:40", "E0:00:00:00:02:40", "HJ-ME18T");
        EarphoneScreensTest.scanAndSave(earbuds);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 10);
        earbuds.addNight(today, new byte[][]{{1, 0}, {2, 1}, {3, 1}}, 88);
        // another day of the month on show: yesterday, or tomorrow on the 1st
        Calendar other = (Calendar) today.clone();
        other.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        other.set(Calendar.HOUR_OF_DAY, 1);
        other.set(Calendar.MINUTE, 20);
        earbuds.addNight(other, new byte[][]{{2, 1}, {3, 1}}, 70);

        // opened as the E18T page opens it, once the nights are read from the earbuds
        DeviceSleepE18TActivity page = Robolectric.buildActivity(DeviceSleepE18TActivity.class).setup().get();
        page.findViewById(R.id.ll_sleep_report).performClick();
        BluetoothProtocolTest.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        SleepReportActivity report = Robolectric.buildActivity(SleepReportActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TextView night = report.findViewById(R.id.tv_sleep_report_date);
        BluetoothProtocolTest.idleUntil(() -> night.getText().toString().startsWith("00:10 - "));

        // the month view's cell of that day: weeks from Sunday, seven columns
        View month = ((ViewGroup) report.findViewById(R.id.calendarView)).getChildAt(0);
        Calendar first = (Calendar) other.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cell = lead + other.get(Calendar.DAY_OF_MONTH) - 1;
        int rows = (lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        float x = month.getWidth() * (cell % 7 + 0.5f) / 7;
        float y = month.getHeight() * (cell / 7 + 0.5f) / rows;
        // shown on screen (Robolectric lays the window out but draws nothing)
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        BluetoothProtocolTest.idleUntil(() -> night.getText().toString().startsWith("01:20 - "));
        assertTrue(((TextView) report.findViewById(R.id.tv_awake_count_value)).getText().toString().matches("\\d+ times"));
    }
}
