/*
 * Dialog that lists DeviceListItem entries. Tapping a row dismisses it and passes that item to
 * OnDialogClick.onConfirm. The list must be set through setDeviceListItemList before creation,
 * because it is submitted to the adapter once, in initCommonStyle. Touches outside do not close
 * the dialog. onDestroyView drops the list and the callback and makes the fragment cancelable
 * again.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.data.DeviceListItem;
import com.selviro.ai.databinding.AiDialogDeviceSelectBinding;
import com.selviro.ai.ui.adapter.DeviceListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.List;

public class DeviceSelectDialogFragment extends SafeDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        Dialog dialog = builder.create();
        // Outside touches do not close the dialog, so a row tap or the system cancel path has to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    private void initCommonStyle(AlertDialog.Builder builder) {
        AiDialogDeviceSelectBinding binding = AiDialogDeviceSelectBinding
                .inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
        binding.rvContent.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener(deviceListItem -> {
            // The dialog closes before the callback, and the callback is skipped if no listener is
            // set.
            dismiss();
            if(onDialogClick != null){
                onDialogClick.onConfirm(deviceListItem);
            }
        });
        // Submitted only here, so a list set after creation does not appear until the dialog is
        // recreated.
        if (null != deviceListItemList) {
            deviceListAdapter.submitList(deviceListItemList);
        }
    }


    public List<DeviceListItem> getDeviceListItemList() {
        return deviceListItemList;
    }

    public void setDeviceListItemList(List<DeviceListItem> deviceListItemList) {
        this.deviceListItemList = deviceListItemList;
    }

    private List<DeviceListItem> deviceListItemList;

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    private OnDialogClick onDialogClick;

    /**
     * Clears state with the view, so showing the fragment again needs a fresh list and callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onDialogClick = null;
        this.deviceListItemList = null;
        // Restores cancelability after the view is destroyed.
        this.setCancelable(true);
    }
    public interface OnDialogClick {
        void onCancel();
        void onConfirm(DeviceListItem deviceListItem);
    }
}
