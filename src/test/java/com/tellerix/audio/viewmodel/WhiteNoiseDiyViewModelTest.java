package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selviro.lib.util.ContextUtil;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A DIY white-noise mix of two tracks saved, then listed under "my white noise". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteNoiseDiyViewModelTest {

    private static WhiteNoiseDiyListItem track(String id, int icon) {
        MusicData musicData = new MusicData();
        musicData.setId(id);
        musicData.setFilePath("https://media.example/" + id + ".mp3");
        return new WhiteNoiseDiyListItem(icon, musicData);
    }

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

        viewModel.saveDiyWhiteNoise(track("rain", 11), track("fire", 12), null, "Evening");
        long id = await(viewModel.getSaveIdLiveData());
        assertTrue(id > 0);

        viewModel.getMyWhiteNoiseList();
        List<MyWhiteNoiseListItem> list = await(viewModel.getMyWhiteNoiseListLiveData());
        assertEquals(1, list.size());
        WhiteNoiseInfoEntity mix = list.get(0).getWhiteNoiseInfoEntity();
        assertEquals(id, mix.getId());
        assertEquals("Evening", mix.getName());
        assertEquals("https://media.example/rain.mp3", mix.getUrl1());
        assertEquals("https://media.example/fire.mp3", mix.getUrl2());
        assertEquals(12, mix.getIconResId2());
        // Not signed in: the mix belongs to the visitor.
        assertEquals("visitor", mix.getUserId());
    }
}
