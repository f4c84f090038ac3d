/*
 * Covers the E18T sleep earbuds' page opened from Home with YsLinkEarbuds paired through
 * DeviceHost. It checks the sleep-mode tab, the play-duration sheet, the earbuds' track list and
 * the white-noise screens. Each test gets earbuds with fresh addresses and a page that has already
 * shown the earbuds' answers. Screens that bind AudioPlaybackService need bindPlaybackService
 * called first. Results are read back after idling until the earbuds' replies have reached the
 * views or view models.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.service.AudioPlaybackService;
import com.tellerix.audio.ui.adapter.EarphoneAudioListAdapter;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/**
 * The E18T sleep earbuds' own page as Home opens it (YSLink earbuds stand-in): Bluetooth/sleep mode,
 * how long sleep audio keeps playing, the earbuds' tracks and the app's white noise.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAudioScreensTest {
    /**
     * Same scheme as the M192 counter but starting at 0x10, so suffixes run 10, 11 and so on, one
     * per test.
     */
    private static int next = 0x10;
    private DeviceSleepE18TActivity page;
    /**
     * Kept so a test can change what the earbuds report, as the upload test does with their power.
     */
    private YsLinkEarbuds earbuds;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void openThePage() throws Exception {
        // One suffix is formatted once and used for both addresses of this pair.
        String n = String.format("%02X", next++);
        earbuds = DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:03:" + n, "E0:00:00:00:03:" + n, "HJ-ME18T"));
        String mac = EarphoneScreensTest.scanAndSave(earbuds);
        page = DevicePagesTest.openFromHome(mac, DeviceSleepE18TActivity.class);
        // as the wearer sees it: the page shows what the earbuds answered (the mode among it) before a tab is tapped
        DevicePagesTest.answered(page);
    }

    /** The host's part: the manifest's playback service answers the white-noise screens' bind */
    static void bindPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not connect a bind to a manifest service by itself. The service is
        // created here, and its onBind binder is registered for the component so the screens'
        // bindService calls connect.
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(new Intent()));
    }

    private DialogFragment openPlaySetting() throws Exception {
        page.findViewById(R.id.ll_play_setting).performClick();
        BluetoothProtocolTest.idleUntil(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        // Fragment 0 is taken as the sheet, which holds only while the page shows no other
        // fragment.
        return (DialogFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void sleepModeTabPutsTheEarbudsToSleep() throws Exception {
        CompoundButton immersive = page.findViewById(R.id.sw_immersive_sleep_mode);
        page.findViewById(R.id.tv_sleep_mode).performClick();
        // Succeeds once the switch turns on after the earbuds' reply is processed, not on the tap
        // itself.
        BluetoothProtocolTest.idleUntil(immersive::isChecked);
    }

    @Test
    public void allNightPlayIsKeptByTheEarbudsAndAppAudioOpensTheWhiteNoise() throws Exception {
        DialogFragment setting = openPlaySetting();
        setting.requireDialog().findViewById(R.id.iv_all_night).performClick();
        setting.requireDialog().findViewById(R.id.iv_close_bottom_sheet).performClick();
        // Waits until the sheet is actually removed, so the next open builds a new sheet rather
        // than finding the old one.
        BluetoothProtocolTest.idleUntil(() -> page.getSupportFragmentManager().getFragments().isEmpty());
        // opened again, the sheet shows what the earbuds report
        DialogFragment again = openPlaySetting();
        // The new sheet has to learn all-night from the earbuds, so a selection held only in the
        // closed sheet cannot pass this.
        BluetoothProtocolTest.idleUntil(() -> again.requireDialog().findViewById(R.id.iv_all_night).isSelected());

        // Bound before the app-audio row is tapped, so the white-noise screen can connect when it
        // is built.
        bindPlaybackService();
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
        // Sleep mode is confirmed on first; the earphone-audio flow here runs in that mode.
        BluetoothProtocolTest.idleUntil(((CompoundButton) page.findViewById(R.id.sw_immersive_sleep_mode))::isChecked);
        DialogFragment setting = openPlaySetting();
        setting.requireDialog().findViewById(R.id.sl_earphone_audio).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EarphoneAudioActivity.class.getName(), intent.getComponent().getClassName());
        EarphoneAudioActivity audio = Robolectric.buildActivity(EarphoneAudioActivity.class, intent).setup().get();
        RecyclerView list = audio.findViewById(R.id.rv_earphone_audio);
        EarphoneAudioListAdapter adapter = (EarphoneAudioListAdapter) list.getAdapter();
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The track's index is read before the click, so the wait below can find the same track
        // even if the list is replaced.
        String played = adapter.getCurrentList().get(0).getIndex();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BluetoothProtocolTest.idleUntil(() -> adapter.getCurrentList().stream().anyMatch(i -> i.getSleepAudioStatusInfo() != null
                && i.getIndex().equals(played) && i.getSleepAudioStatusInfo().getStatus().getValue() == 1));
        // Exactly one row may carry status info after playing one track.
        assertTrue(adapter.getCurrentList().stream().filter(i -> i.getSleepAudioStatusInfo() != null).count() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void whiteNoiseToUploadListsTheChosenSoundsAndNeedsBothEarbudsIn() throws Exception {
        // Changes the power the earbuds report before the upload screen asks for it.
        earbuds.setPower(0, 80, 60);
        // as the play setting's add button opens it
        bindPlaybackService();
        // Built directly with the upload extra set to true, the way the play setting's add button
        // starts the screen.
        Intent intent = new Intent(page, WhiteNoiseActivity.class).putExtra("is_upload_white_noise", true);
        WhiteNoiseActivity upload = Robolectric.buildActivity(WhiteNoiseActivity.class, intent).setup().get();
        RecyclerView list = upload.findViewById(R.id.rv_white_noise_list);
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, upload.findViewById(R.id.tv_upload).getVisibility());
        upload.findViewById(R.id.tv_edit).performClick();
        // The upload button appears only after edit is tapped.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_upload).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sl_next_alarm).performClick();
        // The first two rows are chosen, giving the two names the confirm dialog lists.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sl_next_alarm).performClick();
        upload.findViewById(R.id.tv_upload).performClick();
        BluetoothProtocolTest.idleUntil(() -> upload.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment confirm = (DialogFragment) upload.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).findFirst().get();
        // Names are joined by a newline in row order, with no trailing separator.
        assertEquals("Rain on the roof\nOcean waves", ((TextView) confirm.requireDialog().findViewById(R.id.tv_msg)).getText().toString());
        // one earbud reads empty: nothing is sent (once the screen has the earbuds' reading it asked for)
        DeviceSleepViewModel reading = new ViewModelProvider(upload).get(DeviceSleepViewModel.class);
        BluetoothProtocolTest.idleUntil(() -> reading.getBatteryLiveData().getValue() != null);
        confirm.requireDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toast is read after idling, since the refusal is shown only once the looper runs
        // after OK.
        assertEquals(upload.getString(R.string.please_in_two_ear), ShadowToast.getTextOfLatestToast());
    }
}
