/*
 * Changes the password through three fields (old, new and repeated new), each with a checkbox that
 * shows or masks its text. Any edit in these fields reruns checkResetEnable. Confirm validates the
 * input locally, then calls UserViewModel.editPassword. The result is shown through a single
 * reused dialog, and after a success either dialog button closes the screen.
 */
package com.tellerix.audio.ui;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.data.ResponseCode;
import com.tellerix.audio.data.response.CommonResponse;
import com.tellerix.audio.databinding.ActivityEditPasswordBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.selviro.lib.util.StringUtil;

public class EditPasswordActivity extends BaseActivity<ActivityEditPasswordBinding> {

    private UserViewModel viewModel;

    @Override
    protected ActivityEditPasswordBinding getViewBinding() {
        return ActivityEditPasswordBinding.inflate(getLayoutInflater());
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

        binding.cbPasswordPreviewOld.setOnCheckedChangeListener(listener);
        binding.cbPasswordPreviewNew.setOnCheckedChangeListener(listener);
        binding.cbPasswordPreviewAgain.setOnCheckedChangeListener(listener);

        binding.tvConfirm.setOnClickListener(v -> editPassword());

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty implement
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkResetEnable();
            }

            public void afterTextChanged(Editable s) {
                //empty implement
            }
        };
        binding.tvPwdOld.addTextChangedListener(textWatcher);
        binding.tvPwdNew.addTextChangedListener(textWatcher);
        binding.tvPwdAgain.addTextChangedListener(textWatcher);
    }

    /**
     * One listener serves all three preview checkboxes and picks the field by the checkbox's view
     * id.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only changes made by pressing the checkbox are handled, so a checked state set from
            // code is ignored.
            if (!buttonView.isPressed()) {
                return;
            }
            int id = buttonView.getId();
            if (id == R.id.cb_password_preview_old) {
                if (isChecked) {
                    //类型为文本,密码可见
                    binding.tvPwdOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //类型为文本,密码隐藏
                    binding.tvPwdOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //重新设置光标到末尾
                binding.tvPwdOld.setSelection(binding.tvPwdOld.getText().length());
            } else if (id == R.id.cb_password_preview_new) {
                // Same handling as the old-password field: checked shows the text, unchecked masks
                // it, and the cursor is then moved to the end.
                if (isChecked) {
                    binding.tvPwdNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    binding.tvPwdNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                binding.tvPwdNew.setSelection(binding.tvPwdNew.getText().length());
            } else if (id == R.id.cb_password_preview_again) {
                // The repeat field follows the same pattern as the other two fields.
                if (isChecked) {
                    binding.tvPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    binding.tvPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                binding.tvPwdAgain.setSelection(binding.tvPwdAgain.getText().length());
            }
        }
    };


    private void checkResetEnable() {
    }


    /**
     * Checks run in this order and stop at the first failure: old password present, new password
     * present, new password format, then the repeat matching. The old password is only checked for
     * being non-empty.
     */
    private void editPassword() {
        String oldPwd = String.valueOf(binding.tvPwdOld.getText());
        String newPwd = String.valueOf(binding.tvPwdNew.getText());
        String newPwdAgain = String.valueOf(binding.tvPwdAgain.getText());

        if (StringUtil.isNullOrEmpty(oldPwd)) {
            showMsgDialog(false, getString(R.string.please_input_old_password));
            return;
        }

        if (StringUtil.isNullOrEmpty(newPwd)) {
            showMsgDialog(false, getString(R.string.please_input_new_password));
            return;
        }

        // Requires a letter followed by 5 to 15 letters or digits, 6 to 16 characters in all.
        // a12345 passes; 1abcde fails for its leading digit, abc for its length and abc_123 for
        // the underscore.
        if (!StringUtil.isMatch(newPwd, "^[a-zA-Z][0-9a-zA-Z]{5,15}$")) {
            showMsgDialog(false, getString(R.string.password_tips));
            return;
        }

        // This is an exact, case-sensitive comparison. It runs after the format check, so a badly
        // formed new password is reported before a mismatch.
        if (!newPwd.equals(newPwdAgain)) {
            showMsgDialog(false, getString(R.string.password_inconsistent));
            return;
        }

        viewModel.editPassword(oldPwd, newPwd, new UserViewModel.IDataCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // Only error code 0 counts as success; other codes are turned into text by
                // ResponseCode, and the screen stays open.
                if (response.getErrorCode() == 0) {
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
                    showMsgDialog(false, ResponseCode.getCodeString(EditPasswordActivity.this, response.getErrorCode()));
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
     * The dialog is created lazily and reused for every message. While it is showing, new messages
     * are dropped.
     */
    private MsgTitleIconDialogFragment msgDialogFragment;
    private void showMsgDialog(boolean isOk, String msg) {
        showMsgDialog(isOk, msg, null);
    }
    private void showMsgDialog(boolean isOk, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgTitleIconDialogFragment();
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(isOk ? R.drawable.ic_ok : R.drawable.ic_error);
        // The cancel button is hidden for every message.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // The listener is only replaced when one is passed, so a plain message keeps any listener
        // set earlier.
        if (onDialogClick != null) {
            msgDialogFragment.setOnDialogClick(onDialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
