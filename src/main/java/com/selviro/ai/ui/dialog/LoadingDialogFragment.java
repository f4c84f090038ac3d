/*
 * Builds a small progress dialog in code and can close it on a timer. The text and the dismiss
 * time are plain fields, read when the dialog is built and started, so both setters must run
 * before show. The main-thread handler holds the single pending close task: onStart re-arms it and
 * onDestroyView cancels it.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.ui.base.SafeDialogFragment;

/**
 * Spinner with an optional text. With a dismiss time set, it closes itself after that many
 * milliseconds.
 */
public class LoadingDialogFragment extends SafeDialogFragment {
    /**
     * Bound to the main looper so the timed close runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uses the state-loss variant because the timer can fire after the host has saved its state.
     */
    private final Runnable dismissTask = this::dismissAllowingStateLoss;
    private String loadingText;
    private int dismissTime;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp in pixels, e.g. 72 px at density 3; it is also the gap between the spinner and the
        // text.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setPadding(pad, 0, 0, 0);
        text.setText(loadingText);
        content.addView(text);
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(content).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first leaves a single pending close when onStart runs again after the app
        // returns to the foreground, and the countdown starts over; zero or a negative time means
        // no auto-close.
        handler.removeCallbacks(dismissTask);
        if (dismissTime > 0) {
            handler.postDelayed(dismissTask, dismissTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so the task cannot fire for a dialog whose view is gone.
        handler.removeCallbacks(dismissTask);
        super.onDestroyView();
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
    }
}
