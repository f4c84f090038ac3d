/*
 * Checks that the translation model sends Chinese text to be translated into English and hands
 * back TranslateData with the source text and the returned translation. FeatureAi is initialised
 * first, and the test waits until KeyManager reports its keys are loaded. The result callback
 * completes a future, and the test keeps running the main looper until that future is done or
 * twenty seconds pass.
 */
package com.selviro.ai.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.manager.KeyManager;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.Servers;

/**
 * Text translation through the iFlytek translation model against the translation stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MTModelImplIfApiTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(); // before the app's start, which fetches the keys that sign the request
    }

    @Test
    public void textIsTranslated() throws Exception {
        // Initialising FeatureAi is what starts the key fetch the next line waits for.
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        // A request sent before the keys arrive would have nothing to sign it with.
        BluetoothProtocolTest.idleUntil(KeyManager.getInstance()::isInit);
        CompletableFuture<TranslateData> result = new CompletableFuture<>();
        // The first argument is a tag. The callback completes the future with the returned data.
        new MTModelImplIfApi().translate("t1", "cn", "en", "你好", result::complete);
        // A twenty-second deadline for the whole round trip.
        long end = System.currentTimeMillis() + 20000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            // Runs any tasks posted to the main looper, which Robolectric does not run on its own,
            // in case the callback is delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The short timeout makes a missed deadline fail with TimeoutException instead of
        // blocking.
        TranslateData data = result.get(1, TimeUnit.SECONDS);
        assertEquals("你好", data.getSrcText());
        // The expected output is the source text prefixed with the target language in brackets.
        assertEquals("[en] 你好", data.getOutText());
    }
}
