/*
 * Drives a sign-up form that reuses the edit-password layout. The user enters a phone number or
 * e-mail and asks for a code, then submits a password twice together with the code. Both actions
 * first pass the same id check. The code button starts a 60-second countdown only when the server
 * reports success, and a successful sign-up immediately logs in with the same credentials, then
 * finishes and may open an AI home screen chosen from settings. All messages go through one dialog
 * fragment, which shows one message at a time.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.ApiConstant;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.data.response.ResponseCode;
import com.selviro.ai.databinding.AiActivityEditPasswordBinding;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up by phone number or e-mail, verification code and password, on the same form as the
 * password reset screen. After a successful sign-up the account is logged in, and with
 * "is_auto_jump_ai" (default true) the AI home opens.
 */
public class RegisterActivity extends BaseActivity<AiActivityEditPasswordBinding> {
    private static final String USER_ID_REGEX = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$|^\\d{11}$";
    /**
     * 6 to 16 characters with no whitespace, so "abc12" is too short and "abc 123" is rejected for
     * the space.
     */
    private static final String PASSWORD_REGEX = "^[^\\s]{6,16}$";

    /**
     * One instance is reused for every message. showMsg skips new messages while it is still
     * added.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private UserViewModel viewModel;
    private boolean isAutoJumpAi;

    /**
     * Counts 60 s in 1 s ticks, and the label shows whole seconds left, so 59000 ms shows 59. The
     * code button is re-enabled only in onFinish.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (binding != null) {
                binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, String.valueOf((int) (millisUntilFinished / 1000))));
            }
        }

        @Override
        public void onFinish() {
            if (binding != null) {
                binding.tvGetVcode.setEnabled(true);
                binding.tvGetVcode.setText(R.string.ysai_get_vcode);
            }
        }
    };

    @Override
    protected AiActivityEditPasswordBinding getViewBinding() {
        return AiActivityEditPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.tvRetrievePassword.setText(R.string.ysai_to_register);
        // The prefix field is set to a fixed value, which is sent with both the code request and
        // the registration.
        binding.tvPhoneCode.setText("+86");
        // The hint offers a phone number only in a Chinese locale, although the id regex accepts
        // both forms in every locale.
        binding.tvUserId.setHint(MultiLanguageUtil.isChinese(this) ? R.string.ysai_please_input_phone_or_email : R.string.ysai_please_input_email);
    }

    @Override
    protected void initData() {
        // Defaults to true, so callers that omit the extra land on an AI home screen after
        // sign-up.
        isAutoJumpAi = getIntent().getBooleanExtra("is_auto_jump_ai", true);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> finish());
        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                sendVerifyCode();
            }
        });
        binding.tvRetrievePassword.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                register();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating the label after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shows the message for the first bad field, or returns the user id when it is well formed.
     */
    private String checkUserId() {
        // Empty input and malformed input get separate locale-dependent messages. The text is not
        // trimmed, so surrounding spaces fail the regex.
        String userId = String.valueOf(binding.tvUserId.getText());
        if (StringUtil.isNullOrEmpty(userId)) {
            showMsg(getString(MultiLanguageUtil.isChinese(this) ? R.string.ysai_please_input_phone_or_email : R.string.ysai_please_input_email));
            return null;
        }
        if (!StringUtil.isMatch(userId, USER_ID_REGEX)) {
            showMsg(getString(MultiLanguageUtil.isChinese(this) ? R.string.ysai_phone_or_email_format_error : R.string.ysai_email_format_error));
            return null;
        }
        return userId;
    }

    private void sendVerifyCode() {
        String userId = checkUserId();
        if (userId == null) {
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes. Every failure
        // path re-enables it, while success leaves it disabled until the countdown ends.
        binding.tvGetVcode.setEnabled(false);
        String languageCode = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtil.getAppLocale(this)));
        // Scene 1 asks for a sign-up code (2 is a password reset, 3 an account change).
        viewModel.sendVerifyCode(String.valueOf(binding.tvPhoneCode.getText()), userId, String.valueOf(1), languageCode, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                CommonResponse<JsonObject> body = response.body();
                if (response.isSuccessful() && body != null && body.getErrorCode() == 0) {
                    countDownTimer.start();
                    showMsg(getString(R.string.ysai_get_vcode_success));
                    return;
                }
                binding.tvGetVcode.setEnabled(true);
                // A server error code is turned into its localized text. With no body, a generic
                // failure message is shown.
                showMsg(body != null ? ResponseCode.getCodeString(RegisterActivity.this, body.getErrorCode()) : getString(R.string.ysai_get_vcode_failed));
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                binding.tvGetVcode.setEnabled(true);
                showMsg(getString(R.string.ysai_get_vcode_failed));
            }
        });
    }

    private void register() {
        String userId = checkUserId();
        if (userId == null) {
            return;
        }
        String password = String.valueOf(binding.tvPassword.getText());
        String vcode = String.valueOf(binding.tvVcode.getText());
        // Checks run in the order password format, confirmation match, code length, and only the
        // first failure is shown.
        if (!StringUtil.isMatch(password, PASSWORD_REGEX)) {
            showMsg(getString(R.string.ysai_password_format_error));
            return;
        }
        if (!password.equals(String.valueOf(binding.tvPasswordAgain.getText()))) {
            showMsg(getString(R.string.ysai_password_inconsistency));
            return;
        }
        // Only a minimum length of 4 is checked here. Any further check of the code is left to the
        // register request.
        if (vcode.length() < 4) {
            showMsg(getString(R.string.ysai_vcode_format_error));
            return;
        }
        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
        viewModel.registerUser(phoneCode, userId, vcode, password, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                CommonResponse<JsonObject> body = response.body();
                if (response.isSuccessful() && body != null && body.getErrorCode() == 0) {
                    // A successful registration leads straight into login with the credentials
                    // just entered.
                    login(phoneCode, userId, password);
                    return;
                }
                showMsg(body != null ? ResponseCode.getCodeString(RegisterActivity.this, body.getErrorCode()) : getString(R.string.ysai_register_fail));
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                showMsg(getString(R.string.ysai_register_fail));
            }
        });
    }

    /**
     * Logs the new account in as LoginActivity does (login type 1, password).
     */
    private void login(String phoneCode, String userId, String password) {
        viewModel.login(String.valueOf(1), phoneCode, userId, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse body = response.body();
                if (response.isSuccessful() && body != null && body.getErrorCode() == 0) {
                    if (isAutoJumpAi) {
                        // uiMode 1 to 3 takes priority over device type, as in LoginActivity.jumpAiHome.
                        int uiMode = SettingsManager.getInstance().getUiMode();
                        ActivityUtil.jump(RegisterActivity.this, uiMode == 1 ? AIHomeModeOneActivity.class
                                : uiMode == 2 ? AIHomeModeTwoActivity.class
                                : uiMode == 3 ? AIHomeModeThreeActivity.class
                                : SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD
                                        ? AIHomeRecordCardActivity.class : AIHomeActivity.class);
                    }
                    // Finishes after any successful login, whether or not a home screen was
                    // opened.
                    finish();
                    return;
                }
                // A failed login only shows a message, and the form stays open.
                showMsg(getString(R.string.ysai_login_fail));
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showMsg(getString(R.string.ysai_login_fail));
            }
        });
    }

    private void showMsg(String msg) {
        // While a message is showing, later messages are dropped rather than queued.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
