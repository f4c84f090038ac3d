package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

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

import standin.device.JieLiEarbuds;

/**
 * The headset's and the bone-conduction earphones' key screens as their device page opens them, against the
 * JieLi earbuds' stand-in. (The M192 key screen on its JU_XING chip: M192ScreensTest; other chips' M192 model sends nothing.)
 */
@RunWith(RobolectricTestRunner.class)
public class KeyScreensTest {
    private static int next = 0x01;

    /** Opens the key screen from the page Home opens for the product, then picks the label on the row (after a reset of the keys if asked) */
    private static <T extends FragmentActivity> Intent pick(Product product, Class<T> screen, boolean reset, int row, int label, int function) throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:0A:%02X", next++), product.getProductName()) {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), product.getProductId());
            }
        });
        DeviceActivity page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
        page.findViewById(R.id.ll_key_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T keys = Robolectric.buildActivity(screen, intent).setup().get();
        TextView shown = keys.findViewById(label);
        if (reset) {
            // the stand-in starts with no keys set; the reset gives the product's defaults
            BluetoothProtocolTest.idleUntil(() -> keys.findViewById(R.id.tv_reset).isShown());
            keys.findViewById(R.id.tv_reset).performClick();
            assertEquals(keys.getString(R.string.reset_key_settings), AccountScreensTest.message(keys));
            AccountScreensTest.ok(keys);
            BluetoothProtocolTest.idleUntil(() -> keys.getString(R.string.next_song).contentEquals(((TextView) keys.findViewById(R.id.tv_decrease_volume_long_fun)).getText()));
        }
        // the row answers once the earbuds have told their keys
        BluetoothProtocolTest.idleUntil(() -> {
            if (keys.getSupportFragmentManager().getFragments().isEmpty()) keys.findViewById(row).performClick();
            return keys.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PickerDialogFragment);
        });
        assertNotEquals(keys.getString(function), shown.getText().toString());
        PickerDialogFragment picker = (PickerDialogFragment) keys.getSupportFragmentManager().getFragments().get(0);
        ((OptionWheelLayout) picker.requireDialog().findViewById(R.id.wheel_option)).getWheelView().setDefaultValue(keys.getString(function));
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        BluetoothProtocolTest.idleUntil(() -> keys.getString(function).contentEquals(shown.getText()));
        return intent;
    }

    private static <T extends FragmentActivity> void shownAfterReopening(Intent intent, Class<T> screen, int label, int function) throws Exception {
        T again = Robolectric.buildActivity(screen, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.getString(function).contentEquals(((TextView) again.findViewById(label)).getText()));
    }

    @Test
    public void headsetVolumeDownKeyFunctionPickedAfterAResetIsKeptByTheEarbuds() throws Exception {
        Intent intent = pick(Product.H50P, KeySettingHeadsetActivity.class, true, R.id.ll_decrease_volume_double_click, R.id.tv_decrease_volume_double_fun, R.string.voice_assistant);
        shownAfterReopening(intent, KeySettingHeadsetActivity.class, R.id.tv_decrease_volume_double_fun, R.string.voice_assistant);
    }

    @Test
    public void boneConductionTripleClickTakesTheCardPlayOnlyItsRowOffersAndTheEarbudsKeepIt() throws Exception {
        Intent intent = pick(Product.H35, KeySettingBoneActivity.class, false, R.id.ll_three_r_click, R.id.tv_r_three_click_fun, R.string.tf_random);
        shownAfterReopening(intent, KeySettingBoneActivity.class, R.id.tv_r_three_click_fun, R.string.tf_random);
    }
}
