package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selviro.ai.FeatureAi;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.Servers;

/**
 * The licence gate through AuthManager against the licence-server stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerLicenceServerTest {

    @Test
    public void activationIsRefused() throws Exception {
        Servers.start();
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        AuthManager auth = AuthManager.getInstance();
        auth.setDeviceId("00:11:22:33:44:55");
        auth.setDeviceCid("11");
        auth.setDeviceBid("22");
        auth.setDevicePid("33");
        CompletableFuture<Integer> refused = new CompletableFuture<>();
        auth.startAuth("22", "33", "LICENCE-0001", new AuthManager.IAuthCallback() {
            @Override
            public void onPass() {
                refused.complete(0);
            }

            @Override
            public void onFail(int resultCode, String mag) {
                refused.complete(resultCode);
            }
        });
        assertEquals(101, (int) refused.get(20, TimeUnit.SECONDS));
        assertFalse(auth.isAuth());
    }
}
