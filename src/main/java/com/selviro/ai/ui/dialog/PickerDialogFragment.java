/*
 * Turns the string list into an array when the dialog is built, then hands the tapped index and
 * that array's entry to the listener. Call setData, setDefaultPosition and setSelectedListener
 * before show.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of strings. Tapping an entry reports its position and text and closes the
 * dialog.
 */
public class PickerDialogFragment extends SafeDialogFragment {
    private List<String> data = new ArrayList<>();
    private int defaultPosition;
    private OnSelectedListener selectedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A copy of data, so later changes to the list do not reach an open dialog.
        String[] items = data.toArray(new String[0]);
        return new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(items, defaultPosition, (d, which) -> {
                    // The dialog closes before the callback; which indexes the copy, so
                    // items[which] is the tapped text.
                    dismiss();
                    if (selectedListener != null) {
                        selectedListener.onSelected(which, items[which]);
                    }
                })
                .create();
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
        void onSelected(int position, String value);
    }
}
