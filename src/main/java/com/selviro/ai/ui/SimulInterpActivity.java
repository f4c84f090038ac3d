/*
 * Runs a live interpretation screen: the user picks a source and target language, toggles
 * recording, and results stream into a list. Recording starts and stops through
 * SimulInterpViewModel, but only after language checks and a device usage check. LiveData from the
 * view model feeds the list, the error dialog and the elapsed time label back into the views.
 * Language choices persist in SpUtil under two keys, and the auto-read flag is mirrored into the
 * view model. startRecordTime tracks usage for DataReportManager duration reports, and one
 * MsgDialogFragment instance is reused for the exit, usage and error dialogs.
 */
package com.selviro.ai.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivitySimulInterpBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.SimulInterpListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.SimulInterpViewModel;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 同声传译
 */
public class SimulInterpActivity extends BaseActivity<ActivitySimulInterpBinding> {

    private SimulInterpListAdapter simulInterpListAdapter;
    private SimulInterpViewModel viewModel;

    /**
     * These defaults only matter until initLanguage replaces both codes from SpUtil, which falls
     * back to the same defaults.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang(); // 输入语音：源语言
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang(); // 输出语音：目标语言

    private boolean isAutoPlay; // 是否自动朗读
    /**
     * True when the latest list emission is non-null and non-empty; updateRecordStatusText reads
     * it to choose between the pause text and the click-to-start text.
     */
    private boolean hasRecordContent;

