/*
 * Opens the ringtone screen directly with request key 3 and presses back, checking the result code
 * and extra handed to the caller.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Ringtones2ActivityTest {

    /** The ringtone asked for comes back (1-based) when the screen is left. */
    @Test
    public void backReturnsTheChosenRingtone() {
        // The app context and YSLink are set up before building, because the screen is built
        // directly rather than through Home.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        YSLink.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ringtones2Activity.class).putExtra("ringtones_request_key", 3);
        Ringtones2Activity activity = Robolectric.buildActivity(Ringtones2Activity.class, intent).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // With request 3 the result code is 4, one more than the request, while the extra below
        // returns the 3 unchanged.
        assertEquals(4, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra("ringtones_response_key", 0));
    }
}
