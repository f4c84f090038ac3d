/*
 * Runs a two-speaker conversation translation screen. Each speaker's talk button toggles speech
 * recognition through ConvTransViewModel, one direction per speaker. nowRole records who is
 * speaking (null when idle) and decides what a press does. When a speaker stops, playback is
 * routed by the stored "ct_play_type" preference. Chosen languages are read from and written to
 * preferences, and copied into tempSrcLanguage/tempTranLanguage, which startASR sends to the view
 * model. Chat items arrive through LiveData into a RecyclerView, where each item can be played
 * aloud through TTSManager.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityConvTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.ConvTransViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话翻译
 */

public class ConvTranslationActivity extends BaseActivity<ActivityConvTranslationBinding> {
    private ChatListAdapter chatListAdapter;
    /**
     * Index of the last position scrolled to; scrollToEnd compares against it to skip repeat
     * scrolls. Starts at 0.
     */
    private int lastItem;
    /**
     * Used only to post scrollToEndTask after each chat list update.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConvTransViewModel viewModel;
    /**
     * One dialog instance is shared by the delete, recording, usage and error dialogs. Each show
     * method returns early when it is already added, so at most one of them is on screen at a
     * time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    /**
     * While recording, back asks for confirmation through showRecordingDialog instead of closing
     * at once. ivBack applies the same rule.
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

    /**
     * Label order must match the positions used in showPlaySettingDialog: 0 auto, 1 device, 2
     * phone.
     */
    private List<String> playTypeList;

