/*
 * Runs a push-to-talk voice translation screen: holding the talk button starts recording and
 * recognition, and releasing it stops them. Recognition goes through VoiceTransViewModel only
 * after a device usage check passes. The activity observes three streams from the view model (the
 * conversation list, the live decibel level and errors) and turns them into list updates, a level
 * icon and an error dialog. The source and target languages and the playback route are read from
 * and written back to SpUtil under "vt_lang_in", "vt_lang_out" and "vt_play_type". A tapped
 * translation is spoken through TTSManager. One MsgDialogFragment instance is reused by every
 * dialog, so only one can be on screen at a time.
 */
package com.selviro.ai.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityVoiceTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.VoiceTransListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.VoiceTransViewModel;

import java.util.List;

/**
 * 语音翻译页面
 *
 */
public class VoiceTranslationActivity
        extends BaseActivity<ActivityVoiceTranslationBinding> {

    private VoiceTransListAdapter voiceTransListAdapter;
    private VoiceTransViewModel viewModel;

    /**
     * Placeholder defaults only; initLanguage replaces both with the stored values, or these same
     * defaults, before any listener can use them.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * Role passed by name to the view model when recognition starts; startRecordAndASR resets it
     * to A before every session.
     */
    private Role nowRole = Role.A;

    //是否是录音和显示弹窗的UI
    private boolean isAsrUI;


    /**
     * Time of the last accepted ACTION_DOWN in epoch millis; zero means the first press is always
     * accepted.
     */
    private long lastActionDownTime = 0;

    /**
     * Minimum gap in milliseconds between two accepted presses of the talk button.
     */
    private final long DEBOUNCE_INTERVAL = 1000;

    /**
     * Time of the accepted ACTION_DOWN, used on ACTION_UP to work out how long the user spoke.
     */
    private long startTime;

    /**
     * A single instance shared by the usage, delete, recording and error dialogs; each of them
     * checks isAdded first, so a request made while another dialog is showing is dropped.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * 上一次处理的 item size，用来判断是不是有新内容插入
     */
    private int lastItemCount;

    @Override
    protected ActivityVoiceTranslationBinding getViewBinding() {
        return ActivityVoiceTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        voiceTransListAdapter = new VoiceTransListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rvConv.setLayoutManager(layoutManager);
        binding.rvConv.setAdapter(voiceTransListAdapter);
        // Removing the item animator means list changes, such as play-state toggles, redraw in
        // place without change animations.
        binding.rvConv.setItemAnimator(null);

    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportVoiceTranslationEnter();
        // Languages and the playback route are restored before the view model exists, since
        // neither step touches it.
        initLanguage();
        switchPlayType();

        viewModel = new ViewModelProvider(this)
                .get(VoiceTransViewModel.class);

        viewModel.getChatListLiveData().observe(this, chatList -> {
            voiceTransListAdapter.submitList(chatList);
            // An empty list shows the placeholder and hides the list, keeping its space with
            // INVISIBLE rather than GONE.
            if (chatList.isEmpty()) {
                binding.llNoRecord.setVisibility(View.VISIBLE);
                binding.rvConv.setVisibility(View.INVISIBLE);
            } else {
                binding.llNoRecord.setVisibility(View.INVISIBLE);
                binding.rvConv.setVisibility(View.VISIBLE);

                // Scrolling only happens when the count differs from the last one seen, so an
                // update that changes an item without adding one, such as a play-state flip,
                // leaves the scroll position alone.
                int currentItemCount = chatList.size();
                // 有新内容的时候滚动到底
                if (lastItemCount != currentItemCount) {
                    lastItemCount = currentItemCount;
                    binding.rvConv.smoothScrollToPosition(currentItemCount);
                }
            }
        });

        viewModel.getDbValueLiveData()
                .observe(this, db -> {
                    // The decibel value is mapped into four buckets: for example 45 gives level 0,
                    // 55 gives level 1, 65 gives level 2, and 70 or more gives level 3.
                    if (db < 50) {
                        binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
                    } else if (db < 60) {
                        binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_1);
                    } else if (db < 70) {
                        binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_2);
                    } else {
                        binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_3);
                    }
                });

        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            showErrorDialog(errorMsg);
        });

        // Loads the saved conversation; the result reaches the chat list observer registered
        // above.
        viewModel.fetchCacheChatList();

    }

    /**
     * 用量超限弹窗
     */
    private void showUsageExceededDialog() {
        //防止重复弹出
        if (msgDialogFragment.isAdded())
            return;

        // The 2 here matches the value startASR passes to checkDeviceUsageSafe.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 2);

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {

        //系统返回键监听
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        //关闭界面
        binding.ivBack.setOnClickListener(v -> finish());

        //按住说话相关监听
        binding.llTalk.setOnTouchListener((v, event) -> {

            // Both language checks run on every touch event before the action switch, so a blocked
            // pair shows a toast and returns false without recording.
            if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
                return false;
            }

            if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                    || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
                return false;
            }

            // Only the action code matters here; the pointer index bits are not masked out, and
            // this is enough for a single-finger hold.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press within DEBOUNCE_INTERVAL of the last accepted one is consumed
                    // without starting a session, and lastActionDownTime keeps its old value in
                    // that case.
                    long currentTime = System.currentTimeMillis();
                    // 防抖判断
                    if (currentTime - lastActionDownTime < DEBOUNCE_INTERVAL) {
                        // 如果距离上一次事件触发的时间小于防抖间隔，则忽略此次事件
                        return true;
                    }
                    // 更新上一次事件触发的时间
                    lastActionDownTime = currentTime;

                    DataReportManager.getInstance().reportVoiceTranslationUse();

                    //记录按下时间
                    startTime = System.currentTimeMillis();

                    //开始录音
                    startRecordAndASR();
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:

                    // Whole seconds, truncated by integer division: a hold of 2500 ms reports 2
                    // and a hold of 900 ms reports 0.
                    long duration = (System.currentTimeMillis() - startTime)/1000;

                    //上报翻译时长（秒）
                    if (isAsrUI) {
                        DataReportManager.getInstance().reportVoiceTranslationDuration(duration);
                    }

                    //停止录音
                    stopRecordAndASR();
                    break;
                // A cancelled gesture, for example when a parent takes over the touch, stops the
                // session but reports no duration.
                case MotionEvent.ACTION_CANCEL:
                    stopRecordAndASR();
                    break;
            }

            return true;
        });


        //互换语言
        binding.ivChange.setOnClickListener(v -> {

            exchangeLanguage();
        });

        //切换语言
        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.SRC);
            }
        });

        //切换语言
        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.OUT);
            }
        });

        //清空记录
        binding.ivClear.setOnClickListener(v -> {
            showDeleteDialog();
        });

        //播放/停止
        voiceTransListAdapter.setOnItemClickListener(new VoiceTransListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                //开始播放
                //先停止播放
                //延时0.1秒，保证已经回调出了播放完成的监听

                Runnable playTask = new Runnable() {
                    @Override
                    public void run() {
                        //监听播放回调
                        TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                            @Override
                            public void onPlayStart(String from) {
                                viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                            }

                            @Override
                            public void onPlayEnd(String from) {
                                // The listener removes itself on end, so listeners do not pile up
                                // inside TTSManager across plays.
                                TTSManager.getInstance().removeTTSCallbackListener(this);
                                viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                            }
                        });

                        //开始播放
                        TTSManager.getInstance().playTTSNoQueue(TAG, chatListItem.getTrans(), chatListItem.getTransLang());
                    }
                };

                // If something is already playing, it is stopped first and the new play waits 100
                // ms so the old item's end callback can clear its play state before the new item's
                // start callback sets one.
                if (TTSManager.getInstance().isTts()) {
                    //停止播放
                    TTSManager.getInstance().stopTTS();
                    //延迟0.1秒然后开始播放，为了让本次播放状态有足够时间回调出去
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(playTask, 100);
                } else {
                    HandlerUtil.getInstance().runTaskOnMainThread(playTask);
                }

            }

            @Override
            public void onStop(ChatListItem chatListItem) {
                //停止播放
                TTSManager.getInstance().stopTTS();
            }


        });

        //播放方式切换
        binding.ivPlayType.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Flips the stored route between Bluetooth and speaker; a missing value counts as
                // Bluetooth, so the first tap switches to the speaker.
                if (SpUtil.getInstance().getInt("vt_play_type", Constant.PLAY_TYPE_BT) == Constant.PLAY_TYPE_BT) {
                    SpUtil.getInstance().putInt("vt_play_type", Constant.PLAY_TYPE_SPEAKER);
                } else {
                    SpUtil.getInstance().putInt("vt_play_type", Constant.PLAY_TYPE_BT);
                }
                // Applies the new value at once, updating the icon and rerouting audio.
                switchPlayType();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 开始录音和识别
     */
    private void startRecordAndASR() {

        //延迟显示缓冲视图
        showLoadingDialog(500, () -> {
            //如果此时录音已经被停止，就不再显示“松开停止”
            if (isAsrUI) {
                binding.flTalk.setVisibility(View.VISIBLE);
                binding.tvCancelTip.setVisibility(View.VISIBLE);
            }
        });


        // Dims and disables the language, swap, clear and back controls for the whole session so
        // languages cannot change mid-recognition; the talk button itself is only dimmed because
        // it must keep getting touch events.
        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);
        binding.llTalk.setAlpha(0.35f);
        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);
        binding.ivBack.setAlpha(0.35f);
        binding.ivBack.setEnabled(false);


        // Set before startASR so the delayed callback above and the ACTION_UP handler both see
        // that a session is active.
        isAsrUI = true;

        nowRole = Role.A;

        // Any translation still being spoken is cut off so it is not recorded along with the
        // user's voice.
        TTSManager.getInstance().stopTTS();

        startASR();
    }

    /**
     * 停止录音和识别
     */
    private void stopRecordAndASR() {

        // Undoes every change made by startRecordAndASR, and hides the talk overlay even if the
        // 500 ms delay has not passed yet.
        binding.flTalk.setVisibility(View.GONE);
        binding.tvCancelTip.setVisibility(View.GONE);
        binding.llLanguageSelect.setAlpha(1f);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);
        binding.llTalk.setAlpha(1f);
        binding.ivClear.setAlpha(1f);
        binding.ivClear.setEnabled(true);
        binding.ivBack.setAlpha(1f);
        binding.ivBack.setEnabled(true);


        isAsrUI = false;

        stopASR();
    }

    /**
     * 开始识别，用量检查通过后才启动
     */
    private void startASR() {
        LogUtil.debug(TAG, "startASR");

        // Recognition starts only from onPass; on onNeedPay no recognition runs and the usage
        // dialog is shown, while the recording UI stays up until the user lets go.
        viewModel.checkDeviceUsageSafe(2, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                viewModel.startASR(nowRole.name(), srcLanguage, tranLanguage);
            }

            @Override
            public void onNeedPay() {
                showUsageExceededDialog();
            }
        });


    }

    /**
     * 停止识别
     */
    private void stopASR() {
        viewModel.stopASR();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The conversation is saved every time the screen stops being visible, not only when it is
        // finished.
        viewModel.saveChatList();
    }

    @Override
    protected void onDestroy() {
        // On teardown playback is stopped and the route is set back to Bluetooth whatever the
        // stored play type is; the stored choice is applied again by switchPlayType on the next
        // initData.
        super.onDestroy();
        //停止播放
        TTSManager.getInstance().stopTTS();
        //重置播放使用的通道
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }


    /**
     * 加载语言
     */
    private void initLanguage() {

        // Falls back to default Chinese as the source and default English as the target when
        // nothing has been stored.
        srcLanguage = SpUtil.getInstance().getString("vt_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("vt_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));

    }

    /**
     * 保存语言
     */
    private void saveLanguage() {
        SpUtil.getInstance().putString("vt_lang_in", srcLanguage);
        SpUtil.getInstance().putString("vt_lang_out", tranLanguage);
    }


    /**
     * 互换源语言和目标语言
     */
    private void exchangeLanguage() {
        // Swaps the two codes through a temporary variable and saves them at once, so the swap
        // survives a restart.
        String temp = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = temp;

        //保存语言
        saveLanguage();

        //刷新UI
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));

    }

    /**
     * Updates only the side that was picked; the other language and its label are left as they
     * are.
     */
    private void changeLanguage(LanguageSide languageSide, String language) {

        if (languageSide == LanguageSide.SRC) {
            srcLanguage = language;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));

        } else {
            tranLanguage = language;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }

        //保存语言
        saveLanguage();

    }

    /**
     * 显示语言选择弹窗
     */
    private void showLanguagePop(LanguageSide languageSide) {

        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();

        // The list contains the languages LanguageHelper offers for recognition, and the same list
        // is used for both the source and the target side.
        List<LanguageListItem> list = LanguageHelper.getAsrLanguageList();

        String selectLanguage = languageSide == LanguageSide.SRC ? srcLanguage : tranLanguage;

        for (LanguageListItem languageListItem : list) {
            // Marks only the entry whose code equals the current language of the requested side,
            // and clears the flag on all the others.
            languageListItem.setIsSelect(languageListItem.getLang()
                    .equals(selectLanguage));
        }

        languageSelectorBottomSheet.setLanguageList(list);

        languageSelectorBottomSheet.setOnLanguageSelectListener(languageListItem ->
        {
            // The chosen side is captured by the lambda, so a pick from the source sheet always
            // updates the source language.
            changeLanguage(languageSide, languageListItem.getLang());
        });

        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");

    }

    /**
     * 显示删除记录确认弹窗
     */
    private void showDeleteDialog() {

        // Reads the current LiveData value; null, before anything has been loaded, is treated the
        // same as an empty list.
        List<ChatListItem> datas = viewModel.getChatListLiveData().getValue();
        if (datas == null || datas.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

        //防止重复弹出
        if (msgDialogFragment.isAdded())
            return;

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                //删除记录数据
                viewModel.clearChatList();

                ToastUtil.showToast(VoiceTranslationActivity.this, getString(R.string.ysai_delete_success));
            }

            @Override
            public void onCancel() {

            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);

    }


    /***
     * 系统按返回的监听
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            //是否正在录音
            if (viewModel.isRecording()) {
                //弹窗确认是否退出
                showRecordingDialog();
            } else {
                finish();
            }

        }
    };

    /**
     * 显示正在录音的弹窗
     */
    private void showRecordingDialog() {
        //防止重复弹出
        if (msgDialogFragment.isAdded())
            return;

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
     * 显示加载动画，durationMillis 后自动隐藏并回调
     */
    private void showLoadingDialog(long durationMillis, Runnable onCompleteListener) {
        // Posts to the UI thread so it is safe to call from any thread.
        runOnUiThread(() -> {

            binding.pbLoading.setVisibility(View.VISIBLE);

            // A duration of zero or less leaves the progress bar visible and never runs the
            // callback; only hideLoadingDialog clears it then.
            if (durationMillis > 0) {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    binding.pbLoading.setVisibility(View.GONE);
                    if (onCompleteListener != null) {
                        onCompleteListener.run();
                    }
                }, durationMillis);
            }

        });
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            binding.pbLoading.setVisibility(View.GONE);
        });
    }

    /**
     * 切换播放方式
     */
    private void switchPlayType() {
        // Reads the same key and default as the play-type toggle, so the icon and the route always
        // match the stored value.
        if (SpUtil.getInstance().getInt("vt_play_type", Constant.PLAY_TYPE_BT) == Constant.PLAY_TYPE_BT) {
            //蓝牙
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);
            AudioSourceManager.getInstance().routePlaybackToBluetooth();

        } else {
            //扬声器
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }

    private void showErrorDialog(ErrorMsg errorMsg) {

        if (msgDialogFragment.isAdded())
            return;

        // Skips the dialog when the activity is already destroyed, since an error can still come
        // in from the view model after teardown.
        if (isDestroyed())
            return;

        if (errorMsg == null)
            return;

        // The message is built as the localized text for the code, then the code in parentheses,
        // then the raw message on a new line.
        String errMsg = ErrorCode.getIflyErrorStr(this, errorMsg.getCode()) + "(" + errorMsg.getCode() + ")";
        errMsg += "\n" + errorMsg.getMessage();

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errMsg);
        msgDialogFragment.setShowCancel(false);
        // Both callbacks are empty, so confirming only dismisses the dialog and recognition is not
        // restarted.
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
