/*
 * Resets a forgotten password in two steps. The user first requests a verification code for an
 * email address or an 11-digit phone number, then submits that code with the new password typed
 * twice. One shared TextWatcher on all four input fields re-evaluates whether the submit button is
 * enabled and recolors the get-code button on every keystroke. The get-code button is disabled
 * while a request is pending and during a 60-second countdown, and is re-enabled on most failures.
 * Both network calls go through UserViewModel with Retrofit callbacks, and every outcome is
 * reported through a single reused message dialog.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.ApiConstant;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.ResponseCode;
import com.selviro.ai.databinding.AiActivityEditPasswordBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.CodePickerDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.UserViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPasswordActivity extends BaseActivity<AiActivityEditPasswordBinding> {

    private UserViewModel viewModel;
    /**
     * Created eagerly and reused, so the isAdded check in showCodePickerDialog can stop a second
     * picker from being stacked on top of one already showing.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * Cached once in initView and used only to pick hint and error strings; the validation regexes
     * accept both emails and phone numbers regardless of its value.
     */
    private boolean isChinese;
    /**
     * Created lazily on first use and then reused; while it is showing, any new message is dropped
     * rather than queued.
     */
    private MsgDialogFragment msgDialogFragment;

    @Override
    protected AiActivityEditPasswordBinding getViewBinding() {
        return AiActivityEditPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // Run before the watchers are attached so the initial state matches the empty fields: the
        // submit button is disabled and the get-code text is gray.
        checkRetrievePasswordEnable();
        changeGetVcodeColor();
        isChinese = MultiLanguageUtil.isChinese(this);
        // The country code defaults to +86 and the picker row is hidden, so unless the row is made
        // visible, every request sends "+86" as the phone code.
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
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> {
            finish();
        });

        binding.llPhoneCode.setOnClickListener(v -> {
            showCodePickerDialog();
        });

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Validates the id locally before any network call; the first failing check shows
                // a message and returns without sending a request.
                String userId = String.valueOf(binding.tvUserId.getText());
                String type = String.valueOf(2);
                String languageCode = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtil.getAppLocale(EditPasswordActivity.this)));
                String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
                //检查手机号有效性
                if (StringUtil.isNullOrEmpty(userId)) {
                    if (isChinese) {
                        showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_please_input_email));
                    }
                    return;
                }

                boolean isUserIdValid = StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")
                        || StringUtil.isMatch(userId, "^\\d{11}$");
                if (!isUserIdValid) {
                    if (isChinese) {
                        showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    }
                    return;
                }

                // Disabling before the request means repeated taps cannot send a second request
                // while the first is pending; changeGetVcodeColor follows every enable change
                // because the color depends on isEnabled.
                binding.tvGetVcode.setEnabled(false);
                changeGetVcodeColor();

                viewModel.sendVerifyCode(phoneCode, userId, type, languageCode, new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> body = response.body();

                            LogUtil.info(TAG, "sendVerifyCode = " + body);

                            // A successful HTTP status with no body is treated like a failure, and
                            // the button is re-enabled so the user can retry.
                            if (body == null) {
                                showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                                binding.tvGetVcode.setEnabled(true);
                                changeGetVcodeColor();
                                return;
                            }

                            int errorCode = body.getErrorCode();
                            // An errorCode of 0 means the code was sent; the button stays disabled
                            // until the countdown's onFinish re-enables it.
                            if (errorCode == 0) {
                                //倒计时开始
                                binding.tvGetVcode.setEnabled(false);
                                changeGetVcodeColor();
                                countDownTimer.start();

                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));

                            } else {
                                showMsgDialog(false, ResponseCode.getCodeString(EditPasswordActivity.this, errorCode));

                                // Any other error code re-enables the button, but for 2014 it
                                // stays disabled; apart from this line, only the countdown's
                                // onFinish enables it again, and no countdown was started here.
                                binding.tvGetVcode.setEnabled(errorCode != 2014);
                                changeGetVcodeColor();
                            }
                        } else {
                            showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                            binding.tvGetVcode.setEnabled(true);
                            changeGetVcodeColor();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                        LogUtil.debug(TAG, "error = " + t.getMessage());

                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));

                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                    }
                });
            }
        });

        binding.tvRetrievePassword.setOnClickListener(v -> {
            handleRetrievePassword();
        });

        binding.cbPasswordPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out checked changes that were not made by a user tap, so only taps
            // switch the field between hidden and visible text.
            if (!buttonView.isPressed()) {
                return;
            }

            if (isChecked) {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type can move the cursor, so it is placed back at the end of the
            // current text.
            binding.tvPassword.setSelection(binding.tvPassword.getText().length());
        });

        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }

            if (isChecked) {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                binding.tvPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            binding.tvPasswordAgain.setSelection(binding.tvPasswordAgain.getText().length());
        });


        // One watcher instance serves all four fields; only onTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRetrievePasswordEnable();
                // Recoloring here makes the get-code text turn to the primary color as soon as the
                // typed id becomes a valid email or phone number.
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvVcode.addTextChangedListener(textWatcher);
        binding.tvPassword.addTextChangedListener(textWatcher);
        binding.tvPasswordAgain.addTextChangedListener(textWatcher);
    }

    /**
     * Enables submit only when all four fields are non-empty; format checks are left to
     * handleRetrievePassword on click.
     */
    private void checkRetrievePasswordEnable() {
        binding.tvRetrievePassword.setEnabled(binding.tvUserId.getText().length() > 0
                && binding.tvPassword.getText().length() > 0
                && binding.tvPasswordAgain.getText().length() > 0
                && binding.tvVcode.getText().length() > 0);
    }

    /**
     * Checks run in a fixed order: id empty, id format, password format, repeated password format,
     * match, then code length. Only the first failure is reported, and the request is sent only
     * when all pass.
     */
    private void handleRetrievePassword() {
        String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
        String userId = String.valueOf(binding.tvUserId.getText());
        String vcode = String.valueOf(binding.tvVcode.getText());
        String password = String.valueOf(binding.tvPassword.getText());
        String passwordAgain = String.valueOf(binding.tvPasswordAgain.getText());

        if (StringUtil.isNullOrEmpty(userId)) {
            if (isChinese) {
                showMsgDialog(false, getString(R.string.ysai_please_input_phone_or_email));
            } else {
                showMsgDialog(false, getString(R.string.ysai_please_input_email));
            }
            return;
        } else {
            boolean isUserIdValid = StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")
                    || StringUtil.isMatch(userId, "^\\d{11}$");
            if (!isUserIdValid) {
                if (isChinese) {
                    showMsgDialog(false, getString(R.string.ysai_phone_or_email_format_error));
                } else {
                    showMsgDialog(false, getString(R.string.ysai_email_format_error));
                }
                return;
            }
        }

        // Requires 6 to 16 characters with no whitespace, e.g. "abc 123" fails because of the
        // space and "abc12" fails at 5 characters.
        if (!StringUtil.isMatch(password, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }
        if (!StringUtil.isMatch(passwordAgain, "^[^\\s]{6,16}$")) {
            showMsgDialog(false, getString(R.string.ysai_password_format_error));
            return;
        }
        if (!password.equals(passwordAgain)) {
            //密码不一致
            showMsgDialog(false, getString(R.string.ysai_password_inconsistency));
            return;
        }

        // Only a minimum of 4 characters is enforced here; the server decides whether the code is
        // correct.
        if (StringUtil.isNullOrEmpty(vcode) || vcode.length() < 4) {
            showMsgDialog(false, getString(R.string.ysai_vcode_format_error));
            return;
        }

        // password is passed for both new-password arguments; it is known to equal passwordAgain
        // at this point.
        viewModel.resetPassword(phoneCode, userId, vcode, password, password, new Callback<CommonResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                if (response.isSuccessful()) {
                    CommonResponse<JsonObject> body = response.body();

                    if (body != null && body.getErrorCode() == 0) {
                        // On success either dialog button closes the screen, so the user returns
                        // to the previous screen after acknowledging.
                        showMsgDialog(true, getString(R.string.ysai_modification_successful), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                    } else if (body != null) {
                        // A body with a nonzero errorCode is shown as the localized message that
                        // ResponseCode maps for that code.
                        showMsgDialog(false, ResponseCode.getCodeString(EditPasswordActivity.this, body.getErrorCode()));
                    } else {
                        showMsgDialog(false, getString(R.string.ysai_modification_failed));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                showMsgDialog(false, getString(R.string.ysai_modification_failed));
            }
        });
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        // Convenience overload for messages that need no button callback.
        showMsgDialog(isSuccess, msg, null);
    }

    private void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }

        // If the dialog is already showing, this message is discarded, e.g. a second error
        // arriving while the first is still open is never seen.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // The cancel button is hidden, so onConfirm is normally the callback that fires.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // The listener is only replaced when one is given, so a listener set by an earlier call
        // stays attached to the reused fragment.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The get-code text uses the primary color only when the id is valid and the button is
     * enabled; during the countdown a valid email still shows the hint color.
     */
    private void changeGetVcodeColor() {
        String userId = binding.tvUserId.getText().toString();
        int t = 0;
        if (StringUtil.isMatch(userId, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")
                || StringUtil.isMatch(userId, "^\\d{11}$")) {
            t = 1;
        }
        binding.tvGetVcode.setTextColor(getColor((t == 1 && binding.tvGetVcode.isEnabled()) ? R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }

        if (codePickerDialogFragment.isAdded()) {
            return;
        }

        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String code) {
                // The picker returns the code without a sign, e.g. "44" is shown as "+44" and
                // later sent as the phone code.
                binding.tvPhoneCode.setText("+" + code);
            }

            @Override
            public void onFail() {
            }
        });

        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 获取验证码倒计时
     **/
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Counts down 60 seconds in 1-second ticks after a code is sent. It is a field
        // initializer, so it exists before any listener can call start.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 42500 ms remaining displays as 42.
            String s = String.valueOf((int) (millisUntilFinished / 1000));
            // Skips the update when binding is null so a late tick does not touch missing views.
            if (binding == null) {
                return;
            }

            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, s));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }

            // Restores the button's enabled state, color and label once the 60 seconds pass,
            // allowing a new code request.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();

            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from calling back into the activity after it is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
