/*
 * Lets the user choose between an after-sleep mode with an hour count and an all-night mode, in a
 * bottom-sheet themed dialog. The caller sets the starting mode, hour and listener before
 * creation. initView copies them onto two mutually exclusive selector icons and a seek bar whose
 * progress is the hour count, fixed at 12 and disabled in all-night mode. Mode taps and the end of
 * a drag both report through onDelayTime, the close icon reports onCancel and the sleep audio row
 * reports onClickSleepAudio. Later handlers read the current mode from the selected state of
 * ivAfterSleep, not from the isAfterSleep field.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.DialogPlaySetting2Binding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PlaySetting2DialogFragment extends BottomSheetDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    protected boolean isVisible;

    private OnDialogClick onDialogClick;
    /**
     * The defaults give after-sleep mode at 0 hours; these fields are read only in initView, and
     * later taps do not update them.
     */
    private boolean isAfterSleep = true;
    private int delayHour = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.BottomSheetDialogTheme);
        DialogPlaySetting2Binding binding = DialogPlaySetting2Binding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        initData(binding);
        initView(binding);
        initListener(binding);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        //设置背景色，设置为透明，突出圆角视图的效果
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initData(DialogPlaySetting2Binding binding) {

    }

    private void initView(DialogPlaySetting2Binding binding) {
        binding.ivAfterSleep.setSelected(isAfterSleep);
        binding.ivAllNight.setSelected(!isAfterSleep);

        //时间
        int hour = isAfterSleep ? delayHour : 12;
        // The label is set explicitly because the seek bar listener is attached later, in
        // initListener, so the setProgress call below does not reach it.
        String formatHour = getString(R.string.after_sleep_hour, String.valueOf(hour));
        binding.tvAfterSleepTimeHour.setText(formatHour);

        //seekbar 进度即小时数
        binding.sbAfterSleepTime.setProgress(hour);
        binding.sbAfterSleepTime.setEnabled(isAfterSleep);
    }

    private void initListener(DialogPlaySetting2Binding binding) {
        binding.ivCloseBottomSheet.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) return;
            onDialogClick.onCancel();
        });


        // Both the icon and its text switch to after-sleep mode with hour 0, and both all-night
        // views share the other handler.
        binding.ivAfterSleep.setOnClickListener(v -> {
            tvAfterSleepTimeClick(binding, 0);
        });

        binding.tvAfterSleepTime.setOnClickListener(v -> {
            tvAfterSleepTimeClick(binding, 0);
        });

        binding.ivAllNight.setOnClickListener(v -> {
            tvAllNightClick(binding);
        });

        binding.tvAllNight.setOnClickListener(v -> {
            tvAllNightClick(binding);
        });

        binding.sbAfterSleepTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic setProgress calls from the mode handlers as well as for
                // drags, so the label follows the bar in either case; nothing is reported from
                // here.
                String formatHour = getString(R.string.after_sleep_hour, String.valueOf(progress));
                binding.tvAfterSleepTimeHour.setText(formatHour);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Only a finished drag reports a value, and progress outside 0 to 12 is dropped
                // without a callback. The mode sent is read from the selected icon, so a drag in
                // after-sleep mode that ends at 7 reports (true, 7).
                if (progress < 0 || progress > 12) return;

                if (onDialogClick == null) return;
                onDialogClick.onDelayTime(binding.ivAfterSleep.isSelected(), progress);
            }
        });

        // Reports the tap without dismissing the dialog, unlike the close icon.
        binding.slSleepAudio.setOnClickListener(v -> {
            if (onDialogClick == null) return;
            onDialogClick.onClickSleepAudio();
        });
    }


    /**
     * Clicking the mode that is already selected does nothing and sends no callback. Switching to
     * after sleep resets the progress to hour, which is 0 from both callers, re-enables the
     * bar, and reports (true, hour).
     */
    private void tvAfterSleepTimeClick(DialogPlaySetting2Binding binding, int hour) {
        if (binding.ivAfterSleep.isSelected()) {
            //点击自己
            return;
        }

        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);

        binding.sbAfterSleepTime.setProgress(hour);
        binding.sbAfterSleepTime.setEnabled(true);

        if (onDialogClick == null) return;
        onDialogClick.onDelayTime(true, hour);
    }

    private void tvAllNightClick(DialogPlaySetting2Binding binding) {
        // Tapping the mode that is already selected sends nothing. Otherwise the bar is pinned at
        // 12 and disabled, and any change of value rewrites the label through onProgressChanged
        // before (false, 12) is reported.
        if (binding.ivAllNight.isSelected()) {
            //点击自己
            return;
        }

        binding.ivAfterSleep.setSelected(false);
        binding.ivAllNight.setSelected(true);

        binding.sbAfterSleepTime.setProgress(12);
        binding.sbAfterSleepTime.setEnabled(false);

        if (onDialogClick == null) return;
        onDialogClick.onDelayTime(false, 12);
    }


    public void setIsAfterSleep(boolean isAfterSleep) {
        this.isAfterSleep = isAfterSleep;
    }

    public void setDurationHour(int delayHour) {
        this.delayHour = delayHour;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    public interface OnDialogClick {

        void onCancel();

        void onDelayTime(boolean isAfterSleep, int hour);

        void onClickSleepAudio();

    }
}
