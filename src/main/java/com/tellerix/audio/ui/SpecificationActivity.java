/*
 * Displays a PDF specification document bundled in the app's assets, with a back arrow that closes
 * the screen.
 */
package com.tellerix.audio.ui;

import com.tellerix.audio.databinding.ActivitySpecificationBinding;
import com.tellerix.audio.ui.base.BaseActivity;

public class SpecificationActivity extends BaseActivity<ActivitySpecificationBinding> {

    @Override
    protected ActivitySpecificationBinding getViewBinding() {
        return ActivitySpecificationBinding.inflate(getLayoutInflater());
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
        // Loads the PDF by file name from the assets folder; loading starts here in initListener
        // rather than in initView.
        binding.pdfView.fromAsset("M129.pdf").load();
    }
}
