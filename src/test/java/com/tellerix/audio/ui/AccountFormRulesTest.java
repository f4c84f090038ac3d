/*
 * Checks the account screens' form rules against account servers started once for the class. Each
 * test fills fields in turn and taps a button; each refusal shows as a dialog whose message is
 * read and closed before the next field is typed. The asserts follow the order in which the
 * screens check their fields, with the server's own answer last. Two tests cover timing and taps:
 * the phone code button's countdown, and entry as a guest after five logo taps. The typing and
 * dialog helpers come from AccountScreensTest.
 */
package com.tellerix.audio.ui;

import static com.tellerix.audio.ui.AccountScreensTest.message;
import static com.tellerix.audio.ui.AccountScreensTest.ok;
import static com.tellerix.audio.ui.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.manager.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import servers.Servers;
import servers.WookAccountServer;

/** The account forms' own rules: each refusal, in the order the screens check, and the code button's wait. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormRulesTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
    }

    /** Taps the button and returns the message shown, closing its dialog. */
    private String refusal(FragmentActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        String msg = message(screen);
        // Closing the dialog before returning keeps the next refusal from being read off an older
        // dialog.
        ok(screen);
        return msg;
    }

    @Test
    public void loginRefusesEmptyOrMalformedFieldsAndAWrongPassword() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_enter_email_phone), refusal(screen, R.id.tv_login));
        // Ten digits fail the format check; the eleven typed next pass it.
        type(screen, R.id.tv_user_id, "1234567890");
        assertEquals(app.getString(R.string.email_phone_format_error), refusal(screen, R.id.tv_login));
        type(screen, R.id.tv_user_id, "12345678901");
        assertEquals(app.getString(R.string.please_enter_password), refusal(screen, R.id.tv_login));
        type(screen, R.id.tv_pwd, "123456");
        // Six digits are refused with the password hint, while abc123, of the same length, is
        // accepted.
        assertEquals(app.getString(R.string.password_tips), refusal(screen, R.id.tv_login));
        type(screen, R.id.tv_pwd, "abc123");
        // the agreement comes last and is asked for without a dialog
        screen.findViewById(R.id.tv_login).performClick();
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.agree_policy_tip), ShadowToast.getTextOfLatestToast());
        assertNull(AccountScreensTest.dialog(screen));
        ((CompoundButton) screen.findViewById(R.id.cb_user_agree_check)).setChecked(true);
        // With the agreement checked, the form passes its own checks and the server refuses the
        // unknown account.
        assertEquals(app.getString(R.string.user_not_exist2), refusal(screen, R.id.tv_login));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void signUpChecksCodeAndPasswordsBeforeSendingAndTheServerChecksTheCode() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_enter_email), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_user_id, "someone@mail");
        // The code button checks the address format by itself, so a malformed address is refused
        // there.
        assertEquals(app.getString(R.string.email_phone_format_error), refusal(screen, R.id.tv_get_vcode));
        // nanoTime makes the address new on each run, so the server has no account or sent code
        // for it.
        type(screen, R.id.tv_user_id, "rules" + System.nanoTime() + "@mail.test");
        type(screen, R.id.tv_vcode, "123");
        assertEquals(app.getString(R.string.vcode_error), refusal(screen, R.id.tv_confirm));
        // Seven characters pass the screen's code check, which leaves the server to refuse the
        // code.
        type(screen, R.id.tv_vcode, "0000000");
        type(screen, R.id.tv_pwd, "abc12");
        // Five characters are refused with the password hint; six pass.
        assertEquals(app.getString(R.string.password_tips), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_pwd, "abc123");
        type(screen, R.id.tv_pwd_again, "abc124");
        assertEquals(app.getString(R.string.password_inconsistent), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_pwd_again, "abc123");
        ((CompoundButton) screen.findViewById(R.id.cb_user_agree_check)).setChecked(true);
        // no code was sent to this address, so the server refuses the made-up one
        assertEquals(app.getString(R.string.vcode_error), refusal(screen, R.id.tv_confirm));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneCodeButtonWaitsAMinuteAfterSending() throws Exception {
        EditPhoneActivity screen = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
        type(screen, R.id.tv_phone, "1380013800");
        assertEquals(app.getString(R.string.phone_format_error), refusal(screen, R.id.tv_get_verification));
        // Adding a remainder under ten million in size keeps eleven digits, and a remainder of
        // 1234567 gives 13801234567. This makes the number new on each run.
        String phone = String.valueOf(13800000000L + System.nanoTime() % 10000000L);
        type(screen, R.id.tv_phone, phone);
        TextView button = screen.findViewById(R.id.tv_get_verification);
        button.performClick();
        // Waiting for both the server's recorded code and the first countdown text shows that the
        // send succeeded and the timer started.
        BluetoothProtocolTest.idleUntil(() -> WookAccountServer.sentCode(phone) != null
                && button.getText().toString().equals(app.getString(R.string.seconds, "59")));
        assertFalse(button.isEnabled());
        // Advancing the main looper a second past the minute lets the countdown finish and enable
        // the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.get_vcode), button.getText().toString());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndAMatchingNewOne() throws Exception {
        EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_input_old_password), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_pwd_old, "abc123");
        assertEquals(app.getString(R.string.please_input_new_password), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_pwd_new, "abc");
        assertEquals(app.getString(R.string.password_tips), refusal(screen, R.id.tv_confirm));
        type(screen, R.id.tv_pwd_new, "abc456");
        // The confirm field was never filled, so a valid new password is refused as not matching.
        assertEquals(app.getString(R.string.password_inconsistent), refusal(screen, R.id.tv_confirm));
    }

    @Test
    public void fiveQuickLogoTapsEnterAsAGuest() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The taps come without the clock moving, so they all fall within any window the screen
        // keeps; four are not enough to enter.
        for (int i = 0; i < 4; i++) screen.findViewById(R.id.iv_logo).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.iv_logo).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Entering as a guest also leaves the guest flag set in SpUtil.
        assertTrue(com.selviro.lib.util.SpUtil.getInstance().getBoolean("is_login_tourist", false));
    }
}
