package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.DeviceUsageInfo;
import com.selviro.ai.data.UsageQuotaInfo;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.entity.UsageRecordEntity;
import com.selviro.ai.util.GsonUtil;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import servers.Servers;

/**
 * Usage on the pay-per-use (Microsoft) platform against the usage server stand-in: used features
 * are recorded, reported and marked uploaded, and the device's usage comes back unpaid; a signed-in
 * account is registered for a token and fetches the device's usage. Then the rules: how time is
 * counted and the membership quota.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportingTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(); // before the app's start, which builds the API clients
    }

    @Before
    public void setUp() {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        SettingsManager.getInstance().setUseMicrosoftTranslation(true);
    }

    /** Waits with the main looper running, where the replies come in. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        BluetoothProtocolTest.idleUntil(condition);
    }

    /** What the check before a feature starts answers: pass, pay, or fail while the device's usage is unknown. */
    private static String check(int featureId) {
        String[] outcome = new String[1];
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(featureId, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            public void onPass() {
                outcome[0] = "pass";
            }

            public void onNeedPay() {
                outcome[0] = "pay";
            }

            public void onFail(int code, String msg) {
                outcome[0] = "fail";
            }
        });
        return outcome[0];
    }

    @Test
    public void usedFeatureIsReportedAndUsageComesBack() throws Exception {
        FeatureAi.getInstance().setAuthType(3).setDeviceId("AA:BB:CC:00:00:01");
        waitFor(() -> KeyManager.getInstance().isInit()); // the app's start has finished
        assertNull(Key.getUsagePayApiKey()); // no key for the pay or licence services
        assertNull(Key.getLicenseApiSecret());
        assertEquals("fail", check(7));
        UsageStatisticsManager.getInstance().recordCount(7); // one AI drawing
        waitFor(() -> "pay".equals(check(7))); // nothing is paid for

        FeatureAiDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FeatureAiDatabase.class,
                "feature_ai_database").allowMainThreadQueries().build();
        // saved (on the manager's thread, maybe after the report came back) and marked uploaded
        waitFor(() -> db.usageRecordDao().getRecord(1) != null && db.usageRecordDao().getPendingRecords().isEmpty());
        db.close();
    }

    @Test
    public void signedInAccountGetsTokenAndFetchesUsage() throws Exception {
        FeatureAi.getInstance().setAuthType(3).setDeviceId("AA:BB:CC:00:00:02");
        UserInfo user = new UserInfo();
        user.setUid("42");
        user.setEmail("ann@example.org");
        UserDeviceUsageManager.getInstance().setUserInfo(user);
        assertEquals("ann@example.org#42", UserDeviceUsageManager.getInstance().getAccount());
        waitFor(() -> !UserDeviceUsageManager.getInstance().getToken().isEmpty());

        assertEquals("fail", check(2));
        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
        waitFor(() -> "pay".equals(check(2)));
    }

    @Test
    public void membershipQuotaLimitsByScope() {
        UsageQuotaInfo quota = GsonUtil.fromJson("{\"daily\":{\"enabled\":true,\"remaining\":{\"duration\":0,\"token\":9,\"photo\":0}},"
                + "\"total\":{\"enabled\":true,\"remaining\":{\"duration\":0,\"token\":0,\"photo\":3}}}", UsageQuotaInfo.class);
        DeviceUsageInfo info = new DeviceUsageInfo(1, "m", "d", 0, 0, 0, 0, 0, 0, 0, 0, quota);
        assertEquals(UserDeviceUsageManager.UsageLimitType.DAILY_AND_TOTAL, UserDeviceUsageManager.getMembershipLimitType(info, 2));
        assertEquals(UserDeviceUsageManager.UsageLimitType.TOTAL, UserDeviceUsageManager.getMembershipLimitType(info, 6));
        assertEquals(UserDeviceUsageManager.UsageLimitType.DAILY, UserDeviceUsageManager.getMembershipLimitType(info, 7));
        // a disabled scope limits nothing
        quota.getDaily().setEnabled(false);
        assertEquals(UserDeviceUsageManager.UsageLimitType.NONE, UserDeviceUsageManager.getMembershipLimitType(info, 7));
    }

    @Test
    public void timeCountsFromTheFirstStartOnThePayPlatformOnly() throws Exception {
        FeatureAi.getInstance().setAuthType(3).setDeviceId("AA:BB:CC:00:00:03");
        UsageStatisticsManager usage = UsageStatisticsManager.getInstance();
        SettingsManager.getInstance().setUseMicrosoftTranslation(false);
        usage.recordStartDuration(2); // not counted off the pay platform
        SettingsManager.getInstance().setUseMicrosoftTranslation(true);
        usage.recordStopDuration(2); // nothing started: nothing recorded
        usage.recordStartDuration(2);
        Thread.sleep(300);
        usage.recordStartDuration(2); // already started: the first start stands
        usage.recordStopDuration(2);

        FeatureAiDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FeatureAiDatabase.class,
                "feature_ai_database").allowMainThreadQueries().build();
        waitFor(() -> db.usageRecordDao().getRecord(1) != null);
        UsageRecordEntity record = db.usageRecordDao().getRecord(1);
        assertTrue(record.getValue() >= 300);
        assertEquals(record.getValue(), record.getEndTime() - record.getStartTime());
        assertNull(db.usageRecordDao().getRecord(2));
        db.close();
    }
}
