/*
 * Builds a standard AlertDialog from fields set beforehand and reports button taps through
 * OnDialogClick. The cancel button closes through AlertDialog's own handling and then calls
 * onCancel. The confirm button is rewired once the dialog is shown, so confirmDismiss decides
 * whether it closes the dialog before onConfirm runs.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.R;
import com.selviro.ai.ui.base.SafeDialogFragment;

/**
 * Message dialog with a title, an optional icon, a confirm button and an optional cancel button.
 * The setters are read when the dialog is created, so set them before show.
 */
public class MsgDialogFragment extends SafeDialogFragment {
    private String title;
    private String msg;
    private String confirmText;
    private int iconResId;
    /**
     * Both default to true: a cancel button is shown and confirm closes the dialog.
     */
    private boolean showCancel = true;
    private boolean confirmDismiss = true;
    /**
     * May stay null; each tap then just closes or keeps the dialog, with no callback.
     */
    private OnDialogClick onDialogClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirmText != null ? confirmText : getString(R.string.ysai_confirm), null);
        // 0 means no icon.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        if (showCancel) {
            // Only this button reports onCancel; other ways of closing the dialog report nothing.
            builder.setNegativeButton(R.string.ysai_ui_cancel, (d, which) -> {
                if (onDialogClick != null) {
                    onDialogClick.onCancel();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The confirm button is wired after show, so that it can keep the dialog open when
        // confirmDismiss is false.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Dismiss is requested before onConfirm, so the callback runs while the dialog is
            // already closing; with confirmDismiss false the dialog stays open, e.g. for input
            // that is checked in onConfirm.
            if (confirmDismiss) {
                dismiss();
            }
            if (onDialogClick != null) {
                onDialogClick.onConfirm();
            }
        }));
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setConfirmDismiss(boolean confirmDismiss) {
        this.confirmDismiss = confirmDismiss;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {
        void onConfirm();

        void onCancel();
    }
}
