package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host opens the AI home through FeatureAi; its feature tiles go through the licence gate,
 * which stays shut.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeTest {

    @Test
    public void homeOpensAndFeaturesWaitForTheLicence() {
        Application app = AiTestSupport.initAi();
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        FeatureAi.getInstance().startAIHome();
        Intent homeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AIHomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.bt_mt).performClick();
        AiTestSupport.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next != null) {
            assertNotEquals(MachineTranslationActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
