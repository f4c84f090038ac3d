/*
 * Lets a user request a verification code for an e-mail address or 11-digit phone number, then set
 * a new password using that code. getVcode checks the account, disables the code button and calls
 * the view model. When the server answers with error code 0, a 60-second countdown relabels the
 * button each second and re-enables it at the end; every other outcome re-enables the button at
 * once. resetPassword runs its input checks in a fixed order, stops at the first failure, then
 * submits. All messages go through one reused dialog fragment.
 */
package com.tellerix.audio.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.data.ResponseCode;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.databinding.ActivityResetPwdBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPwdActivity extends BaseActivity<ActivityResetPwdBinding> {

    private UserViewModel viewModel;
    private MsgTitleIconDialogFragment msgDialogFragment;

    /**
     * Runs for 60,000 ms in 1,000 ms ticks and is started only after the server accepts a code
     * request. It is a field, so a running countdown belongs to this activity instance.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining whole seconds, truncated: 59,400 ms left gives "59".
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            // If a tick arrives while binding is null, the label update is skipped rather than
            // throwing.
            if (binding == null) return;
            binding.tvGetVcode.setText(getString(R.string.seconds, time));
        }

        @Override
        public void onFinish() {
            if (binding == null) return;
            // Re-enables the button and restores its label so the user can request a new code once
            // the countdown ends.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no further tick or finish callback touches this
        // activity's views.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Both preview checkboxes share this listener, and it branches on the view id.
     */
    CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
        // Only changes made by a press go through, so calls to setChecked from code leave the
        // input type alone.
        if (!buttonView.isPressed()) return;
        int id = buttonView.getId();
        if (id == R.id.cb_password_preview) {
            // A visible-password type shows the characters, and a password type masks them again.
            binding.tvPwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Moves the cursor to the end of the text after the input type changes.
            binding.tvPwd.setSelection(binding.tvPwd.getText().length());
        } else if (id == R.id.cb_password_preview_again) {
            binding.tvPwdAgain.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.tvPwdAgain.setSelection(binding.tvPwdAgain.getText().length());
        }
    };


    @Override
    protected ActivityResetPwdBinding getViewBinding() {
        return ActivityResetPwdBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        checkResetEnable();
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvGetVcode.setOnClickListener(v -> getVcode());
        binding.cbPasswordPreview.setOnCheckedChangeListener(listener);
        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener(listener);
        binding.tvConfirm.setOnClickListener(v -> resetPassword());

        // The same watcher is attached to all four fields, so any keystroke in any of them calls
        // checkResetEnable.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkResetEnable();
            }
            public void afterTextChanged(Editable s) {}
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
        binding.tvVcode.addTextChangedListener(textWatcher);
        binding.tvPwd.addTextChangedListener(textWatcher);
        binding.tvPwdAgain.addTextChangedListener(textWatcher);
    }

    /**
     * Reads the account from the user-id field, validates it, then sends the request with a fixed
     * type "2", a fixed country code "86" and the app's current language.
     */
    private void getVcode() {
        String uid = String.valueOf(binding.tvUserId.getText());
        String type = String.valueOf(2);
        // The language code comes from ApiConstant, which maps the app locale rather than the
        // system locale.
        String language = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtils.getAppLocale(this)));
        String countryCode = String.valueOf(86);
        // The empty check comes before the format check so an empty field gets its own message.
        if (StringUtil.isNullOrEmpty(uid)) {
            showMsgDialog(false, getString(R.string.please_enter_email));
            return;
        }

        // Accepts either an e-mail address or an 11-digit phone number
        if (!StringUtil.isMatch(uid, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") && !StringUtil.isMatch(uid, "^\\d{11}$")) {
            showMsgDialog(false, getString(R.string.email_phone_format_error));
            return;
        }

        // The button is disabled before the request goes out, so repeated taps cannot send
        // duplicate requests while a reply is pending.
        binding.tvGetVcode.setEnabled(false);
        changeGetVcodeColor();

        viewModel.sendVerifyCode(countryCode, uid, type, language, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                    // A successful HTTP response with no body counts as a failure and frees the
                    // button.
                    if (commonResponse == null) {
                        showMsgDialog(false, getString(R.string.get_vcode_failed));
                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                        return;
                    }
                    // Error code 0 means success. Any other code is turned into a readable message
                    // by ResponseCode.
                    switch (commonResponse.getErrorCode()) {
                        case 0:
                            binding.tvGetVcode.setEnabled(false);
                            changeGetVcodeColor();
                            // This is the only place the countdown starts; the button stays
                            // disabled until onFinish.
                            countDownTimer.start();
                            ToastUtil.showToast(ResetPwdActivity.this, getString(R.string.get_vcode_success));
                            break;
                        default:
                            showMsgDialog(false, ResponseCode.getCodeString(ResetPwdActivity.this, commonResponse.getErrorCode()));
                            binding.tvGetVcode.setEnabled(true);
                            changeGetVcodeColor();
                            break;
                    }
                } else {
                    // A non-2xx HTTP status is shown with the same generic failure message as a
                    // missing body.
                    showMsgDialog(false, getString(R.string.get_vcode_failed));
                    binding.tvGetVcode.setEnabled(true);
                    changeGetVcodeColor();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Network or conversion failures end up here; only the message is logged, and the
                // user sees the generic failure text.
                LogUtil.debug(TAG, "error = " + t.getMessage());
                showMsgDialog(false, getString(R.string.get_vcode_failed));
                binding.tvGetVcode.setEnabled(true);
                changeGetVcodeColor();
            }
        });
    }

    /**
     * Checks run in order: account empty, account format, code empty, code length, password empty,
     * password format, then match. The first failing check shows its message and returns without
     * calling the server.
     */
    private void resetPassword() {
        String countryCode = String.valueOf(86);
        String uid = String.valueOf(binding.tvUserId.getText());
        String vCode = String.valueOf(binding.tvVcode.getText());
        String password = String.valueOf(binding.tvPwd.getText());
        String passwordAgain = String.valueOf(binding.tvPwdAgain.getText());
        if (StringUtil.isNullOrEmpty(uid)) {
            showMsgDialog(false, getString(R.string.please_enter_email_phone));
            return;
        }

        if (!StringUtil.isMatch(uid, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") && !StringUtil.isMatch(uid, "^\\d{11}$")) {
            showMsgDialog(false, getString(R.string.email_phone_format_error));
            return;
        }

        if (StringUtil.isNullOrEmpty(vCode)) {
            showMsgDialog(false, getString(R.string.please_enter_verification_code));
            return;
        }
        // Codes shorter than 4 characters are rejected, for example "123". No upper limit is
        // enforced here.
        if (vCode.length() < 4) {
            showMsgDialog(false, getString(R.string.vcode_format_error));
            return;
        }

        if (StringUtil.isNullOrEmpty(password)) {
            showMsgDialog(false, getString(R.string.please_enter_password));
            return;
        }

        // Must start with a letter, 6-16 alphanumeric characters in total
        if (!StringUtil.isMatch(password, "^[a-zA-Z][0-9a-zA-Z]{5,15}$")) {
            // For example, "a12345" passes, "abc12" fails for being too short, and "1abcdef" fails
            // because it starts with a digit.
            showMsgDialog(false, getString(R.string.password_tips));
            return;
        }

        // Only the first password is format-checked; the second must simply equal it exactly.
        if (!password.equals(passwordAgain)) {
            showMsgDialog(false, getString(R.string.password_inconsistent));
            return;
        }

        // The validated password is passed for both password arguments; passwordAgain is not sent,
        // since it has already been checked to be equal.
        viewModel.resetPassword(countryCode, uid, vCode, password, password, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    // Success needs both a non-null body and error code 0.
                    if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                        // The success dialog closes the screen whichever button the user taps.
                        showMsgDialog(true, getString(R.string.retrieve_password_success), new MsgTitleIconDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                    } else {
                        // A null body gives the generic failure text; otherwise the server's error
                        // code is mapped to a message.
                        showMsgDialog(false, commonResponse == null
                                ? getString(R.string.retrieve_password_fail)
                                : ResponseCode.getCodeString(ResetPwdActivity.this, commonResponse.getErrorCode()));
                    }
                } else {
                    showMsgDialog(false, getString(R.string.retrieve_password_fail));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                showMsgDialog(false, getString(R.string.retrieve_password_fail));
            }
        });

    }


    private void checkResetEnable() {
    }

    private void changeGetVcodeColor() {
    }

    /**
     * Shows the dialog without a click handler.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    /**
     * One fragment is created lazily and reused for every message, with a success or error icon
     * chosen by isSuccess.
     */
    private void showMsgDialog(boolean isSuccess, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgTitleIconDialogFragment();
        }
        // While the dialog is already added, later calls return without changing it, so only the
        // first message of a burst is seen.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ic_ok : R.drawable.ic_error);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // Passing null leaves in place whatever handler the reused fragment already holds.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
