package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.ui.base.SafeDialogFragment;

/**
 * Tells at the top of the screen why a permission is asked while the system prompt is up. It has
 * no buttons; the screen dismisses it when the permission result arrives.
 */
public class PermissionHintDialogFragment extends SafeDialogFragment {
    private String title;
    private String msg;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(msg).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