    @Override
    protected ActivityConvTranslationBinding getViewBinding() {
        return ActivityConvTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Labels come from the same string resources that onSelected compares against, so a chosen
        // label maps back to its play-type constant.
        playTypeList = new ArrayList<>();
        playTypeList.add(getString(R.string.ysai_play_type_auto));
        playTypeList.add(getString(R.string.ysai_play_type_device));
        playTypeList.add(getString(R.string.ysai_play_type_phone));

        chatListAdapter = new ChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(chatListAdapter);
        // Without an item animator, list updates such as play-state toggles redraw in place
        // without animation.
        binding.rvConv.setItemAnimator(null);

        // Sets the initial talk-button icons from the stored play type before any recording
        // happens.
        switchPlayTypeUi();
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportChatTranslationEnter();
        // The back callback, the click handlers and onResume all dereference viewModel, so they
        // depend on this assignment having run first.
        viewModel = new ViewModelProvider(this).get(ConvTransViewModel.class);

        // A null or empty list shows the no-record placeholder. INVISIBLE hides it but keeps its
        // space in the layout.
        viewModel.getChatListLiveData().observe(this, list -> {
            if (list != null && !list.isEmpty()) {
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            } else {
                binding.llNoRecord.setVisibility(View.VISIBLE);
            }
            chatListAdapter.submitList(list);
            // The 100 ms delay lets the adapter apply the submitted list before scrollToEnd reads
            // getItemCount.
            mainHandler.postDelayed(scrollToEndTask, 100);
        });

        viewModel.getDbValueLiveData().observe(this, db -> {
        });

        // Each ErrorMsg emitted opens a single-button dialog through showErrorDialog.
        viewModel.getErrorMsgLiveData().observe(this, this::showErrorDialog);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) return;
        // The 3 is the same value passed to checkDeviceUsageSafe in speaker A's handler.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 3);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        // Speaker A's button validates the language pair, then passes through the usage check, and
        // only onPass toggles recording.
        binding.ivTalkA.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Identical languages for both sides are rejected with a toast before any
                // recording starts.
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                // If either pair check returns false, the tip is shown and the click ends here.
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn") ||
                        !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }

                viewModel.checkDeviceUsageSafe(3, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onPass() {
                        // Idle: any TTS is stopped before recognition starts, and startTime marks
                        // the session start. While B is recording the press does nothing. While A
                        // is recording it stops, reports the duration and routes playback for A.
                        if (nowRole == null) {
                            TTSManager.getInstance().stopTTS();
                            startRoleAASR();

                            DataReportManager.getInstance().reportChatTranslationUse();
                            startTime = System.currentTimeMillis();
                        } else if (nowRole == Role.B) {
                        } else if (nowRole == Role.A) {
                            stopRoleAASR();
                            // Integer division truncates to whole seconds, so 7450 ms reports 7.
                            DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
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

        // Speaker B runs the same two language checks, then toggles directly on nowRole: start
        // when idle, ignore while A records, stop and route playback while B records.
        binding.ivTalkB.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn") ||
                        !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }


                if (nowRole == null) {
                    TTSManager.getInstance().stopTTS();
                    startRoleBASR();

                    DataReportManager.getInstance().reportChatTranslationUse();
                    startTime = System.currentTimeMillis();
                } else if (nowRole == Role.A) {
                } else if (nowRole == Role.B) {
                    stopRoleBASR();
                    // The duration is truncated to whole seconds, as for speaker A, for example
                    // 2999 ms gives 2.
                    DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
                    switchPlayType(Role.B);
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

        binding.ivMore.setOnClickListener(this::showMorePop);

        // Plays an item's translated text aloud, marking that item as playing while its audio
        // runs.
        chatListAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                // The listener is added just before playback. On end it unregisters itself, so
                // listeners do not accumulate across plays, then clears the item's play flag.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                            @Override
                            public void onPlayStart(String type) {
                                viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                            }

                            @Override
                            public void onPlayEnd(String type) {
                                TTSManager.getInstance().removeTTSCallbackListener(this);
                                viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                            }
                        });
                        // Speaks the translation in the item's translated language.
                        TTSManager.getInstance().playTTSNoQueue(TAG, chatListItem.getTrans(), chatListItem.getTransLang());
                    }
                };
                // If TTS is already active it is stopped first and the new playback starts 100 ms
                // later. Otherwise the playback runnable is posted to the main thread straight
                // away.
                if (TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().stopTTS();
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(runnable, 100);
                } else {
                    HandlerUtil.getInstance().runTaskOnMainThread(runnable);
                }

            }

            @Override
            public void onStop(ChatListItem chatListItem) {
                TTSManager.getInstance().stopTTS();
            }
        });
        binding.ivCtModeFtf.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The current chat list is persisted before the face-to-face screen opens.
                viewModel.saveChatList();
                startActivity(new Intent(ConvTranslationActivity.this, ConvFtfTranslationActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads both languages from preferences and refetches the cached chat list.
        initLanguage();
        viewModel.fetchCacheChatList();
    }

    /**
     * Scrolls to the last row only when the last index has changed. For example, 5 items give
     * index 4, and a second call with 5 items does nothing.
     */
    private void scrollToEnd() {
        runOnUiThread(() -> {
            // Guards against running after the binding is gone, because this runs from a delayed
            // post.
            if (binding != null) {
                int lastItem = chatListAdapter.getItemCount() - 1;
                if (this.lastItem == lastItem) return;
                this.lastItem = lastItem;
                binding.rvConv.scrollToPosition(lastItem);
            }
        });
    }

    /**
     * Keeps one Runnable instance, so every list update posts the same object.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * srcLanguage and tranLanguage hold the user's selection. The temp pair holds the recognition
     * direction for the next startASR and is set only by changeASRLanguage.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    private String tempSrcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tempTranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * null means idle. A or B means that speaker is recording, and it decides what each talk
     * button press does.
     */
    private Role nowRole;
    /**
     * Milliseconds at recording start, read when the same speaker stops, to compute the reported
     * duration.
     */
    private long startTime;

    /**
     * UI changes are posted to the UI thread, but nowRole and the temp languages are set
     * synchronously. startASR reads both, so this order must hold.
     */
    private void startRoleAASR() {
        runOnUiThread(() -> {
            binding.lavTalkA.setVisibility(View.VISIBLE);
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_pressed);

            // While A records, the language controls, B's button, the more menu and the mode
            // switch are dimmed to 0.35 and disabled.
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);

            binding.ivTalkB.setEnabled(false);
            binding.ivTalkB.setAlpha(0.35f);
            binding.tvLanguageB.setAlpha(0.35f);
            binding.ivMore.setAlpha(0.35f);
            binding.ivMore.setEnabled(false);

            binding.ivCtModeFtf.setEnabled(false);
            binding.ivCtModeFtf.setAlpha(0.35f);
        });

        nowRole = Role.A;
        // Speaker A recognizes srcLanguage and translates into tranLanguage.
        changeASRLanguage(srcLanguage, tranLanguage);
        startASR();
    }

    /**
     * A's idle icon follows the play type: headset for auto and speaker, normal talk icon
     * otherwise. This matches switchPlayTypeUi for A.
     */
    private void stopRoleAASR() {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);

        int srcImage;
        if (playType == Constant.PLAY_TYPE_AUTO) {
            srcImage = R.drawable.ai_ic_headset;
        } else if (playType == Constant.PLAY_TYPE_BT) {
            srcImage = R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            srcImage = R.drawable.ai_ic_headset;
        } else {
            srcImage = R.drawable.ai_ic_talk_normal;
        }
        runOnUiThread(() -> {
            binding.lavTalkA.setVisibility(View.GONE);
            binding.ivTalkA.setImageResource(srcImage);

            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);

            binding.ivTalkB.setEnabled(true);
            binding.ivTalkB.setAlpha(1.0f);
            binding.tvLanguageB.setAlpha(1.0f);
            binding.ivMore.setAlpha(1.0f);
            binding.ivMore.setEnabled(true);

            binding.ivCtModeFtf.setEnabled(true);
            binding.ivCtModeFtf.setAlpha(1.0f);
        });

        // nowRole is cleared before stopping, so the next press on either button starts a new
        // recording.
        nowRole = null;
        stopASR();
    }

    /**
     * Mirrors startRoleAASR for speaker B, dimming A's button and label, the language controls and
     * the mode switch.
     */
    private void startRoleBASR() {
        runOnUiThread(() -> {
            binding.lavTalkB.setVisibility(View.VISIBLE);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_pressed);

            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);

            binding.ivTalkA.setEnabled(false);
            binding.ivTalkA.setAlpha(0.35f);
            binding.tvLanguageA.setAlpha(0.35f);

            binding.ivCtModeFtf.setEnabled(false);
            binding.ivCtModeFtf.setAlpha(0.35f);
        });

        nowRole = Role.B;
        // Direction is reversed for B. With src zh and tran en, B is recognized in en and
        // translated to zh.
        changeASRLanguage(tranLanguage, srcLanguage);
        startASR();
    }

    /**
     * B's idle icon is the headset only in speaker mode, and the normal talk icon otherwise,
     * matching switchPlayTypeUi for B.
     */
    private void stopRoleBASR() {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);

        int translationImage;
        if (playType == Constant.PLAY_TYPE_AUTO) {
            translationImage = R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_BT) {
            translationImage = R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            translationImage = R.drawable.ai_ic_headset;
        } else {
            translationImage = R.drawable.ai_ic_talk_normal;
        }

        runOnUiThread(() -> {
            binding.lavTalkB.setVisibility(View.GONE);
            binding.ivTalkB.setImageResource(translationImage);

            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);

            binding.ivTalkA.setEnabled(true);
            binding.ivTalkA.setAlpha(1.0f);
            binding.tvLanguageA.setAlpha(1.0f);

            binding.ivCtModeFtf.setEnabled(true);
            binding.ivCtModeFtf.setAlpha(1.0f);
        });

        // Returns to idle before stopping recognition, as stopRoleAASR does.
        nowRole = null;
        stopASR();
    }

    /**
     * Sends the role name ("A" or "B") with the temp language pair. nowRole must already be
     * non-null, which both start methods ensure by assigning it first.
     */
    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        viewModel.startASR(nowRole.name(), tempSrcLanguage, tempTranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopASR();
    }

    /**
     * The chat list is saved every time the activity leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();

        viewModel.saveChatList();
    }

    /**
     * On destroy, TTS is stopped and playback routing goes back to Bluetooth whatever the play
     * type, undoing any speaker routing set by switchPlayType.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTSManager.getInstance().stopTTS();

        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    /**
     * Defaults apply when nothing is stored. The In and A labels show the source language, and the
     * Out and B labels show the target.
     */
    private void initLanguage() {
        srcLanguage = SpUtil.getInstance().getString("ct_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("ct_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * Uses the same keys that initLanguage reads, so a selection survives the next onResume.
     */
    private void saveLanguage() {
        SpUtil.getInstance().putString("ct_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ct_lang_out", tranLanguage);
    }

    /**
     * Swaps the two languages, refreshes the temp pair, persists the result and updates all four
     * labels. For example, zh to en becomes en to zh.
     */
    private void exchangeLanguage() {
        String temp = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = temp;
        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * Updates only the chosen side's field and its two labels, then refreshes the temp pair and
     * persists both languages.
     */
    private void changeLanguage(LanguageSide side, String language) {
        if (side == LanguageSide.SRC) {
            srcLanguage = language;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
            binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = language;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
            binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();
    }


    /**
     * Stores the direction only. It takes effect at the next startASR. The parameters shadow the
     * fields of the same names.
     */
    private void changeASRLanguage(String srcLanguage, String tranLanguage) {
        this.tempSrcLanguage = srcLanguage;
        this.tempTranLanguage = tranLanguage;
    }

    /**
     * Builds a new bottom sheet on each call. The ASR language list is marked so that only entries
     * equal to the current side's language are selected. With no match, nothing is selected.
     */
    private void showLanguagePop(LanguageSide side) {
        LanguageSelectorBottomSheet bottomSheet = LanguageSelectorBottomSheet.newInstance();

        List<LanguageListItem> languageList = LanguageHelper.getAsrLanguageList();
        String lang;
        if (side == LanguageSide.SRC) {
            lang = srcLanguage;
        } else {
            lang = tranLanguage;
        }

        for (LanguageListItem languageListItem : languageList) {
            languageListItem.setIsSelect(languageListItem.getLang().equals(lang));
        }
        bottomSheet.setLanguageList(languageList);
        // The selection is applied to the same side the sheet was opened for.
        bottomSheet.setOnLanguageSelectListener(selectedLanguage -> changeLanguage(side, selectedLanguage.getLang()));
        bottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * With no records, a null or empty list, a toast is shown and no dialog opens. On confirm, the
     * view model clears the list and a success toast follows.
     */
    private void showDeleteDialog() {
        List<ChatListItem> value = viewModel.getChatListLiveData().getValue();
        if (value == null || value.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.clearChatList();
                ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_delete_success));
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm closes the activity even while recording. Cancel does nothing, so the recording
     * continues.
     */
    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) return;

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
     * Builds a new bubble popup for each tap, with options for play-type settings and clearing the
     * history. Each option dismisses the popup before opening its dialog.
     */
    private void showMorePop(View v) {
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.ai_popup_conv_trans, null);
        PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
        TextView tvPlayTypeSetting = bubbleLayout.findViewById(R.id.tv_play_type_setting);
        TextView tvClear = bubbleLayout.findViewById(R.id.tv_clear);

        tvPlayTypeSetting.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showPlaySettingDialog();
        });
        tvClear.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showDeleteDialog();
        });

        // The popup is placed at the top-end of the window, 8 dp from the edge, with y just below
        // the anchor. For example, an anchor at y 120 px with height 48 px puts the popup at 168
        // px. The arrow sits 95 dp along the bubble.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        bubbleLayout.setArrowPosition(DisplayUtil.dpToPx(this, 95));
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.END,
                DisplayUtil.dpToPx(this, 8), location[1] + v.getHeight());
    }

    /**
     * Skips when the picker is already showing or the activity is not visible. The chosen label is
     * mapped back to a play-type constant, and an unmatched label stores the Bluetooth type.
     */
    private void showPlaySettingDialog() {
        if (pickerDialogFragment.isAdded()) return;
        if (!isVisible) return;

        pickerDialogFragment.setData(playTypeList);
        pickerDialogFragment.setSelectedListener(new PickerDialogFragment.OnSelectedListener() {
            @Override
            public void onSelected(int position, String value) {
                if (value.equals(getString(R.string.ysai_play_type_auto))) {
                    SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_AUTO);
                } else if (value.equals(getString(R.string.ysai_play_type_device))) {
                    SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_BT);
                } else if (value.equals(getString(R.string.ysai_play_type_phone))) {
                    SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_SPEAKER);
                } else {
                    SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_BT);
                }

                // Refreshes both talk icons straight away to match the new play type.
                switchPlayTypeUi();
            }
        });

        // The preselected row comes from the stored play type. An unknown stored value leaves
        // position 0.
        int position = 0;
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_AUTO) {
            position = 0;
        } else if (playType == Constant.PLAY_TYPE_BT) {
            position = 1;
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            position = 2;
        }
        pickerDialogFragment.setDefaultPosition(position);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Called when a speaker stops, to set where the translation plays. In auto mode, A routes to
     * the speaker and B to Bluetooth. Fixed modes route the same way for both speakers, and
     * unknown values use Bluetooth.
     */
    private void switchPlayType(Role role) {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_AUTO) {
            if (role == Role.A) {
                AudioSourceManager.getInstance().routePlaybackToSpeaker();
            } else if (role == Role.B) {
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            } else {
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            }
        } else if (playType == Constant.PLAY_TYPE_BT) {
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        } else {
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        }

    }

    /**
     * Sets both idle icons from the play type: auto gives A headset and B normal, speaker gives
     * both headset, and any other value gives both normal.
     */
    private void switchPlayTypeUi() {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_AUTO) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_headset);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        } else if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_normal);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_headset);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_headset);
        } else {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_normal);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        }
    }

    /**
     * Skips when a dialog is already shown, the activity is destroyed or the error is null. The
     * text is the mapped error string, then the code in parentheses, then the raw message on a new
     * line. Only a confirm button is shown.
     */
    private void showErrorDialog(ErrorMsg errorMsg) {
        if (msgDialogFragment.isAdded()) return;
        if (isDestroyed()) return;
        if (errorMsg == null) return;

        String errorStr = ErrorCode.getIflyErrorStr(this, errorMsg.getCode());
        String msg = errorStr + "(" + errorMsg.getCode() + ")\n" + errorMsg.getMessage();

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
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
