/*
 * Runs a card recording screen. Taps on start, pause, resume, save and back are forwarded to
 * CardRecordViewModel. LiveData observers set up in initData mirror the view model's recording
 * flag, pause flag, duration, PCM frames, record state, saved id and loading flag into the
 * waveform view, timer, buttons and dialogs. The chosen language is read from and written to
 * SpUtil under "cr_lang" and handed to the view model. Four shared flags decide whether a saved
 * record id arriving through LiveData opens CardRecordSummaryActivity. Each dialog fragment is
 * created once and reused, and isAdded checks keep a repeated tap from showing it twice.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityCardRecordBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CardRecordViewModel;

import java.util.List;

/**
 * 音卡录音页面。
 * <p>
 * 负责页面生命周期、语言选择、录音动画和保存交互。
 */
public class CardRecordActivity extends BaseActivity<AiActivityCardRecordBinding> {

    private static final String TAG = "CardRecordActivity";

    /**
     * Assigned in initData; the handlers below check it for null before each use.
     */
    private CardRecordViewModel viewModel;

    /**
     * Language code now selected. It starts from the value stored under "cr_lang", falls back to
     * LanguageHelper's default Chinese language, and is replaced on each pick from the selector.
     */
    private String currentLang;

    /**
     * Shared by showRecordingDialog and showCallingDialog, which reset its title, message, cancel
     * button and handler each time, so at most one of the two is shown at once.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final LanguageSelectorBottomSheet selectBottomSheet = LanguageSelectorBottomSheet.newInstance();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Set when the user leaves and drops the draft; it blocks the saved-id observer from opening
     * the summary page.
     */
    private boolean isDiscarded = false;
    /**
     * Set as soon as a name is confirmed, before the save finishes, so the saved-id observer does
     * not navigate alongside saveRecord's own callback.
     */
    private boolean isSaved = false;
    /**
     * Set on END when neither discard nor save happened, so a saved id that arrives later without
     * a save tap still leads to the summary page.
     */
    private boolean isWaitingForBackgroundSave = false;
    /**
     * Becomes true on the first true recording value and is never reset, so a later saved id can
     * navigate even if END was not observed.
     */
    private boolean hasObservedActiveRecording = false;

    @Override
    protected AiActivityCardRecordBinding getViewBinding() {
        return AiActivityCardRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Keeps the display on while this window is shown, so the screen does not sleep during a
        // recording.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化音频波形视图颜色
        binding.pcmVisualizer.setWaveColor(ContextCompat.getColor(this, R.color.ai_primary_color));
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CardRecordViewModel.class);

        // 初始化语言设置
        currentLang = SpUtil.getInstance().getString("cr_lang", LanguageHelper.getDefaultChineseLang());
        // Visibility reads the view model's recording flags, so it runs only after viewModel is
        // assigned above.
        updateLanguageUI();
        updateLanguageVisibility();

        // The language is given to the view model here and again after each selection in
        // showLangSelectDialog.
        viewModel.setLanguage(currentLang);

