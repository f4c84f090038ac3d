/*
 * Exercises the white-noise and DIY view models against local servers that are started once for
 * the class. AudioPlaybackService is bound through Robolectric so that playback can run. Each test
 * requests data, then await polls the LiveData while draining the main looper. The tests check
 * three things: that the list arrives with nothing playing, that playing the first sound raises a
 * player event, sets its play flag and leaves bytes in the player's cache, and that DIY tracks are
 * grouped per category with an all-tracks group first.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.FileUtils;
import com.lzx.starrysky.manager.PlaybackStage;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.CateData;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.manager.PlayerManager;
import com.tellerix.audio.service.AudioPlaybackService;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.Servers;

/** The white-noise list and the DIY track catalogue loaded from the earphone server stand-in, and a sound played from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteNoiseCatalogueTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once, before any test, so every request the view models make in this class has a
        // server to answer it.
        Servers.start();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        // The host's part: the manifest's playback service answers the bind.
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        // Maps bindService for the playback service to the binder of a real service instance, so
        // the player's bind completes inside Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(new Intent()));
    }

    /**
     * Polls at most 6000 times, 10 ms apart, which is about a minute, idling the main looper each
     * time so that posted values arrive; it returns null if nothing came.
     */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 6000 && liveData.getValue() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return liveData.getValue();
    }

    @Test
    public void whiteNoiseListIsLoadedWithNothingPlaying() throws InterruptedException {
        WhiteNoiseViewModel viewModel = new WhiteNoiseViewModel();
        LiveData<List<WhiteNoiseListItem>> list = viewModel.getWhiteNoiseListLiveData();
        viewModel.getMusicList();
        List<WhiteNoiseListItem> items = await(list);
        assertFalse(items.isEmpty());
        for (WhiteNoiseListItem item : items) {
            assertFalse(item.isPlay());
            // Each local file path is derived from the item's id; for example, id 7 gives a path
            // ending in "7.wav".
            assertTrue(item.getFilePath().endsWith(item.getId() + ".wav"));
        }
    }

    @Test
    public void whiteNoiseIsFetchedIntoTheCacheAndPlayed() throws InterruptedException {
        WhiteNoiseViewModel viewModel = new WhiteNoiseViewModel();
        LiveData<List<WhiteNoiseListItem>> list = viewModel.getWhiteNoiseListLiveData();
        viewModel.getMusicList();
        // The first listed sound is the one played; its MusicData is kept so its id can be
        // compared with the player's first event.
        MusicData rain = await(list).get(0).getMusicData();
        List<PlaybackStage> stages = new CopyOnWriteArrayList<>();
        // Registered before playMusic so the first stage event is captured; stages then holds
        // every event in order of arrival.
        PlayerManager.getInstance().registerPlayerEventListener(stages::add);

        viewModel.playMusic(rain);
        BluetoothProtocolTest.idleUntil(() -> !stages.isEmpty());
        // The player reports playing once it has read the sound from the server, through its cache.
        assertEquals(PlaybackStage.PLAYING, stages.get(0).getStage());
        assertEquals(rain.getId(), stages.get(0).getSongInfo().getSongId());
        assertTrue(list.getValue().get(0).isPlay());
        // Sums the sizes of ".exo" files found recursively (the true argument) under the cache's
        // starrysky folder; a total above zero shows the sound went through the player's cache.
        long cached = 0;
        for (File file : FileUtils.listFilesInDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "starrysky"), true)) {
            if (file.getName().endsWith(".exo")) cached += file.length();
        }
        assertTrue(cached > 0);
        // Paused so that the sound does not keep playing into later tests.
        viewModel.pauseMusic();
    }

    @Test
    public void diyTracksAreGroupedUnderTheirCategoriesAfterAll() throws InterruptedException {
        WhiteNoiseDiyViewModel viewModel = new WhiteNoiseDiyViewModel();
        LiveData<List<CateData>> categories = viewModel.getDiyCategoryListLiveData();
        LiveData<List<List<WhiteNoiseDiyListItem>>> lists = viewModel.getDiyListLiveData();
        viewModel.getCateList();
        List<List<WhiteNoiseDiyListItem>> grouped = await(lists);
        List<CateData> cates = await(categories);
        // Category "0" comes first and its group holds every track. The loop starts at index 1,
        // checks each track's cateId against its category and sums those groups; for example,
        // groups of 3 and 2 give 5, which must equal the size of group 0.
        assertEquals("0", cates.get(0).getId());
        assertEquals(cates.size(), grouped.size());
        int total = 0;
        for (int i = 1; i < cates.size(); i++) {
            for (WhiteNoiseDiyListItem item : grouped.get(i)) {
                assertEquals(cates.get(i).getId(), item.getMusicData().getCateId());
            }
            total += grouped.get(i).size();
        }
        assertEquals(total, grouped.get(0).size());
    }
}
