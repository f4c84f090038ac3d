/*
 * Shows a dialog at the bottom of the screen for choosing how long sleep audio keeps playing:
 * either a number of hours after falling asleep or all night. It also has two entries that open
 * other audio screens. The fragment gets the activity-scoped DeviceSleepViewModel in onCreate,
 * then onCreateDialog inflates the binding and runs initData, initView and initListener in that
 * order. The *UI methods only move the widgets to match values observed from the view model, while
 * the *Click methods also write the user's choice back through it. The host sets isMusicStatus and
 * an OnDialogClick callback, and both are read when the user clicks.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.databinding.DialogPlaySetting3Binding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.EarphoneAudioActivity;
import com.tellerix.audio.ui.WhiteNoiseNormalActivity;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.LogUtil;

public class PlaySetting3DialogFragment extends BottomSheetDialogFragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Created once with the fragment, so each show method overwrites the title, message and
     * callback that the previous tip left on it.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private DeviceSleepViewModel viewModel;
    /**
     * Stays false until setIsMusicStatus is called; it is read on every click of the two audio
     * entries, so a later change applies to the next click.
     */
    private boolean isMusicStatus = false;
    private OnDialogClick onDialogClick;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the setting is shared with the activity and its other
        // fragments; it must be set here because initData in onCreateDialog uses it.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceSleepViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The binding is kept only as a local here; the observer and listener lambdas capture it.
        DialogPlaySetting3Binding binding = DialogPlaySetting3Binding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // LiveData delivers to an observer only once the fragment is started, which is after
        // onCreateDialog, so an observed value overrides the defaults that initView sets next.
        initData(binding);

        initView(binding);

        initListener(binding);

        Dialog dialog = builder.create();
        // A touch outside does not close the dialog; the close icon is the path that also notifies
        // onDialogClick.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 展示在底部
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Zeroing the decor padding lets the MATCH_PARENT width reach the screen edges without
            // an inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
        }
    }

    private void initData(DialogPlaySetting3Binding binding) {
        viewModel.getSleepAudioKeepLiveData().observe(this, sleepAudioKeepInfo -> {
            LogUtil.info("AppLog", "sleepAudioKeepInfo:" + sleepAudioKeepInfo);
            SleepAudioKeep sleepAudioKeep = sleepAudioKeepInfo.getSleepAudioKeep();
            // A null mode is ignored and the widgets keep their current state; values other than
            // the two switch cases also leave them unchanged.
            if (sleepAudioKeep == null) return;
            int hour = sleepAudioKeepInfo.getHour();
            switch (sleepAudioKeep) {
                case UNTIL_AFTER_FALLING_ASLEEP:
                    tvAfterSleepTimeClickUI(binding, hour);
                    break;
                case ALL_NIGHT:
                    tvAllNightClickUI(binding);
                    break;
            }
        });
        // Called after the observer is registered, so a value posted in response reaches the
        // observer above.
        viewModel.getSleepAudioKeep();
    }

    private void initView(DialogPlaySetting3Binding binding) {
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        // Matches the default progress of 0, so the label reads the zero-hour text until data or
        // the seek bar changes it.
        String textHour = getString(R.string.after_sleep_hour, String.valueOf(0));
        binding.tvAfterSleepTimeHour.setText(textHour);
    }


    private void initListener(DialogPlaySetting3Binding binding) {
        binding.ivCloseBottomSheet.setOnClickListener(v -> {
            // Dismisses first, then notifies; onCancel fires only from this icon, not from other
            // ways the dialog closes.
            dismiss();
            if (onDialogClick == null) return;
            onDialogClick.onCancel();
        });
        // Both the icon and the text pick after-sleep with hour 0; tvAfterSleepTimeClick returns
        // early when it is already selected, so repeated taps send nothing.
        binding.ivAfterSleep.setOnClickListener(v -> tvAfterSleepTimeClick(binding, 0));
        binding.tvAfterSleepTime.setOnClickListener(v -> tvAfterSleepTimeClick(binding, 0));
        binding.ivAllNight.setOnClickListener(v -> tvAllNightClick(binding));
        binding.tvAllNight.setOnClickListener(v -> tvAllNightClick(binding));
        binding.sbAfterSleepTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls in the *UI methods, so the label
                // follows values from the device as well as drags.
                String textHour = getString(R.string.after_sleep_hour, String.valueOf(progress));
                binding.tvAfterSleepTimeHour.setText(textHour);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Only hours 0..12 are accepted
                if (progress < 0 || progress > 12) return;
                // The mode comes from the icon selection, so a drag changes only the hour; with
                // after-sleep selected and the thumb released at 5, this sends
                // UNTIL_AFTER_FALLING_ASLEEP with 5.
                boolean isAfterSleep = binding.ivAfterSleep.isSelected();
                viewModel.setSleepAudioKeep(isAfterSleep ? SleepAudioKeep.UNTIL_AFTER_FALLING_ASLEEP : SleepAudioKeep.ALL_NIGHT, progress);
            }
        });
        binding.slAppAudio.setOnClickListener(v -> {
            // On E15T_Pro outside music status, a tip is shown whose confirm switches to MUSIC
            // mode instead of opening the screen; on other products the screen always opens.
            if (DeviceManager.getInstance().getCurrentProduct() == Product.E15T_Pro && !isMusicStatus) {
                showAppSleepTipsDialog();
                return;
            }
            ActivityUtil.jump(requireActivity(), WhiteNoiseNormalActivity.class);
        });
        binding.slEarphoneAudio.setOnClickListener(v -> {
            // In music status a tip is shown whose confirm switches to SLEEP mode; otherwise the
            // earphone audio screen opens.
            if (isMusicStatus) {
                showSleepTipsDialog();
                return;
            }
            ActivityUtil.jump(requireActivity(), EarphoneAudioActivity.class);
        });
    }


    private void tvAfterSleepTimeClick(DialogPlaySetting3Binding binding, int hour) {

        boolean selected = binding.ivAfterSleep.isSelected();
        // The early return stops a reselect from resetting the hour and resending the same mode.
        if (selected) return;
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        binding.sbAfterSleepTime.setProgress(hour);
        binding.sbAfterSleepTime.setEnabled(true);
        viewModel.setSleepAudioKeep(SleepAudioKeep.UNTIL_AFTER_FALLING_ASLEEP, hour);
    }

    /**
     * Same widget changes as tvAfterSleepTimeClick but with no guard and no write, so applying an
     * observed value does not send it back to the view model.
     */
    private void tvAfterSleepTimeClickUI(DialogPlaySetting3Binding binding, int hour) {
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        binding.sbAfterSleepTime.setProgress(hour);
        binding.sbAfterSleepTime.setEnabled(true);
    }

    private void tvAllNightClick(DialogPlaySetting3Binding binding) {
        boolean selected = binding.ivAllNight.isSelected();
        if (selected) return;
        binding.ivAfterSleep.setSelected(false);
        binding.ivAllNight.setSelected(true);
        // 12 is the top of the range that onStopTrackingTouch accepts; all night pins the bar
        // there and disables it, so drags cannot change the hour.
        binding.sbAfterSleepTime.setProgress(12);
        binding.sbAfterSleepTime.setEnabled(false);
        viewModel.setSleepAudioKeep(SleepAudioKeep.ALL_NIGHT, 12);
    }

    /**
     * Unlike tvAfterSleepTimeClickUI, this keeps the selected guard, so a repeated ALL_NIGHT value
     * leaves the widgets untouched.
     */
    private void tvAllNightClickUI(DialogPlaySetting3Binding binding) {
        boolean selected = binding.ivAllNight.isSelected();
        if (selected) return;
        binding.ivAfterSleep.setSelected(false);
        binding.ivAllNight.setSelected(true);
        binding.sbAfterSleepTime.setProgress(12);
        binding.sbAfterSleepTime.setEnabled(false);
    }

    public void setIsMusicStatus(boolean isMusicStatus) {
        this.isMusicStatus = isMusicStatus;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }


    private void showSleepTipsDialog() {
        // One MsgTitleIconDialogFragment instance is reused by both tip dialogs; the isAdded check stops it
        // being shown twice.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.open_sleep_mode_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {

            @Override
            public void onConfirm() {
                // Confirm only changes the mode; it does not open the earphone audio screen.
                viewModel.setMusicSleepMode(MusicSleepMode.SLEEP);
            }

            @Override
            public void onCancel() {

            }
        });
        // Shown through the child fragment manager, so the tip belongs to this dialog fragment.
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showAppSleepTipsDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.open_app_sleep_mode_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {

            @Override
            public void onConfirm() {
                // Confirm only switches to MUSIC mode; the app audio screen is not opened here.
                viewModel.setMusicSleepMode(MusicSleepMode.MUSIC);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Implemented by the host and called only when the close icon is tapped, after the dialog is
     * dismissed.
     */
    public interface OnDialogClick {
        void onCancel();
    }
}
