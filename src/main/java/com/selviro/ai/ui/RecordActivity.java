/*
 * Runs a live speech-recording session whose state lives in RecordViewModel. The activity observes
 * its LiveData for transcribed parts, elapsed time, input level, errors and loading, and sends it
 * start, pause, resume, save, discard and stop commands. The control button first passes a device
 * usage check, then starts, pauses or resumes based on isRTASRRunning and isPause. Saving pauses,
 * asks for a name, saves and stops, then opens the summary page with the id from the save
 * callback. Back or the back arrow during a session asks before discarding, and on destroy isSaved
 * and isDiscarded decide whether a running session is kept as a draft.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.databinding.AiActivityRecordBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.viewmodel.RecordViewModel;

public class RecordActivity extends BaseActivity<AiActivityRecordBinding> {

    private RecordViewModel recordViewModel;
    private RecordPartListAdapter recordPartListAdapter;
    /**
     * One message dialog instance serves the plain message, error, exit-confirmation and
     * usage-exceeded prompts. Each show method returns early while the dialog is added, so only
     * the first prompt appears.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Set when the user confirms discarding. Together with isSaved, it stops onDestroy from saving
     * a draft or calling stopRecord again.
     */
    private boolean isDiscarded = false;
    private String lang;
    /**
     * Set only when a new session starts. The reported duration is (now - startTime) / 1000, so
     * 95400 ms elapsed reports 95.
     */
    private long startTime;

    /**
     * Registered in initListener and follows the same rule as the back arrow: a running session
     * gets a prompt, otherwise the activity finishes.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (recordViewModel.isRTASRRunning()) {
                // 语音识别进行中
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };
    /**
     * Set as soon as a name is confirmed, before the asynchronous save completes.
     */
    private boolean isSaved = false;

    @Override
    protected AiActivityRecordBinding getViewBinding() {
        return AiActivityRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        /*
         * 录音期间保持屏幕常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        // Fixed size and no item animator keep frequent part updates from resizing the list or
        // animating each changed row.
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        String lang = getIntent().getStringExtra("lang");
        LogUtil.info(TAG, "lang:" + lang);
        // Passed to startRecord on each fresh start; it is null if the extra is absent.
        this.lang = lang;
        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        recordViewModel.setVoiceSeparationEnable(true);
        recordViewModel.getRecordPartListLiveData().observe(this, recordPartList -> {
            // A null or empty list shows the placeholder in place of the list.
            if (recordPartList == null || recordPartList.isEmpty()) {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            }
            recordPartListAdapter.submitList(recordPartList);
            // Auto-scroll to the newest part happens only when isUserViewingContent returns false.
            if (recordPartList == null || recordPartList.isEmpty() || binding.rvContent.isUserViewingContent()) {
                return;
            }
            // Posted so the item count is read later, after the submitted list has had a chance to
            // apply; a negative index is skipped.
            binding.rvContent.post(() -> {
                int targetPos = recordPartListAdapter.getItemCount() - 1;
                if (targetPos >= 0) {
                    binding.rvContent.scrollToPosition(targetPos);
                }
            });
        });
        recordViewModel.getRecordDurationLiveData().observe(this, duration -> {
            LogUtil.debug(TAG, "duration:" + duration);
            binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(duration));
        });
        recordViewModel.getDbValueLiveData().observe(this, dbValue -> {
            // While paused the meter shows the lowest level, whatever value arrives.
            if (recordViewModel.isPause()) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
                return;
            }
            // Buckets are below 50 for level 0, 50 up to 60 for level 1, 60 up to 70 for level 2,
            // and 70 or more for level 3. For example, 65 fails the first two tests and passes the
            // third, giving level 2.
            if (dbValue < 50) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
            } else if (dbValue < 60) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_1);
            } else if (dbValue < 70) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_2);
            } else {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_3);
            }
        });
        recordViewModel.getErrorMsgLiveData().observe(this, this::showErrorDialog);
        recordViewModel.getLoadingLiveData().observe(this, isLoading -> {
            // A null value is ignored rather than treated as false.
            if (isLoading == null) {
                return;
            }
            if (isLoading) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(view -> {
            if (recordViewModel.isRTASRRunning()) {
                // 语音识别进行中
                showRecordingDialog();
            } else {
                finish();
            }
        });
        binding.ivControl.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The usage check runs on every press, including pause and resume; only onPass
                // changes the recording state.
                recordViewModel.checkDeviceUsageSafe(8, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onPass() {
                        if (recordViewModel.isRTASRRunning()) {
                            if (recordViewModel.isPause()) {
                                recordViewModel.resumeRecord();
                                switchOnResumeUI();
                            } else {
                                recordViewModel.pauseRecord();
                                switchOnPauseUI();
                            }
                        } else {
                            // A fresh start uses the language from the intent and resets startTime
                            // for the duration report.
                            recordViewModel.startRecord(lang);
                            startTime = System.currentTimeMillis();
                            switchOnStartUI();
                        }
                    }

                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }
                });

            }
        });
        binding.llSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // A recording that is too short is refused before pausing, so recording carries
                // on.
                if (recordViewModel.isRecordTooShort()) {
                    showMsgDialog(getString(R.string.ysai_record_too_short));
                    return;
                }
                // Pausing before the name prompt keeps the session still while the user types, and
                // cancelling the prompt leaves it paused.
                recordViewModel.pauseRecord();
                switchOnPauseUI();
                showRecordNameDialog();
            }
        });
        recordPartListAdapter.setOnItemClickListener(new RecordPartListAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecordPartListItem recordPartListItem) {

            }

            @Override
            public void onMark(RecordPartListItem recordPartListItem) {
                recordViewModel.toggleRecordPartMark(recordPartListItem);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. Only a running session that was neither saved nor discarded
        // is touched, and it is stopped after its draft is kept or discarded.
        if (!isDiscarded && !isSaved && recordViewModel != null) {
            if (recordViewModel.isRTASRRunning()) {
                // A session that is too short is discarded instead of kept; the draft save passes
                // a null name and a null callback, so no page opens.
                if (!recordViewModel.isRecordTooShort()) {
                    // 保存草稿
                    recordViewModel.saveData(null, null);
                } else {
                    recordViewModel.discardDraft();
                }
                recordViewModel.stopRecord();
            }
        }
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // Returns if the dialog is already shown, so repeated true values do not add the fragment
        // twice.
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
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

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Dialog text and buttons come from UsagePayPageHelper, which gets the same 8 that the
        // usage check uses.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 8);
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
                // Set first so that the onDestroy triggered by finish does not keep this session
                // as a draft.
                isDiscarded = true;
                // 上报本次录音时长(秒)
                DataReportManager.getInstance().reportRecordingSummaryDuration((System.currentTimeMillis() - startTime) / 1000);
                if (recordViewModel != null) {
                    recordViewModel.discardDraft();
                    recordViewModel.stopRecord();
                }
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String result) {
                // Set before the asynchronous save so that onDestroy after finish does not also
                // save a draft.
                isSaved = true;
                // The callback opens the summary for the new id and finishes. The duration report
                // and stopRecord below run right after saveData is called, not after the callback.
                recordViewModel.saveData(result, id -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + id);
                    jumpRecordDetailActivity(id);
                    finish();
                });
                // 上报本次录音时长(秒)
                DataReportManager.getInstance().reportRecordingSummaryDuration((System.currentTimeMillis() - startTime) / 1000);
                recordViewModel.stopRecord();
                // The stop UI hides save and offers a new start while the save completes.
                switchOnStopUI();
            }

            @Override
            public void onCancel() {
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void switchOnStartUI() {
        binding.llNoRecord.setVisibility(View.INVISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_recording_recognition);
        binding.llSave.setVisibility(View.VISIBLE);
        binding.llControl.setVisibility(View.VISIBLE);
        binding.ivControl.setImageResource(R.drawable.ai_ic_record_stop);
        binding.tvControl.setText(R.string.ysai_pause);
    }

    private void switchOnStopUI() {
        binding.tvRecordMsg.setText(R.string.ysai_click_start_record);
        binding.llSave.setVisibility(View.GONE);
        binding.llControl.setVisibility(View.VISIBLE);
        binding.ivControl.setImageResource(R.drawable.ai_ic_resume);
        binding.tvControl.setText(R.string.ysai_start);
    }

    /**
     * Pause and resume only swap the icon and labels; save and control keep the visibility set at
     * start.
     */
    private void switchOnPauseUI() {
        binding.tvRecordMsg.setText(R.string.ysai_pause);
        binding.ivControl.setImageResource(R.drawable.ai_ic_resume);
        binding.tvControl.setText(R.string.ysai_continue);
    }

    private void switchOnResumeUI() {
        binding.tvRecordMsg.setText(R.string.ysai_recording_recognition);
        binding.ivControl.setImageResource(R.drawable.ai_ic_record_stop);
        binding.tvControl.setText(R.string.ysai_pause);
    }

    private void jumpRecordDetailActivity(long id) {
        Intent intent = new Intent(this, RecordSummaryActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void showErrorDialog(ErrorMsg errorMsg) {
        // The error is dropped if another prompt is showing, the activity is destroyed, or the
        // value is null.
        if (msgDialogFragment.isAdded() || isDestroyed() || errorMsg == null) {
            return;
        }
        // The text is the localized description for the code, then the code in parentheses, then
        // the raw message on its own line.
        String errorStr = ErrorCode.getIflyErrorStr(this, errorMsg.getCode()) + "(" + errorMsg.getCode() + ")" + "\n" + errorMsg.getMessage();

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errorStr);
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
