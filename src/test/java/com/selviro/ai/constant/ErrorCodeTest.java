/*
 * Checks that result codes of the licence server and of iFlytek turn into the user-facing strings
 * they map to, through two separate lookups that each take a context.
 */
package com.selviro.ai.constant;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selviro.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Licence-server and iFlytek result codes shown to the user. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    @Test
    public void codesMapToTheirMessagesAndUnknownOnesToTheGeneralFailure() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.ysai_license_not_support), ErrorCode.getCodeStr(context, 3121));
        assertEquals(context.getString(R.string.ysai_activation_failed_license_used), ErrorCode.getCodeStr(context, 102));
        // 102 and 3102 share one message.
        assertEquals(context.getString(R.string.ysai_activation_failed_license_used), ErrorCode.getCodeStr(context, 3102));
        // A code the table does not list, such as 9999, falls back to the general authorisation
        // failure.
        assertEquals(context.getString(R.string.ysai_auth_fail), ErrorCode.getCodeStr(context, 9999));
        // The iFlytek codes go through their own lookup, not the licence table.
        assertEquals(context.getString(R.string.ysai_network_error), ErrorCode.getIflyErrorStr(context, 10114));
        assertEquals(context.getString(R.string.ysai_generate_error_content), ErrorCode.getIflyErrorStr(context, 18301));
    }
}
