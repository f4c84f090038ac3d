/*
 * Tests the account screen, with a signed-in user set on LoginManager before each test. The screen
 * must show the user's nickname and email. The logout row opens a confirmation dialog, and only
 * that dialog's OK clears the login and finishes the screen. The password row opens
 * EditPasswordActivity.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selviro.lib.util.ContextUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.data.response.UserInfo;
import com.tellerix.audio.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * ContextUtil gets the application first; then the LoginManager singleton is marked signed in
     * with a user holding only a nickname and email, which the screen shows once built.
     */
    @Before
    public void signIn() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        UserInfo userInfo = new UserInfo();
        userInfo.setNickName("Lin");
        userInfo.setEmail("lin@example.org");
        LoginManager.getInstance().setUserInfo(userInfo);
        LoginManager.getInstance().setLogin(true);
    }

    @Test
    public void showsTheAccountAndLogsOutAfterConfirm() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("Lin", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("lin@example.org", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());

        activity.findViewById(R.id.tv_login_out).performClick();
        // Idling shows the confirmation dialog, which is then the activity's first fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The user is still logged in while the dialog is open, so the logout row alone does not
        // sign out.
        assertTrue(LoginManager.getInstance().isLogin());
        dialog.getDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK and an idle the login flag is false, and the next assertion expects the screen
        // to be finishing.
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordRowOpensTheEditScreen() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.cv_pwd).performClick();
        // The click starts the edit screen at once, so its intent is read without idling.
        assertEquals(EditPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
