/*
 * Fills a ring from 0 to 100 over three seconds while the dialog is started, then closes the
 * dialog and calls onComplete. The tick runnable posts itself again on the main Handler every 30
 * ms. onStart starts it, onStop and onDestroyView remove it, and onDestroyView clears progressBar,
 * which tick checks first, so no tick touches a destroyed view.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.CircularProgressBar;

/**
 * Hold-to-power-off: while it is shown a ring fills over HOLD_MS; when it is full the dialog
 * closes and tells the listener. Closing it earlier (the finger lifted, or cancel) tells nothing.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final long HOLD_MS = 3000;
    private static final long STEP_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDialogClick onDialogClick;
    private CircularProgressBar progressBar;
    /**
     * Set again in each onStart, so when the dialog comes back from the background the ring starts
     * over from zero.
     */
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (progressBar == null) return;
            long elapsed = System.currentTimeMillis() - startTime;
            // The percent of HOLD_MS that has passed, capped at 100: 1500 ms gives 1500 * 100 /
            // 3000 = 50, and a late tick at 3040 ms gives 101, which is cut to 100.
            progressBar.setProgress((int) Math.min(100, elapsed * 100 / HOLD_MS));
            if (elapsed < HOLD_MS) {
                handler.postDelayed(this, STEP_MS);
                return;
            }
            dismissAllowingStateLoss();
            if (onDialogClick != null) onDialogClick.onComplete();
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = requireActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
        progressBar = root.findViewById(R.id.circularProgressBar);
        ((TextView) root.findViewById(R.id.tv_msg_title)).setText(R.string.device_power_off);
        ((TextView) root.findViewById(R.id.tv_msg)).setText(R.string.long_turn_off);
        // Cancel only dismisses; onStop then removes the tick, so onComplete is not called.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(root).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        // Removing first keeps a single chain of ticks if onStart runs again.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        progressBar = null;
        super.onDestroyView();
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {
        void onComplete();
    }
}
