/*
 * Runs a call recording screen. Recording is started or stopped by the play button, the save
 * button or command values from the view model's device-command LiveData, and these all lead to
 * toggleRecord or stopCallTrans. The view model reports back through LiveData: state changes
 * switch the UI and the loading dialog, and a change from RUNNING to IDLE or STOPPED opens a
 * naming dialog. Confirming that dialog saves the record and opens the summary screen. Before
 * starting, a usage check runs, and live transcription first asks for a language pair that is
 * persisted through SpUtil. The flags isSaved and isRunning are shared by the save button and the
 * state observer, so the naming dialog opens at most once per run.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.databinding.AiActivityCallRecordBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.BilingualLangSelectDialogFragment;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CallTransViewModel;

import java.util.List;

public class CallRecordActivity extends BaseActivity<AiActivityCallRecordBinding> {

    private static final String TAG = CallRecordActivity.class.getSimpleName();


    /**
     * These defaults apply only until initData replaces them with the stored pair. Both values are
     * passed to the view model and preselected in the language dialog.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();

    private CallTransViewModel viewModel;
    private boolean isSaved = false;// 是否已经保存了，防止弹框重复弹
    private boolean isRunning = false;// 是否开始运行了，防止未开始运行时弹框也提示输入录音名

    @Override
    protected AiActivityCallRecordBinding getViewBinding() {
        return AiActivityCallRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The flag stays on for this window's whole lifetime, so the screen does not switch off
        // during a long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置波形颜色
        binding.pcmVisualizer.setWaveColor(ContextCompat.getColor(this, R.color.ai_primary_color));
    }

    @Override
    protected void initData() {
        // 获取本地保存的默认语言
        srcLanguage = SpUtil.getInstance().getString("cat_lang_in", LanguageHelper.getDefaultChineseLang());
        // showLangSelectDialog writes these same keys, so the last chosen pair carries over to
        // later launches, and the defaults are used only before any choice is stored.
        tranLanguage = SpUtil.getInstance().getString("cat_lang_out", LanguageHelper.getDefaultEnglishLang());


        // The view model is scoped to this activity through ViewModelProvider, so it survives
        // configuration changes while the observers below are registered again.
        viewModel = new ViewModelProvider(this).get(CallTransViewModel.class);
        viewModel.setOnlyRecord(true);
        // 设置语言
        viewModel.setLanguage(srcLanguage, tranLanguage);
        viewModel.getChatListLiveData();
        observerViewModelData();

    }

    @Override
    protected void initListener() {
        // This callback is registered with this activity as lifecycle owner and is created
        // enabled. The system back action therefore goes through the same recording check as
        // ivBack.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(v -> {
            // While recording, leaving asks for confirmation instead of finishing at once.
            // Confirming the dialog stops recording before finish.
            if (viewModel != null && viewModel.isRecording()) {
                // 正在录音，弹框确认
                showRecordingDialog();
                return;
            }
            finish();
        });

        binding.ivList.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CallRecordActivity.this, CallTransInfoListActivity.class);
            }
        });

        binding.flPlayPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                toggleRecord();
            }
        });

        binding.tvSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null) return;
                // While recording, this click only stops. The naming dialog then comes from the
                // STOPPED observer, because isRunning is still true. When not recording, isSaved
                // is set before the dialog is shown, so repeated clicks do not open it again.
                if (viewModel.isRecording()) {
                    // 正在录音，先停止
                    viewModel.stopCallTrans();
                } else {
                    if (!isSaved) {
                        // 保存录音
                        isSaved = true;
                        showRecordNameDialog();
                    }
                }
            }
        });

    }


    private void observerViewModelData() {
        // 蓝牙端按键指令
        viewModel.getDeviceCmdLiveData().observe(this, cmd -> {
            if (cmd == null) return;
            // Values 1 and 2 both toggle recording, and any other value is ignored.
            switch (cmd) {
                case 1:
                case 2:
                    // 切换录音状态
                    toggleRecord();
                    break;
            }
        });
        // 录音状态
        viewModel.getDeviceStateInfoLiveData().observe(this, stateInfo -> {
            State state = stateInfo.getState();
            switch (state) {
                case IDLE:
                case STOPPED:
                    hideLoadingDialog();
                    switchOnStoppedUI();
                    // The dialog opens only after a real run. For example, RUNNING sets
                    // isSaved=false and isRunning=true, then STOPPED shows the dialog and sets
                    // both flags so the dialog does not repeat. A STOPPED arriving after a save
                    // click, or without a prior RUNNING, shows nothing.
                    if (!isSaved && isRunning) {
                        isSaved = true;
                        isRunning = false;
                        showRecordNameDialog();
                    }
                    break;
                case STARTING:
                    showLoadingDialog();
                    break;
                case RUNNING:
                    // Each new run resets isSaved, so the following stop can ask for a name again.
                    isSaved = false;
                    isRunning = true;
                    hideLoadingDialog();
                    switchOnRecordingUI();
                    break;
                // This only hides the loading dialog. No UI switch is made, so the play button
                // keeps its stopped look.
                case START_FAILED:
                    hideLoadingDialog();
                    break;
            }
        });
        // 录音时长
        viewModel.getRecordDurationLiveData().observe(this, duration -> {
            if (duration != null) {
                // The duration is in milliseconds and is shown as minutes and seconds.
                binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(duration));
            }
        });
        // pcm数据
        viewModel.getPcmDataLiveData().observe(this, pcm -> {
            // Null or empty frames are skipped, so the visualizer only gets frames that contain
            // samples.
            if (pcm != null && pcm.length > 0) {
                // 驱动波动动画
                binding.pcmVisualizer.onPcmFrame(pcm, pcm.length);
            }
        });
        // 加载状态
        viewModel.getLoadingLiveData().observe(this, isShow -> {
            if (isShow == null) return;
            if (isShow) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });

    }

    /**
     * The order of checks decides the path: if recording, stop; if no call is active, show a tip;
     * in file transcription mode, go straight to the usage check; otherwise pick languages first.
     * In every branch recording starts only through checkDeviceUsageSafe's onPass.
     */
    private void toggleRecord() {
        if (viewModel == null) return;
        if (viewModel.isRecording()) {
            // 正在录音，停止
            viewModel.stopCallTrans();
        } else {
            if (!viewModel.isCalling()) {
                // 未接听电话提示
                showMsgDialog(getString(R.string.ysai_call_first_tip));
            } else {
                // 离线转文字，直接录不需要弹框选择
                if (viewModel.isFileTranscriptionMode()) {
                    // The same value 9 is passed here, after language selection, and when
                    // configuring the usage-exceeded dialog.
                    viewModel.checkDeviceUsageSafe(9, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                        @Override
                        public void onPass() {
                            viewModel.startCallTrans();
                        }

                        @Override
                        public void onNeedPay() {
                            showUsageExceededDialog();
                        }
                    });
                    return;
                }
                showLangSelectDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 进入界面，通知设备
        ICallTransDevice callTransDevice = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (callTransDevice != null)
            callTransDevice.uiEnter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面，通知设备
        ICallTransDevice callTransDevice = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (callTransDevice != null) callTransDevice.uiExit();
    }

    private void switchOnRecordingUI() {
        binding.ivPlay.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
        binding.pcmVisualizer.start();
    }

    private void switchOnStoppedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        binding.pcmVisualizer.stop();
        // The time label is reset here because the duration observer only writes values it
        // receives.
        binding.tvTime.setText("00:00");
    }

    /***************************************
     * BilingualLangSelectDialogFragment
     ***************************************/
    private final BilingualLangSelectDialogFragment selectDialogFragment = new BilingualLangSelectDialogFragment();

    private void showLangSelectDialog() {
        // The dialog is a single field reused on every call. The isAdded check keeps a second tap
        // from showing it again while it is already attached.
        if (selectDialogFragment.isAdded()) return;
        List<LanguageListItem> rtasrLanguageList = LanguageHelper.getRtasrLanguageList();
        selectDialogFragment.setLanguageList(rtasrLanguageList, rtasrLanguageList, srcLanguage, tranLanguage);
        // The chosen pair is stored and sent to the view model before the usage check. A pair
        // picked now is therefore kept even if the check ends in the pay dialog.
        selectDialogFragment.setOnDialogClick((fromLng, toLng) -> {
            srcLanguage = fromLng.getLang();
            tranLanguage = toLng.getLang();
            // 将选择的语言存起来
            SpUtil.getInstance().putString("cat_lang_in", srcLanguage);
            SpUtil.getInstance().putString("cat_lang_out", tranLanguage);
            // 设置语言
            viewModel.setLanguage(srcLanguage, tranLanguage);

            viewModel.checkDeviceUsageSafe(9, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                @Override
                public void onPass() {
                    // 开始录音、实时转写
                    viewModel.startCallTrans();
                }

                @Override
                public void onNeedPay() {
                    showUsageExceededDialog();
                }
            });
        });
        selectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /***************************************
     * MsgDialogFragment 录音中弹框确认
     ***************************************/
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private void showRecordingDialog() {
        // msgDialogFragment is shared with showMsgDialog and showUsageExceededDialog. Only one of
        // them can be visible, and each one sets the fields it needs before showing.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                if (viewModel != null) {
                    viewModel.stopCallTrans();
                }
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /***************************************
     * EditDialogFragment
     ***************************************/
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) return;
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String text) {
                saveRecord(text);
            }

            @Override
            public void onCancel() {
                // Cancelling discards the recorded data without saving. isSaved remains true, so
                // the dialog does not come back until the next run.
                viewModel.cleanRecordList();
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void saveRecord(String recordName) {
        if (viewModel == null) return;
        viewModel.saveData(recordName, aLong -> {
            // A null or -1 result counts as failure. The user gets a toast and stays on this
            // screen, and the record list is kept.
            if (aLong == null || aLong == -1) {
                ToastUtil.showToast(CallRecordActivity.this, "保存录音失败");
                return;
            }
            // 保存成功
            viewModel.cleanRecordList();
            // 跳转到结果界面
            Intent intent = new Intent(this, CallTransSummaryActivity.class);
            intent.putExtra("id", aLong);
            startActivity(intent);
            finish();
        });
    }

    /***************************************
     * loading  显示 / 隐藏
     ***************************************/
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) return;
        // Made non-cancelable so the user cannot dismiss it while starting is still in progress.
        // It is hidden only by later state or loading updates.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // Hiding is skipped when the dialog is not attached, so repeated hide calls from several
        // observers are harmless.
        if (!loadingDialogFragment.isAdded()) return;
        loadingDialogFragment.dismiss();
    }

    /***************************************
     * OnBackPressedCallback
     ***************************************/

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel != null && viewModel.isRecording()) {
                // 正在录音，弹框确认
                showRecordingDialog();
                return;
            }
            finish();
        }
    };

    /***************************************
     * MsgDialogFragment show
     ***************************************/

    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) return;
        // Fields are set here because the shared dialog may still hold the cancel button and
        // callbacks from an earlier use. Both callbacks are empty, so the dialog only informs.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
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
    /**
     * 显示额度超限/套餐购买弹窗
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) return;
        // UsagePayPageHelper configures the shared dialog's content and actions, and it is shown
        // only when no other use of it is attached.
        UsagePayPageHelper.configureUsageExceededDialog(this,msgDialogFragment,9);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onDestroy() {
        // Stopping here ends recording when the activity is destroyed.
        super.onDestroy();
        if (viewModel != null) {
            viewModel.stopCallTrans();
        }
    }

}
