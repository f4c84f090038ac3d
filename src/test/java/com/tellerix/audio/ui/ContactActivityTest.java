/*
 * Checks two rows of ContactActivity: the official-accounts row starts
 * ContactOfficialAccountActivity by its explicit component, and the sites row fires an ACTION_VIEW
 * intent whose URI uses https.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void officialAccountRowOpensItsQrScreen() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        activity.findViewById(com.tellerix.audio.R.id.ll_official_accounts).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactOfficialAccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void websiteRowOpensTheBrowser() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        activity.findViewById(com.tellerix.audio.R.id.ll_sites).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the scheme is compared, so the address itself can change without failing this test.
        assertEquals("https", next.getData().getScheme());
    }
}
