package com.selviro.ai.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selviro.ai.FeatureAi;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the AI screens' tests share: FeatureAi.init as the host app runs it, and waiting for work that
 * the app runs on its background threads.
 */
final class AiTestSupport {
    private AiTestSupport() {
    }

    static Application initAi() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureAi.getInstance().init(app);
        return app;
    }

    /** Runs the main looper for about a second, letting background work finish. */
    static void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
