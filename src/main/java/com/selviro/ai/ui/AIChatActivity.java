/*
 * Chat screen that shows the AIChatViewModel message list and sends questions typed in the input
 * box or filled in by speech recognition. It reads answers aloud by TTS and switches playback
 * between Bluetooth and the speaker using a choice saved in SpUtil. Each chat or call start first
 * passes the view model's usage check; when that check fails, a pay dialog opens instead. LiveData
 * observers push list changes to the adapter, and a final recognition result sends the chat on its
 * own. onStop saves the list, stops recognition and TTS and records whether listening was on;
 * onResume reloads the list and resumes listening if it was.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ActivityAiChatBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.AIChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIChatViewModel;

import java.util.List;

public class AIChatActivity extends BaseActivity<ActivityAiChatBinding> {
    private AIChatViewModel viewModel;
    private AIChatListAdapter aiChatListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when listening starts; 0 makes the timer task do nothing.
     */
    private long startRecordTime;
    /**
     * Records across onStop/onResume whether listening was active, so it can restart once.
     */
    private boolean resumeASR;
    /**
     * One dialog instance is reused by both the usage and delete prompts; isAdded checks stop a
     * second show while it is open.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToEndTask = this::scrollToEnd;
    /**
     * Reposts itself every second until stopASRUI removes it, e.g. it shows 75000 ms elapsed about
     * 75 seconds after listening starts.
     */
    private final Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            if (startRecordTime == 0 || binding == null) {
                return;
            }
            long realTime = System.currentTimeMillis() - startRecordTime;
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(realTime));
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected ActivityAiChatBinding getViewBinding() {
        return ActivityAiChatBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        aiChatListAdapter = new AIChatListAdapter();
        linearLayoutManager = new LinearLayoutManager(this);
        binding.rvConv.setLayoutManager(linearLayoutManager);
        binding.rvConv.setAdapter(aiChatListAdapter);
        // Turning off the item animator means submitList updates redraw without change animations.
        binding.rvConv.setHasFixedSize(true);
        binding.rvConv.setItemAnimator(null);

        // The call entry is shown only when the settings flag is on.
        binding.llChatCall.setVisibility(SettingsManager.getInstance().isShowCallChat() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiChatEnter();
        // Applies the saved route and icon each time the screen opens; it needs binding, so it
        // runs after view setup.
        switchPlayType();
        viewModel = new ViewModelProvider(this).get(AIChatViewModel.class);
        viewModel.getAiChatListLiveData().observe(AIChatActivity.this, aiConvItems -> {
            aiChatListAdapter.submitList(aiConvItems);
            // The delay gives the submitted list time to be applied before scrolling to its last
            // row.
            mainHandler.postDelayed(scrollToEndTask, 100);
        });
        viewModel.getAiChatEndLiveData().observe(this, sid -> {
            if (SettingsManager.getInstance().isAutoBroadcast()) {
                // The sid of the finished answer is played only when auto-broadcast is on.
                startPlayTTS(sid);
            }
        });
        viewModel.getAiChatListItemPlayStateChangeLiveData().observe(this, item -> {
            // A null item passes a null sid, which clears the play state in the adapter.
            aiChatListAdapter.updateItemPlayState(item == null ? null : item.getSid());
        });
        viewModel.getAsrDataLiveData().observe(this, asrData -> {
            binding.etInput.setText(asrData.getText());
            // State 2 is treated as final: listening ends and the recognized text is sent. Any
            // other state only updates the input box.
            if (asrData.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(asrData.getText());
            }
        });

    }

    /**
     * type is the same usage code passed to checkDeviceUsageSafe: 10 for calls and 6 for chat.
     */
    private void showUsageExceededDialog(int type) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, type);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initListener() {

        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());
        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                Editable text = binding.etInput.getText();
                // Ending recognition before sending keeps later recognition updates from
                // overwriting the input box.
                if (text == null || StringUtil.isNullOrEmpty(text.toString())) {
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_please_input_chat));
                    return;
                }
                // 停止录音
                viewModel.stopASR();
                stopASRUI();
                // 开始对话
                startChat(text.toString());
            }
        });

        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The selected state of ivListen doubles as the listening flag. Starting to listen
                // also stops any TTS playback.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    viewModel.startASR();
                    viewModel.stopTTS();
                }
            }
        });

        binding.lavListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                viewModel.stopASR();
                stopASRUI();
            }
        });

        aiChatListAdapter.setOnItemClickListener(new AIChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatListItem chatListItem) {
                // Playback is refused while an answer is still being generated.
                if (viewModel.isChatting()) {
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_generating_content));
                    return;
                }
                startPlayTTS(chatListItem.getSid());
            }

            @Override
            public void onStop(AIChatListItem chatListItem) {
                viewModel.stopTTS();
            }
        });
        binding.ivPlayType.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                int playType = SpUtil.getInstance().getInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);
                // Only two values toggle. Any stored value other than Bluetooth, or the default,
                // switches to Bluetooth.
                if (playType == Constant.PLAY_TYPE_BT) {
                    SpUtil.getInstance().putInt("ai_chat_play_type", Constant.PLAY_TYPE_SPEAKER);
                } else {
                    SpUtil.getInstance().putInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);
                }
                switchPlayType();
            }
        });

        binding.llChatCall.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                viewModel.checkDeviceUsageSafe(10, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onPass() {
                        // On API 33 and above, notification permission is a runtime permission.
                        // The call screen opens whether the user grants, denies or cancels; the
                        // dialog only explains the request first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (PermissionX.isGranted(AIChatActivity.this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                                startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                            } else {
                                // 大于13，请求通知权限
                                showPermissionDialog(getString(R.string.ysai_ai_open_notification_tip), new MsgDialogFragment.OnDialogClick() {
                                    @Override
                                    public void onConfirm() {
                                        showPerHint(getString(R.string.ysai_ai_open_notification_tip));
                                        // The hint stays up while the system prompt is shown and
                                        // is hidden in the result callback.
                                        PermissionX.init(AIChatActivity.this).permissions(android.Manifest.permission.POST_NOTIFICATIONS).request((allGranted, grantedList, deniedList) -> {
                                            hidePerHint();
                                            startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                                    }
                                });
                            }
                        } else {
                            startActivity(new Intent(AIChatActivity.this, AIChatCallActivity.class));
                        }
                    }

                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog(10);
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops TTS and puts playback back on Bluetooth, whatever the saved
        // choice was.
        TTSManager.getInstance().stopTTS();
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with saveCacheList in onStop, so the list is reloaded on every return to the
        // screen.
        viewModel.fetchCacheList();
        if (resumeASR) {
            // Cleared before restarting so one stop/resume cycle restarts listening only once.
            resumeASR = false;
            startASRUI();
            viewModel.startASR();
        }
    }

    /**
     * 语音播报
     */
    private void startPlayTTS(String sid) {
        LogUtil.debug(TAG, "startPlayTTS--->开始语音播报" + sid);
        // Listening always ends before an answer is played.
        stopASRUI();
        viewModel.stopASR();
        viewModel.playTTS(sid);
    }

    /**
     * 开始问答
     */
    private void startChat(String text) {
        viewModel.checkDeviceUsageSafe(6, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                DataReportManager.getInstance().reportAiChatUse();
                // Only one chat session may run at a time; a second request is refused with a
                // toast.
                if (viewModel.isChatting()) {
                    LogUtil.error(TAG, "session not finished");
                    ToastUtil.showToast(AIChatActivity.this, getString(R.string.ysai_ai_running_tip));
                    return;
                }
                // The sid is the role digit followed by the time and the text hash. For example,
                // "hi" (hash 3329) at time 1000 gives "110003329" for the answer and "010003329"
                // for the user message. A negative hash puts a minus sign inside the sid.
                String sid = String.valueOf(1) + System.currentTimeMillis() + text.hashCode();
                boolean result = viewModel.chat(sid, text);
                // The user message and any placeholder are added only when the view model accepts
                // the request. In non-stream mode, the placeholder uses the same sid as the
                // answer.
                if (result) {
                    String userSid = String.valueOf(0) + System.currentTimeMillis() + text.hashCode();
                    viewModel.addNewMsg(userSid, 0, text);
                    if (!viewModel.isStream()) {
                        viewModel.addNewMsg(sid, 1, ContextUtil.getAppContext().getString(R.string.ysai_generating_content));
                    }
                    binding.etInput.setText("");
                    viewModel.stopTTS();
                }
            }

            @Override
            public void onNeedPay() {
                showUsageExceededDialog(6);
            }
        });

    }

    private void startASRUI() {
        binding.etInput.setEnabled(false);
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);
        startRecordTime = System.currentTimeMillis();
        // Removing before posting keeps two timer loops from running at once when listening
        // restarts.
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);
    }

    private void stopASRUI() {
        LogUtil.debug(TAG, "stopASRUI--->关闭语音识别UI");
        binding.etInput.setEnabled(true);
        binding.ivListen.setSelected(false);
        binding.llListen.setVisibility(View.GONE);
        mainHandler.removeCallbacks(refreshTimeTask);
    }

    private void clearHistory() {
        viewModel.clearCacheList();
        stopASRUI();
        viewModel.stopASR();
        viewModel.stopTTS();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.saveCacheList();
        // Read before stopASRUI clears the selection, since that is the only record of whether
        // listening was on.
        resumeASR = binding.ivListen.isSelected();
        stopASRUI();
        viewModel.stopASR();
        TTSManager.getInstance().stopTTS();
    }

    private void scrollToEnd() {
        runOnUiThread(() -> {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int des = aiChatListAdapter.getItemCount() - 1;
            // The list scrolls only when rvConv reports that the user is not viewing content and
            // the last row is not already first visible. For an empty list des is -1.
            if (binding != null && !binding.rvConv.isUserViewingContent() && firstVisibleItemPosition != des) {
                binding.rvConv.scrollToPosition(des);
            }
        });
    }

    private void showDeleteDialog() {
        List<AIChatListItem> list = viewModel.getAiChatListLiveData().getValue();
        // With no messages there is nothing to delete, so a toast replaces the dialog.
        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        // The click handler is replaced each time, because this dialog instance is shared with the
        // usage prompt.
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                clearHistory();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void switchPlayType() {
        int playType = SpUtil.getInstance().getInt("ai_chat_play_type", Constant.PLAY_TYPE_BT);

        if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }

    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick dialogClick) {
        if (perMsgDialogFragment.isAdded()) {
            return;
        }
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(dialogClick);
        perMsgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        // Dismiss is called only while the hint is attached.
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

}
