/*
 * Checks the key-function screens that device pages open. Each test gets a saved device and opens
 * its page from Home, then taps key settings. It waits for one row to show the function the device
 * first reports, picks another function on the wheel picker, and waits for the row to show the
 * pick. The product-based pick builds a JieLiEarbuds that advertises the product's id and name,
 * then hands its mac to the mac-based pick. Some tests reopen the screen from the same intent to
 * see that the device kept the pick, and the headset test also resets the keys.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;
import standin.device.WuQiEarbuds;
import standin.device.YsLinkEarbuds;

/**
 * The headset's, the bone-conduction earphones' and the JieLi speaker's key screens as their device page opens them,
 * against the JieLi earbuds' stand-in; the E11T's and the E18T's against the WuQi and YSLink earbuds. (The M192 key screen on its JU_XING chip: M192ScreensTest; its JieLi model
 * sends no key frames, and the speaker page opens the JieLi key screen for JieLi speakers.)
 */
@RunWith(RobolectricTestRunner.class)
public class KeyScreensTest {
    /**
     * Last address octet, from 01 upward, so each JieLiEarbuds built by pick gets its own address.
     */
    private static int next = 0x01;

    /** Opens the key screen from the page Home opens for the product, waits for the row to show what the earbuds first tell, then picks the function */
    private static <T extends FragmentActivity> Intent pick(Product product, Class<? extends Activity> pageClass, Class<T> screen, int row, int label, int first, int function) throws Exception {
        // An anonymous subclass named after the product, whose advertisement is rewritten to carry
        // the product's id, so the scan takes it for that product.
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:0A:%02X", next++), product.getProductName()) {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), product.getProductId());
            }
        });
        return pick(mac, pageClass, screen, row, label, first, function);
    }

    /**
     * row is the view tapped to open the picker, label is the TextView showing the function, first
     * is the string expected before the pick, and function is the one to pick. Returns the intent,
     * so callers can reopen the same screen.
     */
    private static <T extends FragmentActivity> Intent pick(String mac, Class<? extends Activity> pageClass, Class<T> screen, int row, int label, int first, int function) throws Exception {
        Activity page = DevicePagesTest.openFromHome(mac, pageClass);
        page.findViewById(R.id.ll_key_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Fails if the page opens a key screen class other than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T keys = Robolectric.buildActivity(screen, intent).setup().get();
        TextView shown = keys.findViewById(label);
        // Waits for the device's first report, so the pick below changes a known value.
        BluetoothProtocolTest.idleUntil(() -> keys.getString(first).contentEquals(shown.getText()));
        // the row opens its picker once the earbuds have also told that its earbud is in (its battery)
        BluetoothProtocolTest.idleUntil(() -> {
            // Taps again on each poll while no fragment exists, since taps before the battery
            // arrives open nothing; once the picker is up, the tapping stops.
            if (keys.getSupportFragmentManager().getFragments().isEmpty()) keys.findViewById(row).performClick();
            return !keys.getSupportFragmentManager().getFragments().isEmpty();
        });
        // Takes the first fragment as the picker, on the assumption that it is the only one.
        PickerDialogFragment picker = (PickerDialogFragment) keys.getSupportFragmentManager().getFragments().get(0);
        ((OptionWheelLayout) picker.requireDialog().findViewById(R.id.wheel_option)).getWheelView().setDefaultValue(keys.getString(function));
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        // The row changes only after the pick has been sent and shown.
        BluetoothProtocolTest.idleUntil(() -> keys.getString(function).contentEquals(shown.getText()));
        return intent;
    }

    /**
     * Builds a new screen from the same intent and waits until it reads the kept function from the
     * device, then returns it for further steps.
     */
    private static <T extends FragmentActivity> T shownAfterReopening(Intent intent, Class<T> screen, int label, int function) throws Exception {
        T again = Robolectric.buildActivity(screen, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.getString(function).contentEquals(((TextView) again.findViewById(label)).getText()));
        return again;
    }

    @Test
    public void headsetVolumeDownKeyFunctionPickedIsKeptByTheEarbudsUntilTheKeysAreReset() throws Exception {
        // For H50P, the double-click volume-down row starts on next song and is set to voice
        // assistant.
        Intent intent = pick(Product.H50P, DeviceActivity.class, KeySettingHeadsetActivity.class, R.id.ll_decrease_volume_double_click, R.id.tv_decrease_volume_double_fun, R.string.next_song, R.string.voice_assistant);
        KeySettingHeadsetActivity again = shownAfterReopening(intent, KeySettingHeadsetActivity.class, R.id.tv_decrease_volume_double_fun, R.string.voice_assistant);

        // the reset gives the headset's defaults
        again.findViewById(R.id.tv_reset).performClick();
        // The reset asks for confirmation before anything is sent.
        assertEquals(again.getString(R.string.reset_key_settings), AccountScreensTest.message(again));
        AccountScreensTest.ok(again);
        // After the reset, the double-click row shows none and the long-press row shows next song.
        BluetoothProtocolTest.idleUntil(() -> again.getString(R.string.none).contentEquals(((TextView) again.findViewById(R.id.tv_decrease_volume_double_fun)).getText())
                && again.getString(R.string.next_song).contentEquals(((TextView) again.findViewById(R.id.tv_decrease_volume_long_fun)).getText()));
    }

    @Test
    public void boneConductionTripleClickTakesTheCardPlayOnlyItsRowOffersAndTheEarbudsKeepIt() throws Exception {
        // For H35, the right triple-click row starts on voice assistant and is set to tf_random.
        Intent intent = pick(Product.H35, DeviceActivity.class, KeySettingBoneActivity.class, R.id.ll_three_r_click, R.id.tv_r_three_click_fun, R.string.voice_assistant, R.string.tf_random);
        shownAfterReopening(intent, KeySettingBoneActivity.class, R.id.tv_r_three_click_fun, R.string.tf_random);
    }

    @Test
    public void wuQiEarbudsClickFunctionPickedIsKeptByTheEarbuds() throws Exception {
        // A classic-paired WuQiEarbuds pair, whose page is DeviceSleepActivity with the generic
        // KeySettingActivity.
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:0A:40", "E0:00:00:00:0A:40", "HJ-ME11T")));
        pick(mac, DeviceSleepActivity.class, KeySettingActivity.class, R.id.ll_one_r_click, R.id.tv_r_one_click_fun, R.string.none, R.string.next_song);
    }

    @Test
    public void ysLinkEarbudsShippedDoubleClickShowsAndThePickIsKept() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:0A:41", "E0:00:00:00:0A:41", "HJ-ME18T")));
        // The E18T's left double click is expected to start on play/pause before next song is
        // picked.
        pick(mac, DeviceSleepE18TActivity.class, KeySettingActivity.class, R.id.ll_double_l_click, R.id.tv_l_double_click_fun, R.string.play_or_pause, R.string.next_song);
    }

    @Test
    public void jieLiSpeakerEncoderClickFunctionPickedIsKeptByTheSpeaker() throws Exception {
        // M193 opens DeviceM192Activity and the generic KeySettingActivity.
        Intent intent = pick(Product.M193, DeviceM192Activity.class, KeySettingActivity.class, R.id.ll_one_r_click, R.id.tv_r_one_click_fun, R.string.play_or_pause, R.string.next_song);
        shownAfterReopening(intent, KeySettingActivity.class, R.id.tv_r_one_click_fun, R.string.next_song);
    }
}
