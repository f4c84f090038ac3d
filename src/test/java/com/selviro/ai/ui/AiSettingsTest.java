package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The AI settings, opened from the AI home: the voice assistant's button comes to the home when the
 * assistant is switched on, and "contact us" writes to the configured address.
 */
@RunWith(RobolectricTestRunner.class)
public class AiSettingsTest {

    private static ActivityController<AIHomeActivity> home(Application app) {
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        FeatureAi.getInstance().startAIHome();
        return Robolectric.buildActivity(AIHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static SettingsActivity settings(AIHomeActivity home) {
        AiTestSupport.tap(home.findViewById(R.id.iv_settings));
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void voiceAssistantSwitchedOnComesToTheHome() {
        Application app = AiTestSupport.initAi();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<AIHomeActivity> home = home(app);
        View assistant = home.get().findViewById(R.id.ll_voice_assistant_tip);
        assertEquals(View.GONE, assistant.getVisibility());

        View on = settings(home.get()).findViewById(R.id.sw_voice_assistant);
        on.setPressed(true); // a tap, not the screen setting it
        on.performClick();
        home.pause().resume();
        assertEquals(View.VISIBLE, assistant.getVisibility());
    }

    @Test
    public void contactUsWritesAnEmail() {
        Application app = AiTestSupport.initAi();
        FeatureAi.getInstance().setContactUsEmail("help@maker.example");
        SettingsActivity settings = settings(home(app).get());
        AiTestSupport.tap(settings.findViewById(R.id.ll_contact_us));
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@maker.example", mail.getData().getSchemeSpecificPart());
    }
}
