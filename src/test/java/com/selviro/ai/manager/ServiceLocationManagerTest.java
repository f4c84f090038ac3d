/*
 * Tests the IP-region lookup against the local account server, which answers with the app's
 * locale, en-US here. The country it returns picks both the iFlytek server type and the Microsoft
 * node. Each answer is cached for three minutes, and the test drives the main looper's clock to
 * show the cache expiring. The static resolver tables are then checked on their own, without any
 * server.
 */
package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.constant.Constant;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import servers.Servers;

/**
 * The IP region against the account server stand-in (which answers the app's locale, en-US here):
 * the country picks the iFlytek server region and the Microsoft node; an answer is kept for three
 * minutes. Then the country tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLocationManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers must start first so the API clients built during the app's start point at
        // them.
        Servers.start(); // before the app's start, which builds the API clients
    }

    private static String refresh() throws Exception {
        CompletableFuture<String> country = new CompletableFuture<>();
        // Blocks until the manager delivers a country through its callback.
        ServiceLocationManager.getInstance().refresh(country::complete);
        return BluetoothProtocolTest.await(country);
    }

    @Test
    public void ipRegionPicksServersAndIsCachedForThreeMinutes() throws Exception {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("US", refresh());
        // "US" selects the Mexico iFlytek server and Microsoft node 1.
        assertEquals(Constant.SERVER_TYPE_MEXICO, ServiceLocationManager.getInstance().getIflyServerType());
        assertEquals(1, ServiceLocationManager.getInstance().getMicrosoftServerNode());

        // within three minutes the cached answer comes at once, without asking the server
        String[] cached = new String[1];
        // While the cache is fresh, the callback runs before refresh returns, so the array is
        // already filled on the next line.
        ServiceLocationManager.getInstance().refresh(c -> cached[0] = c);
        assertEquals("US", cached[0]);
        // Moves the main looper's clock forward three minutes, which ages the cached answer out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        String[] aged = new String[1];
        ServiceLocationManager.getInstance().refresh(c -> aged[0] = c);
        // Once the cache has aged, refresh goes back to the server, so no answer is delivered
        // synchronously.
        assertNull(aged[0]);
        // A full round trip then brings the country back again.
        assertEquals("US", refresh());
    }

    @Test
    public void countryTables() {
        // Surrounding spaces and lower case are accepted: " cn " resolves to China.
        assertEquals(Constant.SERVER_TYPE_CHINA, ServiceLocationManager.resolveIflyServerType(" cn "));
        assertEquals(Constant.SERVER_TYPE_IRELAND, ServiceLocationManager.resolveIflyServerType("de"));
        assertEquals(Constant.SERVER_TYPE_RIYADH, ServiceLocationManager.resolveIflyServerType("AE"));
        assertEquals(Constant.SERVER_TYPE_BRAZIL, ServiceLocationManager.resolveIflyServerType("BR"));
        // The three-letter "USA" gives SG, unlike the two-letter "US" above, which picked Mexico.
        assertEquals(Constant.SERVER_TYPE_SG, ServiceLocationManager.resolveIflyServerType("USA"));
        assertEquals(6, ServiceLocationManager.resolveMicrosoftServerNode("GB"));
        assertEquals(5, ServiceLocationManager.resolveMicrosoftServerNode("BR"));
        assertEquals(2, ServiceLocationManager.resolveMicrosoftServerNode("DE"));
        assertEquals(7, ServiceLocationManager.resolveMicrosoftServerNode("EG"));
        assertEquals(4, ServiceLocationManager.resolveMicrosoftServerNode("SG"));
        // A null country gives node 1, the same node the "US" answer produced.
        assertEquals(1, ServiceLocationManager.resolveMicrosoftServerNode(null));
    }
}
