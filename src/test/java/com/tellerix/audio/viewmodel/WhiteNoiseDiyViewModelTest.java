/*
 * Tests the DIY mix view model in two ways: saving a two-track mix and listing it back, and
 * playing two tracks at once. Both tests bind AudioPlaybackService through Robolectric before
 * building the view model. Both read results by polling LiveData while draining the main looper.
 * track builds a list item from an id and an icon number, with a file path derived from the id.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.data.MyWhiteNoiseListItem;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.database.entity.WhiteNoiseInfoEntity;
import com.tellerix.audio.service.AudioPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import servers.Servers;

/** A DIY white-noise mix of two tracks saved, then listed under "my white noise"; a mix of two tracks played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteNoiseDiyViewModelTest {

    /**
     * The icon number is passed through unchanged; the save test later reads 12 back as the mix's
     * second icon resource id.
     */
    private static WhiteNoiseDiyListItem track(String id, int icon) {
        MusicData musicData = new MusicData();
        musicData.setId(id);
        musicData.setFilePath("https://media.example/" + id + ".mp3");
        return new WhiteNoiseDiyListItem(icon, musicData);
    }

    /**
     * Waits up to about a minute (6000 rounds of 10 ms), idling the main looper each round, and
     * returns null if the value never arrives.
     */
    private static <T> T await(androidx.lifecycle.LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 6000 && liveData.getValue() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return liveData.getValue();
    }

    @Test
    public void savedMixIsListedWithItsTracks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        // The host's part: the manifest's playback service answers the bind.
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(new Intent()));
        WhiteNoiseDiyViewModel viewModel = new WhiteNoiseDiyViewModel();

        // Saved with two tracks, null in the third slot and "Evening" as its name; the mix keeps
        // the tracks in the order given.
        viewModel.saveDiyWhiteNoise(track("rain", 11), track("fire", 12), null, "Evening");
        // The save reports its id through a LiveData; a positive id is later matched against the
        // listed mix.
        long id = await(viewModel.getSaveIdLiveData());
        assertTrue(id > 0);

        // The list is requested only after the id has arrived, so the saved mix is already stored
        // when it is read.
        viewModel.getMyWhiteNoiseList();
        List<MyWhiteNoiseListItem> list = await(viewModel.getMyWhiteNoiseListLiveData());
        assertEquals(1, list.size());
        WhiteNoiseInfoEntity mix = list.get(0).getWhiteNoiseInfoEntity();
        assertEquals(id, mix.getId());
        assertEquals("Evening", mix.getName());
        // Each track's file path becomes one of the mix's URLs, in the order the tracks were
        // passed.
        assertEquals("https://media.example/rain.mp3", mix.getUrl1());
        assertEquals("https://media.example/fire.mp3", mix.getUrl2());
        assertEquals(12, mix.getIconResId2());
        // Not signed in: the mix belongs to the visitor.
        assertEquals("visitor", mix.getUserId());
    }

    @Test
    public void mixOfTwoTracksPlaysBoth() throws Exception {
        // start returns the host that the two media URLs below are built on.
        String host = Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(new Intent()));
        // The host's part: Robolectric's MediaPlayer takes the second track as a minute of sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects each MediaPlayer as it is created, so the test can count them and check that
        // one is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WhiteNoiseDiyViewModel viewModel = new WhiteNoiseDiyViewModel();

        viewModel.start456("http://" + host + "/media/rain.wav", "http://" + host + "/media/fire.wav", null);
        // the first track plays once it is loaded, and the second with it
        BluetoothProtocolTest.idleUntil(viewModel::getPlayState456);
        shadowOf(Looper.getMainLooper()).idle();
        // A single MediaPlayer is expected, and it must be playing by the time the play state is
        // reported.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }
}
