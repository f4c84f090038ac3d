package com.selviro.ai.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Conversation translation: side A speaks, the recognition and translation stand-ins answer, and the
 * sentence is shown with its translation.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvTranslationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void sideASpeaksAndIsTranslated() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startConvTranslation);
        ConvTranslationActivity conv = Robolectric.buildActivity(ConvTranslationActivity.class, screen).setup().get();
        RecyclerView rv = conv.findViewById(R.id.rv_conv);

        AiTestSupport.tap(conv.findViewById(R.id.iv_talk_a));
        AiTestSupport.waitFor(() -> rv.getChildCount() == 1);
        AiTestSupport.tap(conv.findViewById(R.id.iv_talk_a));
        // The stand-ins hear the whole recording ("[zh-CN n ms]") and tag the translation "[en] ".
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(rv, R.id.tv_trans, "\\[en] \\[zh-CN \\d+ ms] *"));
        // with the sentence it translates (not the last partial result, "[zh-CN n s]")
        assertTrue(AiTestSupport.rowShows(rv, R.id.tv_src, "\\[zh-CN \\d+ ms]"));
    }
}
