/*
 * Shows a PDF bundled in the app's assets, named by the "pdf_name" intent extra, under a title
 * taken from the "title" extra; a missing or empty extra leaves that part of the screen as laid
 * out.
 */
package com.tellerix.audio.ui;

import android.content.Intent;

import com.tellerix.audio.databinding.ActivityPdfViewBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.selviro.lib.util.StringUtil;

public class PdfViewActivity extends BaseActivity<ActivityPdfViewBinding> {
    @Override
    protected ActivityPdfViewBinding getViewBinding() {
        return ActivityPdfViewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        String pdfName = intent.getStringExtra("pdf_name");
        if (!StringUtil.isNullOrEmpty(pdfName)) {
            loadPdf(pdfName);
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
    }

    private void loadPdf(String pdfName) {
        // The name is resolved as a path inside the app's assets and rendered into pdfView.
        binding.pdfView.fromAsset(pdfName).load();
    }
}
