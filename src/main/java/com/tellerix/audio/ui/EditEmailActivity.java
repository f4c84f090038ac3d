/*
 * Changes the account e-mail after verifying it with a code. Tapping the request button validates
 * the e-mail, disables the button and sends the code request. On error code 0, a 60-second
 * countdown shows on the button and re-enables it at the end; any other outcome re-enables it at
 * once. Confirm validates the e-mail and code, then calls editEmail. On success, it writes the new
 * e-mail into LoginManager's user info, and either button of the success dialog closes the screen.
 * Every message goes through one reused dialog fragment.
 */
package com.tellerix.audio.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.data.ResponseCode;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.data.response.UserInfo;
import com.tellerix.audio.databinding.ActivityEditEmailBinding;
import com.tellerix.audio.manager.LoginManager;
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

public class EditEmailActivity extends BaseActivity<ActivityEditEmailBinding> {

    private UserViewModel viewModel;

    /**
     * Counts 60 seconds in 1-second ticks after a code has been sent, showing the remaining
     * seconds on the request button and enabling it again at the end. The binding checks skip view
     * updates when binding is null.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds, so 59,400 ms shows as 59.
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            if (binding == null) {
                return;
            }
            binding.tvGetVerification.setText(getString(R.string.seconds, time));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            binding.tvGetVerification.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVerification.setText(R.string.get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps ticks from reaching a screen that is being destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected ActivityEditEmailBinding getViewBinding() {
        return ActivityEditEmailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        checkConfirmEnable();
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvGetVerification.setOnClickListener(v -> getVcode());
        binding.tvConfirm.setOnClickListener(v -> resetEmail());

        // One watcher is shared by the e-mail and code fields, so an edit in either reruns
        // checkConfirmEnable.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty implement
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkConfirmEnable();
            }

            public void afterTextChanged(Editable s) {
                //empty implement
            }
        };
        binding.tvEmail.addTextChangedListener(textWatcher);

        binding.tvVerification.addTextChangedListener(textWatcher);
    }

    private void checkConfirmEnable() {
    }

    private void changeGetVcodeColor() {
    }

    private void getVcode() {
        String email = String.valueOf(binding.tvEmail.getText());
        // Every request parameter is sent as a string: type and area code are fixed, and the
        // language code follows the app's current locale.
        String type = String.valueOf(3);
        String lang = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtils.getAppLocale(this)));
        String areaCode = String.valueOf(86);
        if (StringUtil.isNullOrEmpty(email)) {
            showMsgDialog(false, getString(R.string.please_enter_email));
            return;
        }

        if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            showMsgDialog(false, getString(R.string.email_format_error));
            return;
        }
        // The button is disabled before the request so that repeated taps send no second request.
        // Every failure path below enables it again, while success leaves it disabled for the
        // countdown.
        binding.tvGetVerification.setEnabled(false);
        changeGetVcodeColor();

        viewModel.sendVerifyCode(areaCode, email, type, lang, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                    if (commonResponse == null) {
                        showMsgDialog(false, getString(R.string.get_vcode_failed));
                        binding.tvGetVerification.setEnabled(true);
                        changeGetVcodeColor();
                        return;
                    }

                    // Error code 0 means the code was sent; any other code is turned into text by
                    // ResponseCode.
                    int errorCode = commonResponse.getErrorCode();
                    if (errorCode == 0) {
                        binding.tvGetVerification.setEnabled(false);
                        changeGetVcodeColor();
                        countDownTimer.start();
                        ToastUtil.showToast(EditEmailActivity.this, getString(R.string.get_vcode_success));
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this, errorCode));
                        binding.tvGetVerification.setEnabled(true);
                        changeGetVcodeColor();
                    }
                } else {
                    showMsgDialog(false, getString(R.string.get_vcode_failed));
                    binding.tvGetVerification.setEnabled(true);
                    changeGetVcodeColor();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogUtil.debug(TAG, "error = " + t.getMessage());
                showMsgDialog(false, getString(R.string.get_vcode_failed));
                binding.tvGetVerification.setEnabled(true);
                changeGetVcodeColor();
            }

        });
    }

    /**
     * Checks run in this order, and the first failure shows its message and stops: e-mail present,
     * e-mail format, code present, code at least 4 characters. So a code of 123 is rejected before
     * any request is made.
     */
    private void resetEmail() {
        String email = String.valueOf(binding.tvEmail.getText());
        String vcode = String.valueOf(binding.tvVerification.getText());

        if (StringUtil.isNullOrEmpty(email)) {
            showMsgDialog(false, getString(R.string.please_enter_email));
            return;
        }

        if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            showMsgDialog(false, getString(R.string.email_format_error));
            return;
        }

        if (StringUtil.isNullOrEmpty(vcode)) {
            showMsgDialog(false, getString(R.string.please_enter_verification_code));
            return;
        }

        if (vcode.length() < 4) {
            showMsgDialog(false, getString(R.string.vcode_error));
            return;
        }

        viewModel.editEmail("", email, vcode, new UserViewModel.IDataCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // Only error code 0 counts as success. Other codes show their ResponseCode text
                // and leave the screen open.
                if (response.getErrorCode() == 0) {
                    // The account's info now has the new e-mail, which the profile shows.
                    UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                    userInfo.setEmail(email);
                    LoginManager.getInstance().setUserInfo(userInfo);
                    // After a success, both dialog buttons close the screen.
                    showMsgDialog(true, getString(R.string.modification_successful), new MsgTitleIconDialogFragment.OnDialogClick() {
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
                    showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this, response.getErrorCode()));
                }
            }

            @Override
            public void onFail() {
                // onFail carries no detail, so a generic failure message is shown.
                showMsgDialog(false, getString(R.string.modification_failed));
            }
        });
    }

    /**
     * One dialog fragment is created lazily and reused for every message on this screen.
     */
    private MsgTitleIconDialogFragment msgDialogFragment;
    private void showMsgDialog(boolean isOk, String msg) {
        showMsgDialog(isOk, msg, null);
    }
    private void showMsgDialog(boolean isOk, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgTitleIconDialogFragment();
        }
        // While the dialog is showing, a new message is dropped rather than queued.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(isOk ? R.drawable.ic_ok : R.drawable.ic_error);
        // The cancel button is hidden for every message.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // The click listener is only replaced when one is passed, so a later plain message keeps
        // any listener set earlier.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
