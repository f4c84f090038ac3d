package com.selviro.ai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.databinding.ActivityVideoTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.service.FloatingWindowService;
import com.selviro.ai.ui.adapter.VideoTranslationListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.util.hjq.device.compat.DeviceBrand;
import com.selviro.ai.util.hjq.device.compat.DeviceMarketName;
import com.selviro.ai.util.hjq.device.compat.DeviceOs;
import com.selviro.ai.viewmodel.VideoTranslationViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 视频同传页面
 */
public class VideoTranslationActivity extends BaseActivity<ActivityVideoTranslationBinding> {

    /**
     * Created in initData; onResume, onDestroy and translationObserver check it for null before
     * use.
     */
    private VideoTranslationViewModel viewModel;
    private VideoTranslationListAdapter listAdapter;

    /**
     * Initial values only; initLanguage replaces both with the saved choices, falling back to
     * these same defaults.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * One dialog instance shared by the exit, delete, usage and network dialogs; each show method
     * checks isAdded first and then overwrites title, message, buttons and listener.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Zero means no session is being timed; set at the first real start and reset to zero once the
     * duration has been reported in stopVideoTranslation.
     */
    private long startRecordTime = 0L;
    /**
     * Decides which hint text showFloatingWindow sends to the overlay; true only between
     * startVideoTranslation and stopVideoTranslation.
     */
    private boolean isTranslating;

    /**
     * Static so other components can read it through isInForeground() without holding the
     * activity; set true in onResume and false in onPause, and volatile so a read from another
     * thread sees the latest write.
     */
    private static volatile boolean isInForeground = true;

    public static boolean isInForeground() {
        return isInForeground;
    }

    // MediaProjection ActivityResultLauncher
    private ActivityResultLauncher<Intent> mediaProjectionLauncher;

    // 浮窗关闭广播接收器
    private BroadcastReceiver floatingWindowCloseReceiver;
    /**
     * Action of the broadcast that closes the session from outside;
     * registerFloatingWindowCloseReceiver listens for it, and on API 33 and above only broadcasts
     * from inside this app reach that receiver.
     */
    public static final String ACTION_FLOATING_WINDOW_CLOSE = "com.selviro.ai.ui.FLOATING_WINDOW_CLOSE";


    @Override
    protected ActivityVideoTranslationBinding getViewBinding() {
        return ActivityVideoTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化MediaProjection相关
        initMediaProjectionLauncher();


        // Device details are gathered only to be written to the debug log; nothing else reads
        // them.
        String osName = DeviceOs.getOsName();
        String osVersionName = DeviceOs.getOsVersionName();
        String osBigVersionCode = DeviceOs.getOsBigVersionCode() + "";
        String brandName = DeviceBrand.getBrandName();
        String marketName = DeviceMarketName.getMarketName(this);
        String logStr = "osName = " + osName
                + "\nosVersionName = " + osVersionName
                + "\nosBigVersionCode = " + osBigVersionCode
                + "\nbrandName = " + brandName
                + "\nmarketName = " + marketName;
        LogUtil.debug("debug_now", logStr);

    }

    @Override
    protected void initData() {
        // Reported once per creation, before the languages and view model are set up.
        DataReportManager.getInstance().reportVideoTranslationEnter();
        //初始化语言显示
        initLanguage();

        // 初始化ViewModel
        viewModel = new ViewModelProvider(this).get(VideoTranslationViewModel.class);
        viewModel.setAutoPlay(false);

        // 初始化列表
        listAdapter = new VideoTranslationListAdapter();
        // A vertical LinearLayoutManager is needed for the scroll-range maths in the scroll
        // listener and for scrollToPosition to move to the newest item.
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(listAdapter);

        // 监听数据变化
        viewModel.getVideoTranslationListLiveData().observeForever(translationObserver);
        // The history list follows the activity lifecycle, while the live translation list above
        // is observed with observeForever so overlay updates keep arriving while this screen is
        // paused behind the video app; that observer is removed in onDestroy.
        viewModel.getHistoryListLiveData().observe(this, this::updateHistoryList);

        //监听错误提示数据变化
        viewModel.getErrorMsgLiveData().observe(this, new Observer<ErrorMsg>() {
            @Override
            public void onChanged(ErrorMsg errorMsg) {
                // Any error from the view model is shown as a toast and ends the session, which
                // also stops the overlay service.
                ToastUtil.showToast(VideoTranslationActivity.this, errorMsg.toString());
                stopVideoTranslation();
            }
        });


        // 加载识别历史
        viewModel.fetchCacheList();

        // 注册浮窗关闭广播接收器
        registerFloatingWindowCloseReceiver();
    }

