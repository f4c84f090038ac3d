/*
 * Opens the AI home through FeatureAi, as the host app does, and builds the activity from the
 * intent that call started on the application. The first test taps the translation tile and checks
 * that the licence gate keeps its screen from opening. The second test pairs one set of earbuds
 * with the Bluetooth host, opens the device picker and checks that picking the only row changes
 * FeatureAi's device id.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/**
 * The host opens the AI home through FeatureAi; its feature tiles go through the licence gate,
 * which stays shut. The device row picks which connected earphones the AI features are for.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeTest {

    @Test
    public void homeOpensAndFeaturesWaitForTheLicence() {
        Application app = AiTestSupport.initAi();
        // A device id is set before the home is opened.
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        FeatureAi.getInstance().startAIHome();
        // The home is started from the application, so its intent is read from the application's
        // shadow.
        Intent homeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AIHomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.bt_mt).performClick();
        // Lets the gate's checks run before looking for a started screen.
        AiTestSupport.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Another screen opening is allowed; only the translation screen must not appear.
        if (next != null) {
            assertNotEquals(MachineTranslationActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void connectedEarphonesArePickedOnTheHome() {
        Application app = AiTestSupport.initAi();
        // Reading connected Bluetooth devices on recent Android needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // One pair of earbuds with two addresses is paired with the host.
        DeviceHost.pairClassic(new YsLinkEarbuds("C0:00:00:00:00:36", "E0:00:00:00:00:36", "HJ-ME18T"));
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        FeatureAi.getInstance().startAIHome();
        AIHomeActivity home = Robolectric.buildActivity(AIHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        AiTestSupport.tap(home.findViewById(R.id.ll_device));
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceSelectDialogFragment).findFirst().get();
        RecyclerView devices = picker.getDialog().findViewById(R.id.rv_content);
        // The single paired device gives exactly one row.
        assertEquals(1, devices.getChildCount());
        AiTestSupport.tap(devices.getChildAt(0));
        // Picking the row replaces the id set earlier with the second of the earbuds' two
        // addresses.
        assertEquals("E0:00:00:00:00:36", FeatureAi.getInstance().getDeviceId());
    }
}
