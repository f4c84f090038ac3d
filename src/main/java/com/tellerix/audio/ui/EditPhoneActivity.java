/*
 * Lets a signed-in user change their account phone number in two steps: first request a
 * verification code for the typed number, then submit the number together with that code. Both
 * steps check the number against an 11-digit pattern before any network call is made, and both
 * report problems through one shared message dialog. A code request keeps the get-code button
 * disabled until the server accepts it. A 60-second timer then counts down on the button and
 * re-enables it when it ends. A successful change writes the new number into the user info held by
 * LoginManager and closes the screen once the dialog is answered.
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
import com.tellerix.audio.databinding.ActivityEditPhoneBinding;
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

/**
 * 编辑 手机号 页面
 */
public class EditPhoneActivity extends BaseActivity<ActivityEditPhoneBinding> {

    /**
     * Set in initData and used by both network steps, the code request and the phone change.
     */
    private UserViewModel viewModel;
    /**
     * Created on first use and reused for every message afterwards, so at most one message dialog
     * is on screen at a time.
     */
    private MsgTitleIconDialogFragment msgDialogFragment;

    @Override
    protected ActivityEditPhoneBinding getViewBinding() {
        return ActivityEditPhoneBinding.inflate(getLayoutInflater());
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
        //获取验证码
        binding.tvGetVerification.setOnClickListener(v -> getVcode());
        //确定
        binding.tvConfirm.setOnClickListener(v -> resetPhone());

        // A single watcher is shared by both input fields, so typing in either field runs the
        // confirm check again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkConfirmEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.tvPhone.addTextChangedListener(textWatcher);
        binding.tvVerification.addTextChangedListener(textWatcher);
    }

    /**
     * Sends the typed phone with a fixed type and a fixed country code, plus a language code
     * derived from the app locale. Every failure path turns the button back on, and only error
     * code 0 starts the countdown.
     */
    private void getVcode() {
        String phone = String.valueOf(binding.tvPhone.getText());
        String type = String.valueOf(3);
        String language = String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtils.getAppLocale(this)));
        String countryCode = String.valueOf(86);
        if (StringUtil.isNullOrEmpty(phone)) {
            //请输入手机号
            showMsgDialog(false, getString(R.string.please_input_phone));
            return;
        }
        // The pattern allows exactly 11 digits and nothing else. So a 10-digit number is rejected,
        // and so is a number with a leading "+" or with spaces.
        if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
            //手机号格式错误
            showMsgDialog(false, getString(R.string.phone_format_error));
            return;
        }

        //禁用按钮
        binding.tvGetVerification.setEnabled(false);
        changeGetVcodeColor();

        viewModel.sendVerifyCode(countryCode, phone, type, language, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse body = response.body();
                    LogUtil.info(TAG, "sendVerifyCode = " + body);
                    // A successful HTTP status that comes back with no body is treated the same as
                    // a failed request.
                    if (body == null) {
                        showMsgDialog(false, getString(R.string.get_vcode_failed));
                        binding.tvGetVerification.setEnabled(true);
                        changeGetVcodeColor();
                        return;
                    }
                    int code = body.getErrorCode();
                    // Zero means the code was sent. Any other code is turned into localized text
                    // by ResponseCode and shown in the dialog.
                    if (code == 0) {
                        //禁用按钮
                        binding.tvGetVerification.setEnabled(false);
                        changeGetVcodeColor();
                        //开启计时器
                        countDownTimer.start();
                        //验证码已发送,请注意查收
                        ToastUtil.showToast(EditPhoneActivity.this, getString(R.string.get_vcode_success));
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(EditPhoneActivity.this, code));
                        //启用按钮
                        binding.tvGetVerification.setEnabled(true);
                        changeGetVcodeColor();
                    }
                } else {
                    showMsgDialog(false, getString(R.string.get_vcode_failed));
                    //启用按钮
                    binding.tvGetVerification.setEnabled(true);
                    changeGetVcodeColor();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogUtil.debug(TAG, "error = " + t.getMessage());
                showMsgDialog(false, getString(R.string.get_vcode_failed));
                //启用按钮
                binding.tvGetVerification.setEnabled(true);
                changeGetVcodeColor();
            }
        });

    }

    /**
     * Repeats the phone checks from getVcode, then requires a code of at least 4 characters. For
     * example, "123" is rejected locally, while "1234" is sent to the server, which makes the
     * final decision.
     */
    private void resetPhone() {
        String phone = String.valueOf(binding.tvPhone.getText());
        String code = String.valueOf(binding.tvVerification.getText());
        if (StringUtil.isNullOrEmpty(phone)) {
            showMsgDialog(false, getString(R.string.please_input_phone));
            return;
        }
        if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
            showMsgDialog(false, getString(R.string.phone_format_error));
            return;
        }
        if (StringUtil.isNullOrEmpty(code)) {
            showMsgDialog(false, getString(R.string.please_enter_verification_code));
            return;
        }
        if (code.length() < 4) {
            showMsgDialog(false, getString(R.string.vcode_error));
            return;
        }

        viewModel.editEmail("", phone, code, new UserViewModel.IDataCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                // Error code 0 means the change was accepted. The cached user info is updated in
                // memory so that the rest of the app sees the new number without reloading it.
                if (data.getErrorCode() == 0) {
                    // 账号信息换成新手机号,个人信息页显示它
                    UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                    userInfo.setPhone(phone);
                    LoginManager.getInstance().setUserInfo(userInfo);
                    // Both dialog callbacks finish the activity, so the screen closes whichever
                    // way the success dialog is answered.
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
                    showMsgDialog(false, ResponseCode.getCodeString(EditPhoneActivity.this, data.getErrorCode()));
                }
            }

            @Override
            public void onFail() {
                showMsgDialog(false, getString(R.string.modification_failed));
            }
        });
    }

    /**
     * Runs for 60 seconds and ticks once per second. The remaining milliseconds are cut to whole
     * seconds by integer division, so 45,700 ms left shows "45".
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            String time = String.valueOf(((int) second));
            // Ticks can still arrive after the views are released, so the code returns early
            // rather than touching a null binding.
            if (binding == null) return;
            //重新获取(60s)
            binding.tvGetVerification.setText(getString(R.string.seconds, time));
        }

        @Override
        public void onFinish() {
            if (binding == null) return;
            //开启按钮
            binding.tvGetVerification.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVerification.setText(R.string.get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so that no tick or finish callback touches views
        // after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    private void showMsgDialog(boolean isSuccess, String msg, MsgTitleIconDialogFragment.OnDialogClick dialogClick) {
        if (msgDialogFragment == null) msgDialogFragment = new MsgTitleIconDialogFragment();
        // While the dialog is already showing, the new message is dropped rather than replacing
        // the one currently displayed.
        if (msgDialogFragment.isAdded()) return;
        // Success messages get the check icon and every other message gets the error icon.
        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ic_ok : R.drawable.ic_error);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (dialogClick != null) {
            msgDialogFragment.setOnDialogClick(dialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void changeGetVcodeColor() {
    }

    private void checkConfirmEnable() {
    }

}
