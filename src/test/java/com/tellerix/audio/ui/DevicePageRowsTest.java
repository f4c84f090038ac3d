package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.ui.AIHomeActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.dialog.EditDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.DeviceViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import servers.Servers;
import standin.device.JieLiEarbuds;

/** The rows of the JieLi earbuds' page as Home opens it: key functions, the name in the device settings, the light, the battery, the AI features. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageRowsTest {
    /**
     * Counter for the last address byte, so each test gets new earbuds: the first gets
     * E0:00:00:00:06:10, the next E0:00:00:00:06:11. It is static because JUnit builds a new
     * instance for each test, so an instance field would restart at 0x10 every time.
     */
    private static int next = 0x10;
    private String mac;
    private JieLiEarbuds earbuds;
    private DeviceActivity page;

    /**
     * The test servers are started once for the whole class, before any earbuds are saved.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void openThePage() throws Exception {
        earbuds = new JieLiEarbuds(String.format("E0:00:00:00:06:%02X", next++), "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), 18);
            }
        };
        // A licence is set on the earbuds here; the AI test depends on it for the AI row to be
        // visible.
        earbuds.setLicense("B20E000000000601");
        mac = EarphoneScreensTest.scanAndSave(earbuds);
        page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
    }

    /**
     * Takes the activity that the device page started last, checks that it is the expected screen,
     * and builds it through setup() from that same intent. It throws if the page started nothing,
     * because the intent is then null.
     */
    private <T extends android.app.Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Polls until the screen's fragment manager holds a dialog of the given type, then returns the
     * first such fragment. The get() cannot fail, because the wait has just seen a match.
     */
    private static <T extends DialogFragment> T shown(androidx.fragment.app.FragmentActivity screen, Class<T> type) throws Exception {
        BluetoothProtocolTest.idleUntil(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void keyFunctionPickedOnTheKeyScreenIsKeptByTheEarbuds() throws Exception {
        // The key row starts KeySettingActivity, and next turns that start into a running
        // activity.
        page.findViewById(R.id.ll_key_setting).performClick();
        KeySettingActivity keys = next(KeySettingActivity.class);
        TextView leftDouble = keys.findViewById(R.id.tv_l_double_click_fun);
        // the row answers once the earbuds have told their keys and that the left one is in
        BluetoothProtocolTest.idleUntil(() -> {
            // The row is tapped again on each poll only while no dialog is open. That lets the tap
            // be retried until the keys are known, without opening a second picker once the first
            // one is up.
            if (keys.getSupportFragmentManager().getFragments().isEmpty()) keys.findViewById(R.id.ll_double_l_click).performClick();
            return !keys.getSupportFragmentManager().getFragments().isEmpty();
        });
        PickerDialogFragment picker = shown(keys, PickerDialogFragment.class);
        OptionWheelLayout wheel = picker.requireDialog().findViewById(R.id.wheel_option);
        // The wheel's option is chosen by its displayed text, so the string resource must match
        // one of the picker's options exactly.
        wheel.getWheelView().setDefaultValue(keys.getString(R.string.next_song));
        // Confirming sends the choice; the label is not set here but waits for the earbuds' reply
        // below.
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
        // The edit row opens an EditDialogFragment, and its text field is filled in place of
        // typing.
        EditDialogFragment edit = shown(settings, EditDialogFragment.class);
        ((EditText) edit.requireDialog().findViewById(R.id.tv_msg)).setText("Bedroom B20");
        edit.requireDialog().findViewById(R.id.tv_ok).performClick();
        // Saving shows the reboot notice for a renamed device, and the saved device record changes
        // at once, as the next assertion checks.
        assertEquals(settings.getString(R.string.edit_device_name_reboot), AccountScreensTest.message(settings));
        assertEquals("Bedroom B20", DeviceManager.getInstance().getDeviceInfo(mac).getDeviceName());
    }

    @Test
    public void gameModeSwitchedOffWithNoMusicPlayingIsKeptByTheEarbuds() throws Exception {
        page.findViewById(R.id.ll_device_setting).performClick();
        DeviceSettingActivity settings = next(DeviceSettingActivity.class);
        // The settings screen's own view model is fetched, so the work mode read here is the one
        // the screen observes.
        DeviceViewModel device = new ViewModelProvider(settings).get(DeviceViewModel.class);
        CompoundButton game = settings.findViewById(R.id.sw_mode_anc);
        // The test waits for the earbuds' first report of NORMAL, so the switch starts from a
        // known state.
        BluetoothProtocolTest.idleUntil(() -> device.getWorkModeLiveData().getValue() == WorkMode.NORMAL);
        // turning it on needs music playing
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        // The switch is marked pressed as during a touch before it is clicked. It stays pressed,
        // so the second click further down counts the same way.
        game.setPressed(true);
        game.performClick();
        BluetoothProtocolTest.idleUntil(() -> device.getWorkModeLiveData().getValue() == WorkMode.GAME);
        // turning it off does not
        shadowOf(audio).setIsMusicActive(false);
        game.performClick();
        BluetoothProtocolTest.idleUntil(() -> device.getWorkModeLiveData().getValue() == WorkMode.NORMAL);
        // The switch follows the reported mode and shows it off again.
        assertFalse(game.isChecked());
    }

    @Test
    public void lightModeTappedIsTheOneTheEarbudsThenReport() throws Exception {
        page.findViewById(R.id.ll_light_setting).performClick();
        LightSettingActivity light = next(LightSettingActivity.class);
        // the earbuds start in the smart mode
        BluetoothProtocolTest.idleUntil(() -> light.findViewById(R.id.tv_default).isSelected());
        light.findViewById(R.id.tv_mode3).performClick();
        BluetoothProtocolTest.idleUntil(() -> light.findViewById(R.id.tv_mode3).isSelected());
        // The modes are exclusive: selecting mode 3 clears the default.
        assertFalse(light.findViewById(R.id.tv_default).isSelected());

        // the switch turns the light off: the modes are disabled
        CompoundButton lit = light.findViewById(R.id.sw_rgb_light);
        // The switch is pressed before the click, as with the game-mode switch.
        lit.setPressed(true);
        lit.performClick();
        // Disabled modes mark the light as off; the earbuds' reply is what disables them.
        BluetoothProtocolTest.idleUntil(() -> !light.findViewById(R.id.tv_mode3).isEnabled());
        assertFalse(lit.isChecked());
    }

    @Test
    public void batteryChangedOnTheEarbudsIsShownOnThePage() throws Exception {
        TextView left = page.findViewById(R.id.tv_battery_left);
        BluetoothProtocolTest.idleUntil(() -> "100%".contentEquals(left.getText()));
        // The arguments are left, right and case, as the assertions that follow read them.
        earbuds.setPower(55, 60, 30);
        BluetoothProtocolTest.idleUntil(() -> "55%".contentEquals(left.getText()));
        // The right and case rows are read directly, because they arrive in the same report as the
        // left value that was just awaited.
        assertEquals("60%", ((TextView) page.findViewById(R.id.tv_battery_right)).getText().toString());
        assertEquals("30%", ((TextView) page.findViewById(R.id.tv_battery_case)).getText().toString());
    }

    @Test
    public void aiRowOpensTheAiHomeForTheseEarbudsUnderTheAccountsEmail() throws Exception {
        // the earbuds advertise their licence: the row shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ai).getVisibility());
        // An account with an email is stored and marked logged in, so tapping the AI row passes it
        // on to the AI module.
        com.tellerix.audio.data.response.UserInfo account = new com.tellerix.audio.data.response.UserInfo();
        account.setEmail("lin@example.org");
        LoginManager.getInstance().setUserInfo(account);
        LoginManager.getInstance().setLogin(true);
        page.findViewById(R.id.ll_ai).performClick();
        Intent ai = shadowOf(page).getNextStartedActivity();
        assertEquals(AIHomeActivity.class.getName(), ai.getComponent().getClassName());
        // The AI module gets the earbuds' address as its device id, and takes the account's email
        // as its user name.
        assertEquals(mac, FeatureAi.getInstance().getDeviceId());
        assertEquals("lin@example.org", com.selviro.ai.manager.LoginManager.getInstance().getUserInfo().getUserName());

        // the home asks the licence gate about these earbuds at once: it refuses
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class, ai).setup().get();
        // The gate's dialog is a MsgDialogFragment whose dialog is an AlertDialog; its message
        // view is the platform's standard message id.
        AlertDialog gate = (AlertDialog) shown(home, MsgDialogFragment.class).requireDialog();
        assertEquals(home.getString(com.selviro.ai.R.string.ysai_auth_code_tip), ((TextView) gate.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog, and the wait confirms it has left the fragment
        // manager before the next tap.
        gate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BluetoothProtocolTest.idleUntil(() -> home.getSupportFragmentManager().getFragments().stream().noneMatch(MsgDialogFragment.class::isInstance));

        // a feature, with the earbuds' audio link up, goes to the gate again
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        // past the home's tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With the dialog gone and the guard time passed, the feature button is tapped.
        home.findViewById(com.selviro.ai.R.id.bt_mt).performClick();
        // The same licence dialog comes back, and no feature screen is started.
        shown(home, MsgDialogFragment.class);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
