/*
 * Login screen offering account login with an email or an 11-digit phone number plus password, and
 * WeChat login through ThirdLoginManager. Both paths send their data through UserViewModel, and
 * the shared callbacks decide what happens next. When errorCode is 0, the activity opens the
 * caller's TARGET_INTENT or a home screen, but only if is_auto_jump_ai allows it, and then
 * finishes. The isChinese flag, set in initView, chooses the hint and error text. For WeChat,
 * thirdLoginCallback is added when the login starts and removed in onDestroy, and onResume treats
 * a stale WeChat start time as a cancel.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.ResponseCode;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.AiActivityLoginBinding;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.ThirdLoginManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.CodePickerDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AnimUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity<AiActivityLoginBinding> {
    private UserViewModel viewModel;
    /**
     * Not final, so showCodePickerDialog re-creates it if it is ever null; the same instance is
     * reused between openings.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    private MsgDialogFragment msgDialogFragment;
    private Intent targetIntent;
    /**
     * The isAdded checks in showLoadingDialog and hideLoadingDialog keep this single instance from
     * being shown twice or dismissed when absent.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Replaced by the is_auto_jump_ai extra in initData. When false, a successful login just
     * finishes, returning to the caller without opening anything.
     */
    private boolean isAutoJumpAi = true;
    private boolean isChinese ;

    @Override
    protected AiActivityLoginBinding getViewBinding() {
        return AiActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        // 获取注册文本
        String registerText = getString(R.string.ysai_to_register);

        // 完整文本：无账户提示 + 注册文本
        String text = getString(R.string.ysai_no_account) + registerText;

        // 查找注册文本在整个文本中的开始和结束位置
        int startIndex = text.indexOf(registerText);
        // The span covers the first occurrence of registerText. For example, a 12-character prompt
        // followed by an 8-character link gives the span 12 to 20.
        int endIndex = startIndex + registerText.length();

        // 创建一个 SpannableString 来设置部分文字的颜色
        Spannable spannableString = new SpannableString(text);

        // 设置注册文本的颜色为主题色
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.ai_primary_color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置 TextView 的内容
        binding.tvRegister.setText(spannableString);
        // Sets the button's starting state from the current field contents, because the text
        // watchers that keep it updated are only added in initListener.
        checkLoginEnable();

        // 获取当前区域语言
        isChinese = MultiLanguageUtil.isChinese(this);
        // The code defaults to +86 and its row is hidden, so the picker that would change it
        // cannot be opened while the row stays hidden.
        binding.tvPhoneCode.setText("+86");
        binding.llPhoneCode.setVisibility(View.GONE);
        if (isChinese) {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_phone_or_email));
        } else {
            binding.tvUserId.setHint(getString(R.string.ysai_please_input_email));
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isAutoJumpAi = intent.getBooleanExtra("is_auto_jump_ai", true);
        // May be null; login success then falls back to jumpAiHome.
        targetIntent = intent.getParcelableExtra("TARGET_INTENT");

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // 初始化微信登录
        ThirdLoginManager.getInstance().initWeChat(this, SettingsManager.getInstance().getWeChatAppId(), SettingsManager.getInstance().getWeChatAppSecret());
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvForgetPassword.setOnClickListener(v -> ActivityUtil.jump(LoginActivity.this, EditPasswordActivity.class));
        binding.tvRegister.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // Only the auto-jump flag is forwarded to registration; TARGET_INTENT is not passed
            // on.
            intent.putExtra("is_auto_jump_ai", isAutoJumpAi);
            startActivity(intent);
        });
        binding.tvLogin.setOnClickListener(v -> login());
        binding.llPhoneCode.setOnClickListener(v -> showCodePickerDialog());
        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reacts only to the user's own touch, ignoring checked-state changes set from code.
            if (!buttonView.isPressed())
                return;
            if (isChecked) {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Changing the input type resets the cursor, so it is moved back to the end of the
            // password.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });
        // 输入监听
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // One watcher serves both fields, so editing either one rechecks that both are filled.
        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvPassword.addTextChangedListener(textWatcher);
        binding.llWechat.setOnClickListener(v -> {
            wechatLogin();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否微信登录取消
        if (ThirdLoginManager.getInstance().getWechatLoginStartTime() > 0) {
            // Elapsed time since WeChat login started. A start at 10,000 ms and a resume at 10,800
            // ms gives 800, which is over 500, so it counts as a cancel. A resume within 500 ms is
            // left alone.
            long time = System.currentTimeMillis() - ThirdLoginManager.getInstance().getWechatLoginStartTime();
            if (time > 500) {
                ThirdLoginManager.getInstance().resetWechatLoginStartTime();
                onWechatLoginCanceled();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending start time and removes the callback added in wechatLogin, pairing
        // with that registration.
        ThirdLoginManager.getInstance().resetWechatLoginStartTime();
        ThirdLoginManager.getInstance().removeThirdLoginCallback(thirdLoginCallback);
    }


    // 微信登录取消
    private void onWechatLoginCanceled() {
        hideLoadingDialog();
    }

    private void wechatLogin() {

        // Neither WeChat login nor account login proceeds until the agreement box is ticked; the
        // box shakes and a toast explains why.
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.ysai_agree_policy_tip));
            return;
        }

        boolean wechatInstalled = ThirdLoginManager.getInstance().isWeChatInstalled();
        if (!wechatInstalled) {
            ToastUtil.showToast(this, getString(R.string.ysai_wechat_not_install));
            return;
        }

        // The callback is registered before the request so a result cannot arrive unheard. The
        // loading dialog only appears when weChatLogin reports that the request was sent.
        ThirdLoginManager.getInstance().addThirdLoginCallback(thirdLoginCallback);
        if (ThirdLoginManager.getInstance().weChatLogin()) {
            showLoadingDialog();
        }
    }


    private void checkLoginEnable() {
        // Enabled only when both fields hold at least one character; whitespace counts.
        binding.tvLogin.setEnabled((binding.tvUserId.getText().length() > 0) && (binding.tvPassword.getText().length() > 0));
    }

    private void login() {
        String userId = String.valueOf(binding.tvUserId.getText());
        String password = String.valueOf(binding.tvPassword.getText());
        // 区号
        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());

        if (StringUtil.isNullOrEmpty(userId)) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
            }
            return;
        }
        
        if (StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            //正则判断是否为邮箱格式
        } else if (StringUtil.isMatch(userId, "^\\d{11}$")) {
            //正则判断是否为手机号格式
        } else {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
            } else {
                showMsgDialog(false, getString(R.string.ysai_email_format_error));
            }
            return;
        }

        // The agreement check comes after the format checks, so format errors are reported first.
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.ysai_agree_policy_tip));
            return;
        }

        // 登录类型
        String loginType = String.valueOf(1);
        // Login type is always "1", and the phone code is sent even when the user ID is an email.
        viewModel.login(loginType, phoneCode, userId, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    // Success requires both an HTTP 2xx and errorCode 0. A null body shows the
                    // generic failure text; a nonzero code is translated by ResponseCode.
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // 跳转
                        if (isAutoJumpAi) {
                            if (targetIntent != null) {
                                startActivity(targetIntent);
                            } else {
                                jumpAiHome();
                            }
                        }
                        // Finishes on every success, whether or not a screen was opened above.
                        finish();
                    } else {
                        showMsgDialog(false, loginResponse == null ? getString(R.string.ysai_login_fail) : ResponseCode.getCodeString(LoginActivity.this, loginResponse.getErrorCode()));
                    }
                } else {
                    // Appends the HTTP status so non-2xx replies can be told apart from API
                    // errors.
                    showMsgDialog(false, getString(R.string.ysai_login_fail) + " 登录请求失败 " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " 登录异常 " + t.getMessage());
            }
        });
    }

    private void jumpAiHome() {
        // uiMode takes priority over device type. With uiMode 2 on a record-card device,
        // AIHomeModeTwoActivity opens. A uiMode outside 1 to 3 falls through to the device check,
        // then to AIHomeActivity.
        int deviceType = SettingsManager.getInstance().getDeviceType();
        int uiMode = SettingsManager.getInstance().getUiMode();
        Intent intent;
        if (uiMode == 1) {
            intent = new Intent(this, AIHomeModeOneActivity.class);
        } else if (uiMode == 2) {
            intent = new Intent(this, AIHomeModeTwoActivity.class);
        } else if (uiMode == 3) {
            intent = new Intent(this, AIHomeModeThreeActivity.class);
        } else if (deviceType == Constant.DEVICE_TYPE_RECORD_CARD) {
            intent = new Intent(this, AIHomeRecordCardActivity.class);
        } else {
            intent = new Intent(this, AIHomeActivity.class);
        }
        startActivity(intent);
    }

    private void thirdLogin(String openId, String fromType, String nickName, String headImg) {
        // WeChat login goes through the same success and error handling as account login, with the
        // same auto-jump rule.
        viewModel.thirdLogin(openId, fromType, nickName, headImg, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        UserInfo data = loginResponse.getData().getUserInfo();
                        // 跳转
                        if (isAutoJumpAi) {
                            if (targetIntent != null) {
                                startActivity(targetIntent);
                            } else {
                                jumpAiHome();
                            }
                        }
                        // 如果用户名为空则跳转到绑定手机
                        String userName = data.getUserName();
                        // Runs after the home or target screen is started. A user with an empty
                        // name on a Chinese locale is also sent to BindPhoneActivity, which opens
                        // regardless of isAutoJumpAi.
                        if (StringUtil.isNullOrEmpty(userName) && MultiLanguageUtil.isChinese(LoginActivity.this)) {
                            ActivityUtil.jump(LoginActivity.this, BindPhoneActivity.class);
                        }
                        finish();
                    } else {
                        showMsgDialog(false, loginResponse == null ? getString(R.string.ysai_login_fail) : ResponseCode.getCodeString(LoginActivity.this, loginResponse.getErrorCode()));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_login_fail) + " 三方登录请求失败 " + response.code());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " 三方登录异常 " + t.getMessage());
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded())
            return;
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded())
            return;
        loadingDialogFragment.dismiss();
    }

    /**
     * Posts to the UI thread, so network callbacks and delayed tasks can call it from any thread.
     */
    private void showMsgDialog(boolean isOnSearch, String msg) {
        runOnUiThread(() -> {
            showMsgDialog(isOnSearch, msg, null);
        });
    }

    /**
     * Shows at most one message at a time and nothing while the activity is not visible. showNow
     * adds the fragment at once, so an immediate second call sees isAdded and returns.
     */
    private synchronized void showMsgDialog(boolean isOnSearch, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        // 防止连续弹出
        if (msgDialogFragment.isAdded() || !isVisible) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.showNow(getSupportFragmentManager(), TAG);
    }

    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }

        // 防止连续弹出
        if (codePickerDialogFragment.isAdded()) {
            return;
        }

        // The callback is set on every opening. A picked code such as 44 is stored as +44 and
        // later sent with the login.
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String s) {
                binding.tvPhoneCode.setText("+" + s);
            }

            @Override
            public void onFail() {

            }
        });
        // The isAdded check above stops a second tap from showing the same fragment again.
        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);


    }
    // 微信登录回调
    private final ThirdLoginManager.ThirdLoginCallback thirdLoginCallback = new ThirdLoginManager.ThirdLoginCallback() {

        @Override
        public void onSuccess(ThirdLoginManager.ThirdLoginType type, ThirdLoginManager.ThirdUserInfo thirdUserInfo) {
            LogUtil.debug(TAG, "thirdLoginCallback onSuccess " + type + " " + thirdUserInfo);
            // Only WECHAT is handled; the loading dialog is hidden before the profile is sent to
            // thirdLogin with fromType "1".
            switch (type) {
                case WECHAT:
                    hideLoadingDialog();
                    // 将信息提交到后台登录
                    thirdLogin(thirdUserInfo.getOpenId(), String.valueOf(1), thirdUserInfo.getNickName(), thirdUserInfo.getIconUrl());
                    break;
            }
        }

        @Override
        public void onFail(ThirdLoginManager.ThirdLoginType type, String msg) {
            // Both hiding the loading dialog and showing the failure message are delayed 500 ms on
            // the main thread, and msg is appended to the generic failure text.
            LogUtil.debug(TAG, "thirdLoginCallback onFail " + type + " " + msg);
            // 延时一下
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                hideLoadingDialog();
                showMsgDialog(false, getString(R.string.ysai_login_fail) + " " + msg);
            }, 500);
        }
    };
}
