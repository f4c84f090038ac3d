/*
 * Robolectric tests of the sleep sound screens reached from the WuQi earbuds' sleep page, plus one
 * test of the view model's save path. Three tests pair earbuds, open the sleep page from Home and
 * bind the playback service. They then follow the intent the sleep audio row starts into
 * WhiteNoiseNormalActivity. From there they either play a white noise and a DIY track, leave the
 * screen while a random mix is still pending, or count the SleepAudioModelImpl listeners
 * BleManager holds before and after the screen lives. The fourth test drives SleepAudioViewModel
 * directly through a proxy listener and expects its failure callback.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.lzx.starrysky.manager.PlaybackStage;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.manager.PlayerManager;
import com.tellerix.audio.model.SleepAudioModelImpl;
import com.tellerix.audio.model.WqFirmwareUpgradeModel;
import com.tellerix.audio.ui.fragment.WhiteNoiseDiyFragment;
import com.tellerix.audio.viewmodel.SleepAudioViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.WuQiEarbuds;

/**
 * The sleep sounds as the E11T's page opens them: a white noise played from the list's play button, and
 * the third tab listing the server's DIY tracks, one of them chosen by a tap and played.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepSoundsTest {

    /**
     * The servers start once, before any test in the class runs; the DIY tab's track list is read
     * from them.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the tabs leave the third page room for its rows
    public void whiteNoisePlayedFromTheListPlaysAndShowsPlaying() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:0C:01", "E0:00:00:00:0C:01", "HJ-ME11T")));
        DeviceSleepActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepActivity.class);
        // Binding is done before the sound screen is built, and the PLAYING stage awaited below is
        // read from PlayerManager's events.
        SleepAudioScreensTest.bindPlaybackService();
        page.findViewById(R.id.ll_sleep_audio).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WhiteNoiseNormalActivity.class.getName(), intent.getComponent().getClassName());
        WhiteNoiseNormalActivity sounds = Robolectric.buildActivity(WhiteNoiseNormalActivity.class, intent).setup().get();
        RecyclerView list = sounds.findViewById(R.id.rv_white_noise_list);
        // The first row's holder exists only after the list has data and a layout pass, so
        // clicking earlier would dereference null.
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // A copy-on-write list lets the player listener add stages while the stream checks below
        // read them. Every stage is kept, so a PLAYING that has already passed is still found.
        List<PlaybackStage> stages = new CopyOnWriteArrayList<>();
        PlayerManager.getInstance().registerPlayerEventListener(stages::add);

        // taps are taken a moment apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_white_noise_play).performClick();
        // Playing is confirmed twice: first by the player's PLAYING stage, then by the row's play
        // button turning selected. The null check covers a moment when the row is being rebound
        // and has no holder.
        BluetoothProtocolTest.idleUntil(() -> stages.stream().anyMatch(s -> PlaybackStage.PLAYING.equals(s.getStage())));
        BluetoothProtocolTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_white_noise_play).isSelected());
        // At least one recorded stage must carry song info, so the playback is tied to a track.
        assertTrue(stages.stream().anyMatch(s -> s.getSongInfo() != null));

        // the server's six DIY tracks, none of them chosen yet
        sounds.findViewById(R.id.tv_my_white_noise).performClick();
        TextView count = sounds.findViewById(R.id.tv_play_count);
        // play_proportion is filled with the chosen count and the total, so "0" and "6" mean six
        // tracks listed and none chosen. Comparing against the formatted resource keeps the check
        // independent of the text's wording.
        BluetoothProtocolTest.idleUntil(() -> sounds.getString(R.string.play_proportion, "0", "6").equals(count.getText().toString()));
        // its rows are laid out, and a tap on one chooses that track
        RecyclerView diy = ((View) count.getParent()).findViewById(R.id.rv_white_noise_diy_list);
        // A second of idle lets the list lay out its rows; with no children the next assertion
        // fails and there is no row to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(diy.getChildCount() > 0);
        diy.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // The count moving to "1" of "6" shows the tap chose exactly one track.
        BluetoothProtocolTest.idleUntil(() -> sounds.getString(R.string.play_proportion, "1", "6").equals(count.getText().toString()));
        // the sound playing gives way to the chosen track, which the tab's play button pauses and plays
        View play = ((View) count.getParent()).findViewById(R.id.iv_play_pause);
        // A selected iv_play_pause means playing: it is awaited selected, then unselected after
        // one click, then selected again after another.
        BluetoothProtocolTest.idleUntil(play::isSelected);
        play.performClick();
        BluetoothProtocolTest.idleUntil(() -> !play.isSelected());
        play.performClick();
        BluetoothProtocolTest.idleUntil(play::isSelected);
    }

    /**
     * This test has no assertion; it passes when tearing the activity down and then running the
     * delayed mix on the idled looper throws nothing.
     */
    @Test
    public void leavingRightAfterARandomMixClosesTheScreenCleanly() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:0C:02", "E0:00:00:00:0C:02", "HJ-ME11T")));
        DeviceSleepActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepActivity.class);
        SleepAudioScreensTest.bindPlaybackService();
        page.findViewById(R.id.ll_sleep_audio).performClick();
        ActivityController<WhiteNoiseNormalActivity> sounds = Robolectric.buildActivity(WhiteNoiseNormalActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // tv_diy switches to the DIY tab, whose fragment is then picked out by type from the
        // activity's fragments.
        sounds.get().findViewById(R.id.tv_diy).performClick();
        WhiteNoiseDiyFragment diy = (WhiteNoiseDiyFragment) sounds.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WhiteNoiseDiyFragment).findFirst().get();
        RecyclerView tracks = diy.requireView().findViewById(R.id.rv_white_noise_diy_list);
        // An item count above zero means the server's tracks have arrived, so the random button
        // has tracks to pick from.
        BluetoothProtocolTest.idleUntil(() -> tracks.getAdapter().getItemCount() > 0);

        // the mix is picked 300 ms after the tap: the screen is left before that
        diy.requireView().findViewById(R.id.iv_white_noise_random).performClick();
        // The controller runs pause, stop and destroy in lifecycle order, all before the looper
        // has advanced 300 ms.
        sounds.pause().stop().destroy();
        // Idling a full second runs the delayed pick after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void closedSleepSoundsLeaveNoSleepAudioModelOnTheBleManager() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(DeviceHost.pairClassic(new WuQiEarbuds("C0:00:00:00:0C:03", "E0:00:00:00:0C:03", "HJ-ME11T")));
        DeviceSleepActivity page = DevicePagesTest.openFromHome(mac, DeviceSleepActivity.class);
        SleepAudioScreensTest.bindPlaybackService();
        // The count is compared with a baseline read before the screen opens rather than with
        // zero, so listeners already registered do not affect the result.
        long before = sleepAudioModelsOnTheBleManager();
        page.findViewById(R.id.ll_sleep_audio).performClick();
        ActivityController<WhiteNoiseNormalActivity> sounds = Robolectric.buildActivity(WhiteNoiseNormalActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        sounds.get().findViewById(R.id.tv_diy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the DIY tab and idling must add at least one SleepAudioModelImpl listener.
        assertTrue(sleepAudioModelsOnTheBleManager() > before);
        sounds.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Back at the baseline after destroy and idle, every model the screen added has been
        // removed again.
        assertEquals(before, sleepAudioModelsOnTheBleManager());
    }

    @Test
    public void tonesSavedWithNoneCheckedReportTheFailedPackaging() throws Exception {
        ViewModelStore store = new ViewModelStore(); // cleared at the end, so the view model leaves the player
        SleepAudioViewModel viewModel = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(SleepAudioViewModel.class);
        // The list holds a single SleepAudioData built with its defaults, which is what the test
        // name calls none checked.
        viewModel.getSleepAudioListLiveData().setValue(Collections.singletonList(new SleepAudioData()));
        CompletableFuture<Object> failed = new CompletableFuture<>();
        // The listener is a dynamic proxy, so only onFail needs handling; the handler returns null
        // for every call, onFail included.
        viewModel.saveSleepAudioList(RuntimeEnvironment.getApplication(), (WqFirmwareUpgradeModel.IUpgradeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WqFirmwareUpgradeModel.IUpgradeListener.class}, (proxy, method, args) -> {
                    // args[0] is the error onFail receives, and completing the future hands it to
                    // the test thread.
                    if ("onFail".equals(method.getName())) failed.complete(args[0]);
                    return null;
                }));
        // The value the future completes with must be UPGRADE_ERROR.
        assertEquals(UpgradeError.UPGRADE_ERROR, BluetoothProtocolTest.await(failed));
        store.clear();
    }

    /**
     * Reads BleManager's listeners field by reflection and counts the entries that are
     * SleepAudioModelImpl instances. setAccessible lets the read through regardless of the field's
     * access modifier.
     */
    private static long sleepAudioModelsOnTheBleManager() throws Exception {
        Field listeners = BleManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(BleManager.getInstance())).stream().filter(l -> l instanceof SleepAudioModelImpl).count();
    }
}