    /**
     * Shared by the recording-exit, usage-exceeded and error dialogs; each show method returns
     * early while it is added, so a request made while one is open is dropped, not queued.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final MsgDialogFragment unsupportedLanguageDialogFragment = new MsgDialogFragment();

    /**
     * Enabled from creation, so system back does not finish directly during recording but asks for
     * confirmation, the same decision the back icon makes.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    @Override
    protected ActivitySimulInterpBinding getViewBinding() {
        return ActivitySimulInterpBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 手机屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        simulInterpListAdapter = new SimulInterpListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(simulInterpListAdapter);

        // 禁用动画
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        // 数据上报 - 同声传译-进入
        DataReportManager.getInstance().reportSimultaneousTranslationEnter();

        initLanguage();

        // The stored auto-broadcast setting seeds both the icon and the view model; later toggles
        // on this screen change only the field and the view model, not SettingsManager.
        isAutoPlay = SettingsManager.getInstance().isAutoBroadcast();
        binding.ivAutoPlay.setImageResource(isAutoPlay ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);

        // Every click handler and the back callback call into viewModel, so it must be set before
        // any of them can fire.
        viewModel = new ViewModelProvider(this).get(SimulInterpViewModel.class);
        viewModel.setAutoPlay(isAutoPlay);

        // 同声传译列表
        viewModel.getSimulInterpListLiveData().observe(this, value -> {
            // hasRecordContent is updated before the status text so updateRecordStatusText sees
            // the new state; with content, the text then follows whether recording is active.
            hasRecordContent = value != null && !value.isEmpty();

            if (!hasRecordContent) {
                // 无数据时保存按钮、状态文本的显示控制
                binding.ivSave.setVisibility(View.INVISIBLE);
                updateRecordStatusText(false);
            } else {
                // 有数据时保存按钮、状态文本的显示控制
                binding.ivSave.setVisibility(View.VISIBLE);
                updateRecordStatusText(viewModel.isRecording());
            }

            simulInterpListAdapter.submitList(value);
            // The target is value.size(), one past the last index, which moves toward the newest
            // row; example: 5 rows scroll toward position 5. Skipped for a null list or when
            // isUserViewingContent returns true.
            if (value != null && !binding.rvContent.isUserViewingContent()) {
                binding.rvContent.smoothScrollToPosition(value.size());
            }
        });

        // 异常
        viewModel.getErrorMsgLiveData().observe(this, msg -> {
            // Every error shows the dialog and reports elapsed seconds if a start time is set;
            // only code 6 also stops TTS, restores the idle UI and stops recording, and other
            // codes leave recording as it is.
            showErrorDialog(msg);

            // 时长上报
            if (startRecordTime != 0) {
                // Integer division of elapsed milliseconds: started at 10000 and now 75500 gives
                // 65500 / 1000 = 65 seconds. startRecordTime is not reset here.
                DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000L);
            }

            if (msg.getCode() == 6) {
                TTSManager.getInstance().stopTTS();
                switchToStartRecordUI();
                stopASR();
            }
        });

        // 录音时间
        viewModel.getRecordTimeLiveData().observe(this, it -> binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(it)));

        // Cached results arrive through the observers registered above; saveCacheList in onStop is
        // the matching write.
        viewModel.fetchCacheList();
        viewModel.fetchCacheRecordTime();

        // With isRecording false the text depends on hasRecordContent, so it shows the pause text
        // if content has already arrived and the click-to-start text otherwise.
        updateRecordStatusText(false);
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // 返回
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // 交换语言
        binding.ivChange.setOnClickListener(v2 -> {
            // Languages cannot be swapped mid-recording; switchToEndRecordUI also disables this
            // icon and both selectors.
            if (viewModel.isRecording()) {
                ToastUtil.showToast(this, getString(R.string.ysai_please_stop_record));
            } else {
                exchangeLanguage();
            }
        });

        // 切换原始语言
        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.SRC);
            }
        });

        // 切换目标语言
        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.OUT);
            }
        });

        // 列表
        binding.ivList.setOnClickListener(v -> ActivityUtil.jump(this, SimulInterpListActivity.class));

        // 开始录音 & 结束录音
        DebounceListener recordListener = new DebounceListener() {
            // One listener is set on both the start icon and the end animation, so it acts as a
            // toggle: onPass stops when RTASR is running and starts otherwise.
            @Override
            protected void onClick() {

                // 讯飞服务未启动 且 语言不支持
                if (!viewModel.isRTASRRunning() && (IflyLanguageConstant.isSimulInterpUnsupportedLanguage(srcLanguage) || IflyLanguageConstant.isSimulInterpUnsupportedLanguage(tranLanguage))) {
                    showUnsupportedLanguageDialog();
                } else if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_language_same_tip));
                } else if (StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                        && StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {

                    // 检测用量
                    viewModel.checkDeviceUsageSafe(4, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                        @Override
                        public void onPass() {
                            // Stop path: report duration, restore idle UI, then stop.
                            // startRecordTime is kept, so after several stop and start cycles each
                            // report measures from the first start until Save resets it.
                            if (viewModel.isRTASRRunning()) {
                                // 时长上报
                                if (startRecordTime != 0) {
                                    DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000L);
                                }

                                switchToStartRecordUI();
                                stopASR();
                            } else {
                                // Start path stops any speech in progress first; startRecordTime
                                // is set only when zero, so it marks the first start since the
                                // last save.
                                TTSManager.getInstance().stopTTS();

                                switchToEndRecordUI();
                                if (startRecordTime == 0) {
                                    startRecordTime = System.currentTimeMillis();
                                }
                                startASR();

                                // 数据上报 - 同声传译使用
                                DataReportManager.getInstance().reportSimultaneousTranslationUse();
                            }
                        }

                        @Override
                        public void onNeedPay() {
                            // Shown instead of starting or stopping; 4 is the same value passed to
                            // checkDeviceUsageSafe and to configureUsageExceededDialog.
                            showUsageExceededDialog();
                        }
                    });
                } else {
                    // Reached when either isValidExclusivePair call returns false for its pair
                    // with "cn".
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                }
            }
        };
        binding.ivRecordStart.setOnClickListener(recordListener);
        binding.lavRecordEnd.setOnClickListener(recordListener);

        // 同声传译语音转文字保存
        binding.ivSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // 时长上报
                if (startRecordTime != 0) {
                    DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000L);
                }

                TTSManager.getInstance().stopTTS();

                // Save stops an active recording before saveList, then clears startRecordTime so
                // the next start begins a new duration.
                if (viewModel.isRTASRRunning()) {
                    switchToStartRecordUI();
                    stopASR();
                }

                viewModel.saveList();
                ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_saved));
                startRecordTime = 0;
            }
        });

        // 自动播放
        binding.ivAutoPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Turning auto-read off also calls stopTTS so speech in progress ends; the icon
                // and view model always follow the new value.
                isAutoPlay = !isAutoPlay;
                binding.ivAutoPlay.setImageResource(isAutoPlay ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);
                viewModel.setAutoPlay(isAutoPlay);
                if (isAutoPlay) {
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_automatic_broadcast_on));
                } else {
                    TTSManager.getInstance().stopTTS();
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_automatic_broadcast_off));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void switchToEndRecordUI() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so this works from
        // any caller; it dims and disables language selection and the list button while recording.
        runOnUiThread(() -> {
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.ivList.setAlpha(0.35f);
            binding.ivList.setEnabled(false);
            binding.lavRecordEnd.setVisibility(View.VISIBLE);

            updateRecordStatusText(true);
        });
    }

    /**
     * Reverses switchToEndRecordUI: re-enables the controls, restores full alpha and hides the
     * end-record animation.
     */
    private void switchToStartRecordUI() {
        runOnUiThread(() -> {
            binding.llLanguageSelect.setAlpha(1f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.ivList.setAlpha(1f);
            binding.ivList.setEnabled(true);
            binding.lavRecordEnd.setVisibility(View.GONE);

            updateRecordStatusText(false);
        });
    }

    /**
     * Recording takes priority over content; with no content the tip repeats the click-to-start
     * string of the status line.
     */
    private void updateRecordStatusText(boolean isRecording) {
        if (isRecording) {
            binding.tvRecordMsg.setText(R.string.ysai_recording_in_progress);
            binding.tvTip.setVisibility(View.GONE);
        } else if (hasRecordContent) {
            binding.tvRecordMsg.setText(R.string.ysai_pause_recording);
            binding.tvTip.setVisibility(View.GONE);
        } else {
            // 无数据时的底部文本控制
            binding.tvRecordMsg.setText(R.string.ysai_click_start_record);
            binding.tvTip.setText(R.string.ysai_click_start_record);
            binding.tvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero means no start since the last save or since the screen opened; every duration report
     * checks it first.
     */
    private long startRecordTime;

    private void startASR() {
        LogUtil.debug(TAG, "startASR");

        viewModel.startRecord(srcLanguage, tranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");

        viewModel.stopRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persists the current list each time the activity stops, not only when it finishes.
        viewModel.saveCacheList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止TTS
        TTSManager.getInstance().stopTTS();
    }

    /**
     * Reads codes under si_lang_in and si_lang_out, the keys saveLanguage writes, so the last
     * choice survives restarts.
     */
    private void initLanguage() {
        srcLanguage = SpUtil.getInstance().getString("si_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("si_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("si_lang_in", srcLanguage);
        SpUtil.getInstance().putString("si_lang_out", tranLanguage);
    }

    /**
     * Swaps both codes, persists them and relabels both sides; reached only while not recording.
     */
    private void exchangeLanguage() {
        String temp = srcLanguage;

        srcLanguage = tranLanguage;
        tranLanguage = temp;

        saveLanguage();

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * Only the chosen side changes, but saveLanguage writes both keys; matching codes are caught
     * later when recording starts.
     */
    private void changeLanguage(LanguageSide languageSide, String lang) {
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }

        saveLanguage();
    }

    private void showLanguagePop(LanguageSide languageSide) {
        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();

        List<LanguageListItem> simulInterpLanguageList = LanguageHelper.getSimulInterpLanguageList();
        // When isOversea is true and isUseMsTranslation is false, cn_cantonese and sw are filtered
        // out; otherwise the full list is offered.
        if (SettingsManager.getInstance().isOversea() && !SettingsManager.getInstance().isUseMsTranslation()) {
            simulInterpLanguageList = simulInterpLanguageList.stream().filter(it -> !"cn_cantonese".equals(it.getLang()) && !"sw".equals(it.getLang())).collect(Collectors.toList());
        }

        String currentLanguage = languageSide == LanguageSide.SRC ? srcLanguage : tranLanguage;
        // Marks items whose code equals the current side's language and clears the rest; if none
        // matches, nothing shows as selected.
        for (LanguageListItem item : simulInterpLanguageList) {
            item.setIsSelect(item.getLang().equals(currentLanguage));
        }

        languageSelectorBottomSheet.setLanguageList(simulInterpLanguageList);
        languageSelectorBottomSheet.setOnLanguageSelectListener(item -> changeLanguage(languageSide, item.getLang()));
        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * Uses its own fragment, so it can appear regardless of the shared dialog's state.
     */
    private void showUnsupportedLanguageDialog() {
        if (unsupportedLanguageDialogFragment.isAdded()) {
            return;
        }

        unsupportedLanguageDialogFragment.setTitle(getString(R.string.ysai_tip));
        unsupportedLanguageDialogFragment.setMsg(getString(R.string.ysai_currently_language_not_supported));
        unsupportedLanguageDialogFragment.setShowCancel(false);
        unsupportedLanguageDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 4);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirming finishes the activity; cancelling leaves recording running.
     */
    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // Fields not set here, such as the confirm text, keep their values from the last use of
        // this shared instance.
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() { /* Do nothing */ }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Skipped when the shared dialog is already showing, the activity is destroyed, or the message
     * is null.
     */
    private void showErrorDialog(ErrorMsg errorMsg) {
        if (msgDialogFragment.isAdded() || isDestroyed() || errorMsg == null) {
            return;
        }

        // Example: code 6 with message "x" gives the ErrorCode text for 6, then "(6)", a newline
        // and "x".
        String format = ErrorCode.getIflyErrorStr(this, errorMsg.getCode()) + "(" + errorMsg.getCode() + ")" + "\n" + errorMsg.getMessage();

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(format);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() { /* Do nothing */ }

            @Override
            public void onCancel() { /* Do nothing */ }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
