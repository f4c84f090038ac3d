/*
 * Shows a bottom-anchored voice-assistant chat dialog, drives an AI call through a fragment-scoped
 * view model, and closes itself after a period with no chat activity. onCreateDialog inflates the
 * binding, creates the view model and adapter, and registers every LiveData observer before the
 * dialog exists. Each chat update submits a copy of the list, posts a scroll to the end and
 * restarts the idle timer. onResume may play a one-time welcome message and then starts the AI
 * call, onStop saves the call list, and onDestroyView stops the call and clears the timer and the
 * listener. The scroll listener and scrollToEnd share the userScrolledUp flag, and callers set
 * isPlayWelcome before the fragment resumes.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantV2Binding;
import com.selviro.ai.ui.adapter.VoiceAssistantChatAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.VoiceAssistantViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音助手对话框
 * <p>
 * 用于展示与AI智能助手的对话界面，支持语音交互
 * </p>
 */
public class VoiceAssistantDialogFragment extends SafeDialogFragment {
    private static final String TAG = "VoiceAssistantDialogFragment";
    /**
     * Idle timeout in milliseconds (60000 = 60 s) used by startDismissTask; each non-empty chat
     * update and each resume restarts it.
     */
    private static final long DISMISS_TIME = 60000;

    private VoiceAssistantViewModel viewModel;
    private DialogVoiceAssistantV2Binding binding;
    private VoiceAssistantChatAdapter adapter;
    private boolean isPlayWelcome;
    private OnDialogListener onDialogListener;
    /**
     * Main-looper handler that holds the pending dismissTask, so the timer callback always runs on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isAiCallRunning = false;
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private LinearLayoutManager layoutManager;
    /**
     * Becomes true once the user drags the list and false again when scrolling stops at the
     * bottom; while true, scrollToEnd does nothing.
     */
    private boolean userScrolledUp = false;
    /**
     * A single Runnable instance, so repeated posts and removals all refer to the same object.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * 对话框事件监听器接口
     */
    public interface OnDialogListener {
        /**
         * 对话框关闭回调
         */
        void onDismiss();

        /**
         * 检测到语音指令回调
         * @param task 语音任务对象
         */
        default void onVoiceCommand(VoiceAssistantTask task){};
    }

    /**
     * If any item is still playing, the timer is re-armed for another full timeout instead of
     * closing, so the timeout never cuts off playback.
     */
    private final Runnable dismissTask = () -> {
        if(isAnyItemPlaying()){
            startDismissTask();
            return;
        }
        // Skips the dismiss when the fragment is no longer attached or is being removed.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }
        try {
            // dismiss can throw IllegalStateException, for example after the host state has been
            // saved; the error is logged rather than allowed to crash.
            dismiss();
        } catch (IllegalStateException e){
            LogUtil.error(TAG, "dismiss failed: " + e.getMessage());
        }
    };

