/*
 * A contact screen whose only work is in initListener: back closes it, the email row opens a mail
 * composer, the website row opens the browser, and the two account rows open the QR-code screens.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.net.Uri;

import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.ToastUtil;
import com.tellerix.audio.databinding.ActivityContactBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.AppUtil;

/**
 * Contact us: write an email, visit the website, or open the official-account and video-account
 * QR codes.
 */
public class ContactActivity extends BaseActivity<ActivityContactBinding> {

    /** Where Contact us points: placeholders on the example domain until the real addresses are set. */
    private static final String CONTACT_EMAIL = "support@tellerix.example";
    private static final String CONTACT_WEBSITE = "https://www.tellerix.example/";

    @Override
    protected ActivityContactBinding getViewBinding() {
        return ActivityContactBinding.inflate(getLayoutInflater());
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
        binding.llEmail.setOnClickListener(v -> sendEmail(CONTACT_EMAIL));
        binding.llSites.setOnClickListener(v -> AppUtil.jumpWebBrowser(this, CONTACT_WEBSITE));
        binding.llOfficialAccounts.setOnClickListener(v -> ActivityUtil.jump(this, ContactOfficialAccountActivity.class));
        binding.llVideo.setOnClickListener(v -> ActivityUtil.jump(this, ContactVideoAccountActivity.class));
    }

    private void sendEmail(String emailAddress) {
        // ACTION_SENDTO with a mailto URI matches only apps that handle mailto links, and the
        // address is filled in as the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        // resolveActivity returns null when no app matches, and startActivity would then throw
        // ActivityNotFoundException, so the address is shown in a toast instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, emailAddress);
        }
    }
}
