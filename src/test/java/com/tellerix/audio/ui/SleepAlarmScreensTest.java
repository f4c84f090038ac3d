/*
 * Adds an alarm from the E18T page's alarm sheet and checks that it reaches the earbuds and comes
 * back in the sheet's list. The default time zone is switched to Asia/Shanghai before each test
 * and restored after, so the time picked needs no conversion to match what the list shows. The
 * flow runs in three steps. First, the sheet's add row starts AlarmSettingActivity for result.
 * Next, that screen saves once the earbuds' alarms have loaded. Finally, its result is handed back
 * to the page by hand, and the sheet's count and list then refresh from the earbuds.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.MyTimeWheelLayout;
import com.tellerix.audio.ui.dialog.SleepTimeDialogFragment;
import com.tellerix.audio.viewmodel.AlarmSettingViewModel;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/** The E18T page's alarm sheet as the page opens it: a new alarm saved on the alarm screen is kept by the earbuds and listed. */
@RunWith(RobolectricTestRunner.class)
public class SleepAlarmScreensTest {

    /** The earbuds keep alarm times at UTC+8, which the app converts to on saving (and the YSLink list shows as kept): a phone there */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void phoneAtUtcPlus8() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        // Restores the zone read when this instance was created, so later tests in the same JVM
        // see the original default.
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmAddedFromTheSheetIsKeptByTheEarbudsAndListed() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:07:01", "E0:00:00:00:07:01", "HJ-ME18T")));
        DeviceSleepE18TActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepE18TActivity.class);
        DevicePagesTest.answered(page);
        page.findViewById(R.id.ll_alarm_setting).performClick();
        BluetoothProtocolTest.idleUntil(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SleepTimeDialogFragment));
        SleepTimeDialogFragment sheet = (SleepTimeDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SleepTimeDialogFragment).findFirst().get();
        TextView count = sheet.requireDialog().findViewById(R.id.tv_sleep_time_alarm);
        // Starting from a count of 0 means the later count of 1 can only come from the alarm added
        // here.
        BluetoothProtocolTest.idleUntil(() -> page.getString(R.string.sleep_time_alarm, "0").contentEquals(count.getText()));

        sheet.requireDialog().findViewById(R.id.sl_sleep_alarm_add).performClick();
        // Captured as a for-result start, so the same intent can be matched when the result is fed
        // back to the page.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlarmSettingActivity.class.getName(), asked.intent.getComponent().getClassName());
        AlarmSettingActivity alarm = Robolectric.buildActivity(AlarmSettingActivity.class, asked.intent).setup().get();
        ((MyTimeWheelLayout) alarm.findViewById(R.id.time_picker)).setDefaultValue(TimeEntity.target(6, 45, 0));
        // saved once the earbuds' alarms are known (before that, the new alarm would take slot 0, which the sheet leaves out)
        AlarmSettingViewModel alarms = new ViewModelProvider(alarm).get(AlarmSettingViewModel.class);
        BluetoothProtocolTest.idleUntil(() -> alarms.getAlarmInfoLiveData().getValue() != null);
        alarm.findViewById(R.id.btn_alarm_save).performClick();
        // Saving finishes the screen only after the looper has run, so the test waits on
        // isFinishing before reading the result.
        BluetoothProtocolTest.idleUntil(alarm::isFinishing);
        assertEquals(5, shadowOf(alarm).getResultCode());

        // Activities built separately by Robolectric are not linked, so the result code and intent
        // are passed to the page explicitly.
        shadowOf(page).receiveResult(asked.intent, shadowOf(alarm).getResultCode(), shadowOf(alarm).getResultIntent());
        BluetoothProtocolTest.idleUntil(() -> page.getString(R.string.sleep_time_alarm, "1").contentEquals(count.getText()));
        RecyclerView list = sheet.requireDialog().findViewById(R.id.rv_alarm);
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Worked example: 6:45 set on the wheel with the phone at UTC+8 must come back as 06:45,
        // zero-padded, with no hour shift.
        assertEquals("06:45", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sleep_alarm_time_time)).getText().toString());
        // the row's switch shows no unfilled format string
        assertFalse(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.st_sleep_time_alarm)).getText().toString().contains("%"));
    }
}