    /**
     * Linear scan over the adapter's current list that returns false for an empty list; it relies
     * on adapter having been set in initDialogView.
     */
    private boolean isAnyItemPlaying() {
        List<AIChatListItem> currentList = adapter.getCurrentList();
        for (AIChatListItem item : currentList) {
            if(item.isPlaying()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Pins the window to the bottom edge at full width, with its height following the content.
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // Set status bar light mode
        ThemeUtil.setStatusBarLightMode(window, true);
    }


    /**
     * 创建对话框实例
     *
     * @param savedInstanceState 保存的实例状态
     * @return Dialog 定制的对话框实例
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is attached to the builder by initDialogView before create(), so the
        // dialog is built with the chat layout already in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AIBottomSheetDialogTheme);
        initDialogView(builder);
        Dialog dialog = builder.create();
        // Touches outside the dialog do not close it; it closes only through the close button, the
        // timer, a state change or a voice command.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }

        return dialog;
    }

    /**
     * 初始化对话框视图和交互逻辑
     *
     * @param builder 对话框构建器
     */
    private void initDialogView(AlertDialog.Builder builder) {
        // 绑定布局视图
        binding = DialogVoiceAssistantV2Binding.inflate(requireActivity().getLayoutInflater());
        // The binding is created here rather than in onCreateView, and its root becomes the
        // AlertDialog's content.
        builder.setView(binding.getRoot());

        // 初始化ViewModel
        viewModel = new ViewModelProvider(this).get(VoiceAssistantViewModel.class);

        // 配置聊天列表适配器
        adapter = new VoiceAssistantChatAdapter();
        // Play and stop taps on a chat item are forwarded to the view model's TTS, with playback
        // keyed by the item's sid.
        adapter.setOnItemClickListener(new VoiceAssistantChatAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatListItem chatListItem) {
                viewModel.playTTS(chatListItem.getSid());
            }

            @Override
            public void onStop(AIChatListItem chatListItem) {
                viewModel.stopTTS();
            }
        });

        RecyclerView rv = binding.rvConv;
        layoutManager = new LinearLayoutManager(requireContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        rv.setHasFixedSize(false);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any drag turns auto-scroll off; canScrollVertically(1) returning false when idle
                // means the list cannot scroll further down, so it is at the bottom and
                // auto-scroll turns back on.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户开始手动滑动，标记为上滑状态
                    userScrolledUp = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动时，检查是否已接近底部
                    if (!recyclerView.canScrollVertically(1)) {
                        // 已接近底部，重置标志，允许自动滚动
                        userScrolledUp = false;
                    }
                }
            }
        });

        // 设置交互事件监听
        binding.ivClose.setOnClickListener(v -> dismiss());

        // 监听聊天消息LiveData并提交到adapter
        viewModel.getChatMsgLiveData().observe(this, list -> {
            // Null or empty lists are ignored, so the list is never cleared from here and the
            // timer is not restarted.
            if(list == null || list.isEmpty()){
                return;
            }
            if(binding.rvConv.getVisibility() != View.VISIBLE){
                binding.rvConv.setVisibility(View.VISIBLE);
            }
            // A new ArrayList is passed so the adapter receives its own list instance for each
            // update, separate from the one held by the LiveData.
            adapter.submitList(new ArrayList<>(list));

            // 用户没有手动滑动到上面时，自动滚动到底部
            // 使用post在布局完成后滚动
            binding.rvConv.post(scrollToEndTask);

            startDismissTask();

        });

        // 观察播放状态变化
        viewModel.getPlayStateLiveData().observe(this, adapter::updateItemPlayState);

        // 观察 AI Call 状态变化
        viewModel.getStateInfoLiveData().observe(this, stateInfo -> {
            if (stateInfo == null) {
                return;
            }
            LogUtil.info(TAG, "AI Call state: " + stateInfo.getState());
            // RUNNING shows the listening tip and the voice wave, STOPPED and START_FAILED both
            // close the dialog, and any other state is ignored.
            switch (stateInfo.getState()) {
                case RUNNING:
                    isAiCallRunning = true;
                    updateUIForRunning();
                    break;
                case STOPPED:
                    isAiCallRunning = false;
                    // AI Call 已停止时自动关闭对话框
                    dismiss();
                    break;
                case START_FAILED:
                    isAiCallRunning = false;
                    dismiss();
                    break;
            }
        });

        // 观察错误信息
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            LogUtil.error(TAG, "AI Call error: " + errorMsg);
        });

        // 监听语音指令
        viewModel.getVoiceCommandLiveData().observe(this, task -> {
            if (task != null && onDialogListener != null) {
                // The dialog is dismissed before the task is handed to the listener; when no
                // listener is set, the command is ignored and the dialog stays open.
                dismiss();
                onDialogListener.onVoiceCommand(task);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 播放欢迎语音
        if(isPlayWelcome) {
            String welcomeWord = getString(R.string.ysai_ivw_welcome_word_new);
            String welcomeMessage = viewModel.showWelcomeMessage(welcomeWord);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> viewModel.playTTS(welcomeMessage), 500);
            isPlayWelcome = false;
        }
        // The AI call is started on every resume, and the idle timer restarts with it.
        viewModel.startAICall();
        startDismissTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewModel != null) {
            // The call list is saved each time the fragment stops, whether or not it is about to
            // be destroyed.
            viewModel.saveAICallList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacks(scrollToEndTask);
        // The listener is nulled here, so an onDismiss that arrives after this point notifies no
        // one.
        onDialogListener = null;
        isPlayWelcome = false;
        stopDismissTask();

        // 停止AI Call
        if (viewModel != null) {
            // The call is stopped before onClean is called on the view model.
            viewModel.stopAICall();
            viewModel.onClean();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // 通知监听器对话框已关闭
        if (onDialogListener != null) {
            onDialogListener.onDismiss();
        }
    }

    /**
     * 设置是否播放欢迎语
     *
     * @param playWelcome 是否播放欢迎语
     */
    public void setPlayWelcome(boolean playWelcome) {
        isPlayWelcome = playWelcome;
    }

    /**
     * 通过唤醒词停止TTS播放
     */
    public void stopTTSByWakeWord() {
        if(viewModel != null) {
            viewModel.stopTTS();
        }
    }

    /**
     * 获取是否播放欢迎语
     *
     * @return boolean 是否播放欢迎语
     */
    public boolean getPlayWelcome() {
        return isPlayWelcome;
    }

    /**
     * 设置对话框事件监听器
     *
     * @param onDialogListener 事件监听器实例
     */
    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * Example: last item 900 px tall in a 600 px list gives an offset of 300, so
     * scrollToPositionWithOffset(last, -300) lines the item's bottom up with the list's bottom; a
     * 400 px item gives a negative offset and a plain scrollToPosition.
     */
    private void scrollToEnd(){
        if (binding == null || layoutManager == null) {
            return;
        }
        if (userScrolledUp) {
            return;
        }

        int lastPosition = adapter.getItemCount() - 1;
        // An empty adapter gives -1, and the method returns without scrolling.
        if (lastPosition < 0) return;

        // 找到最后一个 item 的 View
        View lastView = layoutManager.findViewByPosition(lastPosition);
        if (lastView != null) {
            // 需要向上滚动的距离 = item 高度 - RecyclerView 可见高度
            int offset = lastView.getHeight() - binding.rvConv.getHeight();
            if (offset > 0) {
                // item 比可视区大 → 向上偏移，保证底部和 RecyclerView 底部齐平
                layoutManager.scrollToPositionWithOffset(lastPosition, -offset);
            } else {
                // item 小于或等于可视区 → 普通滚动到最后一个
                binding.rvConv.scrollToPosition(lastPosition);
            }
        } else {
            // 如果 View 没布局好，直接滚
            binding.rvConv.scrollToPosition(lastPosition);
        }
    }

    /**
     * Update UI for RUNNING state
     */
    private void updateUIForRunning() {
        binding.tvStatusTip.setText(R.string.ysai_listening);
        binding.lavVoiceWave.setVisibility(View.VISIBLE);
    }

    /**
     * Start dismiss timer
     */
    private void startDismissTask(){
        // The pending callback is removed before posting again, so at most one dismiss is queued
        // and each call pushes the deadline a full timeout forward.
        mainHandler.removeCallbacks(dismissTask);
        mainHandler.postDelayed(dismissTask, DISMISS_TIME);
    }

    /**
     * Stop dismiss timer
     */
    private void stopDismissTask(){
        mainHandler.removeCallbacks(dismissTask);
    }

    /**
     * Show recording dialog
     */
    private void showRecordingDialog() {
        if(msgDialogFragment.isAdded()){
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_ai_chatting_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getChildFragmentManager(), VoiceAssistantDialogFragment.TAG);
    }
}
