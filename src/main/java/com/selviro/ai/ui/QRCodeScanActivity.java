/*
 * Gets an authorization code in one of three ways: from the live camera scan, from a QR code in a
 * picked gallery image, or typed into a dialog. The code goes back to the caller as the
 * CameraScan.SCAN_RESULT extra with RESULT_OK. Each path stores the code in authText, calls
 * callbackResult and finishes; onDestroy calls callbackResult once more, so a result is set even
 * when the user leaves without a code, with a null extra in that case. Image decoding runs on a
 * single-thread executor that is shut down on destroy. Camera analysis is paused while the manual
 * input dialog is open, and it resumes when the dialog is cancelled or its input fails the format
 * check.
 */
package com.selviro.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码扫描与授权码输入界面。
 */
public class QRCodeScanActivity extends BarcodeCameraScanActivity {

    // 日志 Tag
    private static final String TAG = "QRCodeScanActivity";
    /**
     * Request code passed to startActivityForResult for the gallery pick and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 2;

    // 扫描结果或手动输入的授权码，最终通过 setResult 回传给调用方
    private String authText;
    // 后台线程池，用于解析相册图片中的二维码
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Reused for every manual entry; showManualInputDialog checks isAdded so only one copy is
     * shown.
     */
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * 授权码格式校验的正则表达式：
     * 要求至少含两个英文逗号，格式「内容,内容,内容」；各段是任意字符（至少 1 个）。
     */
    private static final String LICENSE_REGEX = "^.+,.+,.+$";

    /**
     * 设置多语言上下文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    public void initUI() {
        super.initUI();
        // 设置返回按钮点击事件
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_photo_pick).setOnClickListener(v -> startPickPhoto());
        findViewById(R.id.tv_manual_input).setOnClickListener(v -> showManualInputDialog());
    }

    /**
     * 相机初始化后的配置回调（扫码成功提示音等）。
     */
    @Override
    public void initCameraScan(@NonNull CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        cameraScan.setPlayBeep(true);
    }

    /**
     * 创建条码分析器：使用默认解码格式，并配置识别区域比例与偏移。
     */
    @NonNull
    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig decodeConfig = new DecodeConfig();
        // Only a central rectangle is analyzed: full-area scanning is off, the area ratio is 0.8,
        // and both offsets are zero, so the rectangle stays centered.
        decodeConfig.setHints(DecodeFormatManager.DEFAULT_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        return new MultiFormatAnalyzer(decodeConfig);
    }

    /**
     * 此界面的根布局。
     */
    @Override
    public int getLayoutId() {
        return R.layout.ai_activity_auth;
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Result> result) {
        // 暂停继续解析
        getCameraScan().setAnalyzeImage(false);
        // The scanned text is taken as is, with no LICENSE_REGEX check, unlike manual input.
        authText = result.getResult().getText();
        callbackResult();
        finish();
    }

    /**
     * 页面销毁时兜底回传结果。
     */
    @Override
    protected void onDestroy() {
        // callbackResult runs again here: if no code was obtained, the result is RESULT_OK with a
        // null extra, and after a successful path the same value is repeated. shutdown lets an
        // already queued parse finish but accepts no new tasks.
        callbackResult();
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Only sets the result; finishing is left to each caller, which lets onDestroy reuse it.
     */
    private void callbackResult() {
        LogUtil.debug(TAG, "scanResult = " + authText);
        Intent intent = new Intent();
        intent.putExtra(CameraScan.SCAN_RESULT, authText);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and missing data are ignored, leaving the scanner running.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    parsePhoto(data);
                    break;
            }
        }
    }

    private void startPickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*"); // 设置图片类型
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    private void parsePhoto(Intent data) {
        //解析图片
        try {
            Uri uri = data.getData();
            // The bitmap is loaded on the calling thread, and only QR decoding goes to the
            // executor. A failure while loading is caught and printed, and the screen stays open.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            asyncThread(() -> {
                // The decoded text is stored without a LICENSE_REGEX check, then the result is set
                // and the screen finishes.
                authText = CodeUtils.parseQRCode(bitmap);
                callbackResult();
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void asyncThread(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 打开单行输入框，供用户手动录入授权码；确认后校验格式并回传结果。
     */
    private void showManualInputDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_manual_input));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_active_code));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String content) {
                if (content != null) {
                    // Full-width commas are turned into ASCII commas before matching, so "A，B，C"
                    // is checked as "A,B,C".
                    content = content.replace("，", ",");
                }
                // LICENSE_REGEX needs three non-empty parts split by commas: "A,B,C" passes, while
                // "A,B" or "A,,B" fails. A failure shows the format error and resumes camera
                // analysis.
                if (!StringUtil.isMatch(content, LICENSE_REGEX)) {
                    showMsgDialog(getString(R.string.ysai_license_format_error));
                    getCameraScan().setAnalyzeImage(true);
                    return;
                }

                authText = content;
                callbackResult();
                finish();
            }

            @Override
            public void onCancel() {
                getCameraScan().setAnalyzeImage(true);
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
        // Analysis is paused right after the dialog is shown, so the camera cannot return a scan
        // while the user types.
        getCameraScan().setAnalyzeImage(false);
    }

    /**
     * Shows nothing when the shared dialog is already added. No click handler is set here.
     */
    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
