/*
 * Shows a web page in a WebView, loading it and setting up the page title, microphone prompts,
 * external scheme hand-off, back navigation and long-press image saving from intent extras. It
 * also tracks, through isHome, whether the last fully loaded page lies under HOME_URL_START.
 * isHome is updated by the chrome client's progress callback and read by both the back key and the
 * back icon, which skip page history while it is true. A refresh icon reloads the page, and
 * onDestroy asks UserDeviceUsageManager to fetch device usage after the WebView is destroyed.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.content.res.AppCompatResources;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityWebBinding;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

public class WebMsUsagePayActivity extends BaseActivity<AiActivityWebBinding> {
    /**
     * A prefix checked with startsWith, so any URL that begins with it, extra query or path
     * included, counts as the home page.
     */
    public static final String HOME_URL_START = "https://portal.vendor.example/pay/#/pages/user/index";
    /**
     * Any page title containing this text is never copied into the header.
     */
    private static final String NOT_TITLE_STR = "ai.vendor.example";
    /**
     * Matched with contains and startsWith, so "https" URLs also pass every check that uses it.
     */
    private static final String SCHEME_HTTP = "http";
    /**
     * Title from the intent extra; when it is non-empty it stays in the header and page titles are
     * ignored.
     */
    private String title;
    /**
     * Starts true, so until a first page reaches full progress, back ignores the page history.
     */
    private boolean isHome = true;
    private boolean isDayAndNight, isTransparentMode;
    /**
     * One dialog instance is reused for every prompt; the isAdded checks keep at most one of them
     * on screen.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    @Override
    protected AiActivityWebBinding getViewBinding() {
        return AiActivityWebBinding.inflate(getLayoutInflater());
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        // The refresh icon is made visible here; its click handler is set in initListener.
        binding.ivRefresh.setVisibility(View.VISIBLE);

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!title.contains(NOT_TITLE_STR) && StringUtil.isNullOrEmpty(WebMsUsagePayActivity.this.title)) {
                    binding.tvTitle.setText(title);
                }
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Only the first audio-capture entry is acted on; a request without one falls
                // through to the default handler, which denies it.
                String[] resources = request.getResources();
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        // If a prompt is already showing, showPermissionDialog would return
                        // without calling back, so the request is denied at once instead.
                        if (msgDialogFragment.isAdded()) {
                            request.deny();
                            return;
                        }
                        showPermissionDialog(getString(R.string.ysai_web_microphone_request, request.getOrigin()), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                // Only audio is granted even if video was also requested.
                                request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                            }

                            @Override
                            public void onCancel() {
                                request.deny();
                            }
                        });
                        return;
                    }
                }

                super.onPermissionRequest(request);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // isHome changes only at progress 100 with a non-empty URL; partial progress
                // leaves the previous value.
                String url = view.getUrl();
                if (!StringUtil.isNullOrEmpty(url)) {
                    if (newProgress == 100) {
                        LogUtil.debug(TAG, "onProgressChanged: " + newProgress + " " + url);
                        // For example, a finished page whose URL starts with HOME_URL_START sets
                        // true; any other finished page sets false.
                        isHome = url.startsWith(HOME_URL_START);
                    }
                }
            }
        });

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // "http" and "https" go to the default, which lets the WebView load them; any
                // other scheme, or a null one, goes out as an ACTION_VIEW intent.
                if (scheme != null && scheme.contains(SCHEME_HTTP)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    // No handling app only prints the error; true is still returned so the WebView
                    // does not load the URL.
                    e.printStackTrace();
                }
                return true;
            }
        });

        WebSettings settings = binding.webView.getSettings();
        // Every load goes to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // File URLs may load, but a file page may not read other files or make cross-origin
        // requests.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setUseWideViewPort(true);
        // Fixed at 100 percent so the system font size does not scale page text.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        binding.webView.setOnKeyListener((v, keyCode, event) -> {
            // On the home page the key is not consumed, so the activity handles back even when
            // page history exists.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack() && !isHome) {
                binding.webView.goBack();
                return true;
            }
            return false;
        });

        binding.webView.setOnLongClickListener(v -> {
            //调用 WebView.getHitTestResult() 获取当前点击事件的点击内容
            WebView.HitTestResult result = binding.webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//长按点击的是图片
                String url = result.getExtra();//获取图片的url地址
                if (!StringUtil.isNullOrEmpty(url)) {//若图片url不为null,则执行下载保存图片操作
                    // Only http(s) image URLs are saved; other URLs return false and leave the
                    // long press unconsumed.
                    if (url.startsWith(SCHEME_HTTP)) {
                        LogUtil.info(TAG, "url " + url);
                        //判断是否需要申请存储权限
                        if (!PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            // Asks for write permission only when it is missing on API 30 or
                            // lower; newer devices download directly.
                            showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                                @Override
                                public void onConfirm() {
                                    // The hint covers the system permission request and is hidden
                                    // in its callback whatever the result.
                                    showPerHint(getString(R.string.ysai_storage_permission_write_prompt));
                                    PermissionX.init(WebMsUsagePayActivity.this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                        if (allGranted) {
                                            downloadImage(url);
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            //直接执行下载图片操作
                            downloadImage(url);
                        }
                        // Consumes the long press whether the download starts now or waits on the
                        // prompt.
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * 下载图片
     *
     * @param url 图片链接地址
     */
    private void downloadImage(String url) {
        // A failed download is only logged; the toast shows only on success.
        GalleryUtil.downloadImageAndAddToGallery(this, url, (isSuccess, file) -> {
            LogUtil.info(TAG, "onDownloadFinished isSuccess " + isSuccess);
            if (isSuccess) {
                ToastUtil.showToast(this, getString(R.string.ysai_image_save_success_tip));
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        isDayAndNight = intent.getBooleanExtra("is_day_and_night", false);
        isTransparentMode = intent.getBooleanExtra("is_transparent_mode", false);
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvTitle.setText(title);
        }
        String url = intent.getStringExtra("url");
        // With no URL, only the title may be set; the background stays as inflated and nothing
        // loads.
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }
        LogUtil.debug(TAG, "URL = " + url);
        //根据页面模式设置背景
        if (isTransparentMode) {
            // Transparent mode shows the container drawable through a see-through WebView.
            binding.clWebView.setBackground(AppCompatResources.getDrawable(this, R.drawable.ai_bg_default));
            binding.webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Otherwise the WebView is black in dark mode when day-and-night is on, white in every
            // other case.
            binding.clWebView.setBackground(null);
            if (isDayAndNight) {
                //H5网页，要跟随系统变色
                binding.webView.setBackgroundColor(ThemeUtil.isDarkMode(this) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            } else {
                binding.webView.setBackgroundColor(android.graphics.Color.WHITE);
            }
        }

        binding.webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            // On the home page the icon finishes the activity even if page history remains.
            if (binding.webView.canGoBack() && !isHome) {
                binding.webView.goBack();
                return;
            }
            finish();
        });

        // Reloads whatever page is current, not the URL passed in the intent.
        binding.ivRefresh.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                binding.webView.reload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page and clears history, then detaches the view before destroy is called
        // on it.
        binding.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        binding.webView.clearHistory();
        ((ViewGroup) binding.webView.getParent()).removeView(binding.webView);
        binding.webView.destroy();
        // Requested after the WebView is destroyed and before the superclass teardown.
        UserDeviceUsageManager.getInstance().fetchDeviceUsage();
        super.onDestroy();
    }

    /**
     * Returns without showing anything, and without calling onDialogClick, while the dialog is
     * already added.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shows the permission hint unless already added; hidePerHint dismisses it only when added.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }
}
