package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.adapter.TimeListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.JieLiEarbuds;

/** The JieLi speaker's page as Home opens it: the timed shutdown the speaker keeps. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerPageRowsTest {

    @Test
    public void timedShutdownPickedIsTheOneTheSpeakerThenReports() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:08:11", "TelleRix Brief"));
        DeviceM192Activity page = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
        page.findViewById(R.id.ll_timing).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AutoPowerOffActivity.class.getName(), intent.getComponent().getClassName());
        AutoPowerOffActivity timing = Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().get();
        RecyclerView times = timing.findViewById(R.id.rv_time_list);
        TimeListAdapter adapter = (TimeListAdapter) times.getAdapter();
        BluetoothProtocolTest.idleUntil(() -> times.findViewHolderForAdapterPosition(2) != null);
        // 30 minutes
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getIndex());
        // a second tap on the chosen time turns the shutdown off
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, adapter.getIndex());

        // opened again, the screen shows what the speaker reports
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        AutoPowerOffActivity again = Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(3, ((TimeListAdapter) ((RecyclerView) again.findViewById(R.id.rv_time_list)).getAdapter()).getIndex());
    }
}
