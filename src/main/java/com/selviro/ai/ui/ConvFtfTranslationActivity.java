/*
 * Runs a face-to-face translation screen split into two halves, where the bottom talk button
 * records Role A speaking srcLanguage and the top one records Role B speaking tranLanguage.
 * nowRole records who is speaking. While it is set, the other speaker's button and the language
 * controls are disabled, and a second tap on the active button ends the turn. Before each
 * recording, changeASRLanguage copies the language pair into the temp fields, in speaker order,
 * and startASR passes that pair to the view model. The view model owns the chat list. One list
 * feeds both adapters, and each adapter is given a different display language. The language pair
 * and the playback mode are kept in SpUtil under the "ct_" keys.
 */
package com.selviro.ai.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityConvFtfTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.StringConstant;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatFtfListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.ConvTransViewModel;

import java.util.List;

/**
 * 当面对话 翻译页面
 */
public class ConvFtfTranslationActivity extends BaseActivity<ActivityConvFtfTranslationBinding> {

    private ConvTransViewModel viewModel;
    /**
     * Posts the delayed scroll after each chat list update, on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChatFtfListAdapter chatTopAdapter;
    private ChatFtfListAdapter chatBottomAdapter;

    /**
     * Wall-clock start of the current recording turn in milliseconds, set by both talk buttons and
     * used to report the turn length.
     */
    private long startTime;
    /**
     * Running ripple animations for each half, kept so that stopRipple and onDestroy can cancel
     * them.
     */
    private AnimatorSet topRippleAnimatorSet;
    private AnimatorSet bottomRippleAnimatorSet;
    /**
     * 当前谁在说话
     */
    private Role nowRole;

    /**
     * A single dialog instance is shared by the usage, delete, recording and error prompts, so
     * each show call first checks isAdded and then overwrites the title, message and callbacks.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Created on the first tap of the more button and reused after that.
     */
    private PopupWindow morePopupWindow;

    /**
     * Startup defaults only; initLanguage replaces both values with the stored pair.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();

    /**
     * Back press follows the close button: it prompts while recording, and otherwise saves the
     * chat list before finishing.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                viewModel.saveChatList();
                finish();
            }
        }
    };

    /**
     * Language pair handed to the next startASR call, ordered as (spoken, target). Role B stores
     * it reversed relative to srcLanguage and tranLanguage.
     */
    private String tempSrcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tempTranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * Held as one Runnable instance so that every postDelayed call posts the same task object.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    @Override
    protected ActivityConvFtfTranslationBinding getViewBinding() {
        return ActivityConvFtfTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        chatTopAdapter = new ChatFtfListAdapter();
        binding.rvConvTop.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConvTop.setAdapter(chatTopAdapter);
        // With no item animator, a resubmitted list updates its rows without the default change
        // animations.
        binding.rvConvTop.setItemAnimator(null);
        chatBottomAdapter = new ChatFtfListAdapter();
        binding.rvConvBottom.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConvBottom.setAdapter(chatBottomAdapter);
        binding.rvConvBottom.setItemAnimator(null);
        // Play-type icons are read from SpUtil once here, when the views are built.
        switchPlayTypeUi();
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportChatTranslationEnter();
        // Must run after initView, because it calls setDisplayLang on both adapters, which are
        // null until initView creates them.
        initLanguage();
        viewModel = new ViewModelProvider(this).get(ConvTransViewModel.class);

        viewModel.getChatListLiveData().observe(this, chatListItems -> {
            // INVISIBLE, unlike GONE, keeps the language tips' layout space when the list is
            // non-empty.
            if (chatListItems.isEmpty()) {
                binding.tvLanguageInTip.setVisibility(View.VISIBLE);
                binding.tvLanguageOutTip.setVisibility(View.VISIBLE);
            } else {
                binding.tvLanguageInTip.setVisibility(View.INVISIBLE);
                binding.tvLanguageOutTip.setVisibility(View.INVISIBLE);
            }
            // Both halves show the same list; only the display language set on each adapter
            // differs.
            chatTopAdapter.submitList(chatListItems);
            chatBottomAdapter.submitList(chatListItems);
            // The 100 ms delay gives the adapters time to apply the submitted list before
            // scrollToEnd reads their item counts.
            mainHandler.postDelayed(scrollToEndTask, 100);
        });
        viewModel.getDbValueLiveData().observe(this, integer -> {

        });
        // Errors from the view model open the shared message dialog; see showErrorDialog for the
        // cases it skips.
        viewModel.getErrorMsgLiveData().observe(this, this::showErrorDialog);
    }

