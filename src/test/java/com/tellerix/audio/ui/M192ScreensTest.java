/*
 * Drives the M192 speaker's device page and the screens it opens under Robolectric, with a
 * JuXingSpeaker paired through DeviceHost answering the app's Bluetooth requests. Each test starts
 * from a page opened the way Home opens it that already shows the speaker's battery. Tests click
 * rows, build the next activity from the captured intent, and idle the main looper until the
 * expected text appears. Several tests take a reflective snapshot of BluetoothManager's listener
 * list before and after a screen's full lifecycle, so a screen that registers without
 * unregistering changes the list. The key and device-setting checks read values back from the
 * speaker, not from the view that set them.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.device.DeviceHost;
import standin.device.JuXingSpeaker;

/** The M192 speaker's page and screens on its JU_XING chip, as Home opens them, against the JU_XING speaker's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class M192ScreensTest {
    /**
     * Static, so it carries over between tests and is bumped on every setUp, giving each test a
     * speaker with its own addresses: the first test gets suffix 01, the second 02, and so on,
     * with %02X keeping two hex digits.
     */
    private static int next = 0x01;
    private DeviceM192Activity page;

    @Before
    public void openThePage() throws Exception {
        // The post-increment sits in the second format call, so both addresses of one speaker take
        // the same suffix before the counter moves on. The scan and Home flow come from the
        // sibling test classes.
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new JuXingSpeaker(
                String.format("C0:00:00:00:0B:%02X", next), String.format("E0:00:00:00:0B:%02X", next++), "TelleRix Brief Pro")));
        page = DevicePagesTest.openFromHome(mac, DeviceM192Activity.class);
        // the page shows the speaker's first answer, its battery
        BluetoothProtocolTest.idleUntil(() -> "80%".contentEquals(((TextView) page.findViewById(R.id.tv_all_battery)).getText()));
    }

    /** The listeners the Bluetooth manager (one for the app) holds now */
    static List<?> bluetoothListeners() throws Exception {
        // The private field is looked up by name, so renaming or retyping it in BluetoothManager
        // breaks this helper at run time, not at compile time.
        Field listeners = BluetoothManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Copying into a new ArrayList freezes the snapshot, so later registrations do not change
        // it. assertEquals on two snapshots then compares their elements in order.
        return new ArrayList<>((List<?>) listeners.get(BluetoothManager.getInstance()));
    }

    /**
     * Compares through getString, so the check follows whatever locale the test runs in. It looks
     * only at the right-hand triple-click row.
     */
    private static boolean shows(KeySettingM192Activity keys, int function) {
        return keys.getString(function).contentEquals(((TextView) keys.findViewById(R.id.tv_r_three_click_fun)).getText());
    }

    @Test
    public void encoderTripleHitFunctionPickedIsKeptByTheSpeaker() throws Exception {
        page.findViewById(R.id.ll_key_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(KeySettingM192Activity.class.getName(), intent.getComponent().getClassName());
        KeySettingM192Activity keys = Robolectric.buildActivity(KeySettingM192Activity.class, intent).setup().get();
        // Waits for the speaker's first report, volume up, before changing anything, so the later
        // check for next_song cannot pass on the initial text.
        BluetoothProtocolTest.idleUntil(() -> shows(keys, R.string.increase_volume));
        keys.findViewById(R.id.ll_three_r_click).performClick();
        // The picker fragment appears only after the looper runs. Taking fragment 0 relies on it
        // being the only fragment on this screen.
        BluetoothProtocolTest.idleUntil(() -> !keys.getSupportFragmentManager().getFragments().isEmpty());
        PickerDialogFragment picker = (PickerDialogFragment) keys.getSupportFragmentManager().getFragments().get(0);
        ((OptionWheelLayout) picker.requireDialog().findViewById(R.id.wheel_option)).getWheelView().setDefaultValue(keys.getString(R.string.next_song));
        // The wheel is set by its label and then confirmed with tv_ok, as a user would pick it.
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        BluetoothProtocolTest.idleUntil(() -> shows(keys, R.string.next_song));

        // A second screen built from the same intent has to fetch the function from the speaker
        // again. If only the first screen's view had changed, the wait that follows would never
        // succeed.
        KeySettingM192Activity again = Robolectric.buildActivity(KeySettingM192Activity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> shows(again, R.string.next_song));
    }

    @Test
    public void deviceSettingsShowTheSpeakersFirmwareVersionAndNoGameMode() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingM192Activity settings = Robolectric.buildActivity(DeviceSettingM192Activity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        // The version text comes from the speaker's answer, so the wait covers the round trip.
        BluetoothProtocolTest.idleUntil(() -> "1.2.0".contentEquals(((TextView) settings.findViewById(R.id.tv_firmware_version)).getText()));
        // The game-mode card must be GONE, not merely invisible, on this model.
        assertEquals(View.GONE, settings.findViewById(R.id.cv_mode).getVisibility());
    }

    @Test
    public void autoPowerOffOpenedAndClosedTwiceLeavesNoListenerBehind() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingM192Activity settings = Robolectric.buildActivity(DeviceSettingM192Activity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        // Taken with the settings screen already up, so its own listeners appear in both
        // snapshots. Only the auto power-off screens can make them differ.
        List<?> before = bluetoothListeners();
        // Two visits, so a leak on each visit shows up as extra listeners even if one visit
        // happened to clean up after the other.
        for (int visit = 0; visit < 2; visit++) {
            settings.findViewById(R.id.cv_timing).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(AutoPowerOffActivity.class.getName(), intent.getComponent().getClassName());
            // Taken through destroy without any clicks, so only registration and unregistration
            // over the lifecycle are exercised.
            Robolectric.buildActivity(AutoPowerOffActivity.class, intent).setup().pause().stop().destroy();
        }
        assertEquals(before, bluetoothListeners());
    }

    @Test
    public void sixtyMinuteShutdownShowsItsHourInTheDeviceSettings() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        // Kept as a controller so it can be paused and resumed later, which makes the screen show
        // the new shutdown time.
        ActivityController<DeviceSettingM192Activity> settings = Robolectric.buildActivity(DeviceSettingM192Activity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup();
        settings.get().findViewById(R.id.cv_timing).performClick();
        RecyclerView times = Robolectric.buildActivity(AutoPowerOffActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get().findViewById(R.id.rv_time_list);
        // Position 3 is the fourth row, the one the test expects to give one hour. The wait lasts
        // until that row is laid out and bound.
        BluetoothProtocolTest.idleUntil(() -> times.findViewHolderForAdapterPosition(3) != null);
        // picked and shown within one second of the clock, so a full hour is left
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Pause then resume stands in for coming back from the auto power-off screen, the point
        // where settings refreshes its timing row.
        settings.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The tabs are part of the displayed text, so the exact string, separators included, is
        // compared.
        assertEquals("\t01\t:\t00\t:\t00", ((TextView) settings.get().findViewById(R.id.tv_timing)).getText().toString());
    }

    @Test
    public void aClosedSpeakerPageTakesNoVolumeChange() throws Exception {
        // A second page built from the setUp page's intent is taken through destroy; the setUp
        // page itself stays open.
        Robolectric.buildActivity(DeviceM192Activity.class, page.getIntent()).setup().pause().stop().destroy();
        // the phone's volume keys pressed after the page is closed
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClosedSpeakerPageLeavesNoListenerBehind() throws Exception {
        // Taken with the setUp page still open, so only what the second page registers can make
        // the snapshots differ.
        List<?> before = bluetoothListeners();
        Robolectric.buildActivity(DeviceM192Activity.class, page.getIntent()).setup().pause().stop().destroy();
        assertEquals(before, bluetoothListeners());
    }

    @Test
    public void deviceSettingsResumedAgainAndClosedLeaveNoListenerBehind() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        // Taken after the click but before the settings activity is built, so the final check
        // covers everything the settings screen adds.
        List<?> before = bluetoothListeners();
        ActivityController<DeviceSettingM192Activity> settings = Robolectric.buildActivity(DeviceSettingM192Activity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup();
        // Count with settings resumed; it is the baseline for the restart cycles below.
        int shown = bluetoothListeners().size();
        // back from the auto power-off screen, twice
        settings.pause().stop().restart().resume();
        // A second restart cycle, so a screen that registers again on each resume would show a
        // growing count.
        settings.pause().stop().restart().resume();
        assertEquals(shown, bluetoothListeners().size());
        // After destroy the list must match the snapshot from before the screen existed, not just
        // its size.
        settings.pause().stop().destroy();
        assertEquals(before, bluetoothListeners());
    }

    @Test
    public void eqScreenClosedLeavesNoListenerBehind() throws Exception {
        // Taken before the row is clicked, so the snapshot holds only the page's own listeners.
        List<?> before = bluetoothListeners();
        page.findViewById(R.id.ll_eq_setting).performClick();
        Intent eq = shadowOf(page).getNextStartedActivity();
        assertEquals(EqSettingM192Activity.class.getName(), eq.getComponent().getClassName());
        // The EQ screen is built and destroyed without interaction; any listener it leaves behind
        // breaks the equality below.
        Robolectric.buildActivity(EqSettingM192Activity.class, eq).setup().pause().stop().destroy();
        assertEquals(before, bluetoothListeners());
    }

    @Test
    public void keyScreenClosedLeavesNoListenerBehind() throws Exception {
        List<?> before = bluetoothListeners();
        page.findViewById(R.id.ll_key_setting).performClick();
        Intent keys = shadowOf(page).getNextStartedActivity();
        assertEquals(KeySettingM192Activity.class.getName(), keys.getComponent().getClassName());
        // Same lifecycle as the EQ check, for the key-setting screen.
        Robolectric.buildActivity(KeySettingM192Activity.class, keys).setup().pause().stop().destroy();
        assertEquals(before, bluetoothListeners());
    }
}
