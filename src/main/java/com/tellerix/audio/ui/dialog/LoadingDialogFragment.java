/*
 * Shows a turning loading icon with a message, closed by back or by code. msg and showMsg are read
 * only in onCreateDialog, so setting them after the dialog is built changes nothing. onCancel
 * passes a back-button cancel on to the listener, while a dismiss from code does not reach
 * onCancel.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.databinding.DialogLoadingBinding;

/**
 * A turning loading mark with an optional message. Back closes it and tells the cancel listener;
 * a touch outside does nothing. Set the message before it is shown.
 */
public class LoadingDialogFragment extends DialogFragment {

    private String msg;
    private boolean showMsg = true;
    private OnDialogCancelListener onDialogCancelListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogLoadingBinding binding = DialogLoadingBinding.inflate(requireActivity().getLayoutInflater());
        // A null message keeps the layout's own text; if showMsg is false the text is hidden
        // either way.
        if (msg != null) binding.tvMsg.setText(msg);
        binding.tvMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        // One full turn about the icon's center each second, repeated without end; the linear
        // interpolator keeps the speed even, with no slowing at the end of each turn.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(rotate);
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(binding.getRoot()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; the dialog stays cancelable, so back still cancels it
        // and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogCancelListener != null) onDialogCancelListener.onCancel();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowMsg(boolean showMsg) {
        this.showMsg = showMsg;
    }

    public void setOnDialogCancelListener(OnDialogCancelListener onDialogCancelListener) {
        this.onDialogCancelListener = onDialogCancelListener;
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}
