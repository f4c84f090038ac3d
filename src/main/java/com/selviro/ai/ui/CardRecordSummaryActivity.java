/*
 * Shows one recording's detail screen with three tabs: the transcript segments in a list, a
 * Markdown summary that can be edited, and a mind map drawn by a local web page in two WebViews.
 * The record id comes in as an intent extra. initData registers LiveData observers on the view
 * model and then asks it to fetch the record; those observers drive the content and visibility of
 * each view. Tab clicks, the "more" popup and the player controls call view-model methods that
 * start summary, mind-map or transcription tasks, or that poll for their results. onResume
 * restarts polling and onDestroy stops it. The field showType is shared state: it decides which
 * tab is visible, what copyText copies and whether playback highlights a transcript segment.
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiActivityCardRecordSummaryBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;
import com.selviro.ai.ui.dialog.TranscribeLangBottomSheet;
import com.selviro.ai.util.AIChatUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MediaPlayerUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.PdfExportUtil;
import com.selviro.ai.util.ShareUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CardRecordSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.commonmark.node.SoftLineBreak;

/**
 * 录音记录详情页：原文、总结与思维导图
 */
public class CardRecordSummaryActivity extends BaseActivity<AiActivityCardRecordSummaryBinding> {
    /**
     * Used as the log tag and also as the fragment tag for every dialog and bottom sheet this
     * screen shows.
     */
    private static final String TAG = "CardRecordSummaryActivity";

    /**
     * 本地 HTML 文件路径
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";

    /**
     * The tab currently shown. It is stored in showType and read by copyText,
     * updatePlaybackProgress and the mind-map observer.
     */
    enum ShowType {
        // 原文
        ORIGIN,
        // 总结
        SUMMARY,
        // 思维导图
        MIND_MAP,
    }

    /**
     * Stays null when the intent carries no id, because initData returns before creating it.
     * onResume and onDestroy check for that case.
     */
    private CardRecordSummaryViewModel viewModel;

    // Markdown 渲染
    private Markwon markwon;

    // 加载动画框
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    // 编辑记录名称对话框
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    // 消息框
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    // 播放器
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();

    /**
     * Created in initView. initListener attaches its click listener to it, so initView has to run
     * before initListener.
     */
    private RecordPartListAdapter recordPartListAdapter;
    // 显示类型
    private ShowType showType;
    // 转写语言选择页
    private TranscribeLangBottomSheet transcribeBottomSheet = new TranscribeLangBottomSheet();

    /**
     * True while the EditText is shown instead of the rendered summary. The summary observer skips
     * etSummary while this is true, so text the user is typing is not overwritten by a new
     * emission. Pressing the edit button toggles it, and an empty summary resets it.
     */
    private boolean isEdit = false;
    /**
     * Created once and reused. showTemplateSelectDialog sets a new listener on it before each
     * show.
     */
    private TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();
    // 是否需要生成标题
    private boolean isNeedGenerateTitle = false;


    /**
     * The base class inflates this binding and exposes it as binding to the other methods.
     */
    @Override
    protected AiActivityCardRecordSummaryBinding getViewBinding() {
        return AiActivityCardRecordSummaryBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void initView() {
        // The adapter and layout manager must be in place before selectType and
        // updatePlaybackProgress read rvContent.
        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        binding.rvContent.setHasFixedSize(true);

        // 默认显示原文
        selectType(ShowType.ORIGIN);


        // 初始化播放器
        initPlayer();

        // 初始化webview
        initWebSettings(binding.wvMindMap);
        // The hidden WebView gets the same settings and page as the visible one, because
        // exportMindMap draws it to a bitmap.
        initWebSettings(binding.wvMindMapHide);
        // A color value of 0 is fully transparent, so the layout behind the page shows through.
        // exportMindMap therefore paints its own background before drawing.
        binding.wvMindMap.setBackgroundColor(0);
        binding.wvMindMapHide.setBackgroundColor(0);
        // Page loading is asynchronous and continues after initView returns.
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        // 创建 Markwon，软换行按换行显示
        markwon = Markwon.builder(this)
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(MarkwonVisitor.Builder builder) {
                        // Markwon normally renders a soft line break (a single newline) as a
                        // space. Ending the line here keeps each source line of the summary on its
                        // own row.
                        builder.on(SoftLineBreak.class, (visitor, softLineBreak) -> visitor.ensureNewLine());
                    }
                })
                .build();

        // 创建 MarkwonEditor
        final MarkwonEditor editor = MarkwonEditor.create(markwon);

