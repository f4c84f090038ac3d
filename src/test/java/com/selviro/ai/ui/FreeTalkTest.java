package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.service.FreeTalkBgService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Free talk: the screen starts the background talk service, which listens through the recognition
 * stand-in and shows each sentence heard with its translation.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTalkTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void talkIsHeardAndTranslated() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startFreeTalk);
        FreeTalkActivity talk = Robolectric.buildActivity(FreeTalkActivity.class, screen).setup().get();
        RecyclerView rv = talk.findViewById(R.id.rv_conv);
        // The user talks Japanese with English (a Chinese-English pair first asks ML Kit, whose
        // registrations the build's manifest doesn't merge).
        AiTestSupport.tap(talk.findViewById(R.id.ll_language_in));
        DialogFragment sheet = (DialogFragment) talk.getSupportFragmentManager().findFragmentByTag("LanguageSelectorBottomSheet");
        ((EditText) sheet.requireView().findViewById(R.id.et_search)).setText("ja-JP");
        RecyclerView languages = sheet.requireView().findViewById(R.id.rv_list);
        AiTestSupport.waitFor(() -> languages.getChildCount() == 1);
        AiTestSupport.tap(languages.getChildAt(0));

        AiTestSupport.tap(talk.findViewById(R.id.iv_free_talk));
        // Android creates the service the screen asked for.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FreeTalkBgService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(FreeTalkBgService.class, start).create().startCommand(0, 1);
        AiTestSupport.waitFor(() -> rv.getChildCount() == 1);
        AiTestSupport.tap(talk.findViewById(R.id.iv_free_talk));
        AiTestSupport.waitFor(() -> AiTestSupport.rowShows(rv, R.id.tv_trans, "\\[en] \\[ja-JP,en-US \\d+ ms] *"));
    }
}
