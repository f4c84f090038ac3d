/*
 * Shows a two-choice list dialog, reports the picked photo source to the callback, and lets Cancel
 * simply close the dialog.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.R;
import com.selviro.ai.ui.base.SafeDialogFragment;

/**
 * Asks whether a photo comes from the camera or from the album.
 */
public class ChoosePhotoDialogFragment extends SafeDialogFragment {
    /**
     * Held only in this field and not saved in the arguments, so it is null after the fragment is
     * recreated and must be set again before a choice reports anything.
     */
    private IPhotoCallBack callBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The order of this array fixes the index that the click handler receives.
        String[] items = {getString(R.string.ysai_ui_take_photo), getString(R.string.ysai_ui_album)};
        return new AlertDialog.Builder(requireActivity())
                .setItems(items, (d, which) -> {
                    if (callBack == null) {
                        return;
                    }
                    // which is the index into items: 0 is the take-photo entry, and any other
                    // index (only 1 here) is the album entry.
                    if (which == 0) {
                        callBack.onClickCamera();
                    } else {
                        callBack.onClickPhotos();
                    }
                })
                .setNegativeButton(R.string.ysai_ui_cancel, null)
                .create();
    }

    public void setCallBack(IPhotoCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IPhotoCallBack {
        void onClickCamera();

        void onClickPhotos();
    }
}
