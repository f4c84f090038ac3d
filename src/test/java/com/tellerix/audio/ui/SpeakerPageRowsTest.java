/*
 * Tests the page of a JieLi speaker that Home opens as DeviceM192Activity. Before each test a
 * fresh speaker with its own address is scanned and saved, its advertisement passed through
 * DevicePagesTest.asProduct, and the page opened. The tests then set the timed shutdown through
 * the device settings, switch Bluetooth broadcast on, and rename the speaker. Each result is
 * checked on a screen built anew or in DeviceManager.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.TimeListAdapter;
import com.tellerix.audio.ui.dialog.EditDialogFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.device.JieLiEarbuds;

/** The JieLi A01 speaker's page as Home opens it: the timed shutdown, the Bluetooth broadcast and the name the speaker keeps. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerPageRowsTest {
    /**
     * Static, so it carries over between tests in the same class run. Each test takes the next
     * value as the address's last byte in two hex digits: 11 first, then 12.
     */
    private static int next = 0x11;
    private String mac;
    private DeviceM192Activity page;

    @Before
    public void openThePage() throws Exception {
        // The anonymous subclass keeps the JieLi behaviour and only rewrites the advertisement,
        // through asProduct with 16.
        mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:08:%02X", next++), "TelleRix Brief TT") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 16);
            }
        });
        page = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
    }

    /**
     * Reads the index the time list adapter holds as chosen; the test expects -1 once no time is
     * chosen.
     */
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
        // Position 3 is the highest row used, so once its holder exists, rows 2 and 3 can both be
        // tapped.
        BluetoothProtocolTest.idleUntil(() -> times.findViewHolderForAdapterPosition(3) != null);
        // 30 minutes, then a second tap on it turns the shutdown off
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling after each tap runs its click handling before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown(timing));
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on the chosen row clears the choice, leaving index -1.
        assertEquals(-1, shown(timing));

        // 60 minutes: opened again, the screen shows what the speaker reports
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The new screen is built from the same intent and starts from what it reads back, so
        // index 3 after a second's idle shows the tap reached the speaker.
        AutoPowerOffActivity again = Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, shown(again));
    }

    @Test
    public void bluetoothBroadcastSwitchedOnIsKeptByTheSpeaker() throws Exception {
        CompoundButton broadcast = page.findViewById(R.id.sw_bluetooth_broadcast);
        // The broadcast row must be visible on this product's page before its switch is used.
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_bluetooth_broadcast).getVisibility());
        // The switch is marked pressed before the click, as a finger would leave it.
        broadcast.setPressed(true);
        broadcast.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reopening from Home builds a new page, whose switch can only become checked from what it
        // reads from the speaker.
        DeviceM192Activity again = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
        BluetoothProtocolTest.idleUntil(((CompoundButton) again.findViewById(R.id.sw_bluetooth_broadcast))::isChecked);
    }

    @Test
    public void nameEditedInTheDeviceSettingsIsShownOnThePageAndKeptInTheList() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        // The settings screen is started for a result, so the request is captured here to hand the
        // result back to the page later.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        DeviceSettingM192Activity settings = Robolectric.buildActivity(DeviceSettingM192Activity.class, asked.intent).setup().get();
        settings.findViewById(R.id.ll_edit_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At this point the edit dialog is the settings screen's only fragment, so index 0 is it.
        EditDialogFragment edit = (EditDialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        ((EditText) edit.requireDialog().findViewById(R.id.tv_msg)).setText("Kitchen TT");
        edit.requireDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the name brings up the edit_device_name_reboot message;
        // AccountScreensTest.message reads it and ok answers it.
        assertEquals(settings.getString(R.string.edit_device_name_reboot), AccountScreensTest.message(settings));
        AccountScreensTest.ok(settings);
        // Robolectric does not deliver the result by itself, so the settings screen's result code
        // and intent are passed to the page by hand.
        shadowOf(page).receiveResult(asked.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Kitchen TT", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        // DeviceManager's stored info for the address must carry the new name as well as the page.
        assertEquals("Kitchen TT", DeviceManager.getInstance().getDeviceInfo(mac).getDeviceName());
    }
}
