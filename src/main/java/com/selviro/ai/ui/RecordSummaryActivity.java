/*
 * Shows one recording in three switchable panels: transcript segments, a generated summary and a
 * mind map. initData reads the record id from the intent and binds the RecordSummaryViewModel
 * LiveData to the views before asking it to fetch the record. Tab clicks and menu actions call the
 * view model to start summary or mind-map tasks and to poll for their results; onResume restarts
 * that polling and onDestroy stops it. MediaPlayerUtil callbacks drive the seek bar, the time
 * labels and the highlighted transcript segment. The summary is rendered with Markwon, can be
 * edited or exported to PDF, and can seed a generated title; mind maps are drawn by a markmap page
 * in two WebViews, and the second one is captured for PNG export.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.selviro.ai.databinding.AiActivityRecordSummaryBinding;
import com.selviro.ai.ui.adapter.RecordPartListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.TemplateSelectBottomSheet;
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
import com.selviro.ai.viewmodel.RecordSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.commonmark.node.SoftLineBreak;

public class RecordSummaryActivity extends BaseActivity<AiActivityRecordSummaryBinding> {
    private static final String TAG = "RecordSummaryActivity";

    /**
     * Used by initView, by the click listener set in initListener and by updatePlaybackProgress.
     * initListener calls a method on it directly, so initView must have created it first.
     */
    private RecordPartListAdapter recordPartListAdapter;
    //加载提示框
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    //编辑框
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    //信息框
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    //媒体播放器
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();
    /**
     * Stays null when the intent has no id. onResume and onDestroy check for null, but the click
     * handlers call it without a check.
     */
    private RecordSummaryViewModel viewModel;
    /**
     * Which panel is visible. It changes only in selectType and decides what copyText copies,
     * whether mind-map updates are rendered, and whether playback moves the transcript highlight.
     */
    private ShowType showType;
    /**
     * The page loaded here must define the JavaScript functions updateMarkmap and setMarkmapTheme,
     * which updateMarkmap in this class calls.
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";

    /**
     * True while the EditText is shown in place of the rendered summary. While it is true, the
     * summary observer does not overwrite the text the user is editing.
     */
    private boolean isEdit = false;

    /**
     * Built in initView and used by the summary observer registered in initData.
     */
    private Markwon markwon;

    @Override
    protected AiActivityRecordSummaryBinding getViewBinding() {
        return AiActivityRecordSummaryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        recordPartListAdapter = new RecordPartListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        binding.rvContent.setHasFixedSize(true); // 如果Item大小固定，提升性能

        // The transcript panel is the default, and this also sets showType before any observer
        // reads it.
        selectType(ShowType.ORIGIN);
        initPlayer();

        // Both WebViews get the same settings and load the same page, so content pushed by
        // updateMarkmap renders the same way in each.
        initWebSettings(binding.wvMindMap);
        initWebSettings(binding.wvMindMapHide);

        binding.wvMindMap.setBackgroundColor(Color.TRANSPARENT);
        binding.wvMindMapHide.setBackgroundColor(Color.TRANSPARENT);
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        // By default CommonMark renders a single newline inside a paragraph as a space. This
        // visitor turns it into a real line break so summary lines keep their layout.
        markwon = Markwon.builder(this).usePlugin(new AbstractMarkwonPlugin() {
            @Override
            public void configureVisitor(MarkwonVisitor.Builder builder) {
                builder.on(SoftLineBreak.class, (visitor, slb) -> visitor.ensureNewLine());
            }
        }).build();
        // Highlights Markdown syntax in the summary editor while the user types.
        final MarkwonEditor editor = MarkwonEditor.create(markwon);
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));
    }

    @Override
    protected void initData() {
        // -1 marks a missing id. Returning here leaves viewModel null and the screen empty.
        long id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(RecordSummaryViewModel.class);
        viewModel.getRecordPartListLiveData().observe(this, it -> {
            recordPartListAdapter.submitList(it);
        });
        // For a non-empty summary: render it, generate a title at most once per request, copy it
        // into the editor unless an edit is in progress, and show the edit icon. For an empty
        // summary: leave edit mode and hide the edit icon.
        viewModel.getSummaryLiveData().observe(this, summary -> {
            LogUtil.debug(TAG, "summary " + summary);
            if (!StringUtil.isNullOrEmpty(summary)) {
                markwon.setMarkdown(binding.tvSummary, summary);
                if (isNeedGenerateTitle) {
                    // The flag is cleared before the call, so later emissions do not start another
                    // title request.
                    isNeedGenerateTitle = false;
                    generateTitle(summary);
                }
                if (!isEdit) {
                    binding.etSummary.setText(summary);
                }
                binding.ivSummaryEdit.setVisibility(View.VISIBLE);
            } else {
                // Forces read mode so the editor does not stay visible when there is no summary to
                // edit.
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            }
        });
        viewModel.getSummaryStatusLiveData().observe(this, this::updateSummaryStatus);
        viewModel.getMindMapStatusLiveData().observe(this, this::updateMindMapStatus);
        viewModel.getMindMapLiveData().observe(this, mindMap -> {
            // Updates that arrive while another panel is shown are not rendered. The mind-map tab
            // click pushes the current value again when the user switches to it.
            if (showType == ShowType.MIND_MAP) {
                updateMarkmap(mindMap);
            }
        });
        viewModel.getRecordNameLiveData().observe(this, it -> {
            binding.tvTitle.setText(it);
        });
        viewModel.getAudioFilePathLiveData().observe(this, audioFilePath -> {
            LogUtil.debug(TAG, "audioFilePath: " + audioFilePath);
            // With no audio path the control bar's visibility is not changed and the player gets
            // no source.
            if (StringUtil.isNullOrEmpty(audioFilePath)) {
                return;
            }
            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(audioFilePath);
        });
        viewModel.getAudioConvertingLiveData().observe(this, it -> {
            // The value is a Boolean that may be null; null counts as false and hides the dialog.
            if (it != null && it) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });
        // The id must be set before fetchRecordInfo. All observers are registered first, so they
        // receive the data it produces.
        viewModel.setId(id);
        viewModel.fetchRecordInfo();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        binding.ivMore.setOnClickListener(this::showMorePop);
        binding.ivPlayOrPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Only the player state is changed here; the play icon follows through the onStart
                // and onPause callbacks in initPlayer.
                if (mediaPlayerUtil.isPlaying()) {
                    mediaPlayerUtil.pause();
                } else {
                    mediaPlayerUtil.start();
                }
            }
        });
        //用户调节播放进度监听
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not on every progress change. The bar's
                // progress value is passed to seekToPercent unchanged.
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });
        //点击segment定位播放
        recordPartListAdapter.setOnItemClickListener(new RecordPartListAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecordPartListItem item) {
                //定位播放
                List<RecordPartListItem> itemList = recordPartListAdapter.getCurrentList();
                int currentIndex = itemList.indexOf(item);
                long time = 0;
                if (currentIndex > 0) {
                    time = itemList.get(currentIndex - 1).getTime();
                }
                // onSeekComplete in initPlayer calls start, so clicking a segment also starts
                // playback.
                mediaPlayerUtil.seekTo((int) time);
            }

            @Override
            public void onMark(RecordPartListItem item) {
                viewModel.toggleRecordPartMark(item);
            }
        });

        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Leaving edit mode saves the editor text through the view model; entering edit
                // mode only swaps the visible views and the icon.
                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);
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

        binding.ivCopy.setOnClickListener(view -> {
            copyText();
        });

        binding.tvTextOrigin.setOnClickListener(view -> selectType(ShowType.ORIGIN));
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The panel switches first. If no summary exists yet, polling resumes for a
                // pending task; otherwise, unless a summary is already in progress, the template
                // picker opens through textSummary.
                selectType(ShowType.SUMMARY);
                if (!viewModel.isSummary()) {
                    if (viewModel.hasPendingTask()) {
                        viewModel.startQueryTaskResult();
                    } else {
                        if (viewModel.isInSummary()) {
                            return;
                        }
                        textSummary();
                    }
                }
            }
        });
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Like the summary tab, but with no template step. When a mind map already exists
                // it is pushed to the WebViews again, because the observer skips rendering while
                // another panel is visible.
                selectType(ShowType.MIND_MAP);
                if (!viewModel.isMindMap()) {
                    if (viewModel.hasPendingMindMapTask()) {
                        viewModel.startQueryMindMapResult();
                    } else {
                        if (viewModel.isInMindMap()) {
                            return;
                        }
                        generateMindMap();
                    }
                } else {
                    //已经生成思维导图那直接更新mindmapwebview
                    String markdown = viewModel.getMindMapLiveData().getValue();
                    if (StringUtil.isNullOrEmpty(markdown)) {
                        return;
                    }
                    updateMarkmap(markdown);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes polling for any task that was started earlier but has not yet produced a result.
        if (viewModel != null) {
            if (viewModel.hasPendingTask()) {
                viewModel.startQueryTaskResult();
            }
            if (viewModel.hasPendingMindMapTask()) {
                viewModel.startQueryMindMapResult();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released and polling is stopped before super.onDestroy.
        mediaPlayerUtil.stop();
        mediaPlayerUtil.release();
        if (viewModel != null) {
            viewModel.stopQueryTaskResult();
            viewModel.stopQueryMindMapResult();
        }
        super.onDestroy();
    }

    /**
     * 显示加载中提示框
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }

        // Non-cancelable, so only hideLoadingDialog can close it, once the work that opened it
        // ends.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void setLoadingDialogText(String text) {
        loadingDialogFragment.setLoadingText(text);
    }

    /**
     * 隐藏加载框
     */
    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }

        loadingDialogFragment.dismiss();
    }

    /**
     * Shows a success or failure icon with a message and no cancel button. If the shared message
     * dialog is already open, this message is dropped.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
        // The title and listener are reset because the shared instance may still hold the title
        // and the confirm action, such as deleting the record, from a previous confirmation
        // dialog.
        msgDialogFragment.setTitle("");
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

    /**
     * Builds a new bubble popup on each call. Each menu item dismisses the popup before running
     * its action.
     */
    private void showMorePop(View anchor) {
        // 加载布局
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.ai_popup_record, null);

        PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);

        TextView tvRename = bubbleLayout.findViewById(R.id.tv_rename);
        TextView tvDelete = bubbleLayout.findViewById(R.id.tv_delete);
        TextView tvReSummary = bubbleLayout.findViewById(R.id.tv_re_summary);
        TextView tvReMindmap = bubbleLayout.findViewById(R.id.tv_re_mindmap);
        TextView tvExportAudio = bubbleLayout.findViewById(R.id.tv_export_audio);
        TextView tvExportMindmap = bubbleLayout.findViewById(R.id.tv_export_mindmap);
        TextView tvExportPdf = bubbleLayout.findViewById(R.id.tv_export_pdf);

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

        // 获取anchor在窗口中的坐标
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // 设置箭头在popupwindow中的发左右偏移位置(单位:dp)
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);// 箭头方向
        bubbleLayout.setArrowPosition(DisplayUtil.dpToPx(this, 95));// 设置箭头位置

        // 确定PopupWindow的显示位置
        int popupY = location[1] + anchor.getHeight();// 弹出PopupWindow的Y坐标,刚好在anchor的下方

        // With END gravity the x offset of 8dp is measured in from the right edge; y is measured
        // from the top of the window.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, DisplayUtil.dpToPx(this, 8), popupY);
    }

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        // The dialog is prefilled with the current title. Empty input is ignored; otherwise the
        // name is saved through the view model and the title view is updated right away.
        editDialogFragment.setLastEditText(binding.tvTitle.getText().toString());
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String editText) {
                if (StringUtil.isNullOrEmpty(editText)) {
                    return;
                }
                viewModel.editRecordName(editText);
                binding.tvTitle.setText(editText);
            }

            @Override
            public void onCancel() {
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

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
                // The activity finishes right after the delete call and does not wait for it to
                // complete.
                viewModel.deleteRecord();
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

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
                // This goes through textSummary(), which refuses while a summary is running and
                // otherwise opens the template picker.
                textSummary();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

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
                generateMindMap();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Needs an existing mind map. Pushes it to both WebViews, waits a fixed 1000 ms for markmap to
     * render, then captures wvMindMapHide into a bitmap, adds a watermark and shares it as a PNG.
     */
    private void exportMindMap() {
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        String markdown = viewModel.getMindMapLiveData().getValue();
        if (StringUtil.isNullOrEmpty(markdown)) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        showLoadingDialog();
        updateMarkmap(markdown);
        binding.wvMindMapHide.postDelayed(() -> {
            // The delay may outlast the activity, so no views are touched after it is finishing or
            // destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The bitmap takes the view's current size; Bitmap.createBitmap needs a width and
            // height greater than zero, so the view must have been laid out.
            Bitmap bitmap = Bitmap.createBitmap(
                    binding.wvMindMapHide.getWidth(),
                    binding.wvMindMapHide.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // The WebViews have transparent backgrounds, so a theme-colored fill is drawn first to
            // keep the PNG from having transparent areas.
            canvas.drawColor(ThemeUtil.isDarkMode(this) ? Color.BLACK : Color.WHITE);
            binding.wvMindMapHide.draw(canvas);

            //加个水印提示
            final Canvas watermarkCanvas = new Canvas(bitmap);
            final int WATERMARK_COLOR = ThemeUtil.isDarkMode(this) ? 0x99FFFFFF : 0x99000000;
            final float WATERMARK_TEXT_SIZE = 18f;   //sp
            final float WATERMARK_MARGIN_DP = 20f;
            Paint watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            watermarkPaint.setTextSize(DisplayUtil.spToPx(RecordSummaryActivity.this, WATERMARK_TEXT_SIZE));
            watermarkPaint.setColor(WATERMARK_COLOR);
            watermarkPaint.setTextAlign(Paint.Align.RIGHT);
            float margin =
                    DisplayUtil.dpToPx(RecordSummaryActivity.this, WATERMARK_MARGIN_DP);
            //绘制文字（右下角）
            watermarkCanvas.drawText(
                    getString(R.string.ysai_lyzj_import_watermark),
                    bitmap.getWidth() - margin,
                    bitmap.getHeight() - margin,
                    watermarkPaint
            );


            hideLoadingDialog();
            saveAndShareBitmap(bitmap);
        }, 1000);
    }

    private void exportAudio() {
        // Shares the stored audio file as it is, with a wildcard MIME type; both callbacks ignore
        // the result.
        String audioPath = viewModel.getAudioFilePathLiveData().getValue();
        if (StringUtil.isNullOrEmpty(audioPath)) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_import_failed));
            return;
        }
        ShareUtil.shareFile(RecordSummaryActivity.this, audioPath
                , "*/*"
                , getString(R.string.ysai_export_audio)
                , new ShareUtil.ShareCallback() {
                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * Needs an existing summary. The title is read on the UI thread before a worker thread builds
     * the PDF; the result is handled back on the UI thread, where a null file shows a failure
     * toast and a file opens the share sheet.
     */
    private void exportPdf() {
        if (!viewModel.isSummary()) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_please_summary_first));
            return;
        }
        String markdown = viewModel.getSummaryLiveData().getValue();
        if (StringUtil.isNullOrEmpty(markdown)) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_please_summary_first));
            return;
        }
        String title = binding.tvTitle.getText().toString();
        showLoadingDialog();
        new Thread(() -> {
            // 1. 导出 Markdown → PDF
            File pdf = null;
            try {
                // Any exception leaves pdf null, and that later becomes the failure toast.
                pdf = PdfExportUtil.exportMarkdownToPdf(
                        RecordSummaryActivity.this,
                        markdown,
                        title,
                        getString(R.string.ysai_lyzj_import_watermark),
                        "summary_" + System.currentTimeMillis() + ".pdf",  // 文件名
                        15f,                 // 基础字体大小
                        18f,                 // 标题字体大小
                        80,                  // 水印透明度
                        0,                 // 水印旋转角度
                        PdfExportUtil.WatermarkVAlign.BOTTOM, // 水印垂直位置
                        PdfExportUtil.WatermarkHAlign.RIGHT,  // 水印水平位置
                        false,               // 是否铺满整页
                        0,                   // 铺满时 dx
                        0                    // 铺满时 dy
                );
            } catch (Exception e) {
                LogUtil.error(TAG, "exportPdf error " + e.getMessage());
            }


            // The lambda below needs an effectively final copy of pdf.
            final File finalPdf = pdf;
            runOnUiThread(() -> {
                // The worker thread is not tied to the activity lifecycle, so the activity may
                // already be gone when the export finishes.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                hideLoadingDialog();
                if (finalPdf == null) {
                    ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_export_fail));
                    return;
                }

                ShareUtil.shareFile(RecordSummaryActivity.this, finalPdf.getAbsolutePath()
                        , "application/pdf"
                        , getString(R.string.ysai_export_pdf)
                        , new ShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.info(TAG, "exportPdf success");
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(RecordSummaryActivity.this, msg);
                            }
                        }
                );
            });
        }).start();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on so updateMarkmap and setMarkmapTheme can run; wide viewport and
        // overview mode fit the page to the view width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * 更新markmap图内容
     *
     * @param markdown data
     */
    public void updateMarkmap(String markdown) {
        // Puts the markdown into a single-quoted JavaScript string literal. Backslashes are
        // escaped first, so the backslashes added for quotes are not doubled. Example: it's
        // becomes it\'s, a newline becomes the two characters \n, and carriage returns are
        // dropped.
        if (StringUtil.isNullOrEmpty(markdown)) {
            return;
        }
        LogUtil.debug(TAG, "updateMarkmap " + markdown);
        // 转义特殊字符
        String escaped = markdown.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", ""); // 防止换行符问题
        // Posting runs the script on the WebView's thread after any pending work. Both views get
        // the same content, and then the theme is set to match dark or light mode.
        binding.wvMindMap.post(() -> binding.wvMindMap.evaluateJavascript("updateMarkmap('" + escaped + "')", null));
        binding.wvMindMapHide.post(() -> binding.wvMindMapHide.evaluateJavascript("updateMarkmap('" + escaped + "')", null));
        String mode = ThemeUtil.isDarkMode(this) ? "dark" : "light";
        String init = "false";
        binding.wvMindMap.post(() -> binding.wvMindMap.evaluateJavascript("setMarkmapTheme('" + mode + "','" + init + "')", null));
        binding.wvMindMapHide.post(() -> binding.wvMindMapHide.evaluateJavascript("setMarkmapTheme('" + mode + "','" + init + "')", null));
    }

    private void textSummary() {
        // Refuses while a summary is running; otherwise the template picker opens and its confirm
        // calls textSummary(int).
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        showTemplateSelectDialog();
    }

    private void textSummary(int templateId) {
        // On success, polling starts and the summary arrives later through the summary LiveData. A
        // failure opens the message dialog, and the estimated cost is ignored.
        viewModel.textSummary(templateId, new RecordSummaryViewModel.SummaryCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryTaskResult();
            }

            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int ms) {
            }
        });
    }

    private void generateMindMap() {
        // Like textSummary, but with no template choice: the request starts right away and a
        // successful start begins polling for the mind-map result.
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        viewModel.generateMindMap(new RecordSummaryViewModel.MindMapCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
            }

            @Override
            public void onSuccess() {
                viewModel.startQueryMindMapResult();
            }

            @Override
            public void onFail(String msg) {
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int ms) {
            }
        });
    }

    /**
     * PROCESSING shows a placeholder, clears the editor and switches to the summary panel; FAILED
     * shows failure text. Other states leave display to the summary observer.
     */
    private void updateSummaryStatus(RecordSummaryViewModel.SummaryStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case PROCESSING: {
                binding.tvSummary.setText(R.string.ysai_summary_loading_tip);
                binding.etSummary.setText("");
                selectType(ShowType.SUMMARY);
                break;
            }
            case FAILED: {
                binding.tvSummary.setText(R.string.ysai_summary_failed);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same pattern for the mind map, except that SUCCESS clears the status label.
     */
    private void updateMindMapStatus(RecordSummaryViewModel.SummaryStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case PROCESSING: {
                binding.tvMindMap.setText(R.string.ysai_summary_loading_tip);
                selectType(ShowType.MIND_MAP);
                break;
            }
            case FAILED: {
                binding.tvMindMap.setText(R.string.ysai_summary_failed);
                break;
            }
            case SUCCESS: {
                binding.tvMindMap.setText("");
                break;
            }
            default:
                break;
        }
    }

    private void initPlayer() {
        // Player callbacks drive the play icon's selected state, the duration label, and the
        // progress label and highlight.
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
            public void onError(int what, int extra) {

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
                // Each completed seek, whether from the seek bar or a segment click, restarts
                // playback.
                mediaPlayerUtil.start();
                updatePlaybackProgress();
            }

            @Override
            public void onProgressUpdate(int progress) {
                LogUtil.debug(TAG, "onProgressUpdate " + progress);
                // The progress value from the player is set on the seek bar as is.
                binding.sbProgress.setProgress(progress);
                updatePlaybackProgress();
            }
        });
    }

    /**
     * Finds the first segment whose time is greater than the current position. With times 5000,
     * 12000 and 20000 and a position of 7000 ms, the index is 1. At or after the last time,
     * nothing is highlighted. The time label updates on every panel; the highlight and scrolling
     * happen only on the transcript panel.
     */
    private void updatePlaybackProgress() {
        long ms = mediaPlayerUtil.getCurrentPosition();
        binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(ms));

        //定位语音段的位置
        List<RecordPartListItem> itemList = recordPartListAdapter.getCurrentList();
        int index = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (ms < itemList.get(i).getTime()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        if (showType != ShowType.ORIGIN) {
            return;
        }
        recordPartListAdapter.setPlayingPosition(index);

        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvContent.getLayoutManager();
        if (layoutManager != null) {
            int startIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            // Scrolls only when the segment is off screen, and then places it at the top.
            if (index < startIndex || index > endIndex) {
                // 直接跳到目标位置
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * Resets all three tabs and panels, then shows only the chosen one. This is the only place
     * showType changes.
     */
    private void selectType(ShowType type) {
        showType = type;
        binding.tvTextOrigin.setSelected(false);
        binding.tvTextSummary.setSelected(false);
        binding.tvTextMindMap.setSelected(false);
        binding.rvContent.setVisibility(View.GONE);
        binding.svSummary.setVisibility(View.GONE);
        binding.llMindMap.setVisibility(View.GONE);
        switch (type) {
            case ORIGIN: {
                binding.tvTextOrigin.setSelected(true);
                binding.rvContent.setVisibility(View.VISIBLE);
                break;
            }
            case SUMMARY: {
                binding.tvTextSummary.setSelected(true);
                binding.svSummary.setVisibility(View.VISIBLE);
                break;
            }
            case MIND_MAP: {
                binding.tvTextMindMap.setSelected(true);
                binding.llMindMap.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            // Writes a PNG to the app's external files directory with a millisecond timestamp in
            // the name. The stream is closed in finally even if compress fails; the quality value
            // has no effect for PNG. Any exception shows the export-failure toast.
            File file = new File(getExternalFilesDir(null), "mindmap_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            ShareUtil.shareFile(RecordSummaryActivity.this, file.getAbsolutePath(), "image/png",
                    getString(R.string.ysai_export_mindmap), new ShareUtil.ShareCallback() {
                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(RecordSummaryActivity.this, msg);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.info(TAG, "exportMindMap success");
                        }
                    });
        } catch (Exception e) {
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_export_mindmap_fail));
        }
    }

    /**
     * One instance is reused, and isAdded in showTemplateSelectDialog stops it from opening twice.
     */
    TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();

    private void showTemplateSelectDialog() {
        if (templateSelectBottomSheet.isAdded()) {
            return;
        }
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(TemplateItem item, boolean isNeedGenerateTitle) {
                // The title flag must be stored before the request starts, because the summary
                // observer reads it when the summary arrives.
                RecordSummaryActivity.this.isNeedGenerateTitle = isNeedGenerateTitle;
                int templateId = item.getTemplateId();
                RecordSummaryActivity.this.textSummary(templateId);
            }

            @Override
            public void onCancel() {
                // The summary tab switched panels before the picker opened, so cancelling with no
                // summary goes back to the transcript.
                if (!viewModel.isSummary()) {
                    selectType(ShowType.ORIGIN);
                }
            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Copies the visible panel's text. The summary comes from the rendered TextView, so it has no
     * Markdown syntax; the mind map is copied as its raw Markdown.
     */
    private void copyText() {
        String originText = viewModel.getOriginText();
        String summaryText = binding.tvSummary.getText().toString();
        String mindMapText = viewModel.getMindMapLiveData().getValue();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        switch (showType) {
            case ORIGIN: {
                ClipData clipData = ClipData.newPlainText("", originText);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_copied_original_text));
                break;
            }
            case SUMMARY: {
                ClipData clipData = ClipData.newPlainText("", summaryText);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_copied_summary));
                break;
            }
            case MIND_MAP: {
                ClipData clipData = ClipData.newPlainText("", mindMapText);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(RecordSummaryActivity.this, getString(R.string.ysai_copied_map_mind));
                break;
            }
        }
    }

    /**
     * Set from the template picker's confirm and read once by the summary observer, which then
     * calls generateTitle.
     */
    private boolean isNeedGenerateTitle = false;

    private void generateTitle(String text) {
        showLoadingDialog();
        // The Chinese prompt asks for a title of at most 20 characters in the app's display
        // language, with no Markdown or quotes, followed by the summary text.
        String prompt = "根据文本内容生成20字符以内的尽可能简短的标题，标题使用" + MultiLanguageUtil.getAppLocale(this).getDisplayLanguage() + "语言，不需要Markdown格式和引号，只输出标题本身，文本内容是: " + text;
        AIChatUtil.ask(prompt, new AIChatUtil.Callback() {
            @Override
            public void onSuccess(String response) {
                // The reply, as returned, becomes the record name in the view model and in the
                // title view; both outcomes close the loading dialog.
                hideLoadingDialog();
                //编辑一下title
                viewModel.editRecordName(response);
                binding.tvTitle.setText(response);
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                ToastUtil.showToast(RecordSummaryActivity.this, "error");
            }
        });
    }

    enum ShowType {
        ORIGIN, SUMMARY, MIND_MAP
    }
}
