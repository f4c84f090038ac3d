/*
 * Profile screen for the logged-in user: it shows the avatar, nickname, phone and email, edits the
 * nickname and avatar, logs out, deletes the account, and opens screens for phone, email,
 * password, device activation and AI usage. Each onResume paints LoginManager's cached user info
 * and asks the view model to fetch it again; a failed fetch logs out and sends the user to login.
 * An avatar change runs camera or gallery, then Luban compression, then uploadPic, then
 * editAvatar, then a refresh. The single msgDialogFragment field is shared by the tips,
 * permission, result and delete dialogs, and most show helpers skip the request when it is already
 * added.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.AiActivityUserInfoBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.ChoosePhotoDialogFragment;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class UserInfoActivity extends BaseActivity<AiActivityUserInfoBinding> {

    /**
     * Dialog fragments are created once with the activity and reused; each show method checks
     * isAdded or relies on its caller to avoid showing one twice.
     */
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Not final, so the show helpers can recreate it if it is ever null.
     */
    private MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final ChoosePhotoDialogFragment choosePhotoDialogFragment = new ChoosePhotoDialogFragment();

    private UserViewModel viewModel;
    /**
     * Forwarded to LoginActivity each time this screen sends the user there (fetch failure,
     * logout, account deletion).
     */
    private boolean isAutoJumpAi=true;

    @Override
    protected AiActivityUserInfoBinding getViewBinding() {
        return AiActivityUserInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        int authType = AuthManager.getInstance().getAuthType();
        // Trace: authType 2 with the ifly-only platform check shows the activation row; authType 3
        // or 4 with Ms platform support shows the usage row. For example, authType 3 with Ms
        // support hides activation and shows usage.
        boolean isShowActivation = authType == 2 && AuthManager.getInstance().isAiPlatformSupportIflyOnly();
        boolean isShowAiUsage = (authType == 3||authType == 4) && AuthManager.getInstance().isAiPlatformSupportMs();
        binding.clDeviceActivation.setVisibility(isShowActivation ? View.VISIBLE : View.GONE);
        binding.clAiUsage.setVisibility(isShowAiUsage ? View.VISIBLE : View.GONE);
        // Read once here and used by updateUserInfoUI to decide whether the phone row is shown.
        isChinese = MultiLanguageUtil.isChinese(this);
    }

    private boolean isChinese;

    @Override
    protected void initData() {
        // Defaults to true when the launcher did not set the extra.
        isAutoJumpAi  = getIntent().getBooleanExtra("is_auto_jump_ai",true);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.llAvatar.setOnClickListener(v -> {
            showChoosePhotoDialogFragment();
        });
        binding.llNickname.setOnClickListener(v -> showEditNicknameDialog());
        binding.tvLogout.setOnClickListener(v -> {
            showLogoutDialog();
        });
        binding.llDeleteAccount.setOnClickListener(v -> {
            showAccountDeleteDialog();
        });
        binding.llPhone.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditPhoneActivity.class);
        });
        binding.llEmail.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditEmailActivity.class);
        });
        binding.llPassword.setOnClickListener(v -> {
            ActivityUtil.jump(this, EditPasswordActivity.class);
        });

        // If the device is not yet authorized, a license lookup by device id runs first. On pass
        // it goes to the device list. On fail it opens the pay screen with the device name, id,
        // bid and pid taken from AuthHub.
        binding.clDeviceActivation.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (!AuthManager.getInstance().isAuth()) {
                    AuthManager.getInstance().getLicenseFromDeviceId(new AuthManager.IAuthCallback() {
                        @Override
                        public void onPass() {
                            ActivityUtil.jump(UserInfoActivity.this, AuthDeviceListActivity.class);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Intent intent = new Intent(UserInfoActivity.this, AuthPayActivity.class);
                            intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
                            intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
                            intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
                            intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
                            startActivity(intent);
                        }
                    });
                } else {
                    ActivityUtil.jump(UserInfoActivity.this, AuthDeviceListActivity.class);
                }
            }
        });

        binding.clAiUsage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The usage page opens only when authorized; otherwise the click does nothing.
                if (AuthManager.getInstance().isAuth()) {
                    UsagePayPageHelper.jumpUsagePayPage(UserInfoActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen shows current data after the user returns from the
        // edit screens it opens.
        updateUserInfo();
    }

    private void updateUserInfo() {
        // When not logged in, nothing is painted or fetched.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            // Cached info is painted at once. The fetch's onSuccess leaves the UI unchanged, while
            // onFail is treated as a lost session: log out, go to login, and close this screen.
            updateUserInfoUI(userInfo);
            viewModel.getUserInfo(new UserViewModel.IDataCallBack<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {

                }

                @Override
                public void onFail() {
                        viewModel.logout();
                        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                        intent.putExtra("is_auto_jump_ai",isAutoJumpAi);
                        startActivity(intent);
                        finish();
                }
            });
        }
    }

    private void updateUserInfoUI(UserInfo userInfo) {
        // Callbacks can arrive after the activity is gone, and the cached info may be null, so
        // both cases return without touching views.
        if (isDestroyed() || userInfo == null) {
            return;
        }
        if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
            binding.ivAvatar.setImageResource(R.drawable.ai_ic_avatar);
        } else {
            Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivAvatar);
        }
        binding.tvNicknameTitle.setText(userInfo.getNickName());
        binding.tvNickname.setText(userInfo.getNickName());
        binding.tvEmail.setText(userInfo.getEmail());
        binding.tvPhone.setText(userInfo.getUserName());
        // The phone row is hidden only when the locale is not Chinese and the user name is empty.
        // For example, an English locale with an empty user name gives GONE, and a Chinese locale
        // always gives VISIBLE. The phone text shows getUserName.
        binding.llPhone.setVisibility(!isChinese && StringUtil.isNullOrEmpty(userInfo.getUserName())?View.GONE:View.VISIBLE);
        // The password row is hidden only when both the user name and the email are empty.
        binding.llPassword.setVisibility(StringUtil.isNullOrEmpty(userInfo.getUserName())&&StringUtil.isNullOrEmpty(userInfo.getEmail())?View.GONE:View.VISIBLE);
    }

    /**
     * Two-button confirm dialog built on the shared msgDialogFragment. show can throw once the
     * fragment manager has saved state, so the error is caught and only logged.
     */
    private void showTipsDialog(String msg, MsgDialogFragment.OnDialogClick listener) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(listener);
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * The callback is set right after show; show commits asynchronously, so the callback is in
     * place before the dialog can be tapped.
     */
    private void showChoosePhotoDialogFragment() {
        if (choosePhotoDialogFragment.isAdded()) {
            return;
        }

        choosePhotoDialogFragment.show(getSupportFragmentManager(), TAG);
        choosePhotoDialogFragment.setCallBack(new ChoosePhotoDialogFragment.IPhotoCallBack() {
            @Override
            public void onClickCamera() {
                // Without camera permission, an explanation dialog comes first. On confirm, a hint
                // overlay stays up while the system prompt runs and is hidden on the result. The
                // camera opens only if the permission was granted, so denial or cancel ends
                // quietly.
                if (!PermissionX.isGranted(UserInfoActivity.this, Manifest.permission.CAMERA)) {
                    showPermissionDialog(getString(R.string.ysai_camera_permission_prompt2), new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_camera_permission_prompt2));
                            PermissionX.init(UserInfoActivity.this)
                                    .permissions(Manifest.permission.CAMERA)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                        if (allGranted) {
                                            openCamera();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    openCamera();
                }
            }

            @Override
            public void onClickPhotos() {
                // The gallery path uses the system photo picker contract, which needs no runtime
                // storage permission.
                openGallery();
            }
        });
    }

    private void openCamera() {
        // Camera capture goes through PictureSelector, whose compression step is delegated to
        // getLubanLaunch, so both avatar sources share the same compression.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine((CompressFileEngine) (context, sources, call) -> getLubanLaunch(context, sources, call))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first captured item is used.
                        LocalMedia media = result.get(0);
                        if (media == null) {
                            return;
                        }
                        // Prefers the compressed path, then the real path. An empty result means
                        // there is nothing to upload, so the method returns silently.
                        String path = !StringUtil.isNullOrEmpty(media.getCompressPath()) ? media.getCompressPath() : !StringUtil.isNullOrEmpty(media.getRealPath()) ? media.getRealPath() : "";
                        if (StringUtil.isNullOrEmpty(path)) {
                            return;
                        }

                        LogUtil.info(TAG, "choose path = " + path);
                        editAvatar(path);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the camera is reported to the user as a failed change.
                        showMsgDialog(false, getString(R.string.ysai_modification_failed));
                    }
                });
    }

    /**
     * Limits the picker to images.
     */
    private final PickVisualMediaRequest pickVisualMediaRequest = new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
    /**
     * Registered during field initialization because registerForActivityResult must be called
     * before the activity reaches STARTED. The result is null when the user leaves the picker
     * without choosing.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickVisualMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), result -> {
        if (result == null) {
            return;
        }

        // The single picked Uri is wrapped in a list for Luban. When compression fails, onError
        // passes a null output, so the path falls back to the source key passed by onError.
        getLubanLaunch(this, new ArrayList<>(List.of(result)), (keyCompress, outputPath) -> {
            String path = !StringUtil.isNullOrEmpty(outputPath) ? outputPath : keyCompress;
            if (StringUtil.isNullOrEmpty(path)) {
                return;
            }

            LogUtil.info(TAG, "choose path = " + path);
            editAvatar(path);
        });
    });

    private void openGallery() {
        pickVisualMediaLauncher.launch(pickVisualMediaRequest);
    }

    /**
     * Overload for notices that need no action on tap.
     */
    private void showMsgDialog(boolean isSuccess, String tips) {
        showMsgDialog(isSuccess, tips, null);
    }

    private void showMsgDialog(boolean isSuccess, String tips, MsgDialogFragment.OnDialogClick onDialogClick) {
        // Async callbacks may call this after destroy, when showing a fragment is no longer
        // possible.
        if (isDestroyed()) {
            return;
        }

        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // Single-button notice. Without a given listener, taps only close the notice.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(tips);
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        } else {
            msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * Compresses each source and reports every one through call as (source, outputPath).
     * ignoreBy(100) leaves files under 100 KB uncompressed. The callback may be null, in which
     * case results are only logged.
     */
    private void getLubanLaunch(Context context, ArrayList<Uri> sources, OnKeyValueResultCallbackListener call) {
        Luban.with(context)
                .load(sources)
                .ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtil.info(TAG, "luban onSuccess " + compressFile.getAbsolutePath());
                        if (call != null) {
                            // Hands back the absolute path of the compressed file, which callers
                            // prefer over the source.
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtil.error(TAG, "luban error = " + e);
                        if (call != null) {
                            // A null output path tells callers to fall back to the source.
                            call.onCallback(source, null);
                        }
                    }
                })
                .launch();
    }

    /**
     * Two chained requests: upload the file to get a URL string, then set that URL as the avatar.
     * Only when both succeed is the success notice shown and updateUserInfo run to repaint. A
     * failure at either step shows the failure notice.
     */
    private void editAvatar(String path) {
        viewModel.uploadPic(path, new UserViewModel.IDataCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.info(TAG, "url = " + data);
                viewModel.editAvatar(data, new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        showMsgDialog(true, getString(R.string.ysai_modification_successful));
                        updateUserInfo();
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(true, getString(R.string.ysai_modification_failed));
                    }
                });
            }

            @Override
            public void onFail() {
                showMsgDialog(true, getString(R.string.ysai_modification_failed));
            }
        });
    }

    /**
     * Two-button dialog on the shared msgDialogFragment. The icon is reset to 0 on each call, so
     * earlier settings do not carry over.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick listener) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(listener);
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * Nickname flow: local format check, then server text review, then edit, with the labels
     * updated only after the edit succeeds.
     */
    private void showEditNicknameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_nickname));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_nickname));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String nickname) {
                // The pattern allows 1 to 19 non-whitespace characters. "Tom" passes, "Tom Lee"
                // fails on the space, and an empty or 20-character name fails on length.
                if (!StringUtil.isMatch(nickname, "^\\S{1,19}$")) {
                    showMsgDialog(false, getString(R.string.ysai_please_input_correct_nickname));
                    return;
                }

                // A review result of false and a failed review call both end in the same
                // illegal-content notice, so the edit is never sent unless the review returns
                // true.
                viewModel.textReview(nickname, new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            viewModel.editNickname(nickname, new UserViewModel.IDataCallBack<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    showMsgDialog(true, getString(R.string.ysai_modification_successful));
                                    // Both labels are updated locally from the accepted value,
                                    // without waiting for the next refresh on resume.
                                    binding.tvNickname.setText(nickname);
                                    binding.tvNicknameTitle.setText(nickname);
                                }

                                @Override
                                public void onFail() {
                                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                                }
                            });
                        } else {
                            showMsgDialog(false, getString(R.string.ysai_illegal_content));
                        }
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(R.string.ysai_illegal_content));
                    }
                });

            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * On confirm, logs out through the view model, opens login with the auto-jump flag and closes
     * this screen. Cancel does nothing.
     */
    private void showLogoutDialog() {
        showTipsDialog(getString(R.string.ysai_logout_tip), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.logout();
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.putExtra("is_auto_jump_ai",isAutoJumpAi);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Deletes the account after confirmation. The dialog fields are set directly and show is
     * wrapped in try, so a failed show is only logged.
     */
    private void showAccountDeleteDialog() {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_account_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.deleteUser(new UserViewModel.IDataCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // After a successful delete, either button on the notice leads to login
                        // and closes this screen, so the user cannot stay on the profile of a
                        // deleted account.
                        showMsgDialog(true, getString(R.string.ysai_delete_account_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                intent.putExtra("is_auto_jump_ai",isAutoJumpAi);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                intent.putExtra("is_auto_jump_ai",isAutoJumpAi);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        showMsgDialog(false, getString(R.string.ysai_delete_account_fail));
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * Shows a hint overlay while a system permission prompt is up. The isAdded check makes
     * repeated calls do nothing.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }

        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Called from the permission result; doing nothing when the overlay is not added makes it
     * harmless if the hint was never shown.
     */
    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }

        perHintDialogFragment.dismiss();
    }
}
