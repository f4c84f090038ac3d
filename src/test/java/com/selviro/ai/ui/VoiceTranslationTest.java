package com.selviro.ai.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice translation: the user holds the talk button while speaking, the recognition and translation
 * stand-ins answer, and on release the sentence is shown with its translation.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void holdToTalkIsTranslated() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startVoiceTranslation);
        VoiceTranslationActivity voice = Robolectric.buildActivity(VoiceTranslationActivity.class, screen).setup().get();
        RecyclerView rv = voice.findViewById(R.id.rv_conv);

        View talk = voice.findViewById(R.id.ll_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AiTestSupport.waitFor(() -> rv.getChildCount() == 1);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        // The stand-ins hear the whole recording ("[zh-CN n ms]") and tag the translation "[en] ".
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(rv, R.id.tv_trans, "\\[en] \\[zh-CN \\d+ ms] *"));
        // with the sentence it translates (not the last partial result, "[zh-CN n s]")
        assertTrue(AiTestSupport.rowShows(rv, R.id.tv_src, "\\[zh-CN \\d+ ms]"));
    }
}
