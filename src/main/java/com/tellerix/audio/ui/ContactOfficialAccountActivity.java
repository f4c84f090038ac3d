/*
 * A static QR-code screen: all content comes from the layout, and its only behaviour is the back
 * button, which finishes the activity.
 */
package com.tellerix.audio.ui;

import com.tellerix.audio.databinding.ActivityContactOfficialAccountBinding;
import com.tellerix.audio.ui.base.BaseActivity;

/**
 * Shows the QR code of the official account (from Contact us).
 */
public class ContactOfficialAccountActivity extends BaseActivity<ActivityContactOfficialAccountBinding> {

    @Override
    protected ActivityContactOfficialAccountBinding getViewBinding() {
        return ActivityContactOfficialAccountBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
    }
}
