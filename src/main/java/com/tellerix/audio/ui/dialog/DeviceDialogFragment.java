/*
 * Builds a popup that cannot be cancelled, showing the picture and name from the DevicePopInfo set
 * beforehand, and tells the OnDialogClick which of three ends happened: connect, close, or the
 * timer running out. A main-thread Handler posts the overTime runnable when the dialog is built,
 * and onDestroyView removes it, so a popup closed by a button does not also report overTime.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DevicePopInfo;
import com.tellerix.audio.databinding.DialogDeviceBinding;

/**
 * The nearby-device popup: the device's picture and name with connect and close. Left alone for
 * SHOW_MS it closes by itself and reports overTime.
 */
public class DeviceDialogFragment extends DialogFragment {

    /**
     * Ten seconds, the wait before the popup closes by itself.
     */
    private static final long SHOW_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DevicePopInfo devicePopInfo;
    private OnDialogClick onDialogClick;

    /**
     * isAdded stops a run after the fragment has left its activity; dismissAllowingStateLoss is
     * used because the timer can fire after the activity's state was saved, where plain dismiss
     * would throw.
     */
    private final Runnable overTime = () -> {
        if (!isAdded()) return;
        dismissAllowingStateLoss();
        if (onDialogClick != null) onDialogClick.overTime(devicePopInfo);
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogDeviceBinding binding = DialogDeviceBinding.inflate(requireActivity().getLayoutInflater());
        // With no pop info or no device info, the layout's own title and picture stay; an image id
        // of 0 also keeps the layout's picture.
        DeviceInfo deviceInfo = devicePopInfo == null ? null : devicePopInfo.getDeviceInfo();
        if (deviceInfo != null) {
            binding.tvTitle.setText(deviceInfo.getDeviceName());
            if (deviceInfo.getImageResId() != 0) binding.ivDevice.setImageResource(deviceInfo.getImageResId());
        }
        binding.tvConnect.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick != null) onDialogClick.onClickConnect(devicePopInfo);
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick != null) onDialogClick.onCancel(devicePopInfo);
        });
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(binding.getRoot()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this makes back and outside touches do nothing, so only
        // the two buttons or the timer close it.
        setCancelable(false);
        handler.postDelayed(overTime, SHOW_MS);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(overTime);
        super.onDestroyView();
    }

    public void setDevicePopInfo(DevicePopInfo devicePopInfo) {
        this.devicePopInfo = devicePopInfo;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {
        void onClickConnect(DevicePopInfo devicePopInfo);

        void onCancel(DevicePopInfo devicePopInfo);

        void overTime(DevicePopInfo devicePopInfo);
    }
}
