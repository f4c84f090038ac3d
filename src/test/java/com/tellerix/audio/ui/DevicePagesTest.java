package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.DeviceListAdapter;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;

import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.device.BluetrumEarbuds;
import standin.device.DeviceHost;
import standin.device.JieLiEarbuds;
import standin.device.WuQiEarbuds;
import standin.device.YsLinkEarbuds;

/** Each device page as Home opens it from the saved device list (device stand-ins attached), acted on once */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {

    /** The advertisement with another product id (the stand-ins advertise their own model; it follows the flags, the name and the company id) */
    static byte[] asProduct(byte[] advertisement, int productId) {
        // The product id's position is found from the unsigned value of byte 3, plus 8 for the
        // high byte and 9 for the low byte, and the id is written in big-endian order. For
        // productId 18 and byte 3 equal to 10, index 18 gets 0x00 and index 19 gets 0x12. The
        // array is changed in place and returned.
        advertisement[(advertisement[3] & 0xFF) + 8] = (byte) (productId >> 8);
        advertisement[(advertisement[3] & 0xFF) + 9] = (byte) productId;
        return advertisement;
    }

    /** Opens Home, taps the saved device and opens the page Home starts for it */
    static <T extends Activity> T openFromHome(String mac, Class<T> page) throws Exception {
        // The controller is kept, because Home has to be paused by hand once the page opens.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rv_device_list);
        DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
        // The saved list fills in asynchronously, so the search below runs only after the address
        // is known to be present.
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getMac().equals(mac)));
        int at = 0;
        while (!adapter.getCurrentList().get(at).getMac().equals(mac)) at++;
        // The index is copied into a final local, because the lambdas below cannot capture the
        // changing at.
        int position = at;
        // Scrolling makes the RecyclerView bind a view holder for a row that may be off screen.
        // The wait that follows is needed because binding happens on a later layout pass.
        list.scrollToPosition(position);
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Home may start the page only after work it does in response to the tap, so the test
        // peeks without taking the intent until one exists.
        BluetoothProtocolTest.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // the page comes to the front: Home pauses (and stops its scan)
        controller.pause();
        // The page is built from Home's intent, so it receives the same extras a real launch
        // would.
        T opened = Robolectric.buildActivity(page, intent).setup().get();
        // the pages ask the device for its state a moment after they learn it is connected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    /**
     * Waits until the E18T page shows the earbuds' answers to its first requests: a tap or a change on
     * the earbuds before that races them (a YSLink request replaces a pending one of its kind, and an
     * answer sent before a change may come after the change's notice).
     */
    static void answered(DeviceSleepE18TActivity page) throws Exception {
        // The sleep page's view model is fetched from the page itself, so these are the values the
        // page displays.
        DeviceSleepViewModel state = new ViewModelProvider(page).get(DeviceSleepViewModel.class);
        // The wait ends only when every one of the six values has been set at least once.
        BluetoothProtocolTest.idleUntil(() -> Stream.of(state.getBatteryLiveData(), state.getAncModeLiveData(), state.getGameModeLiveData(),
                state.getMusicSleepModeLiveData(), state.getAlarmInfoLiveData(), state.getSleepAudioStatusInfoLiveData()).allMatch(answer -> answer.getValue() != null));
    }

    /** Waits until the E27A page shows the earbuds' answer to its first request (noise control, told after the EQ and keys): later, it would undo a change */
    static void answered(DeviceEarActivity page) throws Exception {
        DeviceViewModel state = new ViewModelProvider(page).get(DeviceViewModel.class);
        // Only the noise-control value is waited on, because it arrives after the EQ and key
        // values.
        BluetoothProtocolTest.idleUntil(() -> state.getAncModeLiveData().getValue() != null);
    }

    @Test
    public void jieLiEarbudsOpenTheDevicePageWhichSetsNoiseCancelling() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:02:01", "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return asProduct(super.advertisement(), 18);
            }
        });
        DeviceActivity page = openFromHome(mac, DeviceActivity.class);
        page.findViewById(R.id.iv_btn_anc).performClick();
        // The selection comes from the earbuds' reply, so the test polls instead of asserting
        // straight after the click.
        BluetoothProtocolTest.idleUntil(() -> page.findViewById(R.id.iv_btn_anc).isSelected());
        assertTrue(!page.findViewById(R.id.iv_btn_off).isSelected());
    }

    @Test
    public void bluetrumOpenEarbudsOpenTheEarPageWhichSetsNoiseCancelling() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new BluetrumEarbuds("E0:00:00:00:02:02", "HJ-ME27A", Product.E27A.getProductId()));
        DeviceEarActivity page = openFromHome(mac, DeviceEarActivity.class);
        // The page must have its first noise-control answer before the tap, or that answer could
        // undo the change.
        answered(page);
        page.findViewById(R.id.iv_btn_pass).performClick();
        BluetoothProtocolTest.idleUntil(() -> page.findViewById(R.id.iv_btn_pass).isSelected());
        assertTrue(!page.findViewById(R.id.iv_btn_off).isSelected());
    }

    @Test
    public void jieLiSpeakerOpensTheSpeakerPageWhoseEqIsTheM193sAndKeepsItsPreset() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:02:03", "TelleRix Brief"));
        DeviceM192Activity page = openFromHome(mac, DeviceM192Activity.class);
        assertEquals("TelleRix Brief", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        page.findViewById(R.id.ll_eq_setting).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EqSettingM193Activity.class.getName(), intent.getComponent().getClassName());
        EqSettingM193Activity eq = Robolectric.buildActivity(EqSettingM193Activity.class, intent).setup().get();
        eq.findViewById(R.id.tv_preset_movie).performClick();
        // A method reference to isSelected serves as the polling condition.
        BluetoothProtocolTest.idleUntil(eq.findViewById(R.id.tv_preset_movie)::isSelected);
        // opened again, the screen shows the preset the speaker reports (movie, 7: not the custom 6)
        EqSettingM193Activity again = Robolectric.buildActivity(EqSettingM193Activity.class, intent).setup().get();
        BluetoothProtocolTest.idleUntil(again.findViewById(R.id.tv_preset_movie)::isSelected);
        assertFalse(again.findViewById(R.id.tv_custom).isSelected());
    }

    @Test
    public void wuQiEarbudsOpenTheSleepPageWhereLdacAndOneDragTwoExcludeEachOther() throws Exception {
        // pairClassic registers the earbuds with a classic address and a separate BLE address.
        WuQiEarbuds earbuds = DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:02:04", "E0:00:00:00:02:04", "HJ-ME11T"));
        // The arguments are left, right and case, matching the three percentages awaited below.
        earbuds.setPower(80, 70, 60);
        String mac = EarphoneScreensTest.scanAndSave(earbuds);
        DeviceSleepActivity page = openFromHome(mac, DeviceSleepActivity.class);
        BluetoothProtocolTest.idleUntil(() -> "80%".contentEquals(((TextView) page.findViewById(R.id.tv_battery_left)).getText())
                && "70%".contentEquals(((TextView) page.findViewById(R.id.tv_battery_right)).getText())
                && "60%".contentEquals(((TextView) page.findViewById(R.id.tv_battery_case)).getText()));
        View ldac = page.findViewById(R.id.tv_ldac);
        View oneDragTwo = page.findViewById(R.id.tv_one_drag_two);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ldac_or_one_drag_two).getVisibility());
        // One-drag-two is tapped first, then LDAC. Only the last choice stays selected, which
        // shows the two options exclude each other.
        oneDragTwo.performClick();
        ldac.performClick();
        // These are checked right after the clicks with no wait, so the selection changes on the
        // tap itself.
        assertTrue(ldac.isSelected());
        assertFalse(oneDragTwo.isSelected());

        // game mode switched on: the earbuds keep it and LDAC, and the page opened again shows both
        CompoundButton game = page.findViewById(R.id.sw_game_mode);
        game.setPressed(true);
        game.performClick();
        // A fresh page from the first page's intent shows what the earbuds report, and the wait
        // requires both settings at once.
        DeviceSleepActivity again = Robolectric.buildActivity(DeviceSleepActivity.class, page.getIntent()).setup().get();
        BluetoothProtocolTest.idleUntil(() -> again.findViewById(R.id.tv_ldac).isSelected() && ((CompoundButton) again.findViewById(R.id.sw_game_mode)).isChecked());

        // spatial audio is refused while the earbuds have not reported it: the switch goes back off
        CompoundButton spatial = page.findViewById(R.id.sw_spatial_audio);
        // The spatial switch is pressed and clicked like the game switch. It ends unchecked, with
        // a toast explaining why.
        spatial.setPressed(true);
        spatial.performClick();
        assertFalse(spatial.isChecked());
        assertEquals(page.getString(R.string.spatial_audio_under_both_ears), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstOfTwoSavedJieLiPairsOpensAPageShowingItself() throws Exception {
        JieLiEarbuds first = new JieLiEarbuds("E0:00:00:00:02:08", "TelleRix Brief");
        first.setPower(70, 70, 70);
        String mac = EarphoneScreensTest.scanAndSave(first);
        // A second pair is saved after the first, so the first is not the most recently saved.
        EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:02:09", "TelleRix Brief 2"));
        // Home drops the pair in use (the second) and opens the first's page, which shows the first's answers
        DeviceM192Activity page = openFromHome(mac, DeviceM192Activity.class);
        // The M192 page shows one combined battery value, and 70% is the first pair's level, set
        // above.
        BluetoothProtocolTest.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_all_battery)).getText().toString().equals("70%"));
        assertEquals("TelleRix Brief", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void b18PageShowsOneBatteryRowAndOpensTheM192Eq() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:02:05", "TelleRix Brief"));
        // The current device is set before Home is built, so the B18 page has a device when it is
        // started directly.
        DeviceManager.getInstance().setCurrentMac(mac);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeviceB18Activity.start("TelleRix Fit B18", mac, home);
        DeviceB18Activity page = Robolectric.buildActivity(DeviceB18Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("TelleRix Fit B18", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        // The combined battery row is visible and the left-ear row is gone, so only one battery
        // row is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_head_all).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_l).getVisibility());
        page.findViewById(R.id.ll_eq_setting).performClick();
        // The B18 EQ row opens the M192 EQ screen.
        assertEquals(EqSettingM192Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The B18 page as Home starts it */
    private static Intent b18Page(String edrMac) throws Exception {
        // A separate address on each call keeps each test's saved device distinct.
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds(edrMac, "TelleRix Brief"));
        DeviceManager.getInstance().setCurrentMac(mac);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeviceB18Activity.start("TelleRix Fit B18", mac, home);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aClosedB18PageLeavesNoListenerBehind() throws Exception {
        Intent intent = b18Page("E0:00:00:00:02:0A");
        // The listeners registered before the page opens are captured, so the comparison after
        // destroy ignores ones that other code holds.
        List<?> before = M192ScreensTest.bluetoothListeners();
        // The whole lifecycle runs through destroy, so the page's teardown code runs before the
        // list is compared.
        Robolectric.buildActivity(DeviceB18Activity.class, intent).setup().pause().stop().destroy();
        assertEquals(before, M192ScreensTest.bluetoothListeners());
    }

    @Test
    public void aClosedB18PageTakesNoVolumeChange() throws Exception {
        Robolectric.buildActivity(DeviceB18Activity.class, b18Page("E0:00:00:00:02:0B")).setup().pause().stop().destroy();
        // the phone's volume keys pressed after the page is closed
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // idle() lets the looper deliver the broadcast before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeAsksForTheClassicLinkOfAnE18tAndAPageClosesWhenItsEarbudsDrop() throws Exception {
        // E18T earbuds not paired in the phone's settings: Home opens nothing
        String e18t = EarphoneScreensTest.scanAndSave(new YsLinkEarbuds("C0:00:00:00:02:06", "E0:00:00:00:02:06", "HJ-ME18T"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_device_list);
        DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getMac().equals(e18t)));
        // The row search is the same as in openFromHome, repeated here because this tap must not
        // open a page.
        int at = 0;
        while (!adapter.getCurrentList().get(at).getMac().equals(e18t)) at++;
        int position = at;
        list.scrollToPosition(position);
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling lets Home handle the tap before the toast and the missing start are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(controller.get().getString(R.string.connect_bt_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        // Home is paused here, as openFromHome does for the second part of this test.
        controller.pause();

        // a device page closes, saying so, when its earbuds disconnect
        String mac = EarphoneScreensTest.scanAndSave(new JieLiEarbuds("E0:00:00:00:02:07", "TelleRix B20") {
            @Override
            public byte[] advertisement() {
                return asProduct(super.advertisement(), 18);
            }
        });
        DeviceActivity page = openFromHome(mac, DeviceActivity.class);
        // The disconnect goes through the JieLi controller, for the device that matches the saved
        // address.
        RCSPController.getInstance().disconnectDevice(BluetoothUtil.getBluetoothDevice(mac));
        BluetoothProtocolTest.idleUntil(page::isFinishing);
        // The page announces the disconnect with a toast as it finishes.
        assertEquals(page.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