    private void showUsageExceededDialog() {
        // Showing an already added fragment again would throw, so a dialog that is open stays as
        // it is.
        if (msgDialogFragment.isAdded()) return;
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 3);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Same rule as the back callback: finish without confirmation only when no recording is
        // running.
        binding.ivClose.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                viewModel.saveChatList();
                finish();
            }
        });

        binding.ivMore.setOnClickListener(this::showMorePopup);

        // Bottom button, Role A: the speaker talks in srcLanguage. Its three checks run in order,
        // and the first failing check ends the click.
        binding.llTalkBottom.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // A pair with the same language on both sides is refused with a toast before
                // anything starts.
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                // Both pair checks, the one for "cn_tibetan" and the one for "cn_uyghur" against
                // "cn", must pass; if either fails, a toast is shown and no recording starts.
                if (!(StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                        && StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn"))) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                // The bottom button passes through the usage check with the value 3, the same
                // number given to the usage-exceeded dialog. onNeedPay opens that dialog instead
                // of toggling the recording.
                viewModel.checkDeviceUsageSafe(3,
                        new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                            @Override
                            public void onPass() {
                                /*
                                 * Idle: start Role A recording; Role A recording: stop it
                                 * */
                                if (nowRole == null) {
                                    // Any speech still playing is stopped before the microphone
                                    // opens.
                                    TTSManager.getInstance().stopTTS();
                                    startRoleAASR();
                                    DataReportManager.getInstance().reportChatTranslationUse();
                                    startTime = System.currentTimeMillis();
                                } else if (nowRole == Role.B) {
                                    /*ignore*/
                                } else if (nowRole == Role.A) {
                                    stopRoleAASR();
                                    // Elapsed time is truncated to whole seconds; for example,
                                    // 4,700 ms is reported as 4.
                                    DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000L);
                                    // After the turn, playback is routed by play type and by the
                                    // role that just spoke.
                                    switchPlayType(Role.A);
                                }
                            }
                            @Override
                            public void onNeedPay() {
                                showUsageExceededDialog();
                            }
                        });
            }
        });
        // Top button, Role B, for the speaker using tranLanguage. It runs the same two language
        // checks but calls startRoleBASR directly, with no usage check.
        binding.llTalkTop.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                if (!(StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                        && StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn"))) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                /*
                 * Idle: start Role B recording; Role B recording: stop it
                 * */
                if (nowRole == null) {
                    // Starting from idle; a tap while Role A is recording falls into the empty
                    // branch and changes nothing.
                    TTSManager.getInstance().stopTTS();
                    startRoleBASR();
                    DataReportManager.getInstance().reportChatTranslationUse();
                    startTime = System.currentTimeMillis();
                } else if (nowRole == Role.A) {
                    /*ignore*/
                } else if (nowRole == Role.B) {
                    stopRoleBASR();
                    DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000L);
                    switchPlayType(Role.B);
                }
            }
        });
        // ivChange is disabled during a recording, so a swap can only happen while idle.
        binding.ivChange.setOnClickListener(v -> {
            exchangeLanguage();
        });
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cached chat list on each resume; onStop saves it, so the pair brackets each
        // visible period.
        viewModel.fetchCacheChatList();
    }

    private void scrollToEnd() {
        // Posted to the UI thread, where binding is checked because the delayed task can run after
        // the views are gone.
        runOnUiThread(() -> {
            if (binding != null) {
                // The index of the last item; with an empty list it is -1, and the overload
                // returns early.
                scrollToEnd(binding.rvConvTop, chatTopAdapter.getItemCount() - 1);
                scrollToEnd(binding.rvConvBottom, chatBottomAdapter.getItemCount() - 1);

            }
        });
    }

    private void scrollToEnd(final RecyclerView recyclerView, final int position) {
        if (position < 0) {
            return;
        }

        // scrollToPosition only brings the last item into view, and a tall item may still end
        // below the visible area. This one-shot listener measures that overlap on the next
        // pre-draw and scrolls by it.
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听器，防止多次调用
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                // 获取 LayoutManager 并获取底部 View

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The target row may not be laid out yet. In that case only scrollToPosition takes
                // effect.
                View targetView = layoutManager == null ? null : layoutManager.findViewByPosition(position);
                if (targetView != null) {
                    // 计算内容底部边界（需考虑 RecyclerView 的 padding）
                    int viewBottom = layoutManager.getDecoratedBottom(targetView);
                    // The usable bottom edge excludes bottom padding; for example, a height of
                    // 1000 px with 20 px padding gives 980.
                    int containerBottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                    // Example: a row ending at 1200 against a container bottom of 980 gives an
                    // overhang of 220, so the list scrolls 220 px further. Zero or a negative
                    // value means the row already fits.
                    int overhang = viewBottom - containerBottom;

                    if (overhang > 0) {
                        // 如果有溢出，滚动到刚好露出底部
                        recyclerView.scrollBy(0, overhang);
                    }
                }
                return true; // 必须返回 true 才能继续绘制
            }
        };

        // Registered before scrollToPosition so that it fires on the pre-draw that follows the new
        // layout.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        recyclerView.scrollToPosition(position);
    }

    /**
     * 更新UI：开始对话文本内容，input Language，output Language
     * 开始波纹动画
     * 开始录音
     */
    private void startRoleAASR() {
        // UI changes are wrapped in runOnUiThread because the call can come from the usage check
        // callback. nowRole and the recording start are set outside the wrapper, so they happen at
        // once.
        runOnUiThread(() -> {
            String clickToPause = StringConstant.getClickToPauseStr(srcLanguage);
            binding.tvTalkBottom.setText(clickToPause);
            // Dims and disables the language row, the swap button, the top talk button and the
            // more button, so the pair cannot change mid-turn.
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.llTalkTop.setEnabled(false);
            binding.llTalkTop.setAlpha(0.35f);
            binding.ivMore.setAlpha(0.35f);
            binding.ivMore.setEnabled(false);
            startRipple(binding.vRippleBottom1, binding.vRippleBottom2, binding.llTalkBottom, false);
        });
        // Must be set before startASR, which passes nowRole.name() and would throw on null.
        nowRole = Role.A;
        // Role A speaks srcLanguage into tranLanguage, and startASR reads this pair from the temp
        // fields.
        changeASRLanguage(srcLanguage, tranLanguage);
        startASR();
    }

    /**
     * 更新UI：开始对话文本内容，input Language，output Language
     * 取消波纹动画
     * 停止录音
     */
    private void stopRoleAASR() {
        // Undoes every change made by startRoleAASR: labels, alpha back to 1.0, controls
        // re-enabled, ripple stopped.
        runOnUiThread(() -> {
            String clickToPause = StringConstant.getClickToSpeakStr(srcLanguage);
            binding.tvTalkBottom.setText(clickToPause);
            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.llTalkTop.setEnabled(true);
            binding.llTalkTop.setAlpha(1.0f);
            binding.ivMore.setAlpha(1.0f);
            binding.ivMore.setEnabled(true);
            stopRipple(binding.vRippleBottom1, binding.vRippleBottom2, false);
        });
        // Cleared before stopASR so that the screen counts as idle again, which lets
        // updateTalkText and both buttons start a new turn.
        nowRole = null;
        stopASR();
    }

    /**
     * 更新UI：开始对话文本内容，input Language，output Language
     * 开始波纹动画
     * 开始录音
     */
    private void startRoleBASR() {
        // Role B mirror of startRoleAASR, using the top views; the label uses tranLanguage, the
        // speaker's language.
        runOnUiThread(() -> {
            String clickToPause = StringConstant.getClickToPauseStr(tranLanguage);
            binding.tvTalkTop.setText(clickToPause);
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.llTalkBottom.setEnabled(false);
            binding.llTalkBottom.setAlpha(0.35f);
            startRipple(binding.vRippleTop1, binding.vRippleTop2, binding.llTalkTop, true);
        });
        nowRole = Role.B;
        // Reversed order: Role B speaks tranLanguage, and srcLanguage is the target.
        changeASRLanguage(tranLanguage, srcLanguage);
        startASR();
    }

    /**
     * 更新UI：开始对话文本内容，input Language，output Language
     * 取消波纹动画
     * 停止录音
     */
    private void stopRoleBASR() {
        runOnUiThread(() -> {
            String clickToPause = StringConstant.getClickToSpeakStr(tranLanguage);
            binding.tvTalkTop.setText(clickToPause);
            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.llTalkBottom.setEnabled(true);
            binding.llTalkBottom.setAlpha(1.0f);
            stopRipple(binding.vRippleTop1, binding.vRippleTop2, true);
        });
        nowRole = null;
        stopASR();
    }

    /**
     * 开始波纹动画
     * 第一个波纹扩散 -> 第二个波纹延迟扩散 -> 重复
     * repeatView：波纹所围绕的 View，用于计算缩放比例
     */
    private void startRipple(View ripple1, View ripple2, View repeatView, boolean isTop) {
        // Scales two ripple views from 1 to a size 24 dp larger than repeatView in each direction,
        // fading them out as they grow, and stores the set for the given half.
        ripple1.setVisibility(View.VISIBLE);
        ripple2.setVisibility(View.VISIBLE);
        // 确保在布局完成后获取尺寸
        int width = repeatView.getWidth();
        int height = repeatView.getHeight();
        // A view that is not laid out yet reports 0, and dividing by it would make the scale
        // infinite, so a 160×40 dp fallback is used instead.
        if (width == 0 || height == 0) {
            // 如果尺寸还未准备好，使用默认尺寸
            width = DisplayUtil.dpToPx(this, 160);  // 默认宽度
            height = DisplayUtil.dpToPx(this, 40);  // 默认高度
        }
        // 波纹在水平和垂直方向上总共扩大 24dp
        int horizontalMargin = DisplayUtil.dpToPx(this, 24);

        int verticalMargin = DisplayUtil.dpToPx(this, 24);

        // 计算目标缩放比例
        float scaleX = (float) (width + horizontalMargin) / width;
        // Example at 3x density: a 480×120 px button with a 72 px margin gives scaleX 552/480 =
        // 1.15 and scaleY 192/120 = 1.6.
        float scaleY = (float) (height + verticalMargin) / height;

        AnimatorSet animatorSet = new AnimatorSet();

        // 第一个波纹放大并消失
        ObjectAnimator ripple1ScaleX = ObjectAnimator.ofFloat(ripple1, "scaleX", 1f, scaleX);
        ripple1ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ripple1ScaleX.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator ripple1ScaleY = ObjectAnimator.ofFloat(ripple1, "scaleY", 1f, scaleY);
        ripple1ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        ripple1ScaleY.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator ripple1Alpha = ObjectAnimator.ofFloat(ripple1, "alpha", 1f, 0f);
        ripple1Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        ripple1Alpha.setRepeatMode(ObjectAnimator.RESTART);

        // 第二个波纹放大并消失（延迟启动）
        ObjectAnimator ripple2ScaleX = ObjectAnimator.ofFloat(ripple2, "scaleX", 1f, scaleX);
        ripple2ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ripple2ScaleX.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator ripple2ScaleY = ObjectAnimator.ofFloat(ripple2, "scaleY", 1f, scaleY);
        ripple2ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        ripple2ScaleY.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator ripple2Alpha = ObjectAnimator.ofFloat(ripple2, "alpha", 1f, 0f);
        ripple2Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        ripple2Alpha.setRepeatMode(ObjectAnimator.RESTART);

        // 设置第二个波纹的延迟，与第一个波纹错开
        ripple2ScaleX.setStartDelay(750);
        ripple2ScaleY.setStartDelay(750);
        ripple2Alpha.setStartDelay(750);

        // The 750 ms delay applies only to the first start; after that, both ripples restart every
        // 2000 ms. The second ripple therefore stays 750 ms behind the first.
        animatorSet.playTogether(
                ripple1ScaleX, ripple1ScaleY, ripple1Alpha,
                ripple2ScaleX, ripple2ScaleY, ripple2Alpha
        );

        // On an AnimatorSet, setDuration sets each child's duration, so every repeat lasts 2000
        // ms.
        animatorSet.setDuration(2000); // 总周期时长
        animatorSet.start();

        // 存储动画以便后续可以停止
        if (isTop) {
            // Replaces any earlier set for this half without cancelling it; the stop path cancels
            // only the stored reference.
            topRippleAnimatorSet = animatorSet;
        } else {
            bottomRippleAnimatorSet = animatorSet;
        }
    }

    /**
     * 停止波纹动画
     */
    private void stopRipple(View ripple1, View ripple2, boolean isTop) {
        // Cancelling leaves the views at whatever scale and alpha the animation had reached, so
        // they are hidden and reset to 1 for the next start.
        AnimatorSet rippleAnimatorSet = isTop ? topRippleAnimatorSet : bottomRippleAnimatorSet;
        if (rippleAnimatorSet != null) {
            rippleAnimatorSet.cancel();
        }
        ripple1.setVisibility(View.GONE);
        ripple2.setVisibility(View.GONE);
        // 重置波纹的缩放和透明度，为下次动画做准备
        ripple1.setScaleX(1f);
        ripple1.setScaleY(1f);
        ripple1.setAlpha(1f);
        ripple2.setScaleX(1f);
        ripple2.setScaleY(1f);
        ripple2.setAlpha(1f);
    }

    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        // Passes the role name, "A" or "B", with the temp language pair, so nowRole and the temp
        // fields must be set before this call.
        viewModel.startASR(nowRole.name(), tempSrcLanguage, tempTranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopASR();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves on every stop, so the list is also written when the page is closed through the
        // recording dialog's confirm.
        viewModel.saveChatList();
    }

    /**
     * destroy -> stop TTS and route playback back to Bluetooth
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the infinite ripple animators so they stop running after the page is destroyed.
        if (topRippleAnimatorSet != null) topRippleAnimatorSet.cancel();
        if (bottomRippleAnimatorSet != null) bottomRippleAnimatorSet.cancel();
        // viewModel is assigned only in initData, hence the null check; a recording still running
        // is stopped here.
        if (viewModel != null && viewModel.isRecording()) viewModel.stopASR();
        TTSManager.getInstance().stopTTS();
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    /**
     * ----------------Language
     ***/
    private void initLanguage() {
        // Loads the stored pair, falling back to the default Chinese and English languages when
        // nothing has been saved.
        srcLanguage = SpUtil.getInstance().getString(
                "ct_lang_in",
                LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString(
                "ct_lang_out",
                LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        // The top half uses tranLanguage as its display language and the bottom half uses
        // srcLanguage, matching who sits on each side.
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);
        updateTalkText();
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("ct_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ct_lang_out", tranLanguage);
    }

    /**
     * Swaps the two languages, then stores and redraws the pair the same way changeLanguage does.
     */
    private void exchangeLanguage() {
        String temp = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = temp;
        // Keeps the temp pair in step with the swap; each recording start also resets it.
        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);
        updateTalkText();
    }

    /**
     * Replaces one side of the pair. Choosing the same code on both sides is allowed here, and the
     * talk buttons then refuse to start.
     */
    private void changeLanguage(LanguageSide lang, String code) {
        if (lang == LanguageSide.SRC) {
            srcLanguage = code;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = code;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        // From here on, the steps match exchangeLanguage: temp pair, storage, adapter languages
        // and idle labels.
        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);
        updateTalkText();
    }

    private void updateTalkText() {
        // Labels are rewritten only while idle, so the "click to pause" text of an active turn is
        // not overwritten.
        if (nowRole == null) {
            String strSrc = StringConstant.getClickToSpeakStr(srcLanguage);
            String strTrans = StringConstant.getClickToSpeakStr(tranLanguage);
            String strFrom = StringConstant.getLanguageName(srcLanguage);
            String strTo = StringConstant.getLanguageName(tranLanguage);
            binding.tvTalkBottom.setText(strSrc);
            binding.tvTalkTop.setText(strTrans);
            binding.tvLanguageInTip.setText(strFrom);
            binding.tvLanguageOutTip.setText(strTo);
        }
    }

    private void changeASRLanguage(String srcLanguage, String tranLanguage) {
        // The parameters shadow the fields of the same name, so only the temp pair changes, never
        // srcLanguage or tranLanguage.
        tempSrcLanguage = srcLanguage;
        tempTranLanguage = tranLanguage;
    }

    /**
     * ----------------Language pop
     ***/

    private void showLanguagePop(LanguageSide lang) {
        // Offers the list of speech-recognition languages, with the current code of the chosen
        // side marked.
        LanguageSelectorBottomSheet sheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languageList = LanguageHelper.getAsrLanguageList();
        String selectCode = lang == LanguageSide.SRC ? srcLanguage : tranLanguage;

        for (LanguageListItem item : languageList) {
            // Each item's flag is reset, so at most the item whose code matches is selected; if
            // none match, nothing is marked.
            boolean isSelected = item.getLang().equals(selectCode);
            item.setIsSelect(isSelected);
        }

        sheet.setLanguageList(languageList);
        sheet.setOnLanguageSelectListener(item -> {
            // The side captured when the sheet opened decides which language the pick replaces.
            changeLanguage(lang, item.getLang());
        });
        sheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }


    /**
     * show dialog
     * Confirm -> Delete all data
     */
    private void showDeleteDialog() {
        // A null or empty list shows a "no record" toast instead of the confirm dialog.
        List<ChatListItem> list = viewModel.getChatListLiveData().getValue();
        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            // The view model clears the list; its LiveData observer then redraws both halves and
            // shows the language tips again.
            @Override
            public void onConfirm() {
                /*Delete all data*/
                viewModel.clearChatList();
                ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_delete_success));
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMorePopup(View anchorView) {
        // The popup and its click listener are built once and reused on later taps.
        if (morePopupWindow == null) {
            BubbleLayout contentView = (BubbleLayout) getLayoutInflater().inflate(R.layout.ai_popup_ftf_more, null);
            morePopupWindow = BubblePopupHelper.create(this, contentView);
            View tvClear = contentView.findViewById(R.id.ll_clear);
            tvClear.setOnClickListener(v -> {
                morePopupWindow.dismiss();
                showDeleteDialog();
            });
        }
        // showAsDropDown places the popup below the anchor, so this offset lifts it by two anchor
        // heights plus 16 dp. For example, with a 48 px anchor and 16 dp equal to 48 px, y is
        // -144.
        int y = -anchorView.getHeight() - anchorView.getHeight() - DisplayUtil.dpToPx(this, 16);
        morePopupWindow.showAsDropDown(anchorView, 0, y);
    }

    /**
     * Recording is in progress, prompt before leaving the page -> Confirm closes the page
     */
    private void showRecordingDialog() {
        // Shown when leaving during a recording; Cancel does nothing and keeps the page open.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirming leaves without an explicit save here. onStop still calls saveChatList
                // as the activity goes away.
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * ----------------Play Type
     ***/

    /**
     * Switch the playback effect of the audio source
     */
    private void switchPlayType(Role role) {
        // The play type defaults to Bluetooth when nothing is stored; any value not matched below
        // also goes to Bluetooth.
        int int_play_type = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        // In auto mode, the role that just spoke picks the output: after Role A the speaker is
        // used, and after Role B Bluetooth is used.
        if (int_play_type == Constant.PLAY_TYPE_AUTO) {
            if (role == Role.A) {
                AudioSourceManager.getInstance().routePlaybackToSpeaker();
            } else if (role == Role.B) {
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            } else {//No orientation
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            }
        } else if (int_play_type == Constant.PLAY_TYPE_BT) {
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else if (int_play_type == Constant.PLAY_TYPE_SPEAKER) {
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        } else {//No orientation
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        }
    }

    private void switchPlayTypeUi() {
        // Sets the icons for each half from the same stored play type that switchPlayType uses for
        // routing.
        int int_play_type = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        if (int_play_type == Constant.PLAY_TYPE_AUTO) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_headset);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        } else if (int_play_type == Constant.PLAY_TYPE_BT) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_voice);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        } else if (int_play_type == Constant.PLAY_TYPE_SPEAKER) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_headset);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_headset);
        } else {//No orientation
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_voice);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        }
    }

    /**
     * ----------------Error dialog
     ***/
    private void showErrorDialog(ErrorMsg error) {
        // Skips the error when another shared dialog is open, when the activity is destroyed, or
        // when the error is null.
        if (msgDialogFragment.isAdded() || isDestroyed() || error == null) return;
        String errStr = ErrorCode.getIflyErrorStr(this, error.getCode());
        // The text is built as mapped text, then the code in parentheses, then a line break and
        // the raw message; for example, code 12 with message m gives "text(12)" followed by "m" on
        // the next line.
        String errMsg = errStr + "(" + error.getCode() + ")" + "\n" + error.getMessage();
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errMsg);
        // A single-button notice: cancel is hidden and both callbacks are empty.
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
