/*
 * Screen for asking questions about images, where answers arrive as a chat list that can be read
 * aloud. initView sets up the list, and initData runs an auth check whose callback calls initPage
 * on the UI thread. initPage wires the view model's live data to the adapter, the input box and
 * speech output, loads the cached list and may start a chat from the static imgBytes. Typed text
 * and final speech results both go to startChat, which sends either a follow-up text or a question
 * about the most recent image. onStop saves the cache and stops recognition, and onResume restarts
 * recognition if it was running when the screen was hidden.
 */
package com.selviro.ai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.databinding.ActivityAiImageUnderstandingBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.ui.adapter.AIChatImageUnderstandingListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GetFilePathFromUri;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AIImageUnderstandingViewModel;

import java.io.File;
import java.util.List;

public class AIImageUnderstandingActivity extends BaseActivity<ActivityAiImageUnderstandingBinding> {

    private AIChatImageUnderstandingListAdapter adapter;
    private AIImageUnderstandingViewModel viewModel;
    /**
     * Wall-clock start of the current recognition session, set in startASRUI. It stays 0 until the
     * first session, and while it is 0 refreshTimeTask does nothing.
     */
    private long startRecordTime;
    /**
     * Set in onStop from the listen button's selected state and consumed once in onResume, so
     * recognition that the lifecycle interrupted starts again.
     */
    private boolean resumeASR;
    /**
     * A single dialog instance is reused, and showDeleteDialog checks isAdded so it is not shown
     * twice.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private AuthHelper authHelper;

    private static final String KEY_IS_BY_CMD = "isByCmd";
    /**
     * Handed over by start(Context, byte[]) through this static field rather than through the
     * Intent. It is read by startChatByCmd and set to null in onDestroy.
     */
    private static byte[] imgBytes; //选中的图片数据

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * Shows the elapsed recording time, reposting itself every 1000 ms until stopASRUI removes it.
     * For example, 65000 ms after startRecordTime it passes 65000 to DateUtil.
     */
    private final Runnable refreshTimeTask = new Runnable() {
        @Override
        public void run() {
            if (startRecordTime == 0) return;
            // The handler can still fire after the binding is gone, so the tick stops here without
            // reposting.
            if (binding==null) return;
            long milliseconds =
                    System.currentTimeMillis() - startRecordTime;
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(milliseconds));
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Stores the bytes before launching and always sets KEY_IS_BY_CMD to true, so initPage or
     * onNewIntent starts an image chat with them.
     */
    public static void start(Context context, byte[] photoBytes) {
        imgBytes = photoBytes;

        Intent intent = new Intent(context, AIImageUnderstandingActivity.class);
        intent.putExtra(KEY_IS_BY_CMD, true);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Launches without changing imgBytes, so when isByCmd is true any bytes left from an earlier
     * start are used.
     */
    public static void start(Context context, boolean isByCmd) {
        Intent intent = new Intent(context, AIImageUnderstandingActivity.class);
        intent.putExtra(KEY_IS_BY_CMD, isByCmd);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected ActivityAiImageUnderstandingBinding getViewBinding() {
        return ActivityAiImageUnderstandingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(this);
        adapter = new AIChatImageUnderstandingListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(adapter);
        // Item animations are turned off, so list updates appear without animation.
        binding.rvConv.setHasFixedSize(true);
        binding.rvConv.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        prepareBeforeEnter();
    }

    private void prepareBeforeEnter() {
        // Nothing that depends on the view model is set up until auth succeeds. Until then
        // viewModel stays null, which is why onStop checks it.
        authHelper.startWithAuth(() -> AIImageUnderstandingActivity.this.runOnUiThread(this::initPage));
    }

    private final static int AUDIO_FILE_SELECT_CODE = 1024;

    private void initPage() {
        DataReportManager.getInstance().reportImageRecognitionUse();

        viewModel = new ViewModelProvider(this).get(AIImageUnderstandingViewModel.class);

        // Every new list is submitted and a scroll to the last item is scheduled 100 ms later
        // rather than run at once.
        viewModel.getAiChatListLiveData().observe(this, new Observer<List<AIChatImageUnderstandingListItem>>() {
            @Override
            public void onChanged(List<AIChatImageUnderstandingListItem> chatListItems) {
                adapter.submitList(chatListItems);
                mainHandler.postDelayed(scrollToEndTask, 100);
            }
        });

        // The value emitted at the end of a chat is passed to startPlayTTS as a sid, and only when
        // auto broadcast is on in settings.
        viewModel.getAiChatEndLiveData().observe(this,
                s -> {
                    if (SettingsManager.getInstance().isAutoBroadcast()) {
                        startPlayTTS(s);
                    }
                });

        viewModel.getAiChatListItemPlayStateChangeLiveData().observe(this, chatListItem -> {
            // A null item passes a null sid to the adapter.
            adapter.updateItemPlayState(chatListItem == null ? null : chatListItem.getSid());
        });

        viewModel.getAsrDataLiveData().observe(this, asrData -> {
            // Each recognition update overwrites the input box. State 2 is handled as the final
            // result: recognition stops and the text is sent as a question.
            binding.etInput.setText(asrData.getText());
            if (asrData.getState() == 2) {
                stopASRUI();
                viewModel.stopASR();
                startChat(asrData.getText());
            }
        });

        viewModel.fetchCacheList();

        // An image chat starts only if the launch intent has KEY_IS_BY_CMD set to true, and only
        // after the cached list has been requested.
        if (getIntent().getBooleanExtra(KEY_IS_BY_CMD, false)) {
            startChatByCmd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate----->");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG,"onNewIntent----->" + intent);

        // An existing instance that receives a new intent with the flag set starts another image
        // chat with the current imgBytes.
        if (intent != null && intent.getBooleanExtra(KEY_IS_BY_CMD, false)) {
            startChatByCmd();
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        binding.ivClear.setOnClickListener(v -> showDeleteDialog());

        binding.ivSend.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                Editable text = binding.etInput.getText();
                // A null or empty input only shows a toast. Otherwise recognition is stopped
                // before sending, so no later result refills the box that startChat clears.
                if (text == null || StringUtil.isNullOrEmpty(text.toString())) {
                    ToastUtil.showToast(AIImageUnderstandingActivity.this, getString(R.string.ysai_please_enter_question_tip));
                    return;
                }
                viewModel.stopASR();
                stopASRUI();
                startChat(text.toString());
            }
        });

        binding.ivListen.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The listen button's selected state records whether recognition is running.
                // Starting recognition also closes the more-options panel and stops playback.
                if (binding.ivListen.isSelected()) {
                    stopASRUI();
                    viewModel.stopASR();
                } else {
                    startASRUI();
                    stopMoreOptUI();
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

        binding.ivMoreOpt.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The more-options panel and recognition never stay open together: opening the
                // panel stops listening, and starting to listen closes the panel.
                if (binding.ivMoreOpt.isSelected()) {
                    stopMoreOptUI();
                } else {
                    startMoreOptUI();
                    stopASRUI();
                    viewModel.stopASR();
                }
            }
        });

        binding.btnAlbum.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                stopMoreOptUI();
                showFileChooser();
            }
        });

        binding.btnTakePhoto.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                stopMoreOptUI();
                startTakePhoto();
            }
        });

        adapter.setOnItemClickListener(new AIChatImageUnderstandingListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(AIChatImageUnderstandingListItem chatListItem) {
                startPlayTTS(chatListItem.getSid());
            }

            @Override
            public void onStop(AIChatImageUnderstandingListItem chatListItem) {
                viewModel.stopTTS();
            }

            @Override
            public void onClick(AIChatImageUnderstandingListItem chatListItem) {
                // Only items of type 1 open the image browser, with a file URI built from the
                // stored path. An empty path is ignored.
                if (chatListItem.getType()==1) {
                    String filePath = chatListItem.getFilePath();
                    if (StringUtil.isNullOrEmpty(filePath)) return;
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent intent = new Intent(AIImageUnderstandingActivity.this, ImageBrowseActivity.class);
                    intent.putExtra("uri", uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeASR) {
            resumeASR = false;
            startASRUI();
            viewModel.startASR();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The chat list is cached every time the screen is hidden, and recognition and its UI are
        // reset; recognition restarts in onResume if it was running.
        if (viewModel != null) {
            viewModel.saveCacheList();
            viewModel.stopASR();
        }
        // This must be read before stopASRUI, which clears the selected state.
        resumeASR = binding.ivListen.isSelected();
        stopASRUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static bytes means a later start(Context, boolean) finds no image left over
        // from this screen.
        imgBytes = null;
        TTSManager.getInstance().stopTTS();
    }

    /**
     * Recognition is stopped before playback, so listening and reading aloud do not overlap.
     */
    private void startPlayTTS(String sid) {
        LogUtil.debug(TAG, "startPlayTTS--->开始语音播报" + sid);
        stopASRUI();
        viewModel.stopASR();
        viewModel.playTTS(sid);
    }

    /**
     * 开始聊天
     */
    private void startChat(String content) {
        // Checks run in order: a chat still running shows a toast, and a last item marked with the
        // max-chat-limit error blocks further sending silently.
        if (viewModel.isChatting()) {
            LogUtil.error(TAG, "session not finished");
            ToastUtil.showToast(this, getString(R.string.ysai_ai_running_tip));
            return;
        }
        AIChatImageUnderstandingListItem lastItem = adapter.getLastItem();
        if (lastItem != null && lastItem.isMaxChatLimitError()) {
            LogUtil.error(TAG, "已达最大对话轮数------>");
            return;
        }
        //判断是发送文本还是发送图片
        if (lastItem!=null && lastItem.canSendText()) {
            if (viewModel.startChat(false, content, null, false)) {
                binding.etInput.setText("");
                viewModel.stopTTS();
            }
        } else {
            AIChatImageUnderstandingListItem lastImageItem = adapter.getLastImageItem();
            if (lastImageItem==null) {
                ToastUtil.showToast(this, getString(R.string.ysai_please_input_image_tip));
                return;
            }
            if (viewModel.startChatByFile(true,content,lastImageItem.getFilePath())) {
                binding.etInput.setText("");
                viewModel.stopTTS();
            }
        }
    }

    /**
     * 开启语音识别ui
     */
    private void startASRUI() {
        // Typing is disabled while listening. The timer restarts from zero, and the old callback
        // is removed first so only one tick chain runs.
        binding.etInput.setEnabled(false);
        binding.ivListen.setSelected(true);
        binding.llListen.setVisibility(View.VISIBLE);

        startRecordTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(refreshTimeTask);
        mainHandler.post(refreshTimeTask);
    }

    /**
     * 关闭语音识别ui
     */
    private void stopASRUI() {
        LogUtil.debug(TAG, "stopASRUI--->关闭语音识别UI");
        binding.etInput.setEnabled(true);
        binding.ivListen.setSelected(false);
        binding.llListen.setVisibility(View.GONE);
        mainHandler.removeCallbacks(refreshTimeTask);
    }

    /**
     * 开启更多操作ui
     */
    private void startMoreOptUI() {
        LogUtil.debug(TAG, "startMoreOptUI--->显示更多操作UI");
        binding.ivMoreOpt.setSelected(true);
        binding.llMoreOpt.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭更多操作ui
     */
    private void stopMoreOptUI() {
        LogUtil.debug(TAG, "stopMoreOptUI--->关闭更多操作UI");
        binding.ivMoreOpt.setSelected(false);
        binding.llMoreOpt.setVisibility(View.GONE);
    }

    /**
     * 以图片参数开始聊天
     */
    private void startChatByCmd() {
        // Null or zero-length bytes start nothing. Otherwise a fixed question is sent with the
        // image bytes.
        if (imgBytes != null && imgBytes.length > 0) {
            viewModel.startChat(true,"图片的内容是什么？",imgBytes,true);
        }
    }

    /**
     * 滚动到底部
     */
    private void scrollToEnd() {
        // The last index is taken when the task runs, and the scroll itself is posted to the UI
        // thread.
        int position = adapter.getItemCount() - 1;
        runOnUiThread(() -> {
            binding.rvConv.scrollToPosition(position);
        });
    }

    private void showDeleteDialog() {
        // Reads the list currently held in the live data. A null or empty list shows a no-record
        // toast instead of the dialog.
        List<AIChatImageUnderstandingListItem> aiChatListItems = viewModel.getAiChatListLiveData().getValue();
        if (aiChatListItems == null || aiChatListItems.isEmpty()) {
            ToastUtil.showToast(AIImageUnderstandingActivity.this, getString(R.string.ysai_no_record));
            return;
        }
        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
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
        // Clears the cached chat list and also stops recognition and playback, so nothing from the
        // old history keeps running.
        viewModel.clearCacheList();
        stopASRUI();
        viewModel.stopASR();
        viewModel.stopTTS();
    }

    private void startTakePhoto() {

    }

    //选择图片文件
    private void showFileChooser() {
        Log.d(TAG, "showFileChooser");
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");

        startActivityForResult(chooseFile, AUDIO_FILE_SELECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with non-null data is handled, whatever the result code. The returned URI is
        // converted to an absolute path by GetFilePathFromUri and passed to startChatPre.
        if (requestCode == AUDIO_FILE_SELECT_CODE) {
            if (data != null) {
                Uri audioUri=data.getData();
                String imagePath= GetFilePathFromUri.getFileAbsolutePath(this, audioUri);
                LogUtil.debug(TAG,"imagePath = "+imagePath);
                viewModel.startChatPre(imagePath);
            }

        }
    }
}
