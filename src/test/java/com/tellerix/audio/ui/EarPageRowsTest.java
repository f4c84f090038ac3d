package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.BluetrumEarbuds;

/** The Bluetrum E27A's page as Home opens it: its EQ screen and its key screen, against the earbuds' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EarPageRowsTest {
    /**
     * Counter for the last address byte, so the first test uses E0:00:00:00:08:01 and later tests
     * use the next values. It is static because JUnit builds a new instance for each test.
     */
    private static int next = 0x01;
    private DeviceEarActivity page;

    @Before
    public void openThePage() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new BluetrumEarbuds(String.format("E0:00:00:00:08:%02X", next++), "HJ-ME27A", Product.E27A.getProductId()));
        page = DevicePagesTest.openFromHome(mac, DeviceEarActivity.class);
        // The tests start only after the page's first answer, so that answer cannot overwrite a
        // change they make.
        DevicePagesTest.answered(page);
    }

    /**
     * Taps a row on the page and checks the screen it started. It returns the intent, so a test
     * can build that screen more than once.
     */
    private <T extends Activity> Intent next(int row, Class<T> screen) {
        page.findViewById(row).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void presetTappedIsKeptByTheEarbuds() throws Exception {
        Intent intent = next(R.id.ll_eq_setting, EqSettingE27AActivity.class);
        EqSettingE27AActivity eq = Robolectric.buildActivity(EqSettingE27AActivity.class, intent).setup().get();
        eq.findViewById(R.id.tv_preset_jazz).performClick();
        // Jazz is selected after the earbuds reply, and the default preset is cleared.
        BluetoothProtocolTest.idleUntil(() -> eq.findViewById(R.id.tv_preset_jazz).isSelected());
        assertFalse(eq.findViewById(R.id.tv_preset_default).isSelected());

        // opened again, the screen shows what the earbuds keep
        EqSettingE27AActivity again = Robolectric.buildActivity(EqSettingE27AActivity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.findViewById(R.id.tv_preset_jazz).isSelected());
    }

    @Test
    public void keyFunctionPickedIsKeptByTheEarbudsUntilTheKeysAreReset() throws Exception {
        KeySettingActivity keys = Robolectric.buildActivity(KeySettingActivity.class, next(R.id.ll_key_setting, KeySettingActivity.class)).setup().get();
        TextView leftFirst = keys.findViewById(R.id.tv_l_one_click_fun);
        BluetoothProtocolTest.idleUntil(() -> {
            // The row is tapped again on each poll only while nothing is shown, until a picker
            // appears.
            if (keys.getSupportFragmentManager().getFragments().isEmpty()) keys.findViewById(R.id.ll_one_l_click).performClick();
            return keys.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PickerDialogFragment);
        });
        // The picker is taken as the first fragment, which holds while it is the only dialog open.
        PickerDialogFragment picker = (PickerDialogFragment) keys.getSupportFragmentManager().getFragments().get(0);
        ((OptionWheelLayout) picker.requireDialog().findViewById(R.id.wheel_option)).getWheelView().setDefaultValue(keys.getString(R.string.next_song));
        // Confirming sends the chosen function, and the label changes only once the earbuds report
        // it back.
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        BluetoothProtocolTest.idleUntil(() -> keys.getString(R.string.next_song).contentEquals(leftFirst.getText()));

        // Reset asks for confirmation first. After OK, the left first-click key goes back to play
        // or pause.
        keys.findViewById(R.id.tv_reset).performClick();
        assertEquals(keys.getString(R.string.reset_key_settings), AccountScreensTest.message(keys));
        AccountScreensTest.ok(keys);
        BluetoothProtocolTest.idleUntil(() -> keys.getString(R.string.play_or_pause).contentEquals(leftFirst.getText()));
    }
}
