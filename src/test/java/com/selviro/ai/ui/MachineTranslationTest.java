package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Text translation, opened behind the licence gate: typed text is translated by the translation
 * stand-in and read aloud by the TTS stand-in; the screen starts empty and asks for text before it
 * translates.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineTranslationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void typedTextIsTranslatedAndReadAloud() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startMachineTranslation);
        MachineTranslationActivity mt = Robolectric.buildActivity(MachineTranslationActivity.class, screen).setup().get();
        ((EditText) mt.findViewById(R.id.et_input_text)).setText("你好");
        AiTestSupport.tap(mt.findViewById(R.id.tv_translation));
        TextView output = mt.findViewById(R.id.tv_output);
        AiTestSupport.waitFor(() -> "[en] 你好".contentEquals(output.getText()));

        AiTestSupport.tap(mt.findViewById(R.id.iv_play));
        // the TTS stand-in's speech: 7 characters of 80 ms each at 16 kHz, 16 bit
        AiTestSupport.waitFor(() -> played.get() == 7 * 1280 * 2);
    }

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
