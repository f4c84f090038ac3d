package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.selviro.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Text translation, opened behind the licence gate: it starts empty and asks for text before it
 * translates (the translation itself needs the cloud service, left to the server stand-in issue).
 */
@RunWith(RobolectricTestRunner.class)
public class MachineTranslationTest {

    @Test
    public void asksForTextBeforeTranslating() {
        Application app = AiTestSupport.initAi();
        MachineTranslationActivity mt = Robolectric.buildActivity(MachineTranslationActivity.class).setup().get();
        TextView output = mt.findViewById(R.id.tv_output);
        assertEquals("", output.getText().toString());

        // The translate button ignores taps within two seconds of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mt.findViewById(R.id.tv_translation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ysai_please_input_text_tip), ShadowToast.getTextOfLatestToast());

        mt.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ysai_please_translate_first), ShadowToast.getTextOfLatestToast());
    }
}
