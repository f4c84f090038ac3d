/*
 * Shows a centred, non-cancellable-by-outside-tap dialog with a title, message, file name and
 * upload percentage, closed by a cancel or OK button. Values passed to the setters before the
 * dialog is built seed the views directly. After that, setMsg, setFileName and setProgress post to
 * LiveData that the views observe, so updates can come from any thread and reach the views on the
 * main thread. The title is read only when the dialog is built. Either button dismisses the dialog
 * first, then informs OnUploadListener if one is set.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.tellerix.audio.databinding.DialogUploadBinding;
import com.selviro.lib.util.StringUtil;

public class UploadDialogFragment extends DialogFragment {
    public static final String TAG = "UploadDialogFragment";
    private String title;
    private String fileName;
    /**
     * Starts at 0, so the bar is empty and the label reads "0%" until a value is set.
     */
    private int progress = 0;
    private String msg;
    private MutableLiveData<String> msgLiveData = new MutableLiveData<>();
    private MutableLiveData<String> fileNameLiveData = new MutableLiveData<>();
    /**
     * With postValue, several posts before the main thread runs keep only the latest, so fast
     * progress updates may skip intermediate percentages.
     */
    private MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    private OnUploadListener onUploadListener;

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Transparent window background lets the layout's own background show, with the screen
        // behind dimmed to 40%.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    private void initCommonStyle(AlertDialog.Builder builder) {
        final DialogUploadBinding binding = DialogUploadBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvMsgTitle.setText(title);
        }
        if (!StringUtil.isNullOrEmpty(msg)) {
            binding.tvMsg.setText(msg);
        }
        if (!StringUtil.isNullOrEmpty(fileName)) {
            binding.tvFileName.setText(fileName);
        }
        binding.pbUpload.setProgress(progress);
        // The label is the raw integer plus a percent sign, for example 42 becomes "42%"; no
        // clamping is done here.
        binding.tvUploadProgress.setText(progress + "%");

        // Observers use the fragment as lifecycle owner, so posted values reach the views only
        // while it is at least started, and the latest one is delivered again when it restarts.
        getMsgLiveData().observe(this, binding.tvMsg::setText);
        getFileNameLiveData().observe(this, binding.tvFileName::setText);
        getProgressLiveData().observe(this, (Integer pro) -> {
            binding.pbUpload.setProgress(pro);
            binding.tvUploadProgress.setText(pro + "%");
        });

        binding.tvCancel.setOnClickListener(v -> {
            // Dismissed before the listener runs, so the listener sees the dialog already closing.
            dismiss();
            if (onUploadListener != null) {
                onUploadListener.onUploadCancel();
            }
        });
        binding.tvOk.setOnClickListener(v -> {
            dismiss();
            if (onUploadListener != null) {
                onUploadListener.onUploadComplete();
            }
        });
    }

    /**
     * Created with the fragment, so the setters always store the field and post the value.
     */
    public MutableLiveData<String> getMsgLiveData() {
        if (msgLiveData == null) {
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public MutableLiveData<String> getFileNameLiveData() {
        if (fileNameLiveData == null) {
            fileNameLiveData = new MutableLiveData<>();
        }
        return fileNameLiveData;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        if (progressLiveData == null) {
            progressLiveData = new MutableLiveData<>();
        }
        return progressLiveData;
    }

    public void setTitle(String title) {
        // Only stored, with no LiveData; a title set after the dialog is built does not appear.
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (msgLiveData != null) {
            msgLiveData.postValue(msg);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (fileNameLiveData != null) {
            fileNameLiveData.postValue(fileName);
        }
    }

    public void setProgress(int progress) {
        // The field is kept as well, so a dialog built later starts from the latest progress
        // rather than 0.
        this.progress = progress;
        if (progressLiveData != null) {
            progressLiveData.postValue(progress);
        }
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    /**
     * The host implements this to learn which of the two buttons closed the dialog.
     */
    public interface OnUploadListener {
        void onUploadCancel();

        void onUploadComplete();
    }
}
