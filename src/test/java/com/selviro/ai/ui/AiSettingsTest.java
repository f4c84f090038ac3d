/*
 * Tests the settings screen that is reached from the AI home. Each test builds the home from the
 * intent that FeatureAi.startAIHome starts, opens the settings by tapping the home's settings
 * icon, and replays the intents each screen starts as Robolectric activities. The tests that reach
 * the cloud start the servers once per class, then check what the settings change elsewhere: the
 * home's assistant button, the reading speed of played speech, and the licence prompt.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.PickerDialogFragment;

import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AI settings, opened from the AI home: the voice assistant's button comes to the home when the
 * assistant is switched on, "contact us" writes to the configured address, and the voice speed
 * picked is the one texts are read at; activation from here, with no licence on the licence
 * server, asks for the licence QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AiSettingsTest {

    /**
     * This must run before any test calls initAiWithServers, which expects the servers to be
     * running already.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    /**
     * The device id is set before startAIHome. The home is then built from the intent just started
     * on the application, so the test runs whatever that start actually launched.
     */
    private static ActivityController<AIHomeActivity> home(Application app) {
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        FeatureAi.getInstance().startAIHome();
        return Robolectric.buildActivity(AIHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * The next intent started by the home is the one for the settings screen; building from it
     * passes along any extras the home adds.
     */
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
        // The assistant's button starts hidden, so the later VISIBLE proves the switch changed it.
        assertEquals(View.GONE, assistant.getVisibility());

        View on = settings(home.get()).findViewById(R.id.sw_voice_assistant);
        on.setPressed(true); // a tap, not the screen setting it
        on.performClick();
        // Pausing and resuming the same home runs its resume path again. The check reuses the view
        // captured earlier, so it is this home instance that must refresh.
        home.pause().resume();
        assertEquals(View.VISIBLE, assistant.getVisibility());
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        Application app = AiTestSupport.initAi();
        // About must be enabled before the settings screen is built, or the row cannot lead
        // anywhere.
        FeatureAi.getInstance().setShowAbout(true);
        SettingsActivity settings = settings(home(app).get());
        AiTestSupport.tap(settings.findViewById(R.id.ll_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The expected version string is fixed here, so it must change whenever the app's version
        // name does.
        assertEquals("V1.193", ((TextView) about.findViewById(R.id.tv_app_version_name)).getText().toString());
    }

    @Test
    public void contactUsWritesAnEmail() {
        Application app = AiTestSupport.initAi();
        FeatureAi.getInstance().setContactUsEmail("help@maker.example");
        SettingsActivity settings = settings(home(app).get());
        AiTestSupport.tap(settings.findViewById(R.id.ll_contact_us));
        Intent mail = shadowOf(settings).getNextStartedActivity();
        // ACTION_SENDTO with a mailto URI hands the message to a mail app only; the address comes
        // back as the URI's scheme-specific part.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@maker.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void voiceSpeedPickedIsUsedForReading() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        SettingsActivity settings = settings(home(app).get());
        AiTestSupport.tap(settings.findViewById(R.id.ll_voice_speed));
        // The picker is found by type among all fragments rather than by tag, and its dialog is
        // cast to AlertDialog to reach its list.
        AlertDialog picker = (AlertDialog) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PickerDialogFragment).map(f -> ((PickerDialogFragment) f).getDialog())
                .findFirst().get();
        ListView speeds = picker.getListView();
        // Index 2 is checked to hold the "fast" label before it is clicked, so a reordered list
        // fails here rather than quietly picking another speed.
        assertEquals(app.getString(R.string.ysai_fast), speeds.getAdapter().getItem(2));
        // The view argument is null; the position and id are both 2, matching the item checked
        // above.
        speeds.performItemClick(null, 2, 2);

        // The listener adds up the bytes written to every AudioTrack. It is added before the
        // translation screen opens, so anything played earlier in this test would also be counted.
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        // behindGate returns the screen intent that the licence gate holds; the screen is built
        // from it directly while the gate stays shut.
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startMachineTranslation);
        MachineTranslationActivity mt = Robolectric.buildActivity(MachineTranslationActivity.class, screen).setup().get();
        ((EditText) mt.findViewById(R.id.et_input_text)).setText("你好");
        AiTestSupport.tap(mt.findViewById(R.id.tv_translation));
        TextView output = mt.findViewById(R.id.tv_output);
        // The reply tags the translated text with its target language, giving the seven characters
        // "[en] 你好" that are then read aloud.
        AiTestSupport.waitFor(() -> "[en] 你好".contentEquals(output.getText()));
        AiTestSupport.tap(mt.findViewById(R.id.iv_play));
        // "fast" is iFlytek's speed 60: the stand-in speaks each of the 7 characters in 80 * 50 / 60 ms
        AiTestSupport.waitFor(() -> played.get() == 7 * (1280 * 50 / 60) * 2);
    }

    @Test
    public void activationFromSettingsAsksForTheLicenceCode() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The auth details are set before the settings screen exists, as the activation it starts
        // uses them.
        FeatureAi.getInstance().setDeviceAuthInfo("39", "19", "LICENCE-0001"); // as the device pages hand it on
        SettingsActivity settings = settings(home(app).get());
        AiTestSupport.tap(settings.findViewById(R.id.ll_start_auth));
        // the licence server has no licence for the device: the screen asks for the licence QR code
        String scan = app.getString(R.string.ysai_auth_tip);
        // Any shown dialog whose message equals the QR-code tip passes. Fragments without a dialog
        // are skipped, and so are messages that are not TextViews, so other dialogs that appear
        // meanwhile do not break the search.
        AiTestSupport.waitFor(() -> settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                .map(f -> ((DialogFragment) f).getDialog().findViewById(android.R.id.message))
                .anyMatch(m -> m instanceof TextView && scan.contentEquals(((TextView) m).getText())));
    }
}
