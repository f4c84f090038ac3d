/*
 * Screen for changing the account phone number, limited to 11-digit numbers with a fixed "+86"
 * prefix. The user asks for a verification code, which disables the request button for a 60-second
 * countdown, then submits phone and code through UserViewModel.editPhone. Every validation error
 * and server result is shown in one reused message dialog. A successful change closes the screen
 * from either dialog button. A TextWatcher and the timer both recolor the request button, so it is
 * highlighted only while the number has 11 digits and the button is enabled.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.ApiConstant;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.ResponseCode;
import com.selviro.ai.databinding.AiActivityBindPhoneBinding;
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

public class BindPhoneActivity extends BaseActivity<AiActivityBindPhoneBinding> {

    private UserViewModel viewModel;

    /**
     * Created eagerly, so the null check in showCodePickerDialog only matters if this field is
     * reassigned.
     */
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    private boolean isChinese;

    @Override
    protected AiActivityBindPhoneBinding getViewBinding() {
        return AiActivityBindPhoneBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        // 检测是否为中文环境
        isChinese = MultiLanguageUtil.isChinese(this);
        // 固定为中国 86
        binding.tvPhoneCode.setText("+86");
        // 隐藏手机区域选择
        binding.llPhoneCode.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());

        binding.tvNotBind.setOnClickListener(view -> finish());

        binding.llPhoneCode.setOnClickListener(view -> showCodePickerDialog());

        binding.tvChange.setOnClickListener(view -> {
            // The country code is read back from the label, so it is "+86" with the plus sign
            // unless the picker replaced it with "+" plus the chosen code.
            String countryCode = String.valueOf(binding.tvPhoneCode.getText());
            String phone = String.valueOf(binding.tvUserId.getText());
            String vcode = String.valueOf(binding.tvVcode.getText());
            // The code is checked before the phone, so an empty code with a malformed phone
            // reports only the missing code.
            if (StringUtil.isNullOrEmpty(vcode)) {
                showMsgDialog(false, getString(R.string.ysai_please_input_vcode));
                return;
            }
            // 中国手机号格式验证（11 位数字）
            if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
                showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                return;
            }
            // The regex above needs exactly 11 digits and nothing else: "13800138000" passes,
            // while "+8613800138000" or a 10-digit number fails.
            viewModel.editPhone(countryCode, phone, vcode, new UserViewModel.IDataCallBack<>() {
                @Override
                public void onSuccess(CommonResponse<JsonObject> data) {
                    // Error code 0 means success; any other code is turned into a message by
                    // ResponseCode.
                    if (data.getErrorCode() == 0) {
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
                    } else {
                        showMsgDialog(false, ResponseCode.getCodeString(BindPhoneActivity.this, data.getErrorCode()));
                    }
                }

                @Override
                public void onFail() {
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            });
        });

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Unlike editPhone, the code request sends an empty country code, the literal type
                // "3" and a language code derived from the app locale.
                String phone = String.valueOf(binding.tvUserId.getText());
                // 中国手机号格式验证（11 位数字）
                if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
                    showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                    return;
                }
                // 获取验证码（传递空字符串作为区号）
                viewModel.sendVerifyCode("", phone, String.valueOf(3),
                        String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtil.getAppLocale(BindPhoneActivity.this))),
                        new Callback<>() {
                            @Override
                            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                                LogUtil.info(TAG, "sendVerifyCode " + response);
                                // There are three failure paths: an unsuccessful HTTP status, a
                                // null body and a nonzero error code. Only the last one gets a
                                // server-specific message.
                                if (response.isSuccessful()) {
                                    CommonResponse<JsonObject> body = response.body();
                                    LogUtil.info(TAG, "sendVerifyCode = " + body);
                                    if (body != null && body.getErrorCode() == 0) {
                                        // The button is disabled before recoloring, so
                                        // changeGetVcodeColor sees isEnabled false and picks the
                                        // hint color for the whole countdown.
                                        binding.tvGetVcode.setEnabled(false);
                                        countDownTimer.start();
                                        changeGetVcodeColor();
                                        showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                                    } else {
                                        showMsgDialog(false, body == null
                                                ? getString(R.string.ysai_get_vcode_failed)
                                                : ResponseCode.getCodeString(BindPhoneActivity.this, body.getErrorCode()));
                                    }
                                } else {
                                    showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                                }
                            }

                            @Override
                            public void onFailure(Call<CommonResponse<JsonObject>> call, Throwable t) {
                                LogUtil.info(TAG, "sendVerifyCode error " + t);
                                showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                            }
                        });
            }
        });
        // Recolors on every edit. Typing the 11th digit turns the button to the primary color,
        // unless a countdown has it disabled.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
    }

    /**
     * One dialog instance is reused for all messages. While it is showing, any further message is
     * dropped rather than queued.
     */
    private MsgDialogFragment msgDialogFragment;

    private void showMsgDialog(boolean isSuccess, String str) {
        showMsgDialog(isSuccess, str, null);
    }

    private void showMsgDialog(boolean isSuccess, String str, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(str);
        // Passing null leaves the listener the reused fragment already holds in place.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        // DialogFragment.show can throw, for example once the fragment manager has saved its
        // state; the message is then lost and only a log line is left.
        try {
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    /**
     * 根据手机号格式与按钮可用状态刷新获取验证码按钮的文字颜色
     */
    private void changeGetVcodeColor() {
        boolean isPhoneMatch = StringUtil.isMatch(binding.tvUserId.getText().toString(), "^\\d{11}$");
        // The primary color needs both a matching number and an enabled button; either one failing
        // gives the hint color.
        binding.tvGetVcode.setTextColor(getColor(isPhoneMatch && binding.tvGetVcode.isEnabled() ? R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    /**
     * Counts 60000 ms in 1000 ms steps. The seconds shown are truncated, so 59400 ms remaining
     * displays 59.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            // Ticks that arrive after the binding is gone are ignored.
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, second));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            // The button is re-enabled before recoloring so the color check sees the new state,
            // then the original label is restored.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no ticks are scheduled for a destroyed screen; the
        // binding checks in the timer cover any that still arrive.
        countDownTimer.cancel();
        super.onDestroy();
    }

    // 显示区号选择对话框
    private void showCodePickerDialog() {
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }
        // Skips the call if the picker is already attached, which keeps repeated taps from showing
        // it twice.
        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        // The chosen code is written to the label with a "+" prefix, and editPhone later reads the
        // label as its country code.
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String code) {
                // 设置选中的区号
                binding.tvPhoneCode.setText("+" + code);
            }

            @Override
            public void onFail() {
            }
        });
        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
