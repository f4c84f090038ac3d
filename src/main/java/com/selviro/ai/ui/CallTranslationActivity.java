/*
 * Runs live call translation: the user picks a source and a target language, which are saved in
 * shared preferences, and a start passes a same-language check, an exclusive-pair check, an
 * asynchronous usage check and an active-call check before CallTransViewModel starts. View-model
 * LiveData drives the chat list, the timer, the latency label, the icons and the layout through
 * the IDLE, STARTING, RUNNING, START_FAILED and STOPPED states. If no call is active, a waiting
 * dialog appears and a main-thread task polls once a second, re-entering startCallTrans once a
 * call is detected. startTime is shared by the start path, stopCallTrans and the STOPPED observer,
 * which reset it to zero after reporting usage duration. Device commands 1 and 2 reuse the same
 * start and stop methods as the on-screen buttons.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.databinding.AiActivityCallTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.service.CallTransFloatWindowService;
import com.selviro.ai.ui.adapter.CallChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CallTransViewModel;

import java.util.List;

public class CallTranslationActivity extends BaseActivity<AiActivityCallTranslationBinding> {
    private CallTransViewModel viewModel;
    private CallChatListAdapter callChatListAdapter;
    /**
     * Each dialog instance is created once and reused; every show path checks isAdded first, so a
     * second request while one is visible does nothing.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Shared by the usage-exceeded prompt and the exit-confirmation prompt, so whichever is
     * showing blocks the other from appearing.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Wall-clock millis when a started session began timing; zero means nothing is being timed,
     * and each report resets it to zero so a session is reported at most once.
     */
    private long startTime;

    /**
     * These defaults are replaced in initLanguage by the values stored in preferences.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    
    // 等待电话对话框
    private MsgDialogFragment waitCallDialog;
    /**
     * Read by checkCallStatusTask on every tick; clearing it, on cancel or once a call is
     * detected, ends the polling loop.
     */
    private boolean isWaitingForCall = false; // 是否正在等待电话
    
    /**
     * 检查是否正在通电话的定时任务
     */
    private final Runnable checkCallStatusTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is the only way the one-second polling chain stops,
            // apart from onDestroy removing it.
            if (!isWaitingForCall) {
                return;
            }
            
            // dismissAllowingStateLoss lets the dialog close even if the activity state is already
            // saved. startCallTrans then reruns the language and usage checks and, now that a call
            // is active, starts translation.
            if (viewModel.isCalling()) {
                // 检测到正在通电话，开始通话翻译
                isWaitingForCall = false;
                if (waitCallDialog != null && waitCallDialog.isAdded()) {
                    waitCallDialog.dismissAllowingStateLoss();
                }
                startCallTrans();
            } else {
                // 继续检查
                HandlerUtil.getInstance().runDelayTaskOnMainThread(this, 1000);
            }
        }
    };

    /**
     * 滚动到列表末尾
     */
    private final Runnable scrollToEndTask = () -> {
        // Kept as a field so the same instance can be removed and reposted, which collapses bursts
        // of list updates into one scroll.
        scrollToEnd();
    };

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Same rule as the toolbar back button: a running recognition session needs
            // confirmation before the screen closes.
            if (viewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    @Override
    protected AiActivityCallTranslationBinding getViewBinding() {
        return AiActivityCallTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Item animations are turned off below, so frequent submitList updates redraw rows without
        // animating each change.
        callChatListAdapter = new CallChatListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(callChatListAdapter);
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setItemAnimator(null);
        
        // 根据设备类型选择录音卡UI
        binding.ivRecordReady.setImageResource(
                SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD
                        ? R.drawable.ai_ic_call_trans_2
                        : R.drawable.ai_ic_call_trans);
    }

    @Override
    protected void initData() {
        // 上报通话翻译进入事件
        DataReportManager.getInstance().reportCallTranslationEnter();

        // Scoped to this activity through ViewModelProvider, so the view model outlives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(CallTransViewModel.class);
        viewModel.setOnlyRecord(false);

        // Must come after viewModel is assigned, because initLanguage pushes the stored pair into
        // it.
        initLanguage();

        // Each list update cancels any pending scroll and posts a new one 100 ms later, so several
        // updates inside that window produce one scroll. No scroll is queued while the custom
        // RecyclerView reports the user is viewing content.
        viewModel.getChatListLiveData().observe(this, list -> {
            // 刷新聊天列表
            callChatListAdapter.submitList(list);

            // 如果用户正在查看内容，则不滚动
            if (binding.rvContent.isUserViewingContent()) {
                return;
            }

            // 移除之前的任务
            HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
            // 设置延迟任务
            HandlerUtil.getInstance().runDelayTaskOnMainThread(scrollToEndTask, 100);
        });

        // 刷新录音时间
        viewModel.getRecordDurationLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(time));
            }
        });

        // 自动播放翻译状态
        viewModel.getEnablePlayTransLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enable) {
                binding.ivAutoPlay.setImageResource(enable ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);
            }
        });

        // 静音状态
        viewModel.getEnableRecordLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enable) {
                // Selected state means muted, so the button is selected exactly when recording is
                // disabled.
                binding.ivUnmuteOrMute.setSelected(!enable);
            }
        });

        // 显示延迟
        viewModel.getDelayLiveData().observe(this, delay -> {
            if (delay == null) {
                return;
            }

            // Thresholds: below 100 is green, 100 to 119 is yellow, and 120 or more is red. For
            // example, 110 shows "110ms" in yellow.
            binding.tvDelay.setText(delay + "ms");
            if (delay < 100) {
                binding.tvDelay.setTextColor(Color.GREEN);
            } else if (delay < 120) {
                binding.tvDelay.setTextColor(Color.YELLOW);
            } else {
                binding.tvDelay.setTextColor(Color.RED);
            }
        });

        // 设备指令：1 开始，2 停止
        viewModel.getDeviceCmdLiveData().observe(this, cmd -> {
            if (cmd == null) {
                return;
            }
            // Any value other than 1 or 2 matches no case and is ignored. Both commands take the
            // same path as the buttons, so checks and duration reporting still apply.
            switch (cmd) {
                case 1:
                    startCallTrans();
                    break;
                case 2:
                    stopCallTrans();
                    break;
            }
        });

        // 状态监听
        viewModel.getDeviceStateInfoLiveData().observe(this, new Observer<StateInfo>() {
            @Override
            public void onChanged(StateInfo stateInfo) {
                switch (stateInfo.getState()) {
                    case IDLE:
                        switchIdleUI();
                        break;
                    case STARTING:
                        showLoadingDialog();
                        break;
                    case RUNNING:
                        // Clearing isSaved at the start of a run lets the STOPPED that ends this
                        // run offer the naming dialog once.
                        isSaved = false;

                        hideLoadingDialog();
                        switchRunningUI();
                        break;
                    // A failed start only removes the loading dialog and leaves the current layout
                    // unchanged.
                    case START_FAILED:
                        hideLoadingDialog();
                        break;
                    case STOPPED:
                        hideLoadingDialog();
                        switchIdleUI();
                        // Closes the floating window on every stop, whether it was opened from
                        // this screen or not.
                        CallTransFloatWindowService.stopService(CallTranslationActivity.this);
                        
                        // 检查录音时长是否过短
                        if (viewModel.isRecordTooShort()) {
                            // 录音过短，无需弹窗
                            return;
                        }
                        
                        // A too-short recording has already returned above, which also skips the
                        // duration report below. This guard stops a repeated STOPPED without an
                        // intervening RUNNING from opening the naming dialog twice.
                        if (isSaved) {
                            return;
                        }
                        isSaved = true;
                        showRecordNameDialog();

                        // 停止记录通话翻译使用时长并上报
                        if (startTime != 0L) {
                            // Integer seconds: a session of 125,400 ms reports 125. If
                            // stopCallTrans already reported, startTime is zero and this block is
                            // skipped.
                            DataReportManager.getInstance().reportCallTranslationDuration((System.currentTimeMillis() - startTime) / 1000L);
                            startTime = 0L;
                        }
                        break;
                }
            }
        });

        // A second source for the same loading dialog; the isAdded guard in showLoadingDialog
        // keeps it single.
        viewModel.getLoadingLiveData().observe(this, loading -> {
            if (loading == null) {
                return;
            }
            if (loading) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });

        // Loads the stored auto-play and record flags, so the icons reflect them when the screen
        // opens.
        viewModel.fetchEnablePlayTrans();
        viewModel.fetchEnableRecord();
    }

    /**
     * The literal 9 is passed through unchanged, the same value the usage check in startCallTrans
     * uses.
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 9);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The callback is created enabled, so every system back press goes through handleOnBackPressed
     * instead of the default finish.
     */
    @Override
    protected void initListener() {
        // 监听返回按钮
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // 返回按钮
        binding.ivBack.setOnClickListener(view -> {
            if (viewModel.isRTASRRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // 语言切换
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

        // 悬浮窗开关
        binding.ivFloatWindow.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Without overlay permission, the tap only opens the system settings page for this
                // package, and the user must tap again after granting it.
                if (!Settings.canDrawOverlays(CallTranslationActivity.this)) {
                    // 没有悬浮窗权限，跳转到系统设置页面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1001);
                    return;
                }

                // Toggles on the service's static showing flag. The icon set here shows the action
                // the next tap will take, not the current state.
                if (CallTransFloatWindowService.isWindowShowing()) {
                    // 当前是显示状态，点击后关闭
                    binding.ivFloatWindow.setImageResource(R.drawable.ai_ic_window_show);
                    CallTransFloatWindowService.stopService(CallTranslationActivity.this);
                } else {
                    // 当前是隐藏状态，点击后启用
                    binding.ivFloatWindow.setImageResource(R.drawable.ai_ic_window_hide);
                    CallTransFloatWindowService.startService(CallTranslationActivity.this);
                }
            }
        });

        // 开始通话翻译
        binding.ivRecordStart.setOnClickListener(new DebounceListener(1000) {
            @Override
            protected void onClick() {
                startCallTrans();
            }
        });

        // 结束通话翻译
        binding.lavRecordEnd.setOnClickListener(new DebounceListener(1000) {
            @Override
            protected void onClick() {
                stopCallTrans();
            }
        });

        // 自动播放翻译音频
        binding.ivAutoPlay.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Boolean.TRUE.equals treats a value not yet loaded (null) as false, so a tap
                // before the fetch completes turns auto-play on.
                Boolean enable = viewModel.getEnablePlayTransLiveData().getValue();
                viewModel.setEnablePlayTrans(!Boolean.TRUE.equals(enable));
            }
        });

        // 静音
        binding.ivUnmuteOrMute.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Same null-as-false toggle as auto-play: with no value yet loaded, a tap enables
                // recording.
                Boolean enableRecord = viewModel.getEnableRecordLiveData().getValue();
                viewModel.setEnableRecord(!Boolean.TRUE.equals(enableRecord));
            }
        });

        // 通话记录列表
        binding.ivList.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CallTranslationActivity.this, CallTransInfoListActivity.class);
            }
        });
    }

    /**
     * 停止通话翻译
     */
    private void stopCallTrans() {
        // Stops through the view model first, then reports duration and zeroes startTime, so the
        // STOPPED observer finds nothing left to report.
        viewModel.stopCallTrans();

        // 停止记录通话翻译使用时长并上报
        if (startTime != 0L) {
            DataReportManager.getInstance().reportCallTranslationDuration((System.currentTimeMillis() - startTime) / 1000L);
            startTime = 0L;
        }
    }

    /**
     * 开始通话翻译
     */
    private void startCallTrans() {
        // Rejected before any asynchronous work. For example, choosing the same code on both sides
        // only shows a toast.
        if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
            // 源语言和翻译语言相同
            ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
            return;
        }

        // 检查藏语、维吾尔语与中文的语言对是否有效
        if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
            // Failing either exclusive-pair check stops the start with a toast, before the usage
            // check runs.
            ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
            return;
        }

        // 检查用户设备使用状态（异步）
        viewModel.checkDeviceUsageSafe(9, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            // With no active call, this shows the waiting dialog and returns. The polling task
            // later calls startCallTrans again, which repeats the checks. Otherwise translation
            // starts, the use is reported and timing begins.
            @Override
            public void onPass() {
                // 检查是否正在通电话
                if (!viewModel.isCalling()) {
                    // 不在通电话，显示等待对话框
                    showWaitCallDialog();
                    return;
                }
                
                // 正在通电话，开始通话翻译
                isWaitingForCall = false;
                // The pair is pushed again here because changeLanguage only updates the fields and
                // preferences, so this is when a new selection reaches the view model.
                viewModel.setLanguage(srcLanguage, tranLanguage);
                viewModel.startCallTrans();

                // 上报通话翻译使用事件
                DataReportManager.getInstance().reportCallTranslationUse();

                // 记录通话翻译开始使用时间
                startTime = System.currentTimeMillis();
            }

            // Reached when the usage check asks for payment; translation is not started.
            @Override
            public void onNeedPay() {
                // 超出使用量，显示付费提示对话框
                showUsageExceededDialog();
            }
        });
    }

    /**
     * 显示等待电话对话框
     */
    private void showWaitCallDialog() {
        // A fresh fragment is built for each wait, and a second call while one is showing neither
        // rebuilds it nor restarts polling.
        if (waitCallDialog != null && waitCallDialog.isAdded()) {
            return;
        }
        
        waitCallDialog = new MsgDialogFragment();
        
        // Set before the dialog and the first poll are posted, so the first tick does not exit
        // early.
        isWaitingForCall = true;
        
        // Not cancelable and not dismissed on confirm: only the cancel button ends the wait, and
        // "go to call" leaves the dialog and polling in place.
        waitCallDialog.setCancelable(false);
        waitCallDialog.setIconResId(0);
        waitCallDialog.setShowCancel(true);
        waitCallDialog.setConfirmDismiss(false);
        waitCallDialog.setTitle(getString(R.string.ysai_call_translation_waiting_title));
        waitCallDialog.setMsg(getString(R.string.ysai_call_translation_waiting_prompt));
        waitCallDialog.setConfirmText(getString(R.string.ysai_go_to_call));
        waitCallDialog.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // 跳转到拨号界面
                try {
                    // ACTION_DIAL opens the dialer without placing a call. If no activity can
                    // handle it, startActivity throws and the exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.error(TAG, "Jump to dial failed: " + e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                isWaitingForCall = false;
                if (waitCallDialog != null) {
                    waitCallDialog.dismissAllowingStateLoss();
                }
            }
        });
        
        waitCallDialog.show(getSupportFragmentManager(), TAG);
        
        // Remove-then-post keeps a single polling chain, even if an earlier chain is still
        // scheduled.
        HandlerUtil.getInstance().removeTaskOnMainThread(checkCallStatusTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(checkCallStatusTask, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device implementation may be unregistered, so the enter and exit notifications are
        // skipped when it is null.
        ICallTransDevice callTransDeviceImpl = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (callTransDeviceImpl != null) {
            callTransDeviceImpl.uiEnter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ICallTransDevice callTransDeviceImpl = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (callTransDeviceImpl != null) {
            callTransDeviceImpl.uiExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // checkCallStatusTask reposts itself, so without removal it would keep running after
        // destroy. Both tasks use the view model, the binding or the adapter.
        HandlerUtil.getInstance().removeTaskOnMainThread(checkCallStatusTask);
        HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
    }

    private void initLanguage() {
        // Same keys that saveLanguage writes, so the pair persists across visits.
        srcLanguage = SpUtil.getInstance().getString("cat_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("cat_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        viewModel.setLanguage(srcLanguage, tranLanguage);
    }

    /**
     * 显示语言切换底部弹窗
     */
    private void showLanguagePop(LanguageSide languageSide) {
        // Marks the item whose code equals the current language of the chosen side, then routes
        // the pick to changeLanguage for that side.
        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();

        // 获取支持的语言列表
        List<LanguageListItem> languageList = LanguageHelper.getRtasrLanguageList();

        String languageLan = languageSide == LanguageSide.SRC ? srcLanguage : tranLanguage;

        // 初始化选中状态
        for (LanguageListItem item : languageList) {
            item.setIsSelect(item.getLang().equals(languageLan));
        }
        languageSelectorBottomSheet.setLanguageList(languageList);

        // 设置语言选择监听器
        languageSelectorBottomSheet.setOnLanguageSelectListener(language -> changeLanguage(languageSide, language.getLang()));

        // 显示bottom sheet
        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * 切换语言
     */
    private void changeLanguage(LanguageSide languageSide, String lang) {
        // Updates the field and label and saves both sides. The running session is not told; the
        // new pair takes effect on the next start.
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        saveLanguage();
    }

    /**
     * 保存语言
     */
    private void saveLanguage() {
        SpUtil.getInstance().putString("cat_lang_in", srcLanguage);
        SpUtil.getInstance().putString("cat_lang_out", tranLanguage);
    }

    /**
     * The observers call this on the main thread, where runOnUiThread runs immediately, and
     * showNow commits synchronously, so a second call right after sees isAdded as true.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        runOnUiThread(() -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    /**
     * Called on several state changes whether or not the dialog is showing, so any exception from
     * dismiss is logged rather than propagated.
     */
    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    /**
     * 录音中UI
     */
    private void switchRunningUI() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // between states.
        binding.ivRecordStart.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
        binding.llRecordReady.setVisibility(View.INVISIBLE);
        binding.rvContent.setVisibility(View.VISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_click_stop);
    }

    /**
     * 空闲状态UI
     */
    private void switchIdleUI() {
        // Mirror of switchRunningUI: the start button and the ready panel show, and the chat list
        // is hidden.
        binding.ivRecordStart.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        binding.llRecordReady.setVisibility(View.VISIBLE);
        binding.rvContent.setVisibility(View.INVISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_click_start);
    }

    /**
     * Confirm finishes the screen while the session is running, and cancel leaves everything as it
     * was. The shared fragment gets its title, message and listener again on each show.
     */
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
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Set true just before the naming dialog opens and cleared on RUNNING, limiting the dialog to
     * once per run.
     */
    private boolean isSaved = false;
    /**
     * Either outcome clears the record list: confirm saves under the entered name and clears it in
     * the save callback, and cancel clears it without saving. showNow can throw when it cannot
     * commit, so the error is logged.
     */
    private synchronized void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String content) {
                viewModel.saveData(content, id -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + id);

                    // 数据保存后清空数据
                    viewModel.cleanRecordList();
                });
            }

            @Override
            public void onCancel() {
                // 取消保存时清空数据
                viewModel.cleanRecordList();
            }
        });

        try {
            editDialogFragment.showNow(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * Last position scrolled to. It starts at 0 and is compared before each scroll to avoid
     * repeating the same one.
     */
    private int lastItem;

    /**
     * Scrolls only when the final position changes. For example, 5 items give position 4; a later
     * update that still has 5 items, such as text growing in the last row, does not scroll again.
     */
    private void scrollToEnd() {
        runOnUiThread(() -> {
            if (binding == null) {
                return;
            }
            int itemCount = callChatListAdapter.getItemCount();
            int lastVisibleItemPosition = itemCount - 1;
            if (lastItem == lastVisibleItemPosition) {
                return;
            }
            lastItem = lastVisibleItemPosition;
            binding.rvContent.scrollToPosition(lastVisibleItemPosition);
        });
    }
}
