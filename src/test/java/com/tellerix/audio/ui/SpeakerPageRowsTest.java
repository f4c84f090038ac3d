package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.adapter.TimeListAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.JieLiEarbuds;

/** The JieLi A01 speaker's page as Home opens it: the timed shutdown and the Bluetooth broadcast the speaker keeps. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerPageRowsTest {
    private static int next = 0x11;
    private String mac;
    private DeviceM192Activity page;

    @Before
    public void openThePage() throws Exception {
        mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:08:%02X", next++), "TelleRix Brief TT") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 16);
            }
        });
        page = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
    }

    private static int shown(AutoPowerOffActivity timing) {
        return ((TimeListAdapter) ((RecyclerView) timing.findViewById(R.id.rv_time_list)).getAdapter()).getIndex();
    }

    @Test
    public void timedShutdownPickedInTheDeviceSettingsIsTheOneTheSpeakerThenReports() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingM192Activity settings = Robolectric.buildActivity(DeviceSettingM192Activity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.cv_timing).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AutoPowerOffActivity.class.getName(), intent.getComponent().getClassName());
        AutoPowerOffActivity timing = Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().get();
        RecyclerView times = timing.findViewById(R.id.rv_time_list);
        BluetoothProtocolTest.idleUntil(() -> times.findViewHolderForAdapterPosition(3) != null);
        // 30 minutes, then a second tap on it turns the shutdown off
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown(timing));
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, shown(timing));

        // 60 minutes: opened again, the screen shows what the speaker reports
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        AutoPowerOffActivity again = Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, shown(again));
    }

    @Test
    public void bluetoothBroadcastSwitchedOnIsKeptByTheSpeaker() throws Exception {
        CompoundButton broadcast = page.findViewById(R.id.sw_bluetooth_broadcast);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_bluetooth_broadcast).getVisibility());
        broadcast.setPressed(true);
        broadcast.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceM192Activity again = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
        BluetoothProtocolTest.idleUntil(((CompoundButton) again.findViewById(R.id.sw_bluetooth_broadcast))::isChecked);
    }
}
