package org.beldetec.android.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.beldetec.android.sdk.callback.UpgradeOTAUIListener;
import org.beldetec.android.sdk.context.UpgradeContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync-status step of the WuQi upgrade: its query timer and the timeout it reports. */
@RunWith(RobolectricTestRunner.class)
public class SyncDeviceStateTest {

    @Test
    public void aCancelledSyncQueryReportsNoTimeoutLater() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<>();
        UpgradeContext upgradeContext = new UpgradeContext(app, app.getFilesDir() + "/firmware.bin");
        upgradeContext.setUpgradeOTAUIListener(new CodeListener(codes));
        upgradeContext.initUpgradePreInformationHandle();

        SyncDeviceState state = new SyncDeviceState();
        state.initMethod(app, upgradeContext);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        state.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(new ArrayList<Integer>(), codes);
    }

    /** Keeps the codes of the upgrade's UI updates. */
    private static class CodeListener implements UpgradeOTAUIListener {
        private final List<Integer> codes;

        CodeListener(List<Integer> codes) {
            this.codes = codes;
        }

        @Override public void updateUI(int code, Object any) { codes.add(code); }
        @Override public void showConnecting() { }
        @Override public void showDisConnected() { }
        @Override public void showConnectSuccess() { }
        @Override public void showConnectFail() { }
        @Override public void showOpenBlueToothDevice() { }
        @Override public void startConnect() { }
        @Override public void hideMtu() { }
        @Override public void showSettingMtuSuccess(int deviceMtu) { }
        @Override public void showSettingMtuFail(String exception) { }
        @Override public void showUpgradeFinish() { }
        @Override public void showDeviceVersionInformation(String[] ver) { }
    }
}
