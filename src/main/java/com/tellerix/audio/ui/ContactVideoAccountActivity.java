/*
 * A static screen whose content is all in the layout; its only listener, on the back button,
 * finishes the activity.
 */
package com.tellerix.audio.ui;

import com.tellerix.audio.databinding.ActivityContactVideoAccountBinding;
import com.tellerix.audio.ui.base.BaseActivity;

/**
 * Shows the QR code of the video account (from Contact us).
 */
public class ContactVideoAccountActivity extends BaseActivity<ActivityContactVideoAccountBinding> {

    @Override
    protected ActivityContactVideoAccountBinding getViewBinding() {
        return ActivityContactVideoAccountBinding.inflate(getLayoutInflater());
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
