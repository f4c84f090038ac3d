/*
 * Runs a voice call with the AI: it binds the view model's error, state, message and mute LiveData
 * to the screen, starts the call only after a device usage check passes, and lets the user switch
 * between an animation, a static avatar and a transcript list. The system back key and the back
 * button follow the same rule: while the call runs they ask for confirmation, otherwise they
 * finish. One MsgDialogFragment instance is shared by every dialog here. The call list is saved on
 * each pause, and onDestroy reports the elapsed seconds if a start time was recorded.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityAiChatCallBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.SimpleAIChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.viewmodel.AIChatCallViewModel;

public class AIChatCallActivity extends BaseActivity<ActivityAiChatCallBinding> {

    /**
     * Remembers whether the animation or the static avatar was last chosen, so hiding the
     * transcript brings back the same one.
     */
    private boolean isShowAnime = true;
    private SimpleAIChatListAdapter adapter;
    private AIChatCallViewModel viewModel;
    /**
     * Shared by the recording, error and usage dialogs, which is why each show method returns
     * early when it is already added instead of showing the same fragment twice.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Milliseconds at call start; stays 0 until the usage check passes.
     */
    private long startTime;

    @Override
    protected ActivityAiChatCallBinding getViewBinding() {
        return ActivityAiChatCallBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        adapter = new SimpleAIChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        binding.rvConv.setHasFixedSize(false);
        // Selected means recording (not muted), matching the unmuted branch of the mute observer.
        binding.viewRecordOrMute.setSelected(true);
    }

    @Override
    protected void initData() {
        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(AIChatCallViewModel.class);
        viewModel.getErrorMsgLiveData().observe(this, this::showErrorDialog);
        // Only STOPPED is handled: the screen closes when the call stops, and other states change
        // nothing here.
        viewModel.getStateInfoLiveData().observe(this, stateInfo -> {
            switch (stateInfo.getState()) {
                case STOPPED:
                    finish();
                    break;
            }
        });
        viewModel.getChatMsgLiveData().observe(this, list -> {
            adapter.submitList(list);
            // The 100 ms delay gives the adapter time to apply the submitted list before jumping
            // to its last index.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(new Runnable() {
                @Override
                public void run() {
                    binding.rvConv.scrollToPosition(list.size() - 1);
                }
            }, 100);

        });
        // Muted deselects the record button and hides the call tip; unmuted restores both.
        viewModel.getMuteStateLiveData().observe(this, isMute -> {
            if(isMute) {
                binding.viewRecordOrMute.setSelected(false);
                binding.tvCallTip.setVisibility(View.INVISIBLE);
            }else {
                binding.viewRecordOrMute.setSelected(true);
                binding.tvCallTip.setVisibility(View.VISIBLE);
            }
        });
        // The call starts only on onPass; onNeedPay closes the screen without starting it.
        viewModel.checkDeviceUsageSafe(10, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                viewModel.startAICall();
                // The timestamp is set only on this path, so a refused check leaves startTime at 0
                // and nothing is reported.
                startTime = System.currentTimeMillis();

                // Paired with recordStopDuration(10) in onDestroy.
                UsageStatisticsManager.getInstance().recordStartDuration(10);
            }

            @Override
            public void onNeedPay() {
                finish();
            }
        });

    }

    @Override
    protected void initListener() {
        // Registered with this activity as lifecycle owner, so the system back key applies the
        // same running-call check as ivBack.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener((v) -> {
            if (viewModel.isAiCallRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });
        binding.lavCallAnimation.setOnClickListener((v) ->{
            binding.lavCallAnimation.setVisibility(View.INVISIBLE);
            binding.ivCallAvatar.setVisibility(View.VISIBLE);
            isShowAnime = false;
        });
        binding.ivCallAvatar.setOnClickListener((v) -> {
            binding.ivCallAvatar.setVisibility(View.INVISIBLE);
            binding.lavCallAnimation.setVisibility(View.VISIBLE);
            isShowAnime = true;
        });
        // Showing the transcript hides both the animation and the avatar; hiding it restores
        // whichever isShowAnime selects.
        binding.tvSubtitle.setOnClickListener((v) -> {
            if (binding.rvConv.getVisibility() == View.VISIBLE) {
                binding.tvSubtitle.setSelected(false);
                binding.rvConv.setVisibility(View.INVISIBLE);
                binding.lavCallAnimation.setVisibility(isShowAnime ? View.VISIBLE : View.INVISIBLE);
                binding.ivCallAvatar.setVisibility(isShowAnime ? View.INVISIBLE : View.VISIBLE);
            } else {
                binding.tvSubtitle.setSelected(true);
                binding.rvConv.setVisibility(View.VISIBLE);
                binding.lavCallAnimation.setVisibility(View.INVISIBLE);
                binding.ivCallAvatar.setVisibility(View.INVISIBLE);
            }
        });

        // Only asks the view model to change state; the button and tip are updated by the mute
        // observer.
        binding.viewRecordOrMute.setOnClickListener((v) -> {
            if (viewModel.isAiCallMuted()) {
                viewModel.unMute();
            } else {
                viewModel.mute();
            }
        });

        // Closes at once, without the confirmation that the back paths show while the call runs.
        binding.viewClose.setOnClickListener((v) -> {
            finish();
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, not only when the screen is closing.
        viewModel.saveAICallList();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the duration opened with recordStartDuration(10) in onPass.
        UsageStatisticsManager.getInstance().recordStopDuration(10);

        // Only report a duration when the call was actually started
        if (startTime != 0) {
            // Integer division drops the remainder: started at 1,000,000 ms and destroyed at
            // 1,065,500 ms gives 65 seconds.
            long usedSeconds = (System.currentTimeMillis() - startTime) / 1000;
            DataReportManager.getInstance().reportAiChatCallDuration(usedSeconds);
        }
    }



    /**
     * Show the dialog shown when the usage limit is exceeded
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 10);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isAiCallRunning()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    /**
     * Confirm finishes the activity; cancel leaves the call running.
     */
    private void showRecordingDialog() {
        if(msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_ai_chatting_tip));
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

    private void showErrorDialog(ErrorMsg errorMsg) {
        // Also skipped when the activity is already destroyed or no error was posted.
        if(msgDialogFragment.isAdded() || isDestroyed() || errorMsg == null) {
            return;
        }

        // Builds the mapped error text, the code in parentheses, a newline, then the raw message,
        // e.g. "text(123)\nmessage".
        String errorStr = ErrorCode.getIflyErrorStr(this, errorMsg.getCode())+"("+errorMsg.getCode()+")\n"+errorMsg.getMessage();

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errorStr);
        msgDialogFragment.setShowCancel(false);
        // The listener is cleared so an onConfirm left from the recording dialog (which finishes
        // the activity) does not fire when this dialog is confirmed.
        msgDialogFragment.setOnDialogClick(null);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
