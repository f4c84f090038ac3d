/*
 * Shows one page named by the launching intent's "url" extra, with an optional "title" extra for
 * the header. A URL ending in ".pdf" is downloaded to a file and shown in the PDF view, while any
 * other URL loads in the WebView, and the unused view is hidden. A single loading dialog is shown
 * in initView and hidden by the download callbacks or the WebView page callbacks. The toolbar back
 * icon and the system back key both go through handleBackPressed, which steps back through WebView
 * history before finishing. WebView mailto links are handed to sendEmail.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.tellerix.audio.databinding.ActivityWebBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.util.AppUtil;
import com.tellerix.audio.util.DownloadUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import java.io.File;

public class WebActivity extends BaseActivity<ActivityWebBinding> {
    /**
     * Cleared in onDestroy and checked by the PDF download's success callback, so a late result
     * does not load into the views of a destroyed activity.
     */
    private boolean isAlive = true;

    /**
     * One dialog instance is reused for every show and hide, and its isAdded state is what stops
     * showLoadingDialog from adding it twice.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    @Override
    protected ActivityWebBinding getViewBinding() {
        return ActivityWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Hidden again by the PDF download callbacks or by the WebView page callbacks set up in
        // initData.
        showLoadingDialog();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        String url = intent.getStringExtra("url");
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        if (url.endsWith(".pdf")) {
            binding.webView.setVisibility(View.GONE);
            DownloadUtil.downloadPdf(ContextUtil.getAppContext(), url, getFileNameFromUrl(url), new DownloadUtil.DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    // isAlive is set to false in onDestroy, so a download that finishes after
                    // the activity is gone does not touch its views or dialog.
                    if (isAlive) {
                        hideLoadingDialog();
                        binding.pdfView.fromFile(file).load();
                    }
                }

                @Override
                public void onFailure(String error) {
                    hideLoadingDialog();
                    ToastUtil.showToast(WebActivity.this, error, Toast.LENGTH_LONG);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } else {
            binding.pdfView.setVisibility(View.GONE);

            binding.webView.setWebChromeClient(new WebChromeClient());

            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request.getUrl().toString().startsWith("mailto:")) {
                        String[] split = request.getUrl().toString().split(":");
                        if (split.length == 2) {
                            sendEmail(split[1]);
                            return true;
                        }
                    } else if (request.getUrl().toString().startsWith("http")) {
                        // Navigating to an http or https link shows the dialog again.
                        // onPageStarted, onPageFinished or onReceivedError then hides it.
                        showLoadingDialog();
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Hiding the dialog as soon as the page starts means it does not stay up for
                    // the whole load.
                    hideLoadingDialog();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideLoadingDialog();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    hideLoadingDialog();
                }
            });

            // 启用JavaScript支持
            binding.webView.getSettings().setJavaScriptEnabled(true);
            binding.webView.getSettings().setDomStorageEnabled(true); // 开启本地存储
            binding.webView.getSettings().setAllowFileAccess(true); // 允许访问文件
            binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Downloads started by the page are passed as URLs to AppUtil.jumpWebBrowser instead
            // of being saved here.
            binding.webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> AppUtil.jumpWebBrowser(WebActivity.this, downloadUrl));
            binding.webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> handleBackPressed());

        // 添加返回键事件处理
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }

    private void handleBackPressed() {
        // Back first walks the WebView's own history and closes the screen only when there is
        // none. For a PDF the WebView is hidden and has no history, so back finishes at once.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }

    public void sendEmail(String emailAddress) {
        // 创建一个以ACTION_SENDTO为操作的Intent
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // 设置数据URI，确保只有邮件应用会响应
        intent.setData(Uri.parse("mailto:"));
        // EXTRA_EMAIL expects an array of recipients, and here it holds the one address taken from
        // the link.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

        try {
            // 确保有应用能处理此Intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                // 启动邮件发送应用
                startActivity(intent);
            } else {
                // 如果没有应用可以处理该Intent，显示提示
                ToastUtil.showToast(this, "No email app found on the device", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "Error while resolving email activity: " + e.getMessage(), Toast.LENGTH_LONG);
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            // Dismissing with state loss lets a callback that arrives after the activity saved its
            // state close the dialog without an IllegalStateException.
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return; // 已经在显示中
        }

        loadingDialogFragment.show(getSupportFragmentManager(), "LoadingDialogFragment");
    }

    public static String getFileNameFromUrl(String url) {
        // 检查URL是否为空或无效
        if (StringUtil.isNullOrEmpty(url)) {
            return "default.pdf";
        }

        // 去除URL中的查询参数（?及其后面的内容）或片段（#及其后面的内容）
        String cleanUrl = url.split("[?#]")[0];

        // 查找最后一个'/'出现的位置
        int lastSlashIndex = cleanUrl.lastIndexOf('/');

        // 如果找到'/'并且不是字符串的结尾，则提取文件名
        if (lastSlashIndex != -1 && lastSlashIndex < cleanUrl.length() - 1) {
            return cleanUrl.substring(lastSlashIndex + 1);
        } else {
            // 生成一个默认的文件名（例如，加上时间戳）
            return "default_" + System.currentTimeMillis() + ".pdf";
        }
    }
}
