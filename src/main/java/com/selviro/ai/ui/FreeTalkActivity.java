/*
 * Runs a free-talk translation screen: the user picks a source and a target language, taps the
 * talk button, and FreeTalkViewModel runs a speech recognition session whose results arrive as a
 * chat list. The activity observes the ViewModel's LiveData for the list, the recording state, the
 * start-request state and errors, and redraws the button, the language bar and the dialogs from
 * them. A start goes through language validation, then a device usage check, then stops TTS before
 * recording. The local freeTalkStartRequested flag, with the ViewModel's isRecording and
 * isStartRequested, decides whether a tap starts or stops; languages persist in SpUtil.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityFreeTalkBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.FreeTalkViewModel;

import java.util.List;

public class FreeTalkActivity extends BaseActivity<ActivityFreeTalkBinding> {
    private ChatListAdapter chatListAdapter;        // 对话列表适配器
    private FreeTalkViewModel viewModel;            // 自由说ViewModel
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment(); // 加载进度弹窗
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();    // 弹窗提示
    /**
     * Holds the strategy read in initData before it may be overridden on record-card devices;
     * onDestroy writes it back.
     */
    private int lastRecordingStrategy; // 上一次录音策略
    /**
     * Volatile so a write made in one callback is seen by reads in others, including the
     * usage-check callback in startFreeTalk; set for a pending start and while recording, cleared
     * on idle, error, stop and destroy.
     */
    private volatile boolean freeTalkStartRequested; // 等待启动、正在录音或正在停录统一按启动状态处理
    /**
     * The back press and the back icon share one rule: while recording, showRecordingDialog asks
     * for confirmation instead of leaving.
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

    private String srcLanguage = LanguageHelper.getDefaultChineseLang(); // 源语言
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();  // 翻译语言

    /**
     * Start time in milliseconds of the current recording, used to report its duration; zero means
     * no session is being timed.
     */
    private long lastUseTime = 0;

    @Override
    protected ActivityFreeTalkBinding getViewBinding() {
        return ActivityFreeTalkBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Keeps the display awake for the whole activity so it doesn't turn off during a session.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chatListAdapter = new ChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(chatListAdapter);
        // No item animator, so frequent list updates such as play-state changes redraw in place
        // without change animations.
        binding.rvConv.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportFreeChatEnter(); // 上报自由说进入页面
        initLanguage();
        viewModel = new ViewModelProvider(this).get(FreeTalkViewModel.class);
        // Toggles the empty placeholder, hands the list to the adapter, then debounces scrolling:
        // each update cancels the pending scroll and reschedules it 100 ms later, so a burst of
        // updates scrolls once after the last one.
        viewModel.getChatListLiveData().observe(this, list -> {
            if (list != null && !list.isEmpty()) {
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            } else {
                binding.llNoRecord.setVisibility(View.VISIBLE);
            }
            chatListAdapter.submitList(list);
            HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(scrollToEndTask, 100);
        });
        viewModel.getDbValueLiveData().observe(this, dbValue -> {

        });
        // Either recording state ends the loading dialog. On true it starts timing; on false it
        // reports whole elapsed seconds, e.g. a stop 95,500 ms after start reports 95, and resets
        // lastUseTime so a repeated false reports nothing.
        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            hideLoadingDialog();
            if (Boolean.TRUE.equals(isRecording)) {
                freeTalkStartRequested = true;
                updateUIToRecording();
                DataReportManager.getInstance().reportFreeChatUse(); // 上报自由说发起录音
                lastUseTime = System.currentTimeMillis();
            } else {
                freeTalkStartRequested = false;
                updateUIToIdle();
                if (lastUseTime != 0) {
                    DataReportManager.getInstance().reportFreeChatDuration((System.currentTimeMillis() - lastUseTime) / 1000);
                    lastUseTime = 0;
                }
            }
        });
        // Mirrors the pending-start state only while not recording, so the request flag clearing
        // after recording begins doesn't drop freeTalkStartRequested; the loading dialog shows
        // only when visible and before state is saved, since a fragment transaction after state
        // save throws.
        viewModel.getStartRequestedLiveData().observe(this, isRequested -> {
            if (Boolean.TRUE.equals(isRequested) && !viewModel.isRecording()) {
                freeTalkStartRequested = true;
                if (isVisible && !getSupportFragmentManager().isStateSaved()) {
                    showLoadingDialog();
                }
            } else if (!Boolean.TRUE.equals(isRequested) && !viewModel.isRecording()) {
                freeTalkStartRequested = false;
            }
        });
        // Any error cancels the pending-start flag so the next tap starts again instead of taking
        // the stop branch.
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            freeTalkStartRequested = false;
            showErrorDialog(errorMsg);
        });
        // Loads the saved chat list.
        viewModel.fetchCacheChatList();
        // On record-card devices strategy 3 is kept and any other value becomes 2 for this screen;
        // the value saved first lets onDestroy restore it.
        lastRecordingStrategy = SettingsManager.getInstance().getRecordingStrategy();
        if (SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD) {
            if (lastRecordingStrategy != 3) {
                SettingsManager.getInstance().setRecordingStrategy(2);
            }
        }
    }

    private void showUsageExceededDialog() {
        // One MsgDialogFragment instance serves every prompt on this screen, so a prompt already
        // showing blocks this one instead of being reconfigured.
        if (msgDialogFragment.isAdded()) return;
        UsagePayPageHelper.configureUsageExceededDialog(
                this,
                msgDialogFragment,
                1
        );
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });
        binding.ivFreeTalk.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Starts only when neither the ViewModel nor the local flag reports a pending
                // start or a recording; any of those three states counts as active and the tap
                // stops instead.
                if (!viewModel.isRecording() && !viewModel.isStartRequested() && !freeTalkStartRequested) {
                    startFreeTalk();
                } else {
                    stopFreeTalk();
                }
            }
        });
        binding.ivChange.setOnClickListener(v -> exchangeLanguage());
        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.SRC);
            }
        });
        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.OUT);
            }
        });
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());
        chatListAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                // A tap while TTS is already speaking is ignored; otherwise the item is marked
                // playing and a one-shot listener clears the mark on end and unregisters itself.
                if (!TTSManager.getInstance().isTts()) {
                    viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                    TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                        @Override
                        public void onPlayStart(String utteranceId) {
                            viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                        }

                        @Override
                        public void onPlayEnd(String utteranceId) {
                            TTSManager.getInstance().removeTTSCallbackListener(this);
                            viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                        }
                    });
                    TTSManager.getInstance().playTTSNoQueue(TAG, chatListItem.getTrans(), chatListItem.getTransLang());
                }
            }

            @Override
            public void onStop(ChatListItem chatListItem) {
                // Clears the play mark here as well as stopping TTS, so the item resets without
                // depending on the listener.
                viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                TTSManager.getInstance().stopTTS();
            }
        });
    }

    /**
     * Kept as one Runnable instance so removeTaskOnMainThread can cancel the exact task that was
     * scheduled.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    private void scrollToEnd() {
        runOnUiThread(() -> {
            if (binding != null) {
                // Last index, e.g. 5 items scroll to position 4; an empty list gives -1 and
                // returns without scrolling.
                int lastPosition = chatListAdapter.getItemCount() - 1;
                if (lastPosition < 0) {
                    return;
                }
                binding.rvConv.scrollToPosition(lastPosition);
            }
        });
    }

    /**
     * Dims the language bar and clear icon to 35% and disables their clicks so languages and
     * history can't change mid-session; updateUIToIdle reverses each change.
     */
    private void updateUIToRecording() {
        binding.lavFreeTalk.setVisibility(View.VISIBLE);
        binding.ivFreeTalk.setImageResource(R.drawable.ai_ic_talk_pressed);
        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);
        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);
    }

    private void updateUIToIdle() {
        binding.lavFreeTalk.setVisibility(View.GONE);
        binding.ivFreeTalk.setImageResource(R.drawable.ai_ic_talk_normal);
        binding.llLanguageSelect.setAlpha(1.0f);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);
        binding.ivClear.setAlpha(1.0f);
        binding.ivClear.setEnabled(true);
    }

    /**
     * 开始自由说
     */
    private void startFreeTalk() {
        // Refuses double starts; the same checks run again in onPass because state can change
        // while the usage check is pending.
        if (!canStartFreeTalk() || freeTalkStartRequested || viewModel.isStartRequested() || viewModel.isRecording()) {
            return;
        }
        if (!validateLanguagePair()) {
            return;
        }
        // Checks usage with argument 1, the same value given to the exceeded dialog; onPass starts
        // recording, onNeedPay shows the pay prompt only when visible and before state is saved.
        viewModel.checkDeviceUsageSafe(1, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                if (!canStartFreeTalk() || freeTalkStartRequested || viewModel.isStartRequested() || viewModel.isRecording()) {
                    return;
                }
                // Set before startASR so a quick second tap during the loading phase takes the
                // stop branch.
                freeTalkStartRequested = true;
                if (isVisible && !getSupportFragmentManager().isStateSaved()) {
                    showLoadingDialog();
                }
                // Stops any chat item playback before recording starts.
                TTSManager.getInstance().stopTTS();
                startASR();
            }

            @Override
            public void onNeedPay() {
                if (isVisible && !getSupportFragmentManager().isStateSaved()) {
                    showUsageExceededDialog();
                }
            }
        });
    }

    private void stopFreeTalk() {
        // Acts only when something is pending or recording, so a call from the recording dialog
        // after recording ended does nothing; also covers a viewModel not yet created.
        if (viewModel == null || !(freeTalkStartRequested || viewModel.isRecording() || viewModel.isStartRequested())) {
            return;
        }
        // Cleared before stopASR; the idle UI itself is driven by the recording-state observer.
        freeTalkStartRequested = false;
        stopASR();
    }

    private boolean canStartFreeTalk() {
        return isVisible && viewModel != null && !isFinishing() && !isDestroyed();
    }

    /**
     * Equal languages are rejected first; then both exclusive-pair checks, cn_tibetan and
     * cn_uyghur each against cn, must pass, otherwise a toast shows and the start is refused.
     */
    private boolean validateLanguagePair() {
        if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
            return false;
        }
        boolean validTibetan = StringUtil.isValidExclusivePair(
                srcLanguage, tranLanguage, "cn_tibetan", "cn");
        boolean validUyghur = StringUtil.isValidExclusivePair(
                srcLanguage, tranLanguage, "cn_uyghur", "cn");
        if (!validTibetan || !validUyghur) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
            return false;
        }
        return true;
    }

    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        viewModel.startASR(TAG, srcLanguage, tranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopASR();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the chat list every time the screen stops, not only when it finishes.
        viewModel.saveChatList();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so no later callback sees a pending start.
        freeTalkStartRequested = false;
        super.onDestroy();
        TTSManager.getInstance().stopTTS();
        // Restores the strategy captured in initData, undoing the record-card override.
        SettingsManager.getInstance().setRecordingStrategy(lastRecordingStrategy);
    }

    private void initLanguage() {
        // Keys ft_lang_in and ft_lang_out are shared with saveLanguage, and defaults apply when
        // nothing is stored; the method writes to binding, so it needs the view bound first.
        srcLanguage = SpUtil.getInstance().getString("ft_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("ft_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("ft_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ft_lang_out", tranLanguage);
    }

    private void exchangeLanguage() {
        // Swaps through a temporary and persists at once, so the next initLanguage reads the
        // swapped pair.
        String inContent = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = inContent;
        saveLanguage();
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    private void changeLanguage(LanguageSide side, String lang) {
        if (side == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        saveLanguage();
    }

    private void showLanguagePop(LanguageSide side) {
        LanguageSelectorBottomSheet selectorBottomSheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languageListItemList = LanguageHelper.getFreeTalkLanguageList();
        String curLanguage = side == LanguageSide.SRC ? srcLanguage : tranLanguage;
        // Marks only the entry equal to the current side's language as selected and clears the
        // mark on every other entry.
        for (LanguageListItem languageListItem : languageListItemList) {
            languageListItem.setIsSelect(languageListItem.getLang().equals(curLanguage));
        }
        selectorBottomSheet.setLanguageList(languageListItemList);
        // A selection is stored without validateLanguagePair; equal or disallowed pairs are
        // refused only when a start is attempted.
        selectorBottomSheet.setOnLanguageSelectListener(languageListItem -> {
            changeLanguage(side, languageListItem.getLang());
        });
        selectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    private void showDeleteDialog() {
        // An empty or not-yet-loaded list shows a no-record toast instead of the confirmation.
        List<ChatListItem> chatListItemList = viewModel.getChatListLiveData().getValue();
        if (chatListItemList == null || chatListItemList.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.clearChatList();
                ToastUtil.showToast(FreeTalkActivity.this, getString(R.string.ysai_delete_success));
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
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
                // Stops any pending or active session before leaving the screen.
                stopFreeTalk();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Passes 10 * 1000 = 10,000 ms as the dismiss time.
        loadingDialogFragment.setDismissTime(10 * 1000);
        // showNow commits at once, so isAdded is true right afterwards and a second call returns
        // early.
        runOnUiThread(() -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            // Called on every recording-state change even when no dialog is showing; any exception
            // is logged and not rethrown.
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    private void showErrorDialog(ErrorMsg errorMsg) {
        // Skipped when another prompt occupies the shared dialog, the activity is destroyed, or
        // there is no error.
        if (msgDialogFragment.isAdded() || isDestroyed() || errorMsg == null) {
            return;
        }
        // The message is the mapped error text, then the code in parentheses, then a line break
        // and the raw message.
        String errorCodeStr = ErrorCode.getIflyErrorStr(this, errorMsg.getCode()) + "(" + errorMsg.getCode() + ")\n" + errorMsg.getMessage();
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errorCodeStr);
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
}
