/*
 * Checks that changes made on the earbuds themselves reach the DeviceSleepE18TActivity page
 * without any tap in the app. Before each test a fresh pair is classic-paired, scanned and saved,
 * the page is opened from Home, and the test waits until it has shown the earbuds' first answers.
 * Each test then triggers one change on the YsLinkEarbuds object and polls the page's views with
 * BluetoothProtocolTest.idleUntil until they reflect it. The EQ test first follows the EQ row to
 * EqSettingActivity.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selviro.lib.yslink.device.audio.cmd.payload.BluetoothSleepModeInfo;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.EqPreset;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/** What the wearer changes on the E18T earbuds themselves shows on the screens the app has open (YSLink earbuds stand-in) */
@RunWith(RobolectricTestRunner.class)
public class EarbudsNoticesTest {
    /**
     * Address suffix counter for this class. It starts at 0x10 and is incremented by every test,
     * so each test's pair gets its own last octet.
     */
    private static int next = 0x10;
    private DeviceSleepE18TActivity page;
    private YsLinkEarbuds earbuds;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void openThePage() throws Exception {
        // %02X gives two upper-case hex digits: with next = 0x10 this yields "10", so the
        // addresses become C0:00:00:00:05:10 and E0:00:00:00:05:10.
        String n = String.format("%02X", next++);
        earbuds = DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:05:" + n, "E0:00:00:00:05:" + n, "HJ-ME18T"));
        // scanAndSave returns the mac the connection saved, and openFromHome opens this page class
        // for that mac.
        page = DevicePagesTest.openFromHome(EarphoneScreensTest.scanAndSave(earbuds), DeviceSleepE18TActivity.class);
        // what the wearer then changes on the earbuds comes after the page shows their first answers
        DevicePagesTest.answered(page);
    }

    @Test
    public void noiseControlGameModeAndBatteryFollowTheEarbuds() throws Exception {
        // The test expects mode 2 to show as the pass button being selected; idleUntil keeps
        // running the looper until it is.
        earbuds.switchAncMode(2);
        // The method reference is bound to the view looked up now, so the lookup happens once and
        // only isSelected is polled.
        BluetoothProtocolTest.idleUntil(page.findViewById(R.id.iv_btn_pass)::isSelected);
        earbuds.switchWorkMode(true);
        BluetoothProtocolTest.idleUntil(((CompoundButton) page.findViewById(R.id.sw_game_mode))::isChecked);
        // Only the left label is checked, so the first of the three values is the one expected as
        // "40%".
        earbuds.setPower(40, 35, 20);
        TextView left = page.findViewById(R.id.tv_battery_left);
        BluetoothProtocolTest.idleUntil(() -> left.getText().toString().equals("40%"));
    }

    @Test
    public void sleepModeAndSleepAudioStartedOnTheEarbudsShowOnThePage() throws Exception {
        earbuds.switchSleepMode(BluetoothSleepModeInfo.MODE_SLEEP);
        BluetoothProtocolTest.idleUntil(((CompoundButton) page.findViewById(R.id.sw_immersive_sleep_mode))::isChecked);
        // The true flag is expected to leave the play/pause button selected, meaning playing.
        earbuds.playSleepAudio(2, true);
        BluetoothProtocolTest.idleUntil(page.findViewById(R.id.iv_sleep_audio_play_or_pause)::isSelected);
    }

    @Test
    public void eqPickedOnTheEarbudsShowsOnTheEqScreen() throws Exception {
        // Under Robolectric the click only records the intent; the test builds the next activity
        // itself from it.
        page.findViewById(R.id.ll_eq_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EqSettingActivity.class.getName(), intent.getComponent().getClassName());
        EqSettingActivity eq = Robolectric.buildActivity(EqSettingActivity.class, intent).setup().get();
        // Waiting for the default preset first proves that the later jazz selection came from the
        // earbuds, not from the screen's initial state.
        BluetoothProtocolTest.idleUntil(eq.findViewById(R.id.tv_preset_default)::isSelected);
        // Index and gain both come from the JAZZ enum entry, so the earbuds report exactly what
        // the screen lists as jazz.
        earbuds.pickEq(EqPreset.JAZZ.getIndex(), EqPreset.JAZZ.getGain());
        BluetoothProtocolTest.idleUntil(eq.findViewById(R.id.tv_preset_jazz)::isSelected);
    }
}
