/*
 * Shows a static about screen: the back arrow closes it, and the version label shows the fixed
 * string "1.193" formatted into current_firmware_version.
 */
package com.tellerix.audio.ui;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.ActivityAboutUsBinding;
import com.tellerix.audio.ui.base.BaseActivity;

public class AboutUsActivity extends BaseActivity<ActivityAboutUsBinding> {
    @Override
    protected ActivityAboutUsBinding getViewBinding() {
        return ActivityAboutUsBinding.inflate(getLayoutInflater());
    }

    /**
     * No data or view setup is needed; all work happens in initListener.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvVersion.setText(getString(R.string.current_firmware_version,"1.193"));
    }
}