        // Each recording value also refreshes the language chip, so the chip is hidden while a
        // recording runs and shown again when it stops.
        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            if (Boolean.TRUE.equals(isRecording)) {
                hasObservedActiveRecording = true;
                binding.pcmVisualizer.start();
            } else {
                binding.pcmVisualizer.stop();
            }
            updateLanguageVisibility();
        });

        // On an unpause, the waveform resumes only if still recording, so a false pause value
        // after stopping does not restart it.
        viewModel.getIsPausedLiveData().observe(this, isPaused -> {
            if (Boolean.TRUE.equals(isPaused)) {
                binding.pcmVisualizer.pause();
            } else if (viewModel.isRecording()) {
                binding.pcmVisualizer.resume();
            }
        });

        viewModel.getRecordDurationLiveData().observe(this, duration -> {
            if (duration != null) {
                binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(duration));
            }
        });

        // Empty arrays are ignored. A null frame means silence only while paused; a null frame at
        // other times is ignored.
        viewModel.getPcmDataLiveData().observe(this, array -> {
            // array 有数据时送入 visualizer
            if (array != null && array.length > 0) {
                binding.pcmVisualizer.onPcmFrame(array, array.length);
            } else if (array == null && viewModel.isPaused()) {
                // 暂停态通知 visualizer 静音
                binding.pcmVisualizer.onSilent();
            }
        });

        viewModel.getRecordStateLiveData().observe(this, recordState -> {
            LogUtil.debug(TAG, "Record state changed: " + recordState);
            // A null state is ignored, so no UI switch happens.
            if (recordState == null) return;

            switch (recordState) {
                case IDLE: {
                    switchOnStoppedUI();
                    break;
                }
                case RECORDING: {
                    switchOnRecordingUI();
                    break;
                }
                case PAUSED: {
                    switchOnPausedUI();
                    break;
                }
                // END only records whether to wait; the navigation itself happens in the saved-id
                // observer. For example, with no discard and no save, this becomes true and a
                // later id of 42 opens the summary for 42.
                case END: {
                    // 未放弃也未保存时，等待后台保存结果
                    isWaitingForBackgroundSave = !isDiscarded && !isSaved;
                    break;
                }
                // The selector itself returns early when the translation setting is on, so
                // NEED_LANG then shows nothing.
                case NEED_LANG: {
                    showLangSelectDialog();
                    break;
                }
            }
        });

        // 观察录音保存结果，用于处理后台保存完成的情况
        viewModel.getSavedRecordIdLiveData().observe(this, id -> {
            // 等待后台保存或已观察到录音，且未 Discard/Save，且后台保存成功时，跳转总结页。
            if ((isWaitingForBackgroundSave || hasObservedActiveRecording) && !isDiscarded && !isSaved && id != null && id != -1) {
                // A null id or -1 never gets here. Both flags are set before navigating, so a
                // repeat emission of the same id is ignored.
                isWaitingForBackgroundSave = false;
                isSaved = true;
                CardRecordSummaryActivity.startActivity(this, (id));
                finish();
            }
        });

        // True shows a non-cancelable dialog and false hides it; both paths check isAdded, so
        // repeated values cause no second show or dismiss.
        viewModel.getLoadingLiveData().observe(this, loading -> {
            if (loading == null) return;
            if (loading) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void initListener() {
        // Registered with this activity as lifecycle owner, so system back goes through
        // handleOnBackPressed below.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // 语言选择
        binding.tvLanguage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 录音中/暂停中不允许切换语言
                if (viewModel != null && (viewModel.isRecording() || viewModel.isPaused())) {
                    return;
                }
                showLangSelectDialog();
            }
        });
        // Unlike system back, the back arrow finishes an idle page without calling discardDraft.
        binding.ivBack.setOnClickListener(v -> {
            // While finalizing, leaving needs no confirmation.
            if (viewModel != null && viewModel.isFinalizing()) {
                finish();
                return;
            }
            if (viewModel != null && (viewModel.isRecording() || viewModel.isPaused())) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // 开始录音/暂停录音
        binding.flPlayPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null) {
                    return;
                }

                if (viewModel.isFinalizing()) {
                    return;
                }

                // Read once per tap. During a call, starting or resuming shows a notice instead,
                // while pausing is still allowed.
                boolean isCalling = viewModel.isCalling();
                // A paused session is resumed only when isRecording also reports true; otherwise
                // the tap goes to startRecord.
                if (viewModel.isRecording()) {
                    if (viewModel.isPaused()) {
                        if (isCalling) {
                            showCallingDialog();
                        } else {
                            viewModel.resumeRecord();
                        }
                    } else {
                        viewModel.pauseRecord();
                    }
                } else {
                    if (isCalling) {
                        showCallingDialog();
                    } else {
                        viewModel.startRecord();
                    }
                }
            }
        });

        // 保存录音
        binding.tvSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null) {
                    return;
                }

                if (viewModel.isFinalizing()) {
                    return;
                }

                // Nothing recorded means not recording and a duration of zero. For example, a
                // stopped page at 0 ms shows the too-short toast, while one at 3000 ms opens the
                // name dialog.
                long duration = viewModel.getRecordDuration();
                if (!viewModel.isRecording() && duration == 0) {
                    ToastUtil.showToast(CardRecordActivity.this, getString(R.string.ysai_record_too_short));
                    return;
                }
                // A running recording is paused first, so it does not keep running while the name
                // dialog is open.
                if (viewModel.isRecording() && !viewModel.isPaused()) {
                    viewModel.pauseRecord();
                }
                showRecordNameDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            // Called on every resume, while uiExit is called only from onDestroy, so several
            // uiEnter calls can come before one uiExit.
            viewModel.uiEnter();
        }
    }

    private void switchOnRecordingUI() {
        // INVISIBLE rather than GONE keeps the button area's layout size while the icons swap.
        binding.ivPlay.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
    }

    private void switchOnPausedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the paused layout, but also resets the timer text.
     */
    private void switchOnStoppedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        binding.tvTime.setText("00:00");
    }

    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The flag is set before discardDraft, so a saved id arriving afterwards is
                // ignored by the observer.
                isDiscarded = true;
                // 放弃本次录音
                if (viewModel != null) {
                    viewModel.discardDraft();
                }
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showCallingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_calling_not_record_tip));
        // Single-button notice; both handlers are empty.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String data) {
                // If the save fails, isSaved stays true, so a later id from the observer will not
                // navigate either.
                isSaved = true;
                saveRecord(data);
            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The typed title is passed as given. A valid id opens the summary and closes this page; a
     * null id or -1 shows a toast and keeps the page open.
     */
    private void saveRecord(String title) {
        if (viewModel == null) {
            return;
        }

        viewModel.saveRecord(title, id -> {
            LogUtil.debug(TAG, "saveRecord id: " + id);
            if (id != null && id != -1) {
                CardRecordSummaryActivity.startActivity(this, (id));
                finish();
            } else {
                ToastUtil.showToast(this, ("保存录音失败"));
            }
        });
    }

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // With no view model there is no draft to discard, so the page just closes.
            if (viewModel == null) {
                finish();
                return;
            }

            if (viewModel.isFinalizing()) {
                finish();
                return;
            }

            // Back with nothing recording or paused drops the draft and marks the page discarded.
            if (viewModel.isRecording() || viewModel.isPaused()) {
                showRecordingDialog();
            } else {
                isDiscarded = true;
                viewModel.discardDraft();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // uiExit runs before super.onDestroy, while the activity is still being torn down.
        if (viewModel != null) {
            viewModel.uiExit();
        }
        super.onDestroy();
    }

    private void updateLanguageUI() {
        String langStr = LanguageHelper.getLanguageStr(this, currentLang);
        binding.tvLanguage.setText(langStr);
    }

    /**
     * With the translation setting on, the chip is always GONE. Otherwise it is INVISIBLE during
     * recording or pause, keeping its space.
     */
    private void updateLanguageVisibility() {
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            binding.tvLanguage.setVisibility(View.GONE);
            return;
        }

        if ((viewModel != null && (viewModel.isRecording() || viewModel.isPaused()))) {
            binding.tvLanguage.setVisibility(View.INVISIBLE);
        } else {
            binding.tvLanguage.setVisibility(View.VISIBLE);
        }
    }

    private void showLangSelectDialog() {
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        // Marks the items whose code matches currentLang as selected before the list is shown.
        List<LanguageListItem> languageList = LanguageHelper.getRtasrLanguageList();
        for (LanguageListItem item : languageList) {
            item.setIsSelect(StringUtil.isEqual(item.getLang(), currentLang));
        }
        showLangSelectDialog(languageList, langItem -> {
            // The pick is stored under "cr_lang", so the next launch starts with it.
            if (viewModel == null) return;

            currentLang = langItem.getLang();
            SpUtil.getInstance().putString("cr_lang", currentLang);
            updateLanguageUI();

            viewModel.setLanguage(currentLang);
        });
    }

    private void showLangSelectDialog(List<LanguageListItem> languageList, LanguageSelectorBottomSheet.OnLanguageSelectListener onLanguageSelectListener) {
        if (selectBottomSheet.isAdded()) {
            return;
        }
        selectBottomSheet.setLanguageList(languageList);
        selectBottomSheet.setOnLanguageSelectListener(onLanguageSelectListener);
        selectBottomSheet.show(getSupportFragmentManager(), TAG);
    }


    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Not cancelable, so the user cannot dismiss it while loading is still true.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // Dismisses only when the fragment is attached, so a false value with no dialog showing
        // does nothing.
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }
}
