/*
 * Promotion dialog with an optional hint in its text field. The activate button calls
 * OnDialogClick.onConfirm and the cancel icon calls onCancel, each after dismissing the dialog.
 * The hint and listener are fields set before showing, and touches outside the dialog do not close
 * it.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.databinding.AiDialogDisconutBinding;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.StringUtil;

public class DiscountDialogFragment extends SafeDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AiDialogDisconutBinding binding = AiDialogDisconutBinding.inflate(requireActivity().getLayoutInflater());
        // The hint is applied only when non-empty and only at creation, so setHintText must come
        // before the dialog is built.
        if (!StringUtil.isNullOrEmpty(this.hintText)) {
            binding.tvDiscountText.setHint(hintText);
        }
        builder.setView(binding.getRoot());
        // Both buttons dismiss first. The callback is then skipped if no listener has been set.
        binding.tvActivateNow.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) {
                return;
            }
            onDialogClick.onConfirm();
        });

        binding.ivCancel.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) {
                return;
            }
            onDialogClick.onCancel();
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * Read only in onCreateDialog.
     */
    private String hintText;
    private OnDialogClick onDialogClick;

    public interface OnDialogClick {
        /**
         * 兑换
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }
}
