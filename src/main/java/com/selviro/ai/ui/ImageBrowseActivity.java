/*
 * Shows one image passed in the "uri" intent extra full screen and lets the user save it to the
 * gallery. On API 30 and below, saving without the write storage permission first shows an
 * explanation dialog; on confirm, a hint dialog stays up while PermissionX shows the system
 * prompt, and the image is saved only if the permission is granted. On newer versions, or with the
 * permission already held, the save runs directly.
 */
package com.selviro.ai.ui;

import android.net.Uri;
import android.os.Build;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityImageBrowseBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

import java.io.File;

public class ImageBrowseActivity extends BaseActivity<AiActivityImageBrowseBinding> {
    private Uri imageUri;
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    @Override
    protected AiActivityImageBrowseBinding getViewBinding() {
        return AiActivityImageBrowseBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        ThemeUtil.setStatusBarLightMode(getWindow(), false);
    }

    @Override
    protected void initData() {
        // A missing extra finishes the activity.
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            imageUri = uri;
        } else {
            finish();
        }
        binding.photoView.setImageURI(imageUri);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.ivSave.setOnClickListener(v -> {
            // Permission is requested only when not granted and SDK_INT is at most R (API 30); in
            // every other case the save runs directly.
            if (!PermissionX.isGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        // The hint dialog is shown before the request and hidden in its result
                        // callback whatever the outcome; a denial saves nothing and shows no
                        // message.
                        showPerHint(getString(R.string.ysai_storage_permission_write_prompt));
                        PermissionX.init(ImageBrowseActivity.this)
                                .permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request((allGranted, grantedList, deniedList) -> {
                                    hidePerHint();
                                    if (allGranted) {
                                        saveImage(imageUri);
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                saveImage(imageUri);
            }
        });
    }

    private void showPermissionDialog(String content, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Every setting is assigned on each show, including clearing the icon with 0 and showing
        // the cancel button.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(content);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void saveImage(Uri uri) {
        // Treats the URI's path as a file path; a null or empty path returns without a toast.
        String path = uri.getPath();
        if (StringUtil.isNullOrEmpty(path)) {
            return;
        }
        GalleryUtil.addImageToGallery(this, new File(path));
        ToastUtil.showToast(this, getString(R.string.ysai_image_save_success_tip));
    }

    private void showPerHint(String msg) {
        // The isAdded checks here and in hidePerHint keep show and dismiss from running twice on
        // the same fragment instance.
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
