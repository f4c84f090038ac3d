/*
 * Tests the splash screen's policy gate, which depends on the IS_AGREE_POLICY flag held by SpUtil.
 * With the flag false, the splash shows PolicyDialogFragment. Agreeing opens HomeActivity and
 * stores true, while disagreeing finishes the splash. With the flag already true, Home is started
 * straight from setup.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.selviro.lib.constant.SpConstant;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.SpUtil;
import com.tellerix.audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before each test: ContextUtil gets the application before SpUtil is used, and the flag
     * is set to false so each test starts as a first launch.
     */
    @Before
    public void firstStart() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        SpUtil.getInstance().putBoolean(SpConstant.IS_AGREE_POLICY, false);
    }

    @Test
    public void agreeingToThePolicyOpensHome() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is shown through a transaction on the main looper, so the looper is idled
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment");
        policy.getDialog().findViewById(R.id.bt_agree).performClick();
        // Idling after the agree click lets Home be started and the flag be stored before either
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SpUtil.getInstance().getBoolean(SpConstant.IS_AGREE_POLICY, false));
    }

    @Test
    public void disagreeingCloses() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment");
        policy.getDialog().findViewById(R.id.tv_disagree).performClick();
        // No idle is needed here, because the click alone leaves the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterAgreeingHomeOpensDirectly() {
        SpUtil.getInstance().putBoolean(SpConstant.IS_AGREE_POLICY, true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the flag true, Home is already started once setup returns, with no idle or click.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
