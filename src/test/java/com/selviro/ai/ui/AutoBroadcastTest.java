package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.ui.adapter.VoiceTransListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Automatic broadcast: a voice translation is read aloud (the TTS stand-in's speech through the
 * player) until it is switched off in the AI home's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBroadcastTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    private static void say(VoiceTranslationActivity voice, int rows) {
        RecyclerView rv = voice.findViewById(R.id.rv_conv);
        VoiceTransListAdapter list = (VoiceTransListAdapter) rv.getAdapter();
        View talk = voice.findViewById(R.id.ll_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AiTestSupport.waitFor(() -> list.getItemCount() == rows);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        // The stand-ins hear the whole recording ("[zh-CN n ms]") and tag the translation "[en] ".
        AiTestSupport.waitFor(() -> list.getItemCount() == rows && list.getCurrentList().stream()
                .allMatch(item -> item.getTrans().matches("\\[en] \\[zh-CN \\d+ ms] *")));
    }

    @Test
    public void translationsAreReadAloudUntilSwitchedOff() throws Exception {
        Application app = AiTestSupport.initAiWithServers(60000); // speaking while the button is held
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startVoiceTranslation);
        VoiceTranslationActivity voice = Robolectric.buildActivity(VoiceTranslationActivity.class, screen).setup().get();
        say(voice, 1);
        // read whole (the TTS stand-in: 80 ms a character at 16 kHz, 16 bit) before it is switched off
        String first = ((VoiceTransListAdapter) ((RecyclerView) voice.findViewById(R.id.rv_conv)).getAdapter()).getCurrentList().get(0).getTrans();
        AiTestSupport.waitFor(() -> played.get() == first.length() * 1280 * 2);

        FeatureAi.getInstance().startAIHome();
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AiTestSupport.tap(home.findViewById(R.id.iv_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View broadcast = settings.findViewById(R.id.sw_automatic_broadcast);
        broadcast.setPressed(true); // a tap, not the screen setting it
        broadcast.performClick();

        AiTestSupport.settle();
        int before = played.get();
        say(voice, 2);
        AiTestSupport.settle();
        assertEquals(before, played.get());
    }
}
