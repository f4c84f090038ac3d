package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.ai.FeatureAi;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.dialog.EditDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.JieLiEarbuds;

/** The rows of the JieLi earbuds' page as Home opens it: key functions, the name in the device settings, the light, the AI features. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageRowsTest {
    private static int next = 0x10;
    private String mac;
    private DeviceActivity page;

    @Before
    public void openThePage() throws Exception {
        mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(String.format("E0:00:00:00:06:%02X", next++), "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 18);
            }
        });
        page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
    }

    private <T extends android.app.Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends DialogFragment> T shown(androidx.fragment.app.FragmentActivity screen, Class<T> type) throws Exception {
        BluetoothProtocolTest.idleUntil(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void keyFunctionPickedOnTheKeyScreenIsKeptByTheEarbuds() throws Exception {
        page.findViewById(R.id.ll_key_setting).performClick();
        KeySettingActivity keys = next(KeySettingActivity.class);
        TextView leftDouble = keys.findViewById(R.id.tv_l_double_click_fun);
        // the row answers once the earbuds have told their keys and that the left one is in
        BluetoothProtocolTest.idleUntil(() -> {
            if (keys.getSupportFragmentManager().getFragments().isEmpty()) keys.findViewById(R.id.ll_double_l_click).performClick();
            return !keys.getSupportFragmentManager().getFragments().isEmpty();
        });
        PickerDialogFragment picker = shown(keys, PickerDialogFragment.class);
        OptionWheelLayout wheel = picker.requireDialog().findViewById(R.id.wheel_option);
        wheel.getWheelView().setDefaultValue(keys.getString(R.string.next_song));
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        // the label follows what the earbuds report back
        BluetoothProtocolTest.idleUntil(() -> keys.getString(R.string.next_song).contentEquals(leftDouble.getText()));
    }

    @Test
    public void nameEditedInTheDeviceSettingsIsKeptByTheEarbudsAndTheList() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingActivity settings = next(DeviceSettingActivity.class);
        TextView name = settings.findViewById(R.id.tv_device_name);
        BluetoothProtocolTest.idleUntil(() -> "TelleRix B20".contentEquals(name.getText()));
        settings.findViewById(R.id.ll_edit_name).performClick();
        EditDialogFragment edit = shown(settings, EditDialogFragment.class);
        ((EditText) edit.requireDialog().findViewById(R.id.tv_msg)).setText("Bedroom B20");
        edit.requireDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(settings.getString(R.string.edit_device_name_reboot), AccountScreensTest.message(settings));
        assertEquals("Bedroom B20", DeviceManager.getInstance().getDeviceInfo(mac).getDeviceName());
    }

    @Test
    public void lightModeTappedIsTheOneTheEarbudsThenReport() throws Exception {
        page.findViewById(R.id.ll_light_setting).performClick();
        LightSettingActivity light = next(LightSettingActivity.class);
        // the earbuds start in the smart mode
        BluetoothProtocolTest.idleUntil(() -> light.findViewById(R.id.tv_default).isSelected());
        light.findViewById(R.id.tv_mode3).performClick();
        BluetoothProtocolTest.idleUntil(() -> light.findViewById(R.id.tv_mode3).isSelected());
        assertFalse(light.findViewById(R.id.tv_default).isSelected());

        // the switch turns the light off: the modes are disabled
        CompoundButton lit = light.findViewById(R.id.sw_rgb_light);
        lit.setPressed(true);
        lit.performClick();
        BluetoothProtocolTest.idleUntil(() -> !light.findViewById(R.id.tv_mode3).isEnabled());
        assertFalse(lit.isChecked());
    }

    @Test
    public void aiRowOpensTheAiHomeForTheseEarbudsUnderTheAccountsEmail() {
        com.tellerix.audio.data.response.UserInfo account = new com.tellerix.audio.data.response.UserInfo();
        account.setEmail("lin@example.org");
        LoginManager.getInstance().setUserInfo(account);
        LoginManager.getInstance().setLogin(true);
        page.findViewById(R.id.ll_ai).performClick();
        assertEquals(com.selviro.ai.ui.AIHomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mac, FeatureAi.getInstance().getDeviceId());
        assertEquals("lin@example.org", com.selviro.ai.manager.LoginManager.getInstance().getUserInfo().getUserName());
    }
}
