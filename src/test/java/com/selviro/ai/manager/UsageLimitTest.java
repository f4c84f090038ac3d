package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.FeatureAi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quota check before a feature starts (Microsoft pay): a feature whose measure (duration, tokens,
 * photos) has reached its threshold asks for payment, the others start; an unknown quota lets it
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageLimitTest {

    private static String check(int featureId) {
        String[] outcome = new String[1];
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureId, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                outcome[0] = "pass";
            }

            @Override
            public void onNeedPay() {
                outcome[0] = "pay";
            }
        });
        return outcome[0];
    }

    @Test
    public void exhaustedMeasureAsksForPaymentOthersPass() {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        FeatureAi.getInstance().setAuthType(3).setDeviceId("AA:BB:CC:DD:EE:02");
        // no quota known yet: the safe check lets the feature start
        assertEquals("pass", check(2));

        // pay per use: duration 3600 of 3600 used, tokens 10 of 1000, photos 0 of 5
        UserDeviceUsageManager.getInstance().updateDeviceUsageInfo(1, "AA:BB:CC:DD:EE:02", "device",
                3600, 10, 0, 3600, 1000, 5, 1, 0);
        assertEquals("pay", check(2));   // voice translation counts duration
        assertEquals("pass", check(6));  // AI chat counts tokens
        assertEquals("pass", check(7));  // AI drawing counts photos
    }
}