        // The watcher re-highlights Markdown syntax in the summary EditText while the user types,
        // using the same Markwon instance as the read-only view.
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));
    }

    @Override
    protected void initData() {
        // 首先获取记录id
        final long id = getIntent().getLongExtra("id", -1);
        // With no id there is nothing to load. No observers are registered and viewModel stays
        // null.
        if (id == -1) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(CardRecordSummaryViewModel.class);

        // 是否开启微软转写
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        // This only shows the button up front. The record-part observer below hides it again once
        // a transcript exists.
        if (useMsTranslation) {
            binding.btnTranscribe.setVisibility(View.VISIBLE);
        }

        // A null or empty part list means there is no transcript yet: show the empty-state image
        // and the transcribe button if the setting allows it. A non-empty list fills the adapter,
        // hides both views and switches back to the transcript tab.
        viewModel.getRecordPartListLiveData().observe(this, it -> {
            if (it == null || it.isEmpty()) {
                // ivTranscription is the shared empty-state image. selectType swaps its drawable
                // to match the tab.
                binding.btnTranscribe.setVisibility(useMsTranslation ? View.VISIBLE : View.GONE);
                binding.ivTranscription.setVisibility(View.VISIBLE);
                return;
            }
            recordPartListAdapter.submitList(it);
            binding.btnTranscribe.setVisibility(View.GONE);
            binding.ivTranscription.setVisibility(View.GONE);
            selectType(ShowType.ORIGIN);
        });

        viewModel.getSummaryLiveData().observe(this, it -> {
            if (StringUtil.isNullOrEmpty(it)) {
                // An empty summary leaves edit mode and hides the edit button, so there is no
                // empty text to edit or save.
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.debug(TAG, "summary " + it);
                // The Markdown is rendered into tvSummary through the Markwon instance that has
                // the soft-break rule.
                markwon.setMarkdown(binding.tvSummary, it);
                // The flag is set by the template sheet when title generation is ticked. It is
                // cleared before the call, so only the first summary that arrives afterwards
                // triggers a title request.
                if (isNeedGenerateTitle) {
                    isNeedGenerateTitle = false;
                    generateTitle(it);
                }
                // Only overwrite the editor when the user is not editing it.
                if (!isEdit) {
                    binding.etSummary.setText(it);
                }
                binding.ivSummaryEdit.setVisibility(View.VISIBLE);
            }
        });

        // 观察摘要生成状态
        viewModel.getSummaryStatusLiveData().observe(this, this::updateSummaryStatus);
        // 观察思维导图状态
        viewModel.getMindMapStatusLiveData().observe(this, this::updateMindMapStatus);
        // 观察思维导图内容
        viewModel.getMindMapLiveData().observe(this, it -> {
            // Empty mind-map content is ignored, so the previously drawn map stays on screen.
            if (StringUtil.isNullOrEmpty(it)) {
                return;
            }
            // Content is only pushed to the page while the mind-map tab is open. Otherwise the tab
            // click handler draws it from the LiveData value when the user opens the tab.
            if (showType == ShowType.MIND_MAP) {
                updateMarkmap(it);
            }
        });

        // This sets the title from the record; rename and title generation set the TextView
        // directly as well.
        viewModel.getRecordNameLiveData().observe(this, it -> binding.tvTitle.setText(it));
        // The player controls stay hidden until the record has an audio path; the path is then
        // handed to the player as its source.
        viewModel.getAudioFilePathLiveData().observe(this, it -> {
            LogUtil.debug(TAG, "audioFilePath: " + it);
            if (StringUtil.isNullOrEmpty(it)) {
                return;
            }
            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(it);
        });

        // A null value counts as false and hides the loading dialog.
        viewModel.getAudioConvertingLiveData().observe(this, it -> {
            if (it != null && it) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });

        // 设置记录id
        viewModel.setId(id);
        // 开始获取详情
        viewModel.fetchRecordInfo();
    }

    @Override
    protected void initListener() {
        // The back arrow just finishes the activity.
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivMore.setOnClickListener(this::showMorePop);

        // Toggles between pause and start. The player listener in initPlayer then updates the
        // icon's selected state.
        binding.ivPlayOrPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (mediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.pause();
                } else {
                    mediaPlayerUtil.start();
                }
            }
        });

        // Only the final position is used. Seeking happens once, when the finger is lifted, and
        // not on every progress change while dragging.
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The SeekBar value is passed as a percentage of the track, the same scale
                // onProgressUpdate uses to set it.
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });

        // Each segment's time is where it ends, so a segment starts at the previous segment's
        // time. For times 5000, 12000 and 20000, tapping the third segment seeks to 12000 and
        // tapping the first seeks to 0. If the item is not found, indexOf returns -1 and playback
        // also seeks to 0.
        recordPartListAdapter.setOnItemClickListener(new RecordPartListAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecordPartListItem item) {
                // 记录的结束时间 代表开始播放的位置
                List<RecordPartListItem> list = recordPartListAdapter.getCurrentList();
                int pos = list.indexOf(item);
                long time = 0;
                if (pos > 0) {
                    time = list.get(pos - 1).getTime();
                }
                // The long millisecond value is cast to int for the player. onSeekComplete then
                // starts playback.
                mediaPlayerUtil.seekTo((int) time);
            }

            @Override
            public void onMark(RecordPartListItem item) {
                // Marking is delegated to the view model; the adapter gets any change through the
                // record-part observer.
                viewModel.toggleRecordPartMark(item);
            }
        });

        // 300 ms debounce. Leaving edit mode sends the EditText content to the view model to save;
        // entering it only swaps the views and the icon.
        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {

                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);
                    // The text is saved without checking for changes or emptiness.
                    viewModel.saveRecordInfoSummary(binding.etSummary.getText().toString());

                    isEdit = false;
                } else {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_read);
                    binding.tvSummary.setVisibility(View.INVISIBLE);
                    binding.etSummary.setVisibility(View.VISIBLE);

                    isEdit = true;
                }
            }
        });

        // 转写
        binding.btnTranscribe.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showTranscribeBottomSheet();
            }
        });

        // 复制
        binding.ivCopy.setOnClickListener(v -> copyText());


        // 显示原文
        binding.tvTextOrigin.setOnClickListener(v -> selectType(ShowType.ORIGIN));
        // 显示摘要
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            // The tab switches first, so a loading or empty state is visible while the checks
            // below decide whether a task needs to start.
            @Override
            protected void onClick() {
                selectType(ShowType.SUMMARY);
                // 如果是这个摘要，直接显示即可
                if (viewModel.isSummary()) {
                    return;
                }
                // 如果摘要有任务在进行中，且有任务id，应显示进行中，并人工触发查询
                if (viewModel.hasPendingTask()) {
                    // A known task is still running, so polling is restarted instead of starting a
                    // new task.
                    viewModel.startQueryTaskResult();
                } else {
                    // 摘要没有任务进行中
                    // 如果任务进行中，或者没有摘要
                    if (viewModel.isInSummary()) {
                        // 任务进行中，显示进行中，等待任务完成
                        return;
                    }
                    // Without transcript text there is nothing to summarize, and the tab stays on
                    // its empty state.
                    if (StringUtil.isNullOrEmpty(viewModel.getOriginText())) {
                        // 没有原文。返回
                        return;
                    }
                    // 没有任务在进行中，应弹出摘要模板选择界面
                    textSummary();
                }
            }
        });
        // 思维导图
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            // Same order as the summary tab: switch first, then show existing content, resume
            // polling, or start a new task.
            @Override
            protected void onClick() {
                selectType(ShowType.MIND_MAP);
                // 如果是这个思维导图，直接显示即可
                if (viewModel.isMindMap()) {
                    // The page is refreshed from the current LiveData value, because the observer
                    // skips updates while another tab is open.
                    String content = viewModel.getMindMapLiveData().getValue();
                    if (StringUtil.isNullOrEmpty(content)) {
                        // 没有，返回
                        return;
                    }
                    updateMarkmap(content);
                    return;
                }
                // 如果思维导图有任务在进行中，且有任务id，应显示进行中，并人工触发查询
                if (viewModel.hasPendingMindMapTask()) {
                    // Polling resumes for a mind-map task that is already running.
                    viewModel.startQueryMindMapResult();
                } else {
                    // 思维导图没有任务进行中
                    // 如果任务进行中，或者没有思维导图
                    if (viewModel.isInMindMap()) {
                        // 任务进行中，显示进行中，等待任务完成
                        return;
                    }
                    // 没有任务在进行中，应启动思维导图生成任务
                    generateMindMap();
                }
            }
        });

    }

    /**
     * Polling is restarted here for any task still pending, so results that finish while the
     * screen is in the background are picked up when it returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // viewModel is null when the screen was opened without an id.
        if (viewModel != null) {
            // 如果总结任务在进行中
            if (viewModel.hasPendingTask()) {
                viewModel.startQueryTaskResult();
            }
            // 如果思维导图任务在进行中
            if (viewModel.hasPendingMindMapTask()) {
                viewModel.startQueryMindMapResult();
            }
        }
    }


    /**
     * The player is stopped before it is released, and both polling loops are ended so they do not
     * keep running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayerUtil.stop();
        mediaPlayerUtil.release();
        if (viewModel != null) {
            viewModel.stopQueryTaskResult();
            viewModel.stopQueryMindMapResult();
        }
    }

    /**
     * The isAdded check stops a second show of the same fragment. Setting it non-cancelable keeps
     * Back from closing it while conversion or transcription runs.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Posted to the UI thread so callbacks from other threads can update the text.
     */
    private void setLoadingDialogText(String text) {
        runOnUiThread(() -> loadingDialogFragment.setLoadingText(text));
    }

    /**
     * Dismissing is skipped when the dialog is not attached.
     */
    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        // msgDialogFragment is shared by the result, delete, re-summary and re-mind-map dialogs,
        // so only one of them can be open at a time. This method sets the icon, message, cancel
        // button and click handler, not the title.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        // The empty handlers replace whatever action an earlier use of the shared dialog set, such
        // as delete. Confirming a result message therefore does nothing more than close it.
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
     * A fresh popup is inflated on every tap. Each item dismisses the popup before running its
     * action, so the action's dialog does not appear under the popup.
     */
    private void showMorePop(View anchor) {
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.ai_popup_record, null);
        PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);

        final TextView tvRename = bubbleLayout.findViewById(R.id.tv_rename);
        final TextView tvDelete = bubbleLayout.findViewById(R.id.tv_delete);
        final TextView tvReSummary = bubbleLayout.findViewById(R.id.tv_re_summary);
        final TextView tvReMindmap = bubbleLayout.findViewById(R.id.tv_re_mindmap);
        final TextView tvExportAudio = bubbleLayout.findViewById(R.id.tv_export_audio);
        final TextView tvExportMindmap = bubbleLayout.findViewById(R.id.tv_export_mindmap);
        final TextView tvExportPdf = bubbleLayout.findViewById(R.id.tv_export_pdf);
        tvRename.setOnClickListener(v -> {
            popupWindow.dismiss();
            showRecordNameDialog();
        });

        tvDelete.setOnClickListener(v -> {
            popupWindow.dismiss();
            showDeleteDialog();
        });

        tvReSummary.setOnClickListener(v -> {
            popupWindow.dismiss();
            showReSummaryDialog();
        });

        tvReMindmap.setOnClickListener(v -> {
            popupWindow.dismiss();
            showReMindMapDialog();
        });

        tvExportAudio.setOnClickListener(v -> {
            popupWindow.dismiss();
            exportAudio();
        });

        tvExportMindmap.setOnClickListener(v -> {
            popupWindow.dismiss();
            exportMindMap();
        });

        tvExportPdf.setOnClickListener(v -> {
            popupWindow.dismiss();
            exportPdf();
        });

        // getLocationInWindow fills loc with the anchor's x and y in window pixels.
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);

        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        bubbleLayout.setArrowPosition(DisplayUtil.dpToPx(this, 95));
        // The popup is placed just below the anchor and 8 dp from the window's end edge. For an
        // anchor at y 100 px that is 48 px tall, the popup's top is at y 148 px.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END,
                DisplayUtil.dpToPx(this, 8), loc[1] + anchor.getHeight());
    }

    /**
     * Empty input is ignored. On confirm the title view is updated right away as well as the
     * stored record name.
     */
    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String text) {
                if (StringUtil.isNullOrEmpty(text)) {
                    return;
                }
                viewModel.editRecordName(text);
                binding.tvTitle.setText(text);

            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * After confirm, the activity finishes straight away without waiting for the deletion to
     * complete.
     */
    private void showDeleteDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.deleteRecord();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm goes through textSummary(), which refuses while a summary task is running and
     * otherwise opens the template sheet.
     */
    private void showReSummaryDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_summary_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // 重新总结
                textSummary();
            }

            @Override
            public void onCancel() {

            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm goes through generateMindMap(), which refuses while a mind-map task is running.
     */
    private void showReMindMapDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_re_mindmap_confirm_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // 重新生成思维导图
                generateMindMap();
            }

            @Override
            public void onCancel() {

            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The export needs both the mind-map flag and non-empty content. The content is pushed to both
     * WebViews again, then after a fixed one-second wait the hidden WebView is drawn to a PNG with
     * a watermark and shared.
     */
    private void exportMindMap() {
        // 检查是否已经生成思维导图
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }

        String mindmapText = viewModel.getMindMapLiveData().getValue();
        if (StringUtil.isNullOrEmpty(mindmapText)) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }

        // 显示加载提示
        showLoadingDialog();

        // 更新思维导图内容（包括隐藏的WebView）
        updateMarkmap(mindmapText);

        final WebView hideWebView = binding.wvMindMapHide;

        // 等待一段时间确保内容已完全渲染
        hideWebView.postDelayed(() -> {
            // The screen may have closed during the one-second wait; nothing is drawn in that
            // case.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // 将隐藏的WebView转换为bitmap
            Bitmap bitmap = Bitmap.createBitmap(hideWebView.getWidth(), hideWebView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is painted first because the WebView itself is transparent. Without
            // it, empty areas of the PNG would be transparent.
            canvas.drawColor(ThemeUtil.isDarkMode(this) ? Color.BLACK : Color.WHITE);
            hideWebView.draw(canvas);

            // 在图片底部添加水印
            Canvas watermarkCanvas = new Canvas(bitmap);

            Paint watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            watermarkPaint.setTextSize(DisplayUtil.spToPx(this, 18));
            // The alpha byte 0x99 is 153 of 255, about 60 percent opacity: white text on a dark
            // theme, black text on a light one.
            watermarkPaint.setColor(ThemeUtil.isDarkMode(this) ? 0x99FFFFFF : 0x99000000);
            // With right alignment, x is where the text ends. On a 1080 × 1920 bitmap with a 60 px
            // margin, the text ends at x 1020 with its baseline at y 1860.
            watermarkPaint.setTextAlign(Paint.Align.RIGHT);

            float margin = DisplayUtil.dpToPx(this, 20);
            watermarkCanvas.drawText(getString(R.string.ysai_lyzj_import_watermark),
                    bitmap.getWidth() - margin,
                    bitmap.getHeight() - margin,
                    watermarkPaint);

            // The loading dialog closes before sharing, so the share sheet is not covered by it.
            hideLoadingDialog();

            // 保存并分享图片
            saveAndShareBitmap(bitmap);
        }, 1000); // 延迟1秒
    }

    /**
     * The audio file is shared as it is, with a wildcard MIME type. A missing path shows a failure
     * toast.
     */
    private void exportAudio() {
        String path = viewModel.getAudioFilePathLiveData().getValue();
        if (StringUtil.isNullOrEmpty(path)) {
            ToastUtil.showToast(this, getString(R.string.ysai_import_failed));
            return;
        }

        ShareUtil.shareFile(this, path, "*/*", getString(R.string.ysai_export_audio), new ShareUtil.ShareCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * The summary and title are read on the UI thread before the worker starts. The PDF is built
     * on a new thread, and any exception there is logged and leaves pdfFile null.
     */
    private void exportPdf() {
        if (!viewModel.isSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_summary_first));
            return;
        }

        String summary = viewModel.getSummaryLiveData().getValue();
        if (StringUtil.isNullOrEmpty(summary)) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_summary_first));
            return;
        }

        // The title is read from the TextView, so it reflects a rename or a generated title that
        // is not yet stored.
        String title = binding.tvTitle.getText().toString();

        showLoadingDialog();

        new Thread(() -> {
            File pdfFile = null;
            try {
                // The millisecond timestamp gives each export its own file name.
                pdfFile = PdfExportUtil.exportMarkdownToPdf(
                        this,
                        summary, // Markdown 总结
                        title, // 大标题
                        getString(R.string.ysai_lyzj_import_watermark), // 水印
                        "summary_" + System.currentTimeMillis() + ".pdf", // 输出文件名
                        15,
                        18.0f,
                        80,
                        0f,
                        PdfExportUtil.WatermarkVAlign.BOTTOM,
                        PdfExportUtil.WatermarkHAlign.RIGHT,
                        false,
                        0f,
                        0f
                );
            } catch (Exception e) {
                LogUtil.error(TAG, "exportPdf error " + e.getMessage());
            }
            File finalPdfFile = pdfFile;
            // Results go back to the UI thread, which ignores them if the screen has closed. A
            // null file shows the export failure toast.
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoadingDialog();

                if (finalPdfFile == null) {
                    ToastUtil.showToast(this, getString(R.string.ysai_export_fail));
                    return;
                }

                ShareUtil.shareFile(this, finalPdfFile.getAbsolutePath(), "application/pdf"
                        , getString(R.string.ysai_export_pdf), new ShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                                LogUtil.info(TAG, "exportPdf success");
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtil.showToast(CardRecordSummaryActivity.this, message);
                            }
                        });

            });
        }).start();
    }

    /**
     * JavaScript must be enabled because the page is driven through evaluateJavascript. The wide
     * viewport and overview mode make the page fit the WebView's width.
     */
    private void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * The extra key matches the one initData reads. An id of -1 is treated there as missing.
     */
    public static void startActivity(Context context, long id) {
        Intent intent = new Intent(context, CardRecordSummaryActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * If a summary task is already running, only the wait toast is shown. Otherwise the user picks
     * a template, and the chosen id comes back through textSummary(int).
     */
    private void textSummary() {
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        // 创建模板选择对话框
        showTemplateSelectDialog();
    }

    /**
     * Starts the summary task for the chosen template. When it succeeds, polling for its result
     * starts. A failure shows the shared message dialog, which is skipped if another message
     * dialog is already open.
     */
    private void textSummary(int templateId) {
        viewModel.textSummary(templateId, new CardRecordSummaryViewModel.SummaryCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(CardRecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));

            }

            @Override
            public void onSuccess() {
                // 确保开始查询结果
                viewModel.startQueryTaskResult();
            }

            @Override
            public void onFail(String message) {
                showMsgDialog(false, message);
            }

            @Override
            public void onEstimatedCost(int ms) {

            }
        });

    }

    /**
     * 生成思维导图
     */
    private void generateMindMap() {
        // If a mind-map task is already running, only the wait toast is shown.
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }

        // 触发思维导图生成
        viewModel.generateMindMap(new CardRecordSummaryViewModel.MindMapCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(CardRecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                // 确保开始查询结果
                viewModel.startQueryMindMapResult();
            }

            @Override
            public void onFail(String message) {
                showMsgDialog(false, message);
            }

            @Override
            public void onEstimatedCost(int ms) {

            }
        });
    }

    /**
     * PROCESSING puts a loading line in tvSummary, clears the editor and opens the summary tab.
     * FAILED replaces the text with a failure line. Other states change nothing here, because the
     * summary observer renders finished content.
     */
    private void updateSummaryStatus(CardRecordSummaryViewModel.SummaryStatus summaryStatus) {
        if (summaryStatus == null) {
            return;
        }
        switch (summaryStatus) {
            case PROCESSING:
                binding.tvSummary.setText(R.string.ysai_summary_loading_tip);
                binding.etSummary.setText("");
                selectType(ShowType.SUMMARY);
                break;

            case FAILED:
                binding.tvSummary.setText(R.string.ysai_summary_failed);
                break;

            default:
                break;
        }
    }

    /**
     * This uses the same status enum as the summary. The message sits in tvMindMap beside the
     * WebView, and SUCCESS clears it so only the map remains.
     */
    private void updateMindMapStatus(CardRecordSummaryViewModel.SummaryStatus mindMapStatus) {
        if (mindMapStatus == null) {
            return;
        }

        switch (mindMapStatus) {
            case PROCESSING:
                binding.tvMindMap.setText(R.string.ysai_summary_loading_tip);
                selectType(ShowType.MIND_MAP);
                break;
            case SUCCESS:
                binding.tvMindMap.setText("");
                break;
            case FAILED:
                binding.tvMindMap.setText(R.string.ysai_summary_failed);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is set again on each show. On confirm, the audio path is read at that moment;
     * if there is none, the sheet's choice is dropped without a message.
     */
    private void showTranscribeBottomSheet() {

        if (transcribeBottomSheet.isAdded()) {
            return;
        }

        transcribeBottomSheet.setOnDialogClickListener(new TranscribeLangBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(LanguageListItem langItem) {
                // 转写 提示转写中
                String path = viewModel.getAudioFilePathLiveData().getValue();
                if (StringUtil.isNullOrEmpty(path)) {
                    // 没有文件路径
                    return;
                }
                startTranscribe(path, langItem.getLang());
            }

            @Override
            public void onCancel() {

            }
        });
        transcribeBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * While transcription runs, the loading dialog shows a progress line and, once an estimate
     * arrives, the remaining time as hours, minutes and seconds. Success and failure both close it
     * and show a result dialog.
     */
    private void startTranscribe(String path, String lang) {
        viewModel.transcribeAudio(path, lang, new CardRecordSummaryViewModel.TranscriptionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip));
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showMsgDialog(true, "转写成功");
                // Hiding the button and the empty image is posted to the UI thread, like
                // setLoadingDialogText.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.btnTranscribe.setVisibility(View.GONE);
                        binding.ivTranscription.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int timeMs) {
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip) + "\n" + getString(R.string.ysai_time_left, DateUtil.convertMillisecondsToHHMMSS(timeMs)));
            }
        });
    }

    /**
     * onConfirm stores the title choice for the summary observer to use later, then starts the
     * summary with the chosen template id.
     */
    private void showTemplateSelectDialog() {
        if (templateSelectBottomSheet.isAdded()) {
            return;
        }
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {

            @Override
            public void onConfirm(TemplateItem templateItem, boolean isGenerateTitle) {
                isNeedGenerateTitle = isGenerateTitle;
                int id = templateItem.getTemplateId();
                textSummary(id);
            }

            // Opening the summary tab switched the view before this sheet appeared. Cancelling
            // with no summary returns to the transcript tab instead of leaving an empty summary
            // tab.
            @Override
            public void onCancel() {
                if (!viewModel.isSummary()) {
                    selectType(ShowType.ORIGIN);
                }
            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Player events drive the play button's selected state, the duration and position labels, the
     * SeekBar and the segment highlight.
     */
    private void initPlayer() {
        mediaPlayerUtil.setOnMediaPlayerEventListener(new MediaPlayerUtil.OnMediaPlayerEventListener() {
            @Override
            public void onPrepared() {
                LogUtil.debug(TAG, "onPrepared");
                binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getDuration()));
            }

            @Override
            public void onCompletion() {
                LogUtil.debug(TAG, "onCompletion");
                binding.ivPlayOrPause.setSelected(false);
            }

            @Override
            public void onStart() {
                LogUtil.debug(TAG, "onStart");
                binding.ivPlayOrPause.setSelected(true);
                updatePlaybackProgress();
            }

            @Override
            public void onPause() {
                LogUtil.debug(TAG, "onPause");
                binding.ivPlayOrPause.setSelected(false);
            }

            @Override
            public void onStop() {
                LogUtil.debug(TAG, "onStop");

            }

            @Override
            public void onSeekComplete() {
                LogUtil.debug(TAG, "onSeekComplete");

                // Starting playback after every seek makes a tap on a segment or a SeekBar drag
                // both jump and play.
                mediaPlayerUtil.start();
                updatePlaybackProgress();
            }

            @Override
            public void onProgressUpdate(int progress) {
                LogUtil.debug(TAG, "onProgressUpdate " + progress);
                // The SeekBar is moved from player progress, while user drags only take effect in
                // onStopTrackingTouch.
                binding.sbProgress.setProgress(progress);
                updatePlaybackProgress();
            }

            @Override
            public void onError(int what, int extra) {

            }
        });
    }


    /**
     * The segment being played is the first one whose end time is after the current position. For
     * end times 5000, 12000 and 20000 at position 7000 ms, that is index 1. At or past the last
     * end time no segment matches, and the previous highlight is kept.
     */
    private void updatePlaybackProgress() {
        long currentPosition = mediaPlayerUtil.getCurrentPosition();
        binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(currentPosition));

        List<RecordPartListItem> list = recordPartListAdapter.getCurrentList();
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            RecordPartListItem recordPartListItem = list.get(i);
            if (currentPosition < recordPartListItem.getTime()) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }

        // 仅在显示原文时高亮并跳转
        if (showType != ShowType.ORIGIN) {
            return;
        }


        recordPartListAdapter.setPlayingPosition(pos);

        // 自动滚动到位置
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvContent.getLayoutManager();
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // The list scrolls only when the playing segment is off screen, so it does not jump
            // while the segment is already visible.
            if (pos < firstVisibleItemPosition || pos > lastVisibleItemPosition) {
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }
        }

    }


    /**
     * All three tab labels and content views are reset first, then the target's are turned on, so
     * exactly one tab is selected and visible. Only the empty image's drawable changes here; its
     * visibility is set by the record-part observer and transcription.
     */
    private void selectType(ShowType targetType) {
        showType = targetType;
        binding.tvTextOrigin.setSelected(false);
        binding.tvTextSummary.setSelected(false);
        binding.tvTextMindMap.setSelected(false);
        binding.rvContent.setVisibility(View.GONE);
        binding.svSummary.setVisibility(View.GONE);
        binding.llMindMap.setVisibility(View.GONE);
        switch (targetType) {
            case ORIGIN:
                binding.tvTextOrigin.setSelected(true);
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty);
                break;
            case SUMMARY:
                binding.tvTextSummary.setSelected(true);
                binding.svSummary.setVisibility(View.VISIBLE);
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty_summary);
                break;
            case MIND_MAP:
                binding.tvTextMindMap.setSelected(true);
                binding.llMindMap.setVisibility(View.VISIBLE);
                binding.ivTranscription.setImageResource(R.drawable.ai_image_empty_mindmap);
                break;
        }
    }


    /**
     * 插入或更新思维导图内容
     */
    public void updateMarkmap(String markdown) {
        // The Markdown is placed inside a single-quoted JavaScript string. Backslashes are doubled
        // first so the backslashes added for quotes and newlines are not doubled again, and
        // carriage returns are dropped. For example a'b followed by a newline and c becomes
        // a\'b\nc.
        if (StringUtil.isNullOrEmpty(markdown)) {
            return;
        }
        // 转义markdown中的特殊字符
        String escapedMarkdown = markdown
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "");

        // 更新可见的WebView
        binding.wvMindMap.post(() -> {
            // Posting to the view runs the script on the UI thread after work already queued for
            // it.
            binding.wvMindMap.evaluateJavascript("updateMarkmap('" + escapedMarkdown + "')", null);
        });

        // 更新隐藏的WebView（用于导出）
        binding.wvMindMapHide.post(() -> {
            binding.wvMindMapHide.evaluateJavascript("updateMarkmap('" + escapedMarkdown + "')", null);
        });

        // 自动适配主题：读取并应用当前主题
        String themeValue = ThemeUtil.isDarkMode(this) ? "dark" : "light";
        // The theme and the freeze flag are passed as quoted strings, not JavaScript booleans.
        String colorFreezeValue = "false";

        // 应用主题到可见的WebView
        binding.wvMindMap.post(() -> {
            // The theme calls are posted after the content calls, so each page receives the new
            // content before its theme.
            binding.wvMindMap.evaluateJavascript("setMarkmapTheme('" + themeValue + "','" + colorFreezeValue + "')", null);
        });

        // 应用主题到隐藏的WebView
        binding.wvMindMapHide.post(() -> {
            binding.wvMindMapHide.evaluateJavascript("setMarkmapTheme('" + themeValue + "','" + colorFreezeValue + "')", null);
        });
    }

    /**
     * 保存并分享bitmap
     */
    private void saveAndShareBitmap(Bitmap bitmap) {
        // The PNG goes into the app's external files directory under a millisecond timestamp name.
        // PNG is lossless, so the quality value 100 has no effect. Try-with-resources closes the
        // stream before the file is shared, and any exception becomes a failure toast.
        try {
            // 保存图片到应用外部文件目录
            java.io.File imageFile = new java.io.File(getExternalFilesDir(null), "mindmap_" + System.currentTimeMillis() + ".png");
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

            // 分享文件
            ShareUtil.shareFile(this, imageFile.getAbsolutePath(), "image/png", getString(R.string.ysai_export_mindmap),
                    new ShareUtil.ShareCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.info(TAG, "exportMindMap success");
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.showToast(CardRecordSummaryActivity.this, message);
                        }
                    });
        } catch (Exception e) {
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(this, getString(R.string.ysai_export_mindmap_fail));
        }
    }


    /**
     * Copies the content of the tab that is open. Each case first checks the view model's flag for
     * that content and shows a hint toast instead if it is missing. The clip label is empty.
     */
    private void copyText() {

        String origin = viewModel.getOriginText();
        String summary = viewModel.getSummaryLiveData().getValue();
        String mindMap = viewModel.getMindMapLiveData().getValue();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 根据数据判断当前状态
        switch (showType) {
            case ORIGIN:
                if (!viewModel.isHasOriginText()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_transcribe_first));
                    return;
                }

                clipboardManager.setPrimaryClip(ClipData.newPlainText("", origin));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_original_text));

                break;
            case SUMMARY:
                if (!viewModel.isSummary()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_summary_first));
                    return;
                }
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", summary));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_summary));

                break;
            case MIND_MAP:
                if (!viewModel.isMindMap()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
                    return;
                }
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", mindMap));
                ToastUtil.showToast(this, getString(R.string.ysai_copied_map_mind));
                break;
        }
    }

    /**
     * Asks the chat service for a title under 20 characters in the app's language, without
     * Markdown or quotes, based on the summary text. The reply is stored as the record name and
     * shown as the title. A loading dialog covers the request, and an error only shows a toast.
     */
    private void generateTitle(String src) {
        showLoadingDialog();
        // getDisplayLanguage returns the language's name in the device's default locale, for
        // example English for an English app locale on an English device.
        String language = MultiLanguageUtil.getAppLocale(this).getDisplayLanguage();
        String content = "根据文本内容生成20字符以内的尽可能简短的标题，标题使用" + language + "语言，不需要Markdown格式和引号，只输出标题本身，文本内容是: " + src;
        AIChatUtil.ask(content, new AIChatUtil.Callback() {
            @Override
            public void onSuccess(String response) {
                hideLoadingDialog();
                viewModel.editRecordName(response);
                binding.tvTitle.setText(response);
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                ToastUtil.showToast(CardRecordSummaryActivity.this, "error");
            }
        });

    }
}
