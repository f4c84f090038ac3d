package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence cache has an age limit: 30 days for activation, one day for the pay types. A cache
 * past its age is refused and deleted, so the licence server is asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCacheAgeTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    private static final String LICENCES = "[{\"feature_type\":0,\"feature_mask\":7,\"license\":\"L1\",\"licenseType\":\"0\"}]";

    private static boolean cacheAged(int authType, long ageSeconds) {
        FeatureAi.getInstance().setAuthType(authType).setDeviceId(DEVICE);
        SpUtil.getInstance().putString(SpConstant.getLicenseSpList(DEVICE), LICENCES);
        SpUtil.getInstance().putLong(SpConstant.getLicenseSpActiveTime(DEVICE), System.currentTimeMillis() / 1000 - ageSeconds);
        return AuthManager.getInstance().isAuth();
    }

    @Test
    public void agedCachesAreRefusedAndDeleted() {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse(cacheAged(0, 31L * 24 * 3600));
        assertEquals("", SpUtil.getInstance().getString(SpConstant.getLicenseSpList(DEVICE), ""));
        // two days is within the activation window but past the pay window (authType 2)
        assertFalse(cacheAged(2, 2L * 24 * 3600));
        assertEquals("", SpUtil.getInstance().getString(SpConstant.getLicenseSpList(DEVICE), ""));
    }
}
