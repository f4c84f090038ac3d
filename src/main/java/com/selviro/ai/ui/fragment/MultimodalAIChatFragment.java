/*
 * Hosts the multimodal voice chat screen: it binds a list adapter to the chat items and shows the
 * connection state on the listen button and status text. The ViewModel comes from the activity
 * scope, so this fragment shares one instance with its activity. Its chat list, state and error
 * LiveData drive the list, renderState and toasts. The service is started only after
 * authentication: startAuthAndService runs AuthHelper and sets authReady, and the listen button
 * either retries that flow or toggles capture. setShowBack and setControlBtn must be called before
 * initView, since only initView reads their flags.
 */
package com.selviro.ai.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.MultimodalChatState;
import com.selviro.ai.databinding.ActivityMultimodalAiChatBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.ui.ImageBrowseActivity;
import com.selviro.ai.ui.adapter.MultimodalChatListAdapter;
import com.selviro.ai.ui.base.BaseFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.MultimodalAIChatViewModel;

import java.io.File;
import java.util.ArrayList;

/**
 * [模块作用]：
 * <p>
 * 负责展示多模态实时 AI 对话界面，驱动 ViewModel 与 UI 控件联动。
 *
 * [内部实现逻辑]：
 * <p>
 * 桥接ViewModel，渲染会话列表，处理控制按钮与生命周期。
 */
public class MultimodalAIChatFragment extends BaseFragment<ActivityMultimodalAiChatBinding> {

    /*region 属性 */
    private final MsgDialogFragment clearDialog = new MsgDialogFragment();
    /**
     * Main-thread handler for the delayed scroll to the bottom; its pending posts are cleared in
     * onDestroyView so none of them runs after the view is gone.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MultimodalChatListAdapter adapter;
    private MultimodalAIChatViewModel viewModel;
    private AuthHelper authHelper;

    /**
     * authFlowStarted stops a second auth flow from starting while one is pending; authReady
     * records that the auth success runnable has run. Both are instance fields, so they outlive a
     * recreated view.
     */
    private boolean authFlowStarted;
    private boolean authReady;

    /**
     * Read only in initView; changing them after the view is built does not update the views.
     */
    private boolean isShowBack = false;
    private boolean isShowControlBtn = false;
    /*endregion*/

    @NonNull
    @Override
    protected ActivityMultimodalAiChatBinding getViewBinding(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup container) {
        return ActivityMultimodalAiChatBinding.inflate(inflater, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the helper exists before initData or a button tap calls
        // startAuthAndService.
        authHelper = new AuthHelper(requireActivity(), this);
    }

    @Override
    protected void initView() {
        adapter = new MultimodalChatListAdapter();
        adapter.setOnItemClickListener(this::openImagePreview);
        binding.rvConv.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvConv.setAdapter(adapter);
        // No item animator, so each list update from submitList redraws without change animations.
        binding.rvConv.setItemAnimator(null);
        // The button starts enabled and fully opaque; renderState later dims and disables it while
        // connecting.
        binding.lavListen.setEnabled(true);
        binding.lavListen.setAlpha(1f);
        binding.ivBack.setVisibility(isShowBack?View.VISIBLE:View.GONE);
        binding.llSessionControl.setVisibility(isShowControlBtn? View.VISIBLE:View.GONE);
    }

    @Override
    protected void initData() {
        // Activity scope means the fragment and its host activity see the same chat state.
        viewModel = new ViewModelProvider(requireActivity()).get(MultimodalAIChatViewModel.class);

        viewModel.getChatListLiveData().observe(getViewLifecycleOwner(), items -> {
            // A new ArrayList is passed on every update, and a null list becomes an empty one.
            adapter.submitList(items == null ? new ArrayList<>() : new ArrayList<>(items));
            // The scroll runs 80 ms later so the adapter has applied the new list. It is skipped
            // when the binding is null, the list is empty, or isUserViewingContent returns true.
            // With 5 items it scrolls to position 4.
            mainHandler.postDelayed(() -> {
                if (binding == null || adapter.getItemCount() == 0 || binding.rvConv.isUserViewingContent()) {
                    return;
                }
                binding.rvConv.scrollToPosition(adapter.getItemCount() - 1);
            }, 80);
        });

        viewModel.getStateLiveData().observe(getViewLifecycleOwner(), this::renderState);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), message -> {
            // requireContext throws when the fragment is detached, so the toast needs isAdded as
            // well as a non-empty message.
            if (!TextUtils.isEmpty(message) && isAdded()) {
                ToastUtil.showToast(requireContext(), message);
            }
        });

