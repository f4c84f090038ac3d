/*
 * Drives an AI image-generation chat: a prompt is typed or dictated, startChat passes it through a
 * usage check into the view model, and the view model publishes the message list that the adapter
 * shows. Speech recognition starts and stops together with a recording panel whose elapsed-time
 * label a Runnable on the main handler updates each second. Recognition results fill the input box
 * and, when recognition finishes, submit the prompt. On Android 11 and below, sending and saving
 * an image first need write storage permission, asked for through a confirm dialog plus a hint
 * dialog. The conversation is loaded in initData and saved in onStop, which also stops
 * recognition; onResume restarts recognition if it was running at that point.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ActivityAiChatBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.AIChatImageListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIChatImageViewModel;

import java.io.File;
import java.util.List;

public class AIDrawActivity extends BaseActivity<ActivityAiChatBinding> {

    private AIChatImageListAdapter adapter;

    private AIChatImageViewModel viewModel;

    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Shown while the system permission prompt is open and dismissed from the request callback.
     */
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    /**
     * Carries the scroll task and the timer; removeCallbacks works because the same Runnable
     * fields are posted and removed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted 100 ms after each list update.
     */
    private final Runnable scrollToEndTask = () -> {
        scrollToEnd();
    };

    //------ 语音识别录音界面逻辑 ------
    private long startRecordTime;
    /**
     * Whether recognition was active when the activity stopped; onResume uses it once and clears
     * it.
     */
    private boolean resumeASR;
    /**
     * Re-posts itself every 1000 ms until stopASRUI removes it; returns at once if no start time
     * is set or the binding is gone. Example: 75,000 ms after start the label gets the conversion
     * of 75,000.
     */
    private final Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            if(startRecordTime == 0 || binding == null) {
                return;
            }
            long useTime = System.currentTimeMillis() - startRecordTime;
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(useTime));
            mainHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected ActivityAiChatBinding getViewBinding() {
        return ActivityAiChatBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

        adapter = new AIChatImageListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        binding.rvConv.setHasFixedSize(true);
        binding.rvConv.setItemAnimator(null);
        // The shared chat layout's play-type and call buttons belong to the chat screen.
        binding.tvTitle.setText(R.string.ysai_ui_ai_drawing);
        binding.ivPlayType.setVisibility(View.GONE);
        binding.llToolBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Reported each time the screen's data is set up.
        DataReportManager.getInstance().reportAiPaintingEnter();

        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(AIChatImageViewModel.class);
        viewModel.getAiChatListLiveData().observe(this, new Observer<List<AIChatListItem>>() {
            @Override
            public void onChanged(List<AIChatListItem> aiChatListItems) {
                adapter.submitList(aiChatListItems);
                // Every list update posts a separate scroll.
                mainHandler.postDelayed(scrollToEndTask, 100);
            }
        });
        viewModel.getAsrDataLiveData().observe(this, asrData -> {
            // Each recognition update replaces the whole input text, including anything typed
            // meanwhile.
            binding.etInput.setText(asrData.getText());
            // state 2: recognition finished
            if (asrData.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(asrData.getText());

            }
        });
        // Loads the saved conversation; onStop writes it back with saveCacheList.
        viewModel.getCacheList();
    }

    /**
     * Show the dialog shown when the usage limit is exceeded
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Uses the same 7 that startChat passes to the usage check.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 7);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    @Override
    protected void initListener() {

        binding.ivBack.setOnClickListener((v) -> {
            finish();
        });

        binding.ivClear.setOnClickListener((v) -> {
            showDeleteDialog();
        });

        // Debounced, so rapid repeated taps do not send the prompt twice.
        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The check applies only up to API 30 (VERSION_CODES.R); newer versions skip
                // straight to sending. After a grant the request callback only hides the hint, so
                // the user taps send again.
                if (!PermissionX.isGranted(AIDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    String msg = getString(R.string.ysai_storage_permission_write_prompt);
                    showPermissionDialog(msg, new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_storage_permission_write_prompt));
                            PermissionX.init(AIDrawActivity.this)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }

                Editable editable = binding.etInput.getText();
                // An empty or null input shows a toast and sends nothing.
                if (editable == null || StringUtil.isNullOrEmpty(editable.toString())) {
                    ToastUtil.showToast(AIDrawActivity.this, getString(R.string.ysai_please_input_draw));
                    return;
                }
                // Recognition stops first so no later result rewrites the input that startChat
                // clears on success.
                viewModel.stopASR();
                stopASRUI();
                startChat(editable.toString());
                hideKeyboard();
            }
        });

        adapter.setOnItemClickListener(new AIChatImageListAdapter.OnItemClickListener() {
            @Override
            public void onClick(AIChatListItem item) {
                // Only type 1 items (AI replies, per startChat) that have a file path open in the
                // image browser.
                if (item.getType() != 1) {
                    return;
                }
                String path = item.getFilePath();
                if (StringUtil.isNullOrEmpty(path)) {
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(AIDrawActivity.this, ImageBrowseActivity.class);
                // The file URI is passed under the "uri" extra.
                intent.putExtra("uri", uri);
                startActivity(intent);
            }

            @Override
            public void onLongClick(AIChatListItem item) {
                // Long press saves the image to the gallery, after a permission request on API 30
                // and below; the save runs only if every requested permission was granted.
                boolean isAllow = PermissionX.isGranted(AIDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isAllow && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    String msg = getString(R.string.ysai_storage_permission_write_prompt);
                    showPermissionDialog(msg, new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            showPerHint(getString(R.string.ysai_storage_permission_write_prompt));
                            PermissionX.init(AIDrawActivity.this)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request((allGranted, grantedList, deniedList) -> {
                                        hidePerHint();
                                        if (allGranted) {
                                            saveImage(item);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    saveImage(item);
                }
            }
        });

        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The selected state of ivListen is the only record flag; it toggles recognition
                // and the panel together.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    viewModel.startASR();
                }
                hideKeyboard();
            }
        });

        // Tapping the panel's animation stops recognition as well.
        binding.lavListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                viewModel.stopASR();
                stopASRUI();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so a later resume without a stop in between does not start
        // recognition again.
        if (resumeASR) {
            resumeASR = false;
            startASRUI();
            viewModel.startASR();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the conversation, stops recognition and hides the recording panel each time the
        // screen stops being visible; recognition restarts in onResume if it was running.
        viewModel.saveCacheList();
        // Must be read before stopASRUI deselects ivListen, or it would always be false.
        resumeASR = binding.ivListen.isSelected();
        viewModel.stopASR();
        stopASRUI();
    }

    private void startASRUI() {
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);
        // Resetting the start time restarts the label from zero; removing before posting keeps a
        // single timer chain running.
        startRecordTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);
    }

    private void stopASRUI() {
        binding.ivListen.setSelected(false);
        binding.llListen.setVisibility(View.GONE);
        mainHandler.removeCallbacks(refreshTimeTask);
    }

    private void startChat(String content) {

        // The usage check runs before anything is sent; onNeedPay shows the usage-exceeded dialog
        // instead.
        viewModel.checkDeviceUsageSafe(7, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                // Reported before the running-session check, so a rejected attempt is reported
                // too.
                DataReportManager.getInstance().reportAiPaintingUse();
                if (viewModel.isChatting()) {
                    LogUtil.error(TAG, "session not finished");
                    ToastUtil.showToast(AIDrawActivity.this, getString(R.string.ysai_ai_running_tip));
                    return;
                }
                // message type 1: AI reply, 0: sent by the user
                String receiverMsgId = String.valueOf(1) + System.currentTimeMillis() + content.hashCode();
                // The reply placeholder below reuses receiverMsgId, the id passed to chat; neither
                // message is added when chat returns false.
                boolean isSuccess = viewModel.chat(receiverMsgId, content);
                if (isSuccess) {
                    // Takes a fresh timestamp, so the numeric part may differ from the reply id's.
                    String sentMsgId = String.valueOf(0) + System.currentTimeMillis() + content.hashCode();
                    viewModel.addNewMsg(sentMsgId, 0, content);
                    viewModel.addNewMsg(receiverMsgId, 1, ContextUtil.getAppContext().getString(R.string.ysai_generating_content));
                    binding.etInput.setText("");
                }
            }

            @Override
            public void onNeedPay() {
                showUsageExceededDialog();
            }
        });


    }

    private void saveImage(AIChatListItem item) {
        String path = item.getFilePath();
        if (StringUtil.isNullOrEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The success toast follows the gallery call directly.
        GalleryUtil.addImageToGallery(this, file);
        ToastUtil.showToast(this, getString(R.string.ysai_image_save_success_tip));
    }

    private void scrollToEnd() {
        // Read when the posted task runs, so it uses the adapter's count at that moment; the
        // scroll itself is forced onto the UI thread.
        int position = adapter.getItemCount() - 1;
        runOnUiThread(() ->
                binding.rvConv.scrollToPosition(position));
    }


    /**
     * Shared dialog: returns if already showing, otherwise sets every field so values left by
     * another dialog do not carry over.
     */
    private void showPermissionDialog(String content, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(content);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeleteDialog() {
        // With no messages only a toast is shown, not the confirm dialog.
        List<AIChatListItem> list = viewModel.getAiChatListLiveData().getValue();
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

    private void clearHistory() {
        // Clearing goes through the view model, whose list the observer then shows.
        viewModel.clearCacheList();
    }

    private void showPerHint(String content) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(content);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        // Dismissing only when added avoids dismissing a fragment that was never shown.
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    private void hideKeyboard() {
        // With no focused view nothing happens; otherwise the keyboard is hidden for that view's
        // window and its focus is dropped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus(); // 可选：清除焦点
        }
    }

}
