/*
 * Runs activation through AuthManager against the local licence server, which refuses every
 * licence. The device identifiers are set first, then startAuth reports its outcome through a
 * callback. A future captures that outcome so the test can wait for it. The refusal must also
 * leave the gate closed.
 */
package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import java.util.concurrent.CompletableFuture;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.Servers;

/**
 * The licence gate through AuthManager against the licence-server stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerLicenceServerTest {

    /**
     * Runs once, before the Application starts, because the app's start already contacts the key
     * server.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        // before the Application, whose start (FeatureAi.init) already asks the key server
        Servers.start();
    }

    @Test
    public void activationIsRefused() throws Exception {
        AuthManager auth = AuthManager.getInstance();
        auth.setDeviceId("00:11:22:33:44:55");
        auth.setDeviceCid("11");
        auth.setDeviceBid("22");
        auth.setDevicePid("33");
        // A pass completes with 0 and a failure with its result code, so one future tells the two
        // apart.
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
        // The server's refusal comes back as result code 101.
        assertEquals(101, (int) BluetoothProtocolTest.await(refused));
        // A refused activation must not leave the device authorised.
        assertFalse(auth.isAuth());
    }
}
