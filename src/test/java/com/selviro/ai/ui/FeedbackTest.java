/*
 * Walks a signed-in user from the AI home through settings to the feedback screen and submits a
 * description with a contact address. It then checks the screen's thank-you dialog and queries the
 * server's feedback list directly with the user's token. Each screen is built from the intent that
 * the previous screen started.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.manager.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Feedback, from the AI home's settings: the text passes the account server's review and the
 * feedback is sent with the contact; the screen says thank you, and the account's feedback list
 * holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The value Servers.start returns is used as host and port in the URL of the feedback-list
     * request.
     */
    private static String server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = servers.Servers.start();
    }

    /**
     * Scans the screen's fragments for a DialogFragment with a live dialog and returns the text of
     * its standard message view. It returns null when no such dialog is shown, which the waitFor
     * below treats as not yet.
     */
    private static String shownMessage(FeedbackActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                TextView message = ((DialogFragment) f).getDialog().findViewById(android.R.id.message);
                if (message != null) return message.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        // Signing in provides the token that the list request at 291 sends.
        AiTestSupport.signIn("secret12");
        FeatureAi.getInstance().startAIHome();
        // Robolectric does not launch activities by itself, so each screen is built from the
        // intent its predecessor started.
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AiTestSupport.tap(home.findViewById(R.id.iv_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AiTestSupport.tap(settings.findViewById(R.id.ll_feedback));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_description)).setText("The volume keys are too small");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("user@mail.example");
        AiTestSupport.tap(feedback.findViewById(R.id.tv_submit));
        String thanks = app.getString(R.string.ysai_successfully_submit);
        // Submission is asynchronous, so the test polls; calling equals on thanks keeps a null
        // from shownMessage safe to compare.
        AiTestSupport.waitFor(() -> thanks.equals(shownMessage(feedback)));

        URLConnection list = new URL("http://" + server + "/index.php/home/system/myFeedbackList").openConnection();
        // The request carries the same token the sign-in produced, so the list returned is the one
        // this account's feedback went into.
        list.setRequestProperty("token", LoginManager.getInstance().getUserToken());
        assertTrue(new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("The volume keys are too small"));
    }
}
