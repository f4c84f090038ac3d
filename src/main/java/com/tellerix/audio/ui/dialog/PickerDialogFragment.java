/*
 * Shows the strings from setData on a wheel at the bottom of the screen, full width, and reports
 * the row under the wheel when ok is tapped. The data and the default position are read only when
 * the dialog is built, so both must be set before it is shown.
 */
package com.tellerix.audio.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.databinding.DialogPickerBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom wheel of options starting at the default position; ok closes it and gives the chosen
 * index and text to the listener. Set the data before it is shown.
 */
public class PickerDialogFragment extends DialogFragment {

    private List<String> data = new ArrayList<>();
    private int defaultPosition;
    private OnSelectedListener selectedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogPickerBinding binding = DialogPickerBinding.inflate(requireActivity().getLayoutInflater());
        binding.wheelOption.setData(data);
        binding.wheelOption.setDefaultPosition(defaultPosition);
        binding.tvOk.setOnClickListener(v -> {
            dismiss();
            // The position is read after dismiss, which still works because the click handler
            // holds the binding. An index that is not below data.size(), such as position 0 in an
            // empty list, calls no listener.
            int index = binding.wheelOption.getWheelView().getCurrentPosition();
            if (selectedListener != null && index < data.size()) selectedListener.onSelected(index, data.get(index));
        });
        // A plain Dialog with no title, not an AlertDialog, so the window's gravity and width can
        // be set to sit at the bottom and span the screen.
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(int index, String item);
    }
}
