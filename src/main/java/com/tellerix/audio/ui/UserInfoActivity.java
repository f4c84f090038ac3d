/*
 * An account screen filled from LoginManager's user info on every resume, so coming back from the
 * email, phone or password screens it opens shows current values. Log out goes through one
 * reusable confirm dialog; confirming calls logout and closes the screen.
 */
package com.tellerix.audio.ui;

import com.bumptech.glide.Glide;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.StringUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.data.response.UserInfo;
import com.tellerix.audio.databinding.ActivityUserInfoBinding;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;

/**
 * The signed-in account: avatar, nickname, email and phone, the ways to change email, phone and
 * password, and log out (after a confirm).
 */
public class UserInfoActivity extends BaseActivity<ActivityUserInfoBinding> {

    /**
     * One instance is kept for the activity's life, so the isAdded check can tell whether it is
     * already showing.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    @Override
    protected ActivityUserInfoBinding getViewBinding() {
        return ActivityUserInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.tvTitle.setText(R.string.user_info);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // With no user info the views keep their layout text.
        if (userInfo == null) return;
        binding.tvNickname.setText(userInfo.getNickName());
        // A null or empty email or phone leaves the existing text in place rather than clearing
        // it.
        if (!StringUtil.isNullOrEmpty(userInfo.getEmail())) binding.tvEmail.setText(userInfo.getEmail());
        if (!StringUtil.isNullOrEmpty(userInfo.getPhone())) binding.tvPhone.setText(userInfo.getPhone());
        if (!StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
            // Glide ties the load to this activity's lifecycle and shows ic_user until the image
            // arrives.
            Glide.with(this).load(userInfo.getIconUrl()).placeholder(R.drawable.ic_user).into(binding.ivUserAvatar);
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.cvEmail.setOnClickListener(v -> ActivityUtil.jump(this, EditEmailActivity.class));
        binding.cvPhone.setOnClickListener(v -> ActivityUtil.jump(this, EditPhoneActivity.class));
        binding.cvPwd.setOnClickListener(v -> ActivityUtil.jump(this, EditPasswordActivity.class));
        binding.tvLoginOut.setOnClickListener(v -> {
            // A second tap while the dialog is added is ignored; showing an already added fragment
            // throws IllegalStateException.
            if (msgDialogFragment.isAdded()) return;
            msgDialogFragment.setTitle(getString(R.string.log_out));
            msgDialogFragment.setMsg(getString(R.string.ask_log_out));
            msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    LoginManager.getInstance().logout();
                    // Only this screen is closed after logout.
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        });
    }
}
