/*
 * Shows a single-line edit dialog whose prefilled text, title and hint come from setters the
 * caller must call before the dialog is created, and returns the typed text through OnDialogClick
 * on confirm. Both buttons dismiss the dialog before calling back, and each callback is skipped
 * when no listener is set.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;

import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.databinding.DialogCommonEditBinding;
import com.selviro.lib.util.StringUtil;

public class EditDialogFragment extends DialogFragment {
    private OnDialogClick onDialogClick;
    private String lastEditText;
    private String title;
    private String hintText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        DialogCommonEditBinding binding = DialogCommonEditBinding.inflate(requireActivity().getLayoutInflater());
        // Null or empty values leave the layout's own text, title and hint in place.
        if (!StringUtil.isNullOrEmpty(lastEditText)) binding.tvMsg.setText(lastEditText);
        if (!StringUtil.isNullOrEmpty(title)) binding.tvMsgTitle.setText(title);
        if (!StringUtil.isNullOrEmpty(hintText)) binding.tvMsg.setHint(hintText);

        builder.setView(binding.getRoot());
        // Caps the text at 31 characters; the filter is installed after the prefill above, so it
        // limits later edits, not that initial text.
        binding.tvMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        binding.tvOk.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) return;
            // Reads the field at click time, so the callback receives exactly what is shown, which
            // may be empty.
            onDialogClick.onConfirm(binding.tvMsg.getText().toString());
        });

        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) return;
            onDialogClick.onCancel();
        });


        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        //设置背景色，设置为透明，突出圆角视图的效果
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public void setLastEditText(String lastEditText) {
        this.lastEditText = lastEditText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public interface OnDialogClick {
        void onConfirm(String newEditText);

        void onCancel();
    }
}
