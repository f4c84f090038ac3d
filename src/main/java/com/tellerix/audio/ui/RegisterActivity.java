/*
 * Runs the sign-up screen. The user enters an account (an email address or an 11-digit number),
 * asks for a verification code, types a password twice, accepts the agreement and submits.
 * getVcode and register each check the form locally first, then call UserViewModel with a Retrofit
 * callback that reports the outcome. A successful code request starts a 60-second countdown on the
 * code button, and only the countdown's finish enables the button again. All error and success
 * messages go through one reused dialog fragment. Confirming the success dialog closes the screen.
 */
package com.tellerix.audio.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.data.ResponseCode;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.databinding.ActivityRegisterBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.AnimUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity<ActivityRegisterBinding> {

    /**
     * Created in initData. Both network calls, the code request and the registration, go through
     * it.
     */
    private UserViewModel viewModel;
    /**
     * Created lazily on the first showMsgDialog call and then reused for every later message.
     */
    private MsgTitleIconDialogFragment msgDialogFragment;


    /**
     * Runs 60,000 ms with a tick every 1,000 ms and is started only after a successful code
     * request. Until onFinish runs, the code button stays disabled and shows the seconds left.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 59,400 ms left shows "59" and anything under 1,000 ms
            // shows "0".
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            // A tick can arrive after the binding is gone, so the label update is skipped in that
            // case.
            if (binding == null) return;
            binding.tvGetVcode.setText(getString(R.string.seconds, time));
        }

        @Override
        public void onFinish() {
            if (binding == null) return;
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super so that no tick or finish callback touches views
        // after the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected ActivityRegisterBinding getViewBinding() {
        return ActivityRegisterBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

        checkLoginEnable();
    }

    @Override
    protected void initData() {

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {

        binding.tvGetVcode.setOnClickListener(view -> getVcode());

        // Both password toggles share one listener, which tells them apart by view id.
        binding.cbPasswordPreview.setOnCheckedChangeListener(listener);
        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener(listener);

        binding.tvToLogin.setOnClickListener(view -> finish());

        // register runs its whole validation chain before any network call is made.
        binding.tvConfirm.setOnClickListener(view -> register());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any text change in the four fields below runs checkLoginEnable again.
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        binding.tvUserId.addTextChangedListener(watcher);
        binding.tvVcode.addTextChangedListener(watcher);
        binding.tvPwd.addTextChangedListener(watcher);
        binding.tvPwdAgain.addTextChangedListener(watcher);
    }

    private void checkLoginEnable() {
    }

    /**
     * 获取验证码
     */
    private void getVcode() {

        String account = String.valueOf(binding.tvUserId.getText());
        // The scene and country code are fixed values, not taken from the form. register sends the
        // same country code.
        String scene = String.valueOf(1);
        // The language code is derived from the app locale, not the system locale.
        String languageCode = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtils.getAppLocale(this)));

        String countryCode = String.valueOf(86);

        if (StringUtil.isNullOrEmpty(account)) {

            showMsgDialog(false, getString(R.string.please_enter_email));
            return;
        }

        if (!StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")
                && !StringUtil.isMatch(account, "^\\d{11}$")) {

            showMsgDialog(false, getString(R.string.email_phone_format_error));
            return;
        }

        // The button is disabled before the request so repeated taps cannot send more requests
        // while one is pending. Each failure path below enables it again.
        binding.tvGetVcode.setEnabled(false);
        changeGetVcodeColor();

        viewModel.sendVerifyCode(countryCode, account, scene, languageCode, new Callback<CommonResponse>() {

            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {

                if (response.isSuccessful()) {

                    CommonResponse commonResponse = response.body();
                    LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);

                    // A successful HTTP status with an empty body still counts as a failed code
                    // request.
                    if (commonResponse == null) {
                        showMsgDialog(false, getString(R.string.get_vcode_failed));
                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                        return;
                    }

                    int errorCode = commonResponse.getErrorCode();

                    // Only error code 0 counts as success. The button then stays disabled until
                    // the countdown finishes.
                    if (errorCode == 0) {

                        binding.tvGetVcode.setEnabled(false);
                        changeGetVcodeColor();
                        countDownTimer.start();

                        ToastUtil.showToast(RegisterActivity.this, getString(R.string.get_vcode_success));

                    } else {

                        // Non-zero server codes are turned into user-facing text by ResponseCode.
                        showMsgDialog(false, ResponseCode.getCodeString(RegisterActivity.this, errorCode));
                        binding.tvGetVcode.setEnabled(true);
                        changeGetVcodeColor();
                    }

                } else {

                    showMsgDialog(false, getString(R.string.get_vcode_failed));
                    binding.tvGetVcode.setEnabled(true);
                    changeGetVcodeColor();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {

                // Transport failures end the same way as rejected responses: an error dialog and a
                // re-enabled button.
                LogUtil.debug(TAG, "error = " + t.getMessage());
                showMsgDialog(false, getString(R.string.get_vcode_failed));
                binding.tvGetVcode.setEnabled(true);
                changeGetVcodeColor();
            }
        });
    }

    private void changeGetVcodeColor() {
    }

    /**
     * 注册
     */
    private void register() {

        String countryCode = String.valueOf(86);
        String account = String.valueOf(binding.tvUserId.getText());
        String vcode = String.valueOf(binding.tvVcode.getText());
        String pwd = String.valueOf(binding.tvPwd.getText());
        String pwdAgain = String.valueOf(binding.tvPwdAgain.getText());

        // The checks run in a fixed order and stop at the first failure, so only one problem is
        // reported per tap. The account rules match those in getVcode.
        if (StringUtil.isNullOrEmpty(account)) {

            showMsgDialog(false, getString(R.string.please_enter_email));
            return;
        }

        if (!StringUtil.isMatch(account, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")
                && !StringUtil.isMatch(account, "^\\d{11}$")) {

            showMsgDialog(false, getString(R.string.email_phone_format_error));
            return;
        }

        if (StringUtil.isNullOrEmpty(vcode)) {

            showMsgDialog(false, getString(R.string.please_enter_verification_code));
            return;
        }

        // Only a minimum length is checked here. "123" is rejected, while "1234" or longer goes to
        // the server as is.
        if (vcode.length() < 4) {

            showMsgDialog(false, getString(R.string.vcode_error));
            return;
        }

        if (StringUtil.isNullOrEmpty(pwd)) {

            showMsgDialog(false, getString(R.string.please_enter_password));
            return;
        }

        // The password must start with a letter, followed by 5 to 15 letters or digits, for 6 to
        // 16 characters in total. "a12345" passes, "1abcde" fails on its first character, and
        // "abc12" is too short.
        if (!StringUtil.isMatch(pwd, "^[a-zA-Z][0-9a-zA-Z]{5,15}$")) {

            showMsgDialog(false, getString(R.string.password_tips));
            return;
        }

        // The repeated password is compared only after the first one has passed the pattern check.
        if (!pwd.equals(pwdAgain)) {

            showMsgDialog(false, getString(R.string.password_inconsistent));
            return;
        }
        // The agreement checkbox is checked last. Instead of a dialog, the user gets a shake of
        // the checkbox and a toast.
        if (!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.agree_policy_tip));
            return;
        }

        // Only the first password is sent. pwdAgain is used solely for the match check above.
        viewModel.registerUser(countryCode, account, vcode, pwd, new Callback<CommonResponse>() {

            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {

                if (response.isSuccessful()) {

                    CommonResponse commonResponse = response.body();
                    LogUtil.info(TAG, "registerUser commonResponse = " + commonResponse);


                    // As with the code request, an empty body is treated as a failure.
                    if (commonResponse == null) {
                        showMsgDialog(false, getString(R.string.register_fail));
                        return;
                    }
                    if (commonResponse.getErrorCode() != 0) {
                        showMsgDialog(false, ResponseCode.getCodeString(RegisterActivity.this, commonResponse.getErrorCode()));
                        return;
                    }
                    // Only the success path passes a click handler. Confirming it closes the
                    // registration screen.
                    showMsgDialog(true, getString(R.string.register_success), new MsgTitleIconDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            RegisterActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {

                    showMsgDialog(false, getString(R.string.register_fail));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {

                showMsgDialog(false, getString(R.string.register_fail));
            }
        });
    }

    /**
     * As an instance field initializer, this runs during construction, so the listener exists
     * before initListener registers it even though it is declared further down.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

            // isPressed filters out programmatic check changes, so only taps by the user switch
            // the visibility.
            if (!compoundButton.isPressed()) return;
            int id = compoundButton.getId();

            if (id == R.id.cb_password_preview) {

                if (checked) {
                    // Switching between the visible and masked password variations shows or hides
                    // the typed characters.
                    binding.tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    binding.tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

                // Puts the cursor back at the end of the text after the input type change.
                binding.tvPwd.setSelection(binding.tvPwd.getText().length());

            } else if (id == R.id.cb_password_preview_again) {

                if (checked) {
                    binding.tvPwdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    binding.tvPwdAgain.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

                binding.tvPwdAgain.setSelection(binding.tvPwdAgain.getText().length());
            }
        }
    };

    /**
     * showMsgDialog
     */
    private void showMsgDialog(boolean isRight, String msg) {

        // Messages shown through this overload pass no click handler.
        showMsgDialog(isRight, msg, null);
    }

    /**
     * showMsgDialog
     */
    private void showMsgDialog(boolean isRight, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {

        if (msgDialogFragment == null) {

            msgDialogFragment = new MsgTitleIconDialogFragment();
        }

        // If the dialog is already showing, the new message is dropped, not queued. For example, a
        // second error arriving while the first dialog is open is never seen.
        if (msgDialogFragment.isAdded()) {

            return;
        }

        // Success gets the ok icon and anything else the error icon. The cancel button is hidden
        // for every message.
        msgDialogFragment.setIconResId(isRight ? R.drawable.ic_ok : R.drawable.ic_error);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // The click handler is replaced only when one is passed in; otherwise the fragment keeps
        // the handler it already had.
        if (onDialogClick != null) msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
