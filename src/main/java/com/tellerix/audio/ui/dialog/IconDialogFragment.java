/*
 * Shows an icon and a message in a centred, full-width dialog that by default closes itself 1500
 * ms after each resume. The timed close and the confirm button work through one Runnable on a
 * main-thread Handler. The Runnable dismisses and then notifies onDismissListener, while the
 * confirm button cancels it, dismisses and notifies onConfirmListener instead, so only one of the
 * two listeners fires for a given close. Settings are read when the dialog is created, so the
 * setters must run before it is shown.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.databinding.DialogIconBinding;

/**
 * 带图标的提示对话框，可自动关闭
 */

public class IconDialogFragment extends DialogFragment {
    private static final long DISMISS_DELAY = 1500;
    private int iconResId;
    private String msg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper; onDismissListener hears only about this timed close, not about a
     * confirm tap or any other dismissal.
     */
    private final Runnable dismissRunnable = () -> {
        dismiss();
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    };
    private OnDismissListener onDismissListener;
    private boolean isAutoHide = true;
    private boolean isShowConfirm = false;
    private OnConfirmListener onConfirmListener;


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Applied in onStart, once the dialog exists, so the window spans the screen width and
            // fits its content vertically; clearing the decor padding lets the content reach the
            // edges.
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        //设置背景色，设置为透明，突出圆角视图的效果
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    private void initCommonStyle(AlertDialog.Builder builder) {
        DialogIconBinding binding = DialogIconBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        binding.ivIcon.setImageResource(iconResId);
        binding.tvMsg.setText(msg);
        // The button stays hidden unless setShowConfirm(true) was called before creation.
        binding.tvOk.setVisibility(isShowConfirm ? View.VISIBLE : View.GONE);
        binding.tvOk.setOnClickListener(v -> {
            // Removing the callback first keeps a pending timed close from dismissing again and
            // calling onDismissListener.
            handler.removeCallbacks(dismissRunnable);
            dismiss();
            if (onConfirmListener == null) return;
            onConfirmListener.onConfirm();
        });
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAutoHide) return;
        // Each resume with auto hide on replaces any pending delayed dismissal. Call setAutoHide(false)
        // before showing to keep the dialog open, for example when the confirm button is shown.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending close so it cannot fire after the view is gone. The icon and message
        // are cleared for the next show, while the auto hide and confirm flags and both listeners
        // keep their values.
        handler.removeCallbacks(dismissRunnable);
        iconResId = 0;
        msg = "";
        setCancelable(true);
    }

    public void setAutoHide(boolean autoHide) {
        isAutoHide = autoHide;
    }

    public void setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
    }


    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