    @Override
    protected void initListener() {
        // 返回按钮
        binding.ivBack.setOnClickListener(v -> {
            // Leaving while recording asks for confirmation first; the dialog's confirm button
            // stops translation and finishes.
            if (viewModel.isVideoRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // 显示隐藏浮窗
        binding.ivShowFwindow.setOnClickListener(v -> {
            // Only the INVISIBLE state leads to showing; any other state, including NEED_TO_HIDE,
            // sends a hide request. Without overlay permission the settings page has already been
            // opened by checkOverlayPermission.
            if (FloatingWindowService.getFWindowState() == FloatingWindowService.FWindowState.INVISIBLE) {
                if (!checkOverlayPermission()) {
                    LogUtil.debug(TAG, "binding.ivShowFwindow.onClick()->checkOverlayPermission()=false");
                    return;
                }
                showFloatingWindow();
            } else {
                hideFloatingWindow();
            }
        });

        // 删除按钮
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());

        // 源语言选择
        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Languages are fixed for the length of a recording because startRecord received
                // them when it began.
                if (viewModel.isVideoRecording()) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                    return;
                }
                showLanguagePop(LanguageSide.SRC);
            }
        });

        // 目标语言选择
        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel.isVideoRecording()) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                    return;
                }
                showLanguagePop(LanguageSide.OUT);
            }
        });

        // 语言切换
        binding.ivChange.setOnClickListener(v -> {
            // Swapping is blocked for the same reason as the pickers: the running recording
            // already uses the current pair.
            if (viewModel.isVideoRecording()) {
                ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                return;
            }
            exchangeLanguage();
        });

        // 滚动监听，检测用户是否向上滑动
        binding.rvList.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // For range 2000, extent 800 and offset 1100 the gap to the bottom is 100, which is
            // above 50, so the user counts as scrolled up and auto-scroll stops; offset 1180
            // leaves 20 and auto-scroll resumes. A list shorter than the view (range not above
            // extent) never counts as scrolled.
            int range = binding.rvList.computeVerticalScrollRange();
            int extent = binding.rvList.computeVerticalScrollExtent();
            int offset = binding.rvList.computeVerticalScrollOffset();
            // 距离底部超过50视为用户向上滑动
            isUserScrolledToAbove = range > extent && (range - extent - offset) > 50;
        });

        // 开始/停止
        binding.stvStartTranslate.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Identical codes, for example cn to cn, are rejected before any usage check or
                // permission prompt.
                if (srcLanguage.equals(tranLanguage)) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                boolean tibetanPairValid = StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn");
                boolean uyghurPairValid = StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn");
                // Both pair checks must pass; if either StringUtil.isValidExclusivePair call
                // returns false the start is refused with the "only Chinese" tip.
                if (!(tibetanPairValid && uyghurPairValid)) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                // The same value 11 is passed to UsagePayPageHelper when the exceeded dialog is
                // built, so both calls refer to the same usage kind. The result arrives through
                // the callback, so start or stop happens only after the check.
                viewModel.checkDeviceUsageSafe(11, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onPass() {
                        // The single button toggles: a recording session is stopped, otherwise a
                        // new one is started.
                        if (viewModel.isVideoRecording()) {
                            stopVideoTranslation();
                        } else {
                            startVideoTranslation();
                        }
                    }

                    @Override
                    public void onNeedPay() {
                        // A session is ended before the pay dialog appears, so recording never
                        // continues past the limit.
                        stopVideoTranslation();
                        showUsageExceededDialog();
                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the overlay checks below so readers of isInForeground() see the activity as
        // visible again.
        isInForeground = true;
        // NEED_TO_HIDE is a state kept by FloatingWindowService; returning to this screen turns it
        // into an actual hide request.
        if (FloatingWindowService.getFWindowState() == FloatingWindowService.FWindowState.NEED_TO_HIDE) {
            hideFloatingWindow();
        }
        // While recording, items may have changed during the pause, so the overlay gets the
        // current live list and the history list is refreshed from its current value.
        if (viewModel != null && viewModel.isVideoRecording()) {
            List<VideoTranslationListItem> currentItems = viewModel.getVideoTranslationListLiveData().getValue();
            if (currentItems != null && !currentItems.isEmpty()) {
                updateFloatingWindow(currentItems);
            }
            updateHistoryList();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the flag is already false while the rest of the pause
        // runs.
        isInForeground = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: recording requires confirmation through showRecordingDialog.
        if (viewModel.isVideoRecording()) {
            showRecordingDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any running session and stops the overlay service before the view model observer is
        // removed; stopVideoTranslation does nothing beyond stopping the overlay when not
        // recording.
        stopVideoTranslation();
        unregisterFloatingWindowCloseReceiver(); // 注销广播接收器
        if (viewModel != null) {
            viewModel.getVideoTranslationListLiveData().removeObserver(translationObserver);
        }
        super.onDestroy();
    }

    // ==================== 语言相关 ====================

    private void initLanguage() {
        // Keys "video_lang_in" and "video_lang_out" are the only storage for the chosen pair;
        // saveLanguage writes the same keys.
        srcLanguage = SpUtil.getInstance().getString("video_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("video_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    private void saveLanguage() {
        // Both sides are written every time, even when only one changed.
        SpUtil.getInstance().putString("video_lang_in", srcLanguage);
        SpUtil.getInstance().putString("video_lang_out", tranLanguage);
    }

    /**
     * Swaps the two codes through a temporary, persists them and refreshes both labels; blocked by
     * the caller while recording.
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
     * Any side other than SRC is treated as the target side.
     */
    private void changeLanguage(LanguageSide flag, String lang) {
        if (flag == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        saveLanguage();
    }

    private void showLanguagePop(LanguageSide flag) {
        // 如果浮窗正在显示，先隐藏它，避免遮挡弹窗
        if (FloatingWindowService.getFWindowState() == FloatingWindowService.FWindowState.VISIBLE) {
            // Remembers that the overlay was hidden so the dismiss listener can restore it; the
            // same flag is shared with the dialogs.
            isNeedRedisplay = true;
            hideFloatingWindow();
        }

        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();

        List<LanguageListItem> languageList = LanguageHelper.getVideoTranslationLanguageList();

        //海外且未使用微软翻译时，移除粤语和斯瓦希里语
        if (SettingsManager.getInstance().isOversea() && !SettingsManager.getInstance().isUseMsTranslation()) {
            // Overseas without Microsoft translation, items with codes cn_cantonese and sw are
            // dropped; for example, a list of cn, en, sw becomes cn, en.
            languageList = languageList.stream().filter(item ->
                            !"cn_cantonese".equals(item.getLang())
                                    && !"sw".equals(item.getLang())
                    )
                    .collect(Collectors.toList());
        }

        // 设置当前选中的语言
        String selectedLanguage = (flag == LanguageSide.SRC) ? srcLanguage : tranLanguage;
        // Marks exactly the items whose code equals the side being edited; with no match nothing
        // is shown as selected.
        for (LanguageListItem item : languageList) {
            item.setIsSelect(item.getLang().equals(selectedLanguage));
        }

        languageSelectorBottomSheet.setLanguageList(languageList);
        // The chosen code is applied to the side captured in flag when the sheet was opened and
        // saved at once.
        languageSelectorBottomSheet.setOnLanguageSelectListener(
                languageItem -> changeLanguage(flag, languageItem.getLang())
        );
        // 设置弹窗关闭监听器，恢复浮窗显示
        languageSelectorBottomSheet.setOnDismissListener(dialog -> {
            // Runs on every dismiss; the flag is cleared before showing so a second dismiss does
            // not show the overlay again.
            if (isNeedRedisplay) {
                isNeedRedisplay = false;
                showFloatingWindow();
            }
        });

        // The sheet is shown on each click; DebounceListener on the caller limits repeated taps.
        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    // ==================== 翻译相关 ====================

    private void startVideoTranslation() {
        LogUtil.debug(TAG, "startVideoTranslation()");
        // Guards against a second start, for example when the capture-permission callback
        // re-enters this method.
        if (viewModel.isVideoRecording()) {
            return;
        }
        // 检查是否有网络
        if (!NetworkUtil.isNetworkConnected(this)) {
            // Without a network only the tip dialog is shown; no permission prompt is opened.
            LogUtil.debug(TAG, "startVideoTranslation()->NetworkUtil.isNetworkConnected(this)=false");
            showConnectNetTipDialog();
            return;
        }
        // 检查浮窗权限
        if (!checkOverlayPermission()) {
            // checkOverlayPermission has already opened the settings page; the user must press
            // start again after granting.
            LogUtil.debug(TAG, "startVideoTranslation()->checkOverlayPermission()=false");
            return;
        }
        // 检查MediaProjection权限
        if (!viewModel.hasMediaProjectionData()) {
            // 请求共享屏幕权限
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // The launcher's result callback stores the grant in the view model and calls this
            // method again, which then passes this check.
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            mediaProjectionLauncher.launch(intent);
            return; // 等待回调后再继续
        }

        // Only the first start of a timing period sets the time; stopVideoTranslation resets it to
        // zero after reporting.
        if (startRecordTime == 0) {
            startRecordTime = System.currentTimeMillis();
        }
        DataReportManager.getInstance().reportVideoTranslationUse();

        LogUtil.debug(TAG, "startVideoTranslation()->开始视频翻译");
        // 停止当前可能的播放
        TTSManager.getInstance().stopTTS();
        // 切换到识别中UI
        switchToTranslatingUI();
        // Must be true before showFloatingWindow below so the overlay receives the in-translation
        // hint rather than the idle one.
        isTranslating = true;
        // 每次开启浮窗时，只显示本次翻译开始后的内容
        floatingWindowSessionStartId = viewModel.getNextItemId();
        // The start id read just above and the cleared snapshot map mean items with a smaller id
        // are skipped and every item in the new session is sent to the overlay at least once.
        floatingWindowItemSnapshots.clear();
        showFloatingWindow();
        // 开始录音识别
        viewModel.startRecord(srcLanguage, tranLanguage);
    }

    private void stopVideoTranslation() {
        LogUtil.debug(TAG, "stopVideoTranslation()");
        // Even when no session is running, the overlay service is still stopped, which is what
        // onDestroy relies on.
        if (!viewModel.isVideoRecording()) {
            stopFloatingWindow();
            return;
        }

        if (startRecordTime != 0) {
            // Elapsed time is reported in whole seconds using integer division, so 125400 ms
            // becomes 125.
            long duration = System.currentTimeMillis() - startRecordTime;
            long currentLongTime = duration / 1000;
            DataReportManager.getInstance().reportVideoTranslationDuration(currentLongTime);
            startRecordTime = 0;
        }

        LogUtil.debug(TAG, "stopVideoTranslation()->结束视频翻译");
        // 停止当前可能的播放
        TTSManager.getInstance().stopTTS();
        // 切换到准备状态UI
        switchToPrepareUI();
        isTranslating = false;
        // UI and flag are reset before stopRecord, and the overlay service is stopped last.
        viewModel.stopRecord();
        stopFloatingWindow();
    }

    private void switchToTranslatingUI() {
        // Dims and disables language controls and the clear button during a session;
        // switchToPrepareUI restores them to full alpha and enabled.
        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);
        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);
        binding.stvStartTranslate.setText(R.string.ysai_videot_translating);
    }

    private void switchToPrepareUI() {
        binding.llLanguageSelect.setAlpha(1f);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);
        binding.ivClear.setAlpha(1f);
        binding.ivClear.setEnabled(true);
        binding.stvStartTranslate.setText(R.string.ysai_videot_start);
    }

    /**
     * 用户是否向上滑动了
     */
    private boolean isUserScrolledToAbove = false;

    /**
     * 观察识别结果变化
     */
    private final Observer<List<VideoTranslationListItem>> translationObserver = items -> {
        // Items are sent to the overlay only while recording; changes to the live list at other
        // times are ignored here.
        if (viewModel != null && viewModel.isVideoRecording()) {
            // 更新浮窗
            updateFloatingWindow(items);
        }
    };

    private void updateHistoryList() {
        // Re-reads the current history value so onResume can refresh without waiting for a new
        // emission.
        List<VideoTranslationListItem> list = viewModel.getHistoryListLiveData().getValue();
        updateHistoryList(list);
    }

    private void updateHistoryList(List<VideoTranslationListItem> items) {
        LogUtil.debug(TAG, "updateHistoryList() items=" + items);
        // 添加初始图片，当列表有数据时隐藏
        boolean hasData = items != null && !items.isEmpty();
        // The placeholder image and the list are mutually exclusive: one is GONE whenever the
        // other is VISIBLE.
        binding.rvList.setVisibility(hasData ? View.VISIBLE : View.GONE);
        binding.ivCenterImage.setVisibility(hasData ? View.GONE : View.VISIBLE);

        List<VideoTranslationListItem> newList;
        if (hasData) {
            // A new list instance is submitted each time, so the adapter receives a fresh list
            // even when the content is the same.
            newList = new ArrayList<>(items);
        } else {
            newList = new ArrayList<>();
        }
        // 提交新列表后滚动到底部
        if (newList.isEmpty()) {
            // An empty list resets the scroll flag so the next incoming item scrolls into view.
            isUserScrolledToAbove = false;
        }
        // Scrolling happens in the commit callback so the position refers to the list just
        // submitted; for 8 items it moves to position 7.
        listAdapter.submitList(newList, () -> {
            // 只有当用户没有向上滑动的时候，才滚动到最后一条
            if (!newList.isEmpty() && !isUserScrolledToAbove) {
                binding.rvList.scrollToPosition(newList.size() - 1);
            }
        });
    }

    // ==================== 浮窗相关 ====================

    private void showFloatingWindow() {
        LogUtil.debug(TAG, "showFloatingWindow() isTranslating=" + isTranslating);
        // Without permission the settings page is opened and no service intent is sent.
        if (!checkOverlayPermission()) {
            LogUtil.debug(TAG, "showFloatingWindow()->checkOverlayPermission()=false");
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        // Both branches use the same show action and differ only in the hint_tips text.
        if (isTranslating) {
            // 翻译中的提示
            intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_SHOW");
            intent.putExtra("hint_tips", getString(R.string.ysai_videot_tips_3));
        } else {
            // 未开始翻译时的提示
            intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_SHOW");
            intent.putExtra("hint_tips", getString(R.string.ysai_videot_tips_2));
        }

        try {
            // startService can throw, and a failure is only logged, in which case the toggle icon
            // is left unchanged.
            startService(intent);
            binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_hide);
        } catch (Exception e) {
            LogUtil.debug(TAG, "showFloatingWindow()->startService error: " + e.getMessage());
        }
    }

    /**
     * Shared by the language sheet and the dialogs; set when one of them hides a visible overlay,
     * and cleared just before the overlay is shown again.
     */
    private boolean isNeedRedisplay = false;

    private void hideFloatingWindow() {
        LogUtil.debug(TAG, "hideFloatingWindow()");
        // Checks permission directly rather than through checkOverlayPermission, so hiding never
        // opens the settings page.
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.debug(TAG, "hideFloatingWindow()->Settings.canDrawOverlays(this)=false");
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        // 隐藏浮窗
        intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_HIDE");
        try {
            startService(intent);
            binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_show);
        } catch (Exception e) {
            LogUtil.debug(TAG, "hideFloatingWindow()->startService error: " + e.getMessage());
        }
    }

    private void stopFloatingWindow() {
        LogUtil.debug(TAG, "stopFloatingWindow()");
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.debug(TAG, "stopFloatingWindow()->Settings.canDrawOverlays(this)=false");
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        try {
            // Stops the whole service rather than hiding it; the icon returns to the "show" image.
            stopService(intent);
            binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_show);
        } catch (Exception e) {
            LogUtil.debug(TAG, "stopFloatingWindow()->stopService error: " + e.getMessage());
        }

    }

    /**
     * Lowest item id sent to the overlay in the current session; set from the view model at each
     * start.
     */
    private int floatingWindowSessionStartId = 1;

    // 同一次翻译中的浮窗只在这条列表内容发生变化时才更新
    private final Map<Integer, FloatingWindowItemSnapshot> floatingWindowItemSnapshots = new HashMap<>();

    /**
     * Records the source and translated text last sent for one item id, so an item is resent only
     * when one of them changes.
     */
    private static class FloatingWindowItemSnapshot {
        private final String src;
        private final String tran;

        FloatingWindowItemSnapshot(VideoTranslationListItem item) {
            src = item.getSrc();
            tran = item.getTran();
        }

        /**
         * TextUtils.equals treats two nulls as equal, so an item whose text is still null is not
         * resent repeatedly.
         */
        boolean hasSameContent(VideoTranslationListItem item) {
            return TextUtils.equals(item.getSrc(), src)
                    && TextUtils.equals(item.getTran(), tran);
        }
    }

    private void updateFloatingWindow(List<VideoTranslationListItem> items) {
        // A null or empty list sends nothing and leaves the snapshots unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.debug(TAG, "updateFloatingWindow()->Settings.canDrawOverlays(this)=false");
            return;
        }
        for (VideoTranslationListItem item : items) {
            // With a start id of 5 and items 3, 4, 5 and 6, only 5 and 6 are considered.
            if (item.getId() < floatingWindowSessionStartId) {
                continue;
            }
            FloatingWindowItemSnapshot snapshot = floatingWindowItemSnapshots.get(item.getId());
            // An item is skipped only when it has been sent before in this session and neither
            // text has changed since.
            if (snapshot != null && snapshot.hasSameContent(item)) {
                continue;
            }
            updateFloatingWindowItem(item);
            // The snapshot is stored after sending, even if startService failed, so an unchanged
            // item is not retried.
            floatingWindowItemSnapshots.put(item.getId(), new FloatingWindowItemSnapshot(item));
        }
    }

    private void updateFloatingWindowItem(VideoTranslationListItem item) {
        Intent intent = new Intent(this, FloatingWindowService.class);
        // Each update carries the item id with both texts, one intent per item.
        intent.setAction("com.selviro.ai.service.TRANSLATION_UPDATE");
        intent.putExtra("item_id", item.getId());
        intent.putExtra("original_text", item.getSrc());
        intent.putExtra("translated_text", item.getTran());
        try {
            startService(intent);
        } catch (Exception e) {
            LogUtil.debug(TAG, "updateFloatingWindowItem()->startService error: " + e.getMessage());
        }
    }


    // ==================== 对话框 ====================

    /**
     * 使用 MsgDialogFragment 显示录音中退出确认提示窗
     */
    private void showRecordingDialog() {
        // The shared fragment is already showing, so this call is dropped rather than replacing
        // the open dialog.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The overlay is hidden while the dialog is open and restored on cancel; on confirm the
        // activity finishes instead.
        if (FloatingWindowService.getFWindowState() == FloatingWindowService.FWindowState.VISIBLE) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setShowCancel(true);
        // Not cancelable, so the dialog can only close through a button and one of the callbacks
        // always runs.
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Stops before finishing so the duration is reported and the overlay service is
                // stopped first.
                stopVideoTranslation();
                finish();
            }

            @Override
            public void onCancel() {
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 使用 MsgDialogFragment 显示删除确认提示窗
     */
    private void showDeleteDialog() {
        // Same guard as the other dialogs sharing the fragment.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (viewModel.isVideoRecording()) {
            ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
            return;
        }
        List<VideoTranslationListItem> currentItems = viewModel.getHistoryListLiveData().getValue();
        if (currentItems == null || currentItems.isEmpty()) {
            ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_no_record));
            return;
        }

        if (FloatingWindowService.getFWindowState() == FloatingWindowService.FWindowState.VISIBLE) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Clearing is done through the view model; the history observer then updates the
                // list and placeholder.
                viewModel.clearCacheList();
                ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_delete_success));
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }

            @Override
            public void onCancel() {
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Title, message and buttons come from UsagePayPageHelper; this method only guards and
        // shows.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment,
                11);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 使用 MsgDialogFragment 显示连接网络提示
     */
    private void showConnectNetTipDialog() {
        // Skipped if another dialog using the shared fragment is open.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Only a confirm button is shown here, and its click listener does nothing.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    // ==================== 权限相关 ====================

    /**
     * 检查悬浮窗权限
     * @return true表示有权限，false表示已跳转到权限设置界面
     */
    private boolean checkOverlayPermission() {
        // Returns false after opening the system overlay settings for this package; the caller
        // must stop and let the user retry.
        if (!Settings.canDrawOverlays(this)) {
            // 没有权限，跳转到设置界面
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // NEW_TASK lets the settings screen open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return false;
        }
        return true;
    }

    // ==================== MediaProjection权限相关 ====================

    /**
     * 初始化MediaProjection权限请求launcher
     */
    private void initMediaProjectionLauncher() {
        // Registered from initView because result launchers must be registered before the activity
        // is started.
        mediaProjectionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Both a RESULT_OK code and non-null data are required; any other result shows
                    // a toast and leaves no session running.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        // 权限通过，保存数据
                        LogUtil.debug(TAG, "initMediaProjectionLauncher()->共享屏幕权限通过，重新执行startVideoTranslation()");
                        // The grant is stored before the retry so hasMediaProjectionData passes on
                        // re-entry.
                        viewModel.setMediaProjectionData(RESULT_OK, result.getData());
                        // 权限获取成功后，重新执行视频翻译
                        startVideoTranslation();
                    } else {
                        // 权限被拒绝或取消
                        LogUtil.debug(TAG, "initMediaProjectionLauncher()->共享屏幕权限被拒绝，错误码" + result.getResultCode());
                        ToastUtil.showToast(this, getString(R.string.ysai_videot_no_mp_permission));
                    }
                }
        );
    }

    /**
     * 注册浮窗关闭广播接收器
     */
    private void registerFloatingWindowCloseReceiver() {
        // Registered once in initData and removed in onDestroy through
        // unregisterFloatingWindowCloseReceiver.
        floatingWindowCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only one action is in the filter, so this check matches every delivered intent.
                if (intent.getAction().equals(ACTION_FLOATING_WINDOW_CLOSE)) {
                    // 浮窗已关闭，停止视频翻译
                    stopVideoTranslation();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLOATING_WINDOW_CLOSE);
        // From API 33 the not-exported flag is passed; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(floatingWindowCloseReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(floatingWindowCloseReceiver, filter);
        }
    }

    /**
     * 注销浮窗关闭广播接收器
     */
    private void unregisterFloatingWindowCloseReceiver() {
        // The null check covers the case where initData has not registered the receiver.
        if (floatingWindowCloseReceiver != null) {
            unregisterReceiver(floatingWindowCloseReceiver);
        }
    }

}
