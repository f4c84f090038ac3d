/*
 * Shows a confirm dialog with a title, a message, an optional icon and an optional cancel button,
 * and reports the tapped button through OnDialogClick after dismissing. All content is copied from
 * fields into the inflated views once, in onCreateDialog, so the setters only take effect when
 * called before the dialog is created. onDestroyView returns most fields to their defaults and
 * drops the listener, so a reused instance must be configured again.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.DialogCommonTitleIconBinding;
import com.selviro.lib.util.StringUtil;

public class MsgTitleIconDialogFragment extends DialogFragment {
    private OnDialogClick onDialogClick;
    private int iconResId;
    private String title = "";
    private String msg = "";
    private boolean isShowCancel = true;
    private String confirmText = "";
    private String cancelText = "";
    private int colorIdOk = R.color.text_color;
    /**
     * Both colour fields hold color resource ids that are resolved through Context.getColor, not
     * colour values; onDestroyView does not reset them.
     */
    private int colorIdCancel = R.color.hint_text_color;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        final Dialog dialog = builder.create();
        //设置背景色，设置为透明，突出圆角视图的效果
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Reports the back key release as handled, so that event goes no further; every other key
        // event, including the back key press, returns false.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
        return dialog;
    }

    private void initCommonStyle(AlertDialog.Builder builder) {
        DialogCommonTitleIconBinding binding = DialogCommonTitleIconBinding.inflate(requireActivity().getLayoutInflater());
        binding.tvMsgTitle.setText(title);
        binding.tvMsg.setText(msg);
        binding.tvCancel.setTextColor(getContext().getColor(colorIdCancel));
        binding.tvOk.setTextColor(getContext().getColor(colorIdOk));
        builder.setView(binding.getRoot());
        // Null or empty button labels keep the layout's text.
        if (!StringUtil.isNullOrEmpty(confirmText)){
            binding.tvOk.setText(confirmText);
        }
        if (!StringUtil.isNullOrEmpty(cancelText)){
            binding.tvCancel.setText(cancelText);
        }
        // An icon id of 0, the default, hides the icon view completely.
        if (iconResId != 0){
            binding.ivMsgIcon.setVisibility(View.VISIBLE);
            binding.ivMsgIcon.setImageResource(iconResId);
        } else {
            binding.ivMsgIcon.setVisibility(View.GONE);
        }
        if (isShowCancel) {
            binding.tvCancel.setVisibility(View.VISIBLE);
            binding.viewWidthLine.setVisibility(View.VISIBLE);
        } else {
            binding.tvCancel.setVisibility(View.GONE);
            // INVISIBLE rather than GONE hides the divider but keeps its space in the layout.
            binding.viewWidthLine.setVisibility(View.INVISIBLE);
        }

        binding.tvOk.setOnClickListener(v -> {
            dismiss();
            // With a null listener, either button simply dismisses the dialog.
            if (onDialogClick == null) return;
            onDialogClick.onConfirm();
        });

        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) return;
            onDialogClick.onCancel();
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
    }

    public void setShowCancel(boolean showCancel) {
        isShowCancel = showCancel;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setColorIdOk(int colorIdOk) {
        this.colorIdOk = colorIdOk;
    }

    public void setColorIdCancel(int colorIdCancel) {
        this.colorIdCancel = colorIdCancel;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the listener is dropped here, callers must call setOnDialogClick again for each
        // show.
        onDialogClick = null;
        iconResId = 0;
        isShowCancel = true;
        title = "";
        msg = "";
        // confirmText is reset to the R.string.ok text rather than emptied, while cancelText and
        // both colours keep whatever was set.
        confirmText=getString(R.string.ok);
        setCancelable(true);
    }


    public interface OnDialogClick {
        void onConfirm();

        void onCancel();
    }
}
