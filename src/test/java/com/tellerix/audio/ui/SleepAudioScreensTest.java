package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.service.AudioPlaybackService;
import com.tellerix.audio.ui.adapter.EarphoneAudioListAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/**
 * The E18T sleep earbuds' own page as Home opens it (YSLink earbuds stand-in): Bluetooth/sleep mode,
 * how long sleep audio keeps playing, the earbuds' tracks and the app's white noise.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAudioScreensTest {
    private static int next = 0x10;
    private DeviceSleepE18TActivity page;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void openThePage() throws Exception {
        String n = String.format("%02X", next++);
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:03:" + n, "E0:00:00:00:03:" + n, "HJ-ME18T")));
        page = DevicePagesTest.openFromHome(mac, DeviceSleepE18TActivity.class);
    }

    private DialogFragment openPlaySetting() throws Exception {
        page.findViewById(R.id.ll_play_setting).performClick();
        BluetoothProtocolTest.idleUntil(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        return (DialogFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void sleepModeTabPutsTheEarbudsToSleep() throws Exception {
        CompoundButton immersive = page.findViewById(R.id.sw_immersive_sleep_mode);
        page.findViewById(R.id.tv_sleep_mode).performClick();
        BluetoothProtocolTest.idleUntil(immersive::isChecked);
    }

    @Test
    public void allNightPlayIsKeptByTheEarbudsAndAppAudioOpensTheWhiteNoise() throws Exception {
        DialogFragment setting = openPlaySetting();
        setting.requireDialog().findViewById(R.id.iv_all_night).performClick();
        setting.requireDialog().findViewById(R.id.iv_close_bottom_sheet).performClick();
        BluetoothProtocolTest.idleUntil(() -> page.getSupportFragmentManager().getFragments().isEmpty());
        // opened again, the sheet shows what the earbuds report
        DialogFragment again = openPlaySetting();
        BluetoothProtocolTest.idleUntil(() -> again.requireDialog().findViewById(R.id.iv_all_night).isSelected());

        // the host's part: the manifest's playback service answers the bind
        Application app = RuntimeEnvironment.getApplication();
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(new Intent()));
        again.requireDialog().findViewById(R.id.sl_app_audio).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WhiteNoiseNormalActivity.class.getName(), intent.getComponent().getClassName());
        WhiteNoiseNormalActivity whiteNoise = Robolectric.buildActivity(WhiteNoiseNormalActivity.class, intent).setup().get();
        RecyclerView list = whiteNoise.findViewById(R.id.rv_white_noise_list);
        BluetoothProtocolTest.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void inSleepModeEarphoneAudioListsTheEarbudsTracksAndPlaysOne() throws Exception {
        page.findViewById(R.id.tv_sleep_mode).performClick();
        BluetoothProtocolTest.idleUntil(((CompoundButton) page.findViewById(R.id.sw_immersive_sleep_mode))::isChecked);
        DialogFragment setting = openPlaySetting();
        setting.requireDialog().findViewById(R.id.sl_earphone_audio).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EarphoneAudioActivity.class.getName(), intent.getComponent().getClassName());
        EarphoneAudioActivity audio = Robolectric.buildActivity(EarphoneAudioActivity.class, intent).setup().get();
        RecyclerView list = audio.findViewById(R.id.rv_earphone_audio);
        EarphoneAudioListAdapter adapter = (EarphoneAudioListAdapter) list.getAdapter();
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        String played = adapter.getCurrentList().get(0).getIndex();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getSleepAudioStatusInfo() != null
                && i.getIndex().equals(played) && i.getSleepAudioStatusInfo().getStatus().getValue() == 1));
        assertTrue(adapter.getCurrentList().stream().filter(i -> i.getSleepAudioStatusInfo() != null).count() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
