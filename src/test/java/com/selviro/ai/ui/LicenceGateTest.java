package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.selviro.ai.FeatureAi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host opens an AI feature through FeatureAi: the feature goes through the licence gate, which
 * stays shut here, so the feature screen is never started.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @Test
    public void machineTranslationStaysBehindTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeatureAi.getInstance().init(app);
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");

        FeatureAi.getInstance().startMachineTranslation();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Intent target = proxy.getParcelableExtra(AuthProxyActivity.TARGET_INTENT);
        assertEquals(MachineTranslationActivity.class.getName(), target.getComponent().getClassName());

        AuthProxyActivity gate = Robolectric.buildActivity(AuthProxyActivity.class, proxy).setup().get();
        AiTestSupport.settle();
        Intent next = shadowOf(gate).getNextStartedActivity();
        if (next != null) {
            assertNotEquals(MachineTranslationActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
