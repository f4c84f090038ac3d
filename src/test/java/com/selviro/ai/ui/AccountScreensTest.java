/*
 * Checks the account screens. Login opens sign-up and password reset, and sign-up refuses bad
 * input one field at a time. A signed-in account can move to a new e-mail, and cancelling a
 * deletion keeps the account. latestDialogMessage runs the main looper, then reads the message of
 * the most recently shown dialog, so every check sees the notice the last tap produced. Tests that
 * reach the account server use e-mails made unique with nanoTime and read the issued verification
 * code from that server.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.viewmodel.UserViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import servers.AiAccountServer;

/**
 * The AI library's account screens: login leads to sign-up and to the forgotten-password screen,
 * the forms refuse bad input before anything is sent, and a signed-in account moves to a new e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Started once for the whole class, before any test builds the application.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    /**
     * Idling first lets a dialog posted to the main looper be shown before it is read.
     */
    private static String latestDialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing message into the text "null" rather than throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void loginOpensSignUpAndPasswordReset() {
        AiTestSupport.initAi();
        // The extra is set to false so the test can see whether it is passed on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_auto_jump_ai", false)).setup().get();

        login.findViewById(R.id.tv_register).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the next
        // screen started.
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The default of true means a dropped extra fails this check.
        assertEquals(false, register.getBooleanExtra("is_auto_jump_ai", true));

        login.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(EditPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAsksForAnAccountFirst() {
        Application app = AiTestSupport.initAi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login is tapped with every field still empty.
        login.findViewById(R.id.tv_login).performClick();
        String msg = latestDialogMessage();
        // Either wording of the empty-account prompt is accepted.
        assertTrue(msg.equals(app.getString(R.string.ysai_please_input_email))
                || msg.equals(app.getString(R.string.ysai_please_input_phone_or_email)));
    }

    @Test
    public void signUpChecksItsFieldsInOrder() {
        Application app = AiTestSupport.initAi();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText user = register.findViewById(R.id.tv_user_id);
        EditText password = register.findViewById(R.id.tv_password);
        EditText again = register.findViewById(R.id.tv_password_again);
        EditText vcode = register.findViewById(R.id.tv_vcode);

        // Each step fixes the field the previous step complained about, so the notices show the
        // order in which the fields are checked.
        user.setText("not-an-address");
        // The button ignores taps within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The button is tapped only after a two-second idle, since taps within a second of the
        // last one are ignored.
        register.findViewById(R.id.tv_retrieve_password).performClick();
        String msg = latestDialogMessage();
        assertTrue(msg.equals(app.getString(R.string.ysai_email_format_error))
                || msg.equals(app.getString(R.string.ysai_phone_or_email_format_error)));
        // Dismissed so that the next read finds the new notice, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        user.setText("user@example.com");
        password.setText("secret12");
        // Every field is valid except the confirmation, which differs from the password.
        again.setText("secret13");
        vcode.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        register.findViewById(R.id.tv_retrieve_password).performClick();
        assertEquals(app.getString(R.string.ysai_password_inconsistency), latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        again.setText("secret12");
        // With the passwords now matching, the two-digit code is the one thing refused.
        vcode.setText("12");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        register.findViewById(R.id.tv_retrieve_password).performClick();
        assertEquals(app.getString(R.string.ysai_vcode_format_error), latestDialogMessage());
    }

    @Test
    public void signUpInUiModeOneOpensThatModesHome() throws Exception {
        AiTestSupport.initAiWithKeys();
        // UI mode is a setting on the FeatureAi singleton, so it lasts across tests until reset.
        FeatureAi.getInstance().setUiMode(1);
        // nanoTime gives an address no earlier run has registered on the same server.
        String user = "new" + System.nanoTime() + "@mail.test";
        // Asks the server to issue a code and waits for its reply, so the code exists before the
        // form reads it.
        AiTestSupport.<CommonResponse<JsonObject>>await(c -> new UserViewModel().sendVerifyCode("", user, "1", "1", c));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.tv_user_id)).setText(user);
        ((EditText) register.findViewById(R.id.tv_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.tv_password_again)).setText("secret12");
        ((EditText) register.findViewById(R.id.tv_vcode)).setText(AiAccountServer.sentCode(user));
        AiTestSupport.tap(register.findViewById(R.id.tv_retrieve_password));
        // Waits until the sign-up has been accepted and some screen has been started.
        AiTestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Reset before the assertion, so a failed check cannot leave mode one set for later tests.
        FeatureAi.getInstance().setUiMode(0);
        assertEquals(AIHomeModeOneActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInAccountMovesToANewEmailAndSignsInWithIt() throws Exception {
        Application app = AiTestSupport.initAiWithKeys();
        // Signs in with the given password, which the final login reuses.
        AiTestSupport.signIn("secret12");

        EditEmailActivity screen = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        String email = "moved" + System.nanoTime() + "@mail.test";
        ((EditText) screen.findViewById(R.id.tv_user_id)).setText(email);
        AiTestSupport.tap(screen.findViewById(R.id.tv_get_vcode));
        // The code is read only after the server confirms it was sent.
        AiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && app.getString(R.string.ysai_get_vcode_success).equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) screen.findViewById(R.id.tv_vcode)).setText(AiAccountServer.sentCode(email));
        AiTestSupport.tap(screen.findViewById(R.id.tv_change));
        AiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && app.getString(R.string.ysai_modification_successful).equals(latestDialogMessage()));
        // A login with the new address and the same password must succeed with error code zero.
        assertEquals(0, AiTestSupport.<LoginResponse>await(c -> new UserViewModel().login("1", "", email, "secret12", c)).getErrorCode());
    }

    @Test
    public void confirmingANoticeAfterACancelledDeletionKeepsTheAccount() throws Exception {
        Application app = AiTestSupport.initAiWithKeys();
        String user = AiTestSupport.signIn("secret12");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // Opens the deletion confirmation, then cancels it with the negative button.
        AiTestSupport.tap(info.findViewById(R.id.ll_delete_account));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AiTestSupport.tap(info.findViewById(R.id.ll_nickname));
        // An empty nickname is refused with a single-button notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.ysai_please_input_correct_nickname), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work queued by the confirmation finish before the account is checked.
        AiTestSupport.settle();
        // A successful login afterwards shows the confirmation did not delete the account.
        assertEquals(0, AiTestSupport.<LoginResponse>await(c -> new UserViewModel().login("1", "", user, "secret12", c)).getErrorCode());
    }
}
