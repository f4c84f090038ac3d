/*
 * Screen where the user changes the bound phone number: they type a phone number, request a
 * verification code, then submit the country code, phone and code through UserViewModel.editPhone.
 * Both actions first check that the phone is exactly 11 digits. After a code is sent, the get-code
 * button is disabled and a 60-second CountDownTimer relabels it every second until onFinish
 * re-enables it. The text watcher and the timer both call changeGetVcodeColor to keep the button
 * colour in step with phone validity and enabled state. Every result is reported through one
 * reused MsgDialogFragment.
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
import com.selviro.ai.databinding.AiActivityEditPhoneBinding;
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

public class EditPhoneActivity extends BaseActivity<AiActivityEditPhoneBinding> {
    private UserViewModel viewModel;
    private CodePickerDialogFragment codePickerDialogFragment = new CodePickerDialogFragment();
    /**
     * Created lazily by showMsgDialog and reused for every message afterwards.
     */
    private MsgDialogFragment msgDialogFragment;

    @Override
    protected AiActivityEditPhoneBinding getViewBinding() {
        return AiActivityEditPhoneBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        // With the picker row hidden it cannot be tapped, so the phone code sent stays the "+86"
        // set below.
        binding.llPhoneCode.setVisibility(View.GONE);
        binding.tvPhoneCode.setText("+86");
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> finish());
        binding.llPhoneCode.setOnClickListener(v -> showCodePickerDialog());
        binding.tvChange.setOnClickListener(v -> {
            // The country code is read with its leading "+", e.g. "+86", and sent in that form.
            String phoneCode = String.valueOf(binding.tvPhoneCode.getText());
            String phone = String.valueOf(binding.tvUserId.getText());
            String verificationCode = String.valueOf(binding.tvVcode.getText());
            // The verification code is checked before the phone, so with both fields empty the
            // user sees the missing-code message.
            if (StringUtil.isNullOrEmpty(verificationCode)) {
                showMsgDialog(false, getString(R.string.ysai_please_input_vcode));
                return;
            }
            // Exactly 11 digits and nothing else: "13800138000" passes, while a 10-digit number,
            // spaces or a "+86" prefix fail.
            if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
                showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                return;
            }
            viewModel.editPhone(phoneCode, phone, verificationCode, new UserViewModel.IDataCallBack<CommonResponse<JsonObject>>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    // An errorCode of 0 means success, and either dialog button then closes the
                    // screen.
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
                        // Any other server code is turned into a localized message by
                        // ResponseCode.
                        showMsgDialog(false, ResponseCode.getCodeString(EditPhoneActivity.this, data.getErrorCode()));
                    }
                }

                @Override
                public void onFail() {
                    // Reached when the call fails outright rather than returning an error code.
                    showMsgDialog(false, getString(R.string.ysai_modification_failed));
                }
            });
        });
        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                String phone = String.valueOf(binding.tvUserId.getText());
                if (!StringUtil.isMatch(phone, "^\\d{11}$")) {
                    showMsgDialog(false, getString(R.string.ysai_phone_format_error));
                    return;
                }
                // The first two arguments are an empty string and the phone, followed by the
                // literal "3" and a language code derived from the app locale.
                viewModel.sendVerifyCode("", phone, String.valueOf(3),
                        String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtil.getAppLocale(EditPhoneActivity.this))),
                        new Callback<CommonResponse<JsonObject>>() {
                            @Override
                            public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                                LogUtil.info(TAG, "sendVerifyCode " + response);
                                if (response.isSuccessful()) {
                                    CommonResponse commonResponse = response.body();
                                    LogUtil.info(TAG, "sendVerifyCode = " + commonResponse);
                                    // The countdown starts only on HTTP success with a body whose
                                    // errorCode is 0. The button is disabled before
                                    // changeGetVcodeColor runs, so it is greyed out.
                                    if (commonResponse != null && commonResponse.getErrorCode() == 0) {
                                        binding.tvGetVcode.setEnabled(false);
                                        countDownTimer.start();
                                        changeGetVcodeColor();
                                        showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                                    } else if (commonResponse == null) {
                                        showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                                    } else {
                                        showMsgDialog(false, ResponseCode.getCodeString(EditPhoneActivity.this, commonResponse.getErrorCode()));
                                    }
                                } else {
                                    // A non-2xx HTTP status is reported the same way.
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

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolours the button on every edit, so it lights up once exactly 11 digits are
                // entered and greys out again otherwise.
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks once the screen is destroyed. The callbacks also return early when
        // binding is null.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    private void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        // A single dialog instance is shared by all messages.
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        // While a dialog is showing, any new message is dropped. For example, a second error that
        // arrives while the first tip is open is never shown.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // Only a confirm button is offered.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // When no listener is passed, whatever listener the reused dialog already holds stays in
        // place.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void changeGetVcodeColor() {
        // The button looks active only when the phone is valid and the button is enabled. During
        // the countdown it stays grey even with a valid number.
        boolean userLegal = StringUtil.isMatch(binding.tvUserId.getText().toString(), "^\\d{11}$");
        binding.tvGetVcode.setTextColor(getColor(userLegal && binding.tvGetVcode.isEnabled() ?
                R.color.ai_primary_color : R.color.ai_hint_text_color));
    }

    private void showCodePickerDialog() {
        // The field is initialized at declaration, so this only recreates the dialog if the field
        // is ever cleared.
        if (codePickerDialogFragment == null) {
            codePickerDialogFragment = new CodePickerDialogFragment();
        }
        if (codePickerDialogFragment.isAdded()) {
            return;
        }
        codePickerDialogFragment.setCallBack(new CodePickerDialogFragment.ICodeCallBack() {
            @Override
            public void onResult(String code) {
                // The picker returns the bare code, so "+" is added here to match the "+86"
                // format.
                binding.tvPhoneCode.setText("+" + code);
            }

            @Override
            public void onFail() {
            }
        });
        codePickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Runs for 60,000 ms in total, with one tick every 1,000 ms.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left is shown as "59".
            String sec = String.valueOf((int) (millisUntilFinished / 1000));
            if (binding == null) {
                return;
            }
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, sec));
        }

        @Override
        public void onFinish() {
            if (binding == null) {
                return;
            }
            // The button is re-enabled before recolouring, so the colour once again depends only
            // on whether the phone is valid.
            binding.tvGetVcode.setEnabled(true);
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };
}
