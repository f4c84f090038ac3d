package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
 * Conversation translation face to face: from the conversation screen the face-to-face mode opens;
 * the person across the table speaks and each side reads the sentence in its own language.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceTranslationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    @Test
    public void acrossTheTableIsTranslated() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startConvTranslation);
        ConvTranslationActivity conv = Robolectric.buildActivity(ConvTranslationActivity.class, screen).setup().get();
        AiTestSupport.tap(conv.findViewById(R.id.iv_ct_mode_ftf));
        Intent next = shadowOf(conv).getNextStartedActivity();
        assertEquals(ConvFtfTranslationActivity.class.getName(), next.getComponent().getClassName());

        ConvFtfTranslationActivity ftf = Robolectric.buildActivity(ConvFtfTranslationActivity.class, next).setup().get();
        RecyclerView top = ftf.findViewById(R.id.rv_conv_top);
        RecyclerView bottom = ftf.findViewById(R.id.rv_conv_bottom);
        AiTestSupport.tap(ftf.findViewById(R.id.ll_talk_top));
        AiTestSupport.waitFor(() -> top.getChildCount() == 1);
        AiTestSupport.tap(ftf.findViewById(R.id.ll_talk_top));
        // The stand-ins hear the recording ("[en-US n ms]") and tag its translation "[zh] ".
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(bottom, R.id.tv_text, "\\[zh] \\[en-US \\d+ ms] *"));
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(top, R.id.tv_text, "\\[en-US .*"));
    }
}
