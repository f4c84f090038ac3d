/*
 * Two tests open machine translation through FeatureAi and follow the gate activity it starts. In
 * the first, the feature's intent travels inside the gate's intent, and the gate must not forward
 * to it. In the second, with no licence on the server, the gate offers a scan button that opens
 * QRCodeScanActivity. There, a manually typed code of the wrong form brings up a format-error
 * dialog and leaves the screen open.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.EditDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host opens an AI feature through FeatureAi: the feature goes through the licence gate, which
 * stays shut here, so the feature screen is never started. The gate's scan screen opens, and checks
 * a typed licence code by its own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    /** The positive button with the given text of a dialog the screen shows, or null */
    private static Button button(FragmentActivity screen, String text) {
        // Keeps DialogFragments whose dialog is an AlertDialog, takes each positive button, and
        // matches its label with contentEquals because getText returns a CharSequence. It yields
        // the first match or null, so waitFor can poll on it.
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog)
                .map(f -> ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE))
                .filter(b -> b != null && text.contentEquals(b.getText())).findFirst().orElse(null);
    }

    @Test
    public void machineTranslationStaysBehindTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        // Only RECORD_AUDIO is granted here; the second test grants its own set.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeatureAi.getInstance().init(app);
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");

        FeatureAi.getInstance().startMachineTranslation();
        // The intent started is the gate's, not the feature's; the feature's intent rides inside
        // it under TARGET_INTENT.
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Intent target = proxy.getParcelableExtra(AuthProxyActivity.TARGET_INTENT);
        assertEquals(MachineTranslationActivity.class.getName(), target.getComponent().getClassName());

        AuthProxyActivity gate = Robolectric.buildActivity(AuthProxyActivity.class, proxy).setup().get();
        // settle lets the gate's pending work run so it can decide what to start.
        AiTestSupport.settle();
        Intent next = shadowOf(gate).getNextStartedActivity();
        // The gate may start nothing or some other screen; the test only requires that it is not
        // the translation screen.
        if (next != null) {
            assertNotEquals(MachineTranslationActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void scanOpensTheScanScreenWhichChecksATypedCode() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        // setForceUseEarphone returns the FeatureAi instance, so the call chains straight into
        // startMachineTranslation.
        FeatureAi.getInstance().setForceUseEarphone(false).startMachineTranslation();
        AuthProxyActivity gate = Robolectric.buildActivity(AuthProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // no licence for the device on the licence server: the gate asks for its code, to be scanned
        String scan = app.getString(R.string.ysai_scanning);
        AiTestSupport.waitFor(() -> button(gate, scan) != null);
        // The button is looked up again because waitFor only reports that it exists.
        button(gate, scan).performClick();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), next.getComponent().getClassName());

        QRCodeScanActivity screen = Robolectric.buildActivity(QRCodeScanActivity.class, next).setup().get();
        AiTestSupport.tap(screen.findViewById(R.id.tv_manual_input));
        // The manual-input dialog is found under the tag "QRCodeScanActivity".
        EditDialogFragment edit = (EditDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("QRCodeScanActivity");
        ((EditText) edit.requireDialog().findViewById(R.id.tv_msg)).setText("LICENCE-0001");
        edit.requireDialog().findViewById(R.id.tv_ok).performClick();
        // not a licence code's form (three comma-separated parts): the screen says so and stays
        String error = app.getString(R.string.ysai_license_format_error);
        // Passes once any shown dialog's message view holds the format-error text; the instanceof
        // check also drops dialogs without a message view.
        AiTestSupport.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                .map(f -> ((DialogFragment) f).getDialog().findViewById(android.R.id.message))
                .anyMatch(m -> m instanceof TextView && error.contentEquals(((TextView) m).getText())));
        // The wrong code leaves the scan screen open rather than finishing it.
        assertFalse(screen.isFinishing());
    }
}