        // If auth already finished for this instance, the service is started directly instead of
        // running auth again.
        if (authReady) {
            viewModel.ensureServiceStarted();
        } else {
            startAuthAndService();
        }
    }

    /**
     * Runs auth at most once at a time: it returns if the helper or ViewModel is missing or a flow
     * is already running. The runnable sets authReady and starts the service. onSuccess does
     * nothing, and onCancel clears both flags so the next tap can try again.
     */
    private void startAuthAndService() {
        if (authHelper == null || viewModel == null || authFlowStarted) {
            return;
        }
        authFlowStarted = true;
        authHelper.startWithAuth(() -> {
            authReady = true;
            if (viewModel != null) {
                viewModel.ensureServiceStarted();
            }
        }, new AuthHelper.IAuthHelperCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                authReady = false;
                authFlowStarted = false;
            }
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> requireActivity().finish());
        binding.ivClear.setOnClickListener(v -> showClearDialog());
        binding.lavListen.setOnClickListener(v -> {
            if (viewModel == null) {
                return;
            }
            // Until auth completes, a tap retries auth instead of toggling capture.
            if (!authReady) {
                startAuthAndService();
                return;
            }
            viewModel.toggleCapture();
        });
    }

    /**
     * Only items of type 1 with a non-empty path to an existing file open ImageBrowseActivity,
     * which gets the file Uri under the "uri" extra. Any other item, a missing file or a detached
     * fragment is ignored.
     */
    private void openImagePreview(@Nullable AIChatListItem item) {
        if (item == null || item.getType() != 1) {
            return;
        }
        String filePath = item.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !isAdded()) {
            return;
        }
        Intent intent = new Intent(requireContext(), ImageBrowseActivity.class);
        intent.putExtra("uri", Uri.fromFile(file));
        startActivity(intent);
    }

    /**
     * Reads from the binding, so it is usable only while the view exists.
     */
    public ConstraintLayout getTitleBar() {
        return binding.clTitleBar;
    }

    public void setShowBack(boolean show) {
        isShowBack = show;
    }

    public void setControlBtn(boolean show) {
        isShowControlBtn = show;
    }

    /**
     * Maps each status to a status text and a look for the listen button. CONNECTING disables the
     * button and dims it to 45% opacity. LISTENING enables it, plays its animation and marks it
     * selected. READY, PAUSED, FAILED and any other status reset it through showPausedAnimation.
     * FAILED shows the state's error message, or the generic failure text when that message is
     * empty.
     */
    private void renderState(@Nullable MultimodalChatState state) {
        if (state == null || binding == null) {
            return;
        }
        switch (state.getStatus()) {
            case CONNECTING:
                binding.tvStatus.setText(R.string.ysai_multimodal_connecting);
                binding.lavListen.setEnabled(false);
                binding.lavListen.setAlpha(0.45f);
                break;
            case LISTENING:
                binding.tvStatus.setText(R.string.ysai_multimodal_listening);
                binding.lavListen.setEnabled(true);
                binding.lavListen.setAlpha(1f);
                binding.lavListen.playAnimation();
                binding.lavListen.setSelected(true);
                break;
            case READY:
                binding.tvStatus.setText(R.string.ysai_multimodal_ready);
                showPausedAnimation();
                break;
            case PAUSED:
                binding.tvStatus.setText(R.string.ysai_multimodal_paused);
                showPausedAnimation();
                break;
            case FAILED:
                binding.tvStatus.setText(TextUtils.isEmpty(state.getErrorMessage())
                        ? getString(R.string.ysai_multimodal_connection_failed)
                        : state.getErrorMessage());
                showPausedAnimation();
                break;
            default:
                binding.tvStatus.setText(R.string.ysai_click_start);
                showPausedAnimation();
                break;
        }
    }

    /**
     * Idle look for the button: enabled, opaque, animation stopped and rewound to progress 0, and
     * unselected.
     */
    private void showPausedAnimation() {
        binding.lavListen.setEnabled(true);
        binding.lavListen.setAlpha(1f);
        binding.lavListen.cancelAnimation();
        binding.lavListen.setProgress(0f);
        binding.lavListen.setSelected(false);
    }

    /**
     * One dialog instance is reused, so a tap while it is already shown does nothing; cancelling
     * leaves the session untouched.
     */
    private void showClearDialog() {
        if (clearDialog.isAdded()) {
            return;
        }
        clearDialog.setTitle(getString(R.string.ysai_tip));
        clearDialog.setMsg(getString(R.string.ysai_delete_confirm_tip));
        clearDialog.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                if (viewModel != null) {
                    // 确认后执行会话重开。
                    viewModel.restartSession();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        clearDialog.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onDestroyView() {
        // Pending scroll posts are dropped before the view is torn down.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
