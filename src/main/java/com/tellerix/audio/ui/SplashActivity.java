/*
 * On launch it goes straight to the home screen when the stored policy-agreement flag is set.
 * Otherwise it shows the policy dialog: confirming saves the flag and opens home, and cancelling
 * finishes the splash.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selviro.lib.constant.SpConstant;
import com.selviro.lib.util.SpUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.dialog.PolicyDialogFragment;

/**
 * Launcher: shows the splash with the privacy-policy dialog until the user agrees, then opens the home
 * screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (SpUtil.getInstance().getBoolean(SpConstant.IS_AGREE_POLICY, false)) {
            openHome();
            return;
        }
        PolicyDialogFragment policyDialog = new PolicyDialogFragment();
        policyDialog.setOnDialogClick(new PolicyDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The flag is saved before leaving so later launches skip the dialog.
                SpUtil.getInstance().putBoolean(SpConstant.IS_AGREE_POLICY, true);
                openHome();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        policyDialog.show(getSupportFragmentManager(), "PolicyDialogFragment");
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the splash from the back stack, so Back from home does not return to
        // it.
        finish();
    }
}
