/*
 * Lets the user change their email by entering a new address and a verification code. Asking for a
 * code checks the address against an email regex and sends it with a type and a language code
 * taken from the app locale. On error code 0 it disables the button and starts a 60-second
 * countdown that shows the seconds left and re-enables the button when done. Submitting checks
 * that a code is present and that the address matches, then calls editEmail and closes the screen
 * from the success dialog. Every outcome is shown through one reused message dialog, and the
 * get-code button's color follows both the regex match and its enabled state.
 */
package com.selviro.ai.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.selviro.ai.R;
import com.selviro.ai.constant.ApiConstant;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.ResponseCode;
import com.selviro.ai.databinding.AiActivityEditEmailBinding;
import com.selviro.ai.ui.base.BaseActivity;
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

public class EditEmailActivity extends BaseActivity<AiActivityEditEmailBinding> {

    private MsgDialogFragment msgDialogFragment;

    private UserViewModel viewModel;
    /**
     * Counts down 60000 ms and ticks every 1000 ms; onTick shows whole seconds left, for example
     * 59400 ms becomes "59". The binding checks skip updates once the view is gone.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer((60 * 1000L), 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            if (binding == null) return;
            binding.tvGetVcode.setText(getString(R.string.ysai_vcode_second, second));
        }

        @Override
        public void onFinish() {
            if (binding == null) return;
            binding.tvGetVcode.setEnabled(true);
            // Called after re-enabling, because the color also depends on the enabled flag.
            changeGetVcodeColor();
            binding.tvGetVcode.setText(R.string.ysai_get_vcode);
        }
    };

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before super so no tick or finish callback runs after
        // destroy.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected AiActivityEditEmailBinding getViewBinding() {
        return AiActivityEditEmailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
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

        binding.tvChange.setOnClickListener(v -> {
            String newEmail = String.valueOf(binding.tvUserId.getText());
            String vcode = String.valueOf(binding.tvVcode.getText());
            // The code is checked before the address format, so a missing code is reported even
            // when the address is also invalid.
            if(StringUtil.isNullOrEmpty(vcode)){
                showMsgDialog(false,getString(R.string.ysai_please_input_vcode));
                return;
            }
            if(!StringUtil.isMatch(newEmail, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
                showMsgDialog(false,getString(R.string.ysai_email_format_error));
                return;
            }
            viewModel.editEmail("",newEmail,vcode,new UserViewModel.IDataCallBack<CommonResponse<JsonObject>>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    // Error code 0 means success; other codes are turned into a message by
                    // ResponseCode.
                    if(data.getErrorCode()==0){
                        // Confirm and cancel both close the screen after a successful change.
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
                    }else {
                        showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this,data.getErrorCode()));
                    }
                }
                @Override
                public void onFail() {
                    showMsgDialog(false,getString(R.string.ysai_modification_failed));
                }
            });
        });

        binding.tvGetVcode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                String email = String.valueOf(binding.tvUserId.getText());
                // Uses the same regex as the submit check and the color check, so the button's
                // look agrees with what it will accept.
                if (!StringUtil.isMatch(email, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    showMsgDialog(false, getString(R.string.ysai_email_format_error));
                    return;
                }

                // business type of the verification code request
                int type = 3;
                viewModel.sendVerifyCode("", email, String.valueOf(type), String.valueOf(ApiConstant.getLanguageCode(MultiLanguageUtil.getAppLocale(EditEmailActivity.this))), new Callback<CommonResponse<JsonObject>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<JsonObject>> call, Response<CommonResponse<JsonObject>> response) {
                        LogUtil.info(TAG, "sendVerifyCode " + response);
                        if (response.isSuccessful()) {
                            CommonResponse<JsonObject> body = response.body();
                            LogUtil.info(TAG, "sendVerifyCode = " + body);
                            // A body with error code 0 starts the countdown. A null body and a
                            // non-2xx response both show the generic failure, and any other code
                            // shows its mapped message.
                            if (body != null && body.getErrorCode() == 0) {
                                // Disabling before changeGetVcodeColor turns the button to the
                                // hint color for the whole countdown.
                                binding.tvGetVcode.setEnabled(false);
                                countDownTimer.start();
                                changeGetVcodeColor();
                                showMsgDialog(true, getString(R.string.ysai_get_vcode_success));
                            } else if (body == null) {
                                showMsgDialog(false, getString(R.string.ysai_get_vcode_failed));
                            } else {
                                showMsgDialog(false, ResponseCode.getCodeString(EditEmailActivity.this, body.getErrorCode()));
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

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolors on each edit, so the button looks active only for a matching address
                // while no countdown is running.
                changeGetVcodeColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.tvUserId.addTextChangedListener(textWatcher);
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialog(isSuccess, msg, null);
    }

    /**
     * Creates the dialog on first use and then reuses it. It returns without showing if the dialog
     * is already added, so a message that arrives while one is visible is dropped. Cancel is
     * hidden, and a callback is set only when one is given.
     */
    private void showMsgDialog(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if(onDialogClick!=null){
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void changeGetVcodeColor() {
        // Primary color only when the address matches and the button is enabled; otherwise the
        // hint color.
        boolean isReg = StringUtil.isMatch(binding.tvUserId.getText().toString(), "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        binding.tvGetVcode.setTextColor(getColor(isReg && binding.tvGetVcode.isEnabled() ? R.color.ai_primary_color : R.color.ai_hint_text_color));
    }
}
