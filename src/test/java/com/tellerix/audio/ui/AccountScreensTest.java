/*
 * Drives the account activities under Robolectric against the servers that Servers.start() brings
 * up once for the class, and checks each flow through the message dialog the screen shows, then by
 * signing in over UserViewModel. Static helpers type into fields, wait for and dismiss the
 * MsgTitleIconDialogFragment, and turn a callback-style request into a blocking result. signUp and
 * signIn create and check accounts without going through any screen, so a test can begin from an
 * existing or signed-in account. setUp clears the login flag before each test, and addresses built
 * from System.nanoTime() keep the accounts of different tests apart on the one shared server.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.data.response.LoginResponse;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.UserViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CompletableFuture;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import servers.Servers;
import servers.WookAccountServer;

/**
 * The earphone app's account screens against the account server stand-in: sign up with a mailed code,
 * sign in, reset a forgotten password, change the password and the e-mail of a signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Set again before each test; used to resolve the expected string resources that the dialogs
     * are compared against.
     */
    private Application app;

    /**
     * Runs once before any test in the class, so every test talks to the same server and its
     * recorded codes.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUp() {
        // Robolectric supplies a fresh application for each test, so the library context below is
        // pointed at it again every time.
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        // Starts each test signed out, so the check in signInOpensHome that isLogin turns true
        // reflects that test's own sign-in.
        LoginManager.getInstance().setLogin(false);
    }

    /**
     * Casts the found view to EditText, so an id that names another kind of view fails with a
     * ClassCastException rather than typing nothing.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the screen's message dialog, once it shows. */
    static String message(FragmentActivity screen) throws Exception {
        // The fragment can be in the manager before its Dialog exists, so the wait needs both
        // conditions before the message view is read.
        BluetoothProtocolTest.idleUntil(() -> dialog(screen) != null && dialog(screen).getDialog() != null);
        return ((TextView) dialog(screen).requireDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    /**
     * Returns the first MsgTitleIconDialogFragment among the activity's fragments, or null when
     * none is attached; ok() relies on that null to know dismissal has finished.
     */
    static DialogFragment dialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgTitleIconDialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    /** Taps the dialog's OK and lets it go. */
    static void ok(FragmentActivity screen) throws Exception {
        // Waits after the click until the fragment leaves the manager, so callers can check
        // isFinishing straight after.
        dialog(screen).requireDialog().findViewById(R.id.tv_ok).performClick();
        BluetoothProtocolTest.idleUntil(() -> dialog(screen) == null);
    }

    /**
     * The consumer is handed a Callback that completes a future: a response completes it with the
     * body, and a failure completes it exceptionally so the error surfaces from this call. Callers
     * give T explicitly, as in AccountScreensTest.<CommonResponse>await, because it cannot be
     * inferred from the lambda.
     */
    public static <T> T await(java.util.function.Consumer<Callback<T>> request) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit's body() is null for an unsuccessful HTTP status, so a caller reading
                // getErrorCode would then hit a NullPointerException rather than a failed
                // assertion.
                result.complete(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return BluetoothProtocolTest.await(result);
    }

    /** An account made as the sign-up screen makes it. */
    private static String signUp(String password) throws Exception {
        // Requests a code and then registers with the code the server recorded for the address;
        // each call must come back with error code 0.
        UserViewModel viewModel = new UserViewModel();
        String user = "u" + System.nanoTime() + "@mail.test";
        assertEquals(0, AccountScreensTest.<CommonResponse>await(c -> viewModel.sendVerifyCode("86", user, "1", "2", c)).getErrorCode());
        // The code is read only after the first await returns, by which point the server has
        // recorded it for this address.
        assertEquals(0, AccountScreensTest.<CommonResponse>await(c -> viewModel.registerUser("86", user, WookAccountServer.sentCode(user), password, c)).getErrorCode());
        return user;
    }

    private static void signIn(String user, String password) throws Exception {
        // Used as proof that a password works; only the error code of the login response is
        // checked.
        LoginResponse login = AccountScreensTest.<LoginResponse>await(c -> new UserViewModel().login("1", "86", user, password, c));
        assertEquals(0, login.getErrorCode());
    }

    @Test
    public void signUpWithTheMailedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView link = login.findViewById(R.id.tv_to_register);
        android.text.Spanned text = (android.text.Spanned) link.getText();
        // The register link is a span inside the text, so clicking the TextView would not reach
        // it; the first ClickableSpan's onClick is called directly.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        // Robolectric only records started activities, so the intent LoginActivity started is used
        // to build the next screen.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        String user = "new" + System.nanoTime() + "@mail.test";
        type(screen, R.id.tv_user_id, user);
        screen.findViewById(R.id.tv_get_vcode).performClick();
        // Requesting the code is asynchronous, so typing waits until the server has a code for
        // this address.
        BluetoothProtocolTest.idleUntil(() -> WookAccountServer.sentCode(user) != null);
        type(screen, R.id.tv_vcode, WookAccountServer.sentCode(user));
        type(screen, R.id.tv_pwd, "abc123");
        type(screen, R.id.tv_pwd_again, "abc123");
        ((android.widget.CompoundButton) screen.findViewById(R.id.cb_user_agree_check)).setChecked(true);
        // Passwords match and the agreement box is ticked before confirming.
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.register_success), message(screen));
        ok(screen);
        // Tapping OK on the success dialog is expected to close the register screen.
        assertTrue(screen.isFinishing());
        // Signing in with the new password proves the account now exists on the server.
        signIn(user, "abc123");
    }

    @Test
    public void signInOpensHome() throws Exception {
        String user = signUp("abc123");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.tv_user_id, user);
        type(screen, R.id.tv_pwd, "abc123");
        ((android.widget.CompoundButton) screen.findViewById(R.id.cb_user_agree_check)).setChecked(true);
        screen.findViewById(R.id.tv_login).performClick();
        // The login screen finishes once the sign-in call returns, so the wait ends there before
        // the started activity is read.
        BluetoothProtocolTest.idleUntil(screen::isFinishing);
        // The intent started on success must target HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLogin());
        // The stored user info holds the address that was typed in.
        assertEquals(user, LoginManager.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String user = signUp("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(screen, R.id.tv_user_id, user);
        // The address already holds the code from signUp, so waiting for non-null would end at
        // once; the wait below instead ends only once the recorded code differs from this one.
        String before = WookAccountServer.sentCode(user);
        screen.findViewById(R.id.tv_get_vcode).performClick();
        BluetoothProtocolTest.idleUntil(() -> !WookAccountServer.sentCode(user).equals(before));
        type(screen, R.id.tv_vcode, WookAccountServer.sentCode(user));
        type(screen, R.id.tv_pwd, "xyz789");
        type(screen, R.id.tv_pwd_again, "xyz789");
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.retrieve_password_success), message(screen));
        ok(screen);
        assertTrue(screen.isFinishing());
        // Only the new password is tried, and it must sign in.
        signIn(user, "xyz789");
    }

    @Test
    public void signedInUserChangesThePassword() throws Exception {
        String user = signUp("abc123");
        signIn(user, "abc123");
        // Built directly, after the account has signed in over the view model above.
        EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(screen, R.id.tv_pwd_old, "abc123");
        type(screen, R.id.tv_pwd_new, "def456");
        type(screen, R.id.tv_pwd_again, "def456");
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.modification_successful), message(screen));
        ok(screen);
        assertTrue(screen.isFinishing());
        // Signing in with the new password confirms the server stored the change.
        signIn(user, "def456");
    }

    @Test
    public void signedInUserMovesTheAccountToANewEmail() throws Exception {
        String user = signUp("abc123");
        signIn(user, "abc123");
        EditEmailActivity screen = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        // A fresh address, so no code is recorded for it until the screen asks for one.
        String email = "moved" + System.nanoTime() + "@mail.test";
        type(screen, R.id.tv_email, email);
        screen.findViewById(R.id.tv_get_verification).performClick();
        // Waits on the new address, since the code is sent there rather than to the old one.
        BluetoothProtocolTest.idleUntil(() -> WookAccountServer.sentCode(email) != null);
        type(screen, R.id.tv_verification, WookAccountServer.sentCode(email));
        screen.findViewById(R.id.tv_confirm).performClick();
        // The dialog is not dismissed here; a separate UserInfoActivity is built to read the
        // e-mail now stored.
        assertEquals(app.getString(R.string.modification_successful), message(screen));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(email, ((TextView) info.findViewById(R.id.tv_email)).getText().toString());
        // the account now signs in with the new e-mail
        LoginResponse again = AccountScreensTest.<LoginResponse>await(c -> new UserViewModel().login("1", "86", email, "abc123", c));
        // The login response itself reports the new address.
        assertEquals(email, again.getData().getUserInfo().getEmail());
    }

    @Test
    public void signedInUserMovesTheAccountToANewPhone() throws Exception {
        String user = signUp("abc123");
        signIn(user, "abc123");
        // The controller is kept so the profile can be paused and resumed after the phone screen
        // closes.
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = profile.get();
        info.findViewById(R.id.cv_phone).performClick();
        // The profile's phone row started the phone screen; its intent builds that screen.
        EditPhoneActivity screen = Robolectric.buildActivity(EditPhoneActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // An 11-digit number in the range 13900000000 to 13909999999; for example a nanoTime
        // remainder of 4567 gives 13900004567.
        String phone = String.valueOf(13900000000L + System.nanoTime() % 10000000L);
        type(screen, R.id.tv_phone, phone);
        screen.findViewById(R.id.tv_get_verification).performClick();
        BluetoothProtocolTest.idleUntil(() -> WookAccountServer.sentCode(phone) != null);
        type(screen, R.id.tv_verification, WookAccountServer.sentCode(phone));
        screen.findViewById(R.id.tv_confirm).performClick();
        // the server took the code sent to the new number
        assertEquals(app.getString(R.string.modification_successful), message(screen));
        ok(screen);
        assertTrue(screen.isFinishing());
        // back on the profile, which shows the new number
        profile.pause().resume();
        // The assertion relies on the resume above bringing the profile up to date with the new
        // number.
        assertEquals(phone, ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }
}
