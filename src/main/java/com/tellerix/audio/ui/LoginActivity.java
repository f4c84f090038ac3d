/*
 * Builds the login screen: it checks an email-or-phone account and password before calling the
 * view model's account login, and it also starts WeChat, QQ and Google logins. Every login path
 * needs the agreement checkbox to be ticked, and all four send their result to one callback shape:
 * error code 0 opens the home page, and anything else shows the shared message dialog. The view
 * model is created in initData and used by the click handlers and by onActivityResult. Tapping the
 * logo five times quickly sets a tourist flag through SpUtil and goes to the home page without a
 * login request.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.data.ResponseCode;
import com.tellerix.audio.data.response.LoginResponse;
import com.tellerix.audio.databinding.ActivityLoginBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.SingleClickUtils;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.AnimUtil;
import com.selviro.lib.util.SpUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {
    /**
     * Created in initData and used by every login method; onActivityResult null-checks it because
     * a result may arrive before it is set.
     */
    private UserViewModel viewModel;
    /**
     * Counts logo taps in a row, each coming less than CLICK_INTERVAL after the one before;
     * lastClickTime holds the time of the latest tap.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL = 1000; // 最大间隔时间，单位为毫秒

    @Override
    protected ActivityLoginBinding getViewBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        checkLoginEnable();
    }

    @Override
    protected void initData() {
        // The WeChat, QQ and Google clients are set up here, before any login button can call into
        // the view model.
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        viewModel.initWeChat(this);
        viewModel.initQQ(this);
        viewModel.initGoogle();
    }

    @Override
    protected void initListener() {
        setToRegister();

        // 忘记密码
        binding.tvForgetPwd.setOnClickListener((v) -> {
            ActivityUtil.jump(LoginActivity.this, ResetPwdActivity.class);
        });

        // 密码显示切换
        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a toggle made by the user's finger changes the input type, so a setChecked call
            // made in code leaves the password field as it is.
            if (!buttonView.isPressed()) {
                return;
            }

            if (isChecked) {
                binding.tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Changing the input type moves the cursor, so it is put back at the end of the text
            // that is already typed.
            binding.tvPwd.setSelection(binding.tvPwd.getText().length());
        });

        // 登录
        binding.tvLogin.setOnClickListener((v) -> {
            login();
        });

        // 微信登录
        binding.ivWechat.setOnClickListener((v) -> {
            wxLogin();
        });

        // QQ 登录
        binding.ivQq.setOnClickListener((v) -> {
            qqLogin();
        });

        // Google 登录
        binding.ivGoogle.setOnClickListener((v) -> {
            googleLogin();
        });

        // 输入文本捕捉
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvPwd.addTextChangedListener(textWatcher);

        binding.ivLogo.setOnClickListener((v) -> {
            // Example: taps at 0, 600, 1200, 1800 and 2400 ms give counts 1 to 5 and fire the
            // shortcut; a gap of 1000 ms or more resets the count to 1, because the test is
            // strictly less than.
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                clickCount++;
            } else {
                clickCount = 1;
            }

            lastClickTime = currentTime;

            // 如果用户在规定的时间间隔内连续点击了5次，则触发
            if (clickCount >= 5) {
                // The count is reset so that a sixth fast tap cannot fire the shortcut again
                // before the activity finishes.
                clickCount = 0;
                // The tourist flag is set before the jump; jumpHomePage clears it again when a
                // real login succeeds.
                loginTourist();
                ActivityUtil.jump(LoginActivity.this, HomeActivity.class);
                finish();
            }
        });
    }

    private void loginTourist() {
        SpUtil.getInstance().putBoolean("is_login_tourist", true);
    }

    private void logoutTourist() {
        SpUtil.getInstance().putBoolean("is_login_tourist", false);
    }

    private void checkLoginEnable() {
    }

    private void setToRegister() {
        // Requires the to_register text to contain the go_register text; if it does not, indexOf
        // returns -1 and setSpan rejects the negative range.
        String goRegisterText = getString(R.string.go_register);
        String toRegisterText = getString(R.string.to_register);
        int start = toRegisterText.indexOf(goRegisterText);
        int end = start + goRegisterText.length();

        Spannable spannable = new SpannableString(toRegisterText);

        // 设置可点击文本样式
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 点击事件
                ActivityUtil.jump(LoginActivity.this, RegisterActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not take on the
        // click span.
        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置可点击文本颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.bg_color7));
        spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not send taps to the ClickableSpan, and
        // the register link would do nothing.
        binding.tvToRegister.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvToRegister.setText(spannable);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty account, account format,
     * empty password, password format, then agreement, so only one message is shown at a time.
     */
    private void login() {
        String account = String.valueOf(binding.tvUserId.getText());
        String password = String.valueOf(binding.tvPwd.getText());
        // Every account login sends "86" as the area code, including email accounts.
        String areaCode = String.valueOf(86); // 默认传 86

        // 账号校验
        if (StringUtil.isNullOrEmpty(account)) {
            showMsgDialog(false, getString(R.string.please_enter_email_phone));
            return;
        }

        boolean validEmail = StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"); // 邮箱
        if (!validEmail) {
            // 如果不是邮箱则校验手机号
            boolean validPhone = StringUtil.isMatch(account, "^\\d{11}$");
            if (!validPhone) {
                showMsgDialog(false, getString(R.string.email_phone_format_error));
                return;
            }
        }

        // 密码校验
        if (StringUtil.isNullOrEmpty(password)) {
            showMsgDialog(false, getString(R.string.please_enter_password));
            return;
        }

        // The password must start with a letter, followed by 5 to 15 letters or digits, so 6 to 16
        // characters in all: "a12345" passes, while "1abcde" and "abcde" fail.
        boolean isMatch = StringUtil.isMatch(password, "^[a-zA-Z][0-9a-zA-Z]{5,15}$");
        if (!isMatch) {
            showMsgDialog(false, getString(R.string.password_tips));
            return;
        }

        // The agreement is checked last, so a format problem is reported before the checkbox
        // shakes.
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.agree_policy_tip));
            return;
        }

        // 不区分邮箱登录和手机号登录 loginType 都为1
        String loginType = String.valueOf(1);
        viewModel.login(loginType, areaCode, account, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    // A null body is treated as a failure in the same way as a non-zero code; only
                    // a non-null body lets the server's code be turned into text by ResponseCode.
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // 登录成功
                        jumpHomePage();
                    } else {
                        // 错误信息
                        showMsgDialog(false, loginResponse == null
                                ? getString(R.string.login_fail)
                                : ResponseCode.getCodeString(LoginActivity.this, loginResponse.getErrorCode()));
                    }
                } else {
                    // 网络错误弹框提示
                    showMsgDialog(false, getString(R.string.login_fail));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 网络错误弹框提示
                showMsgDialog(false, getString(R.string.login_fail));
            }
        });
    }

    /**
     * Unlike account login there is no input to check; a fast repeat tap is dropped first, so the
     * agreement toast is not shown twice.
     */
    private void wxLogin() {
        if (SingleClickUtils.isFastTowClick()) {
            return;
        }

        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.agree_policy_tip));
            return;
        }

        viewModel.wxLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    // Unlike account login, any non-zero code here shows the generic login_fail
                    // text, not a message built from the code.
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // 登录成功
                        jumpHomePage();
                    } else {
                        // 登录失败弹框提示
                        showMsgDialog(false, getString(R.string.login_fail));
                    }
                } else {
                    // 网络错误弹框提示
                    showMsgDialog(false, getString(R.string.login_fail));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 网络错误弹框提示
                showMsgDialog(false, getString(R.string.login_fail));
            }
        });
    }

    /**
     * The activity is passed so the view model can start the QQ flow; its result comes back
     * through onActivityResult below.
     */
    private void qqLogin() {
        if (SingleClickUtils.isFastTowClick()) {
            return;
        }

        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.agree_policy_tip));
            return;
        }

        viewModel.qqLogin(this, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // 登录成功
                        jumpHomePage();
                    } else {
                        // 登录失败弹框提示
                        showMsgDialog(false, getString(R.string.login_fail));
                    }
                } else {
                    // 网络错误弹框提示
                    showMsgDialog(false, getString(R.string.login_fail));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 网络错误弹框提示
                showMsgDialog(false, getString(R.string.login_fail));
            }
        });
    }

    /**
     * Follows the same guard order as wxLogin and qqLogin: fast-click check, agreement check, then
     * the view model call with the activity.
     */
    private void googleLogin() {
        if (SingleClickUtils.isFastTowClick()) {
            return;
        }

        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.agree_policy_tip));
            return;
        }

        viewModel.googleLogin(this, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getErrorCode() == 0) {
                        // 登录成功
                        jumpHomePage();
                    } else {
                        // 登录失败弹框提示
                        showMsgDialog(false, getString(R.string.login_fail));
                    }
                } else {
                    // 网络错误弹框提示
                    showMsgDialog(false, getString(R.string.login_fail));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 网络错误弹框提示
                showMsgDialog(false, getString(R.string.login_fail));
            }
        });
    }

    /**
     * 跳转首页
     */
    private void jumpHomePage() {
        // The tourist flag is cleared so that a real login replaces any earlier logo-shortcut
        // session, and finish() removes the login screen from the back stack.
        logoutTourist();
        ActivityUtil.jump(LoginActivity.this, HomeActivity.class);
        finish();
    }

    /**
     * One dialog instance is created lazily and reused for every message on this screen.
     */
    private MsgTitleIconDialogFragment msgDialogFragment;

    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    private void showMsgDialog(boolean isSuccess, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgTitleIconDialogFragment();
        }

        // A message is dropped if the dialog is already showing or if the base activity's
        // isVisible flag is false, so a second error that arrives while one is on screen is not
        // queued.
        if (!msgDialogFragment.isAdded() && isVisible) {
            msgDialogFragment.setIconResId(isSuccess ? R.drawable.ic_ok : R.drawable.ic_error);
            msgDialogFragment.setShowCancel(false);
            msgDialogFragment.setMsg(msg);
            // A null listener leaves any listener set by an earlier call in place, because the
            // reused fragment keeps it.
            if (null != onDialogClick) {
                msgDialogFragment.setOnDialogClick(onDialogClick);
            }
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Results are handed to the view model before super runs; no other request code is forwarded
     * to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调请求码
        if (requestCode == 11101) {
            if (viewModel != null) {
                viewModel.onQQLoginResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
