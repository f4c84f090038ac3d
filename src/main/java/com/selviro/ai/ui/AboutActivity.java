/*
 * About screen showing the app name and a version prefixed with "V". It opens the policy,
 * agreement, SDK and info list pages through AppUtil. A debounced item asks for confirmation
 * before calling cancelAgree on the client registered with AiOpenInterface.
 */
package com.selviro.ai.ui;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityAboutBinding;
import com.selviro.ai.openinterface.IClient;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.DebounceListener;

public class AboutActivity extends BaseActivity<AiActivityAboutBinding> {

    private MsgDialogFragment msgDialogFragment;

    @Override
    protected AiActivityAboutBinding getViewBinding() {
        return AiActivityAboutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.tvAppVersionName.setText("V" + AppUtil.getAppVersionName(this));
        binding.tvAppName.setText(AppUtil.getAppName(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        binding.llPrivacyPolicy.setOnClickListener(v -> {
            AppUtil.jumpPrivacyPolicy(this);
        });

        binding.llUserAgreement.setOnClickListener(v -> {
            AppUtil.jumpUserAgreement(this);
        });

        binding.llSdkList.setOnClickListener(v -> {
            AppUtil.jumpSDKListPage(this);
        });

        binding.llInfoList.setOnClickListener(v -> {
            AppUtil.jumpInfoListPage(this);
        });

        binding.llCancelAgree.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showCancelAgreeDialog();
            }
        });
    }

    private void showCancelAgreeDialog() {
        // The dialog is created on first use and then reused, and the isAdded check stops a second
        // show while it is already showing.
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.ysai_cancel_agree));
        msgDialogFragment.setMsg(getString(R.string.ysai_cancel_agree_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // With no registered client, confirming does nothing. Otherwise the client's
                // cancelAgree is called.
                IClient client = AiOpenInterface.getInstance().getClient();
                if (client==null) return;
                client.cancelAgree();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
