/*
 * Shows one saved record, chosen by the "id" intent extra, in three switchable panes: the
 * transcript list, a Markdown summary that can be edited, and a mind map drawn by a local web page
 * inside a WebView. Observers on CallTransSummaryViewModel LiveData fill each pane. User actions
 * start summary, mind map or transcription jobs through the ViewModel and then ask it to poll, so
 * results come back through the same observers. The showType field, set only by selectType,
 * decides which pane is visible, what copyText copies and whether a newly arrived mind map is
 * pushed into the WebView. The activity also plays the record's audio and exports the audio, a PNG
 * of the mind map and a PDF of the summary through the share sheet.
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiActivityCardRecordSummaryBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.CallChatListAdapter;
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
import com.selviro.ai.viewmodel.CallTransSummaryViewModel;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;

import java.io.File;
import java.io.FileOutputStream;

import org.commonmark.node.SoftLineBreak;

/**
 * The binding field used throughout is not declared here; it comes from BaseActivity and holds
 * what getViewBinding inflates.
 */
public class CallTransSummaryActivity extends BaseActivity<AiActivityCardRecordSummaryBinding> {

    private static final String TAG = "CallTransSummaryActivity";
    /**
     * Local asset page loaded into both mind map WebViews; updateMarkmap later calls the
     * JavaScript functions updateMarkmap and setMarkmapTheme on this page by name, so they must
     * exist there.
     */
    private static final String MARKMAP_URL = "file:///android_asset/markmap/index.html";

    /**
     * One value per pane; selectType maps each value to one tab view and one content container.
     */
    enum ShowType {
        ORIGIN,
        SUMMARY,
        MIND_MAP
    }

    /**
     * Stays null when the activity was started without an "id" extra, because initData returns
     * before creating it; onResume and onDestroy check for that case.
     */
    private CallTransSummaryViewModel viewModel;

    /**
     * Each dialog is one instance for the activity's lifetime and is reused on every show, which
     * is why the show methods check isAdded first: showing an already added fragment again would
     * fail.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Owns the audio player; onDestroy stops and releases it, and initPlayer wires its events to
     * the control bar.
     */
    private final MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();
    private final TranscribeLangBottomSheet transcribeBottomSheet = new TranscribeLangBottomSheet();
    private CallChatListAdapter recordPartListAdapter;

    private Markwon markwon;

    /**
     * True while the summary pane shows the EditText instead of the rendered TextView; the summary
     * observer reads it so a refreshed summary does not overwrite text being typed.
     */
    private boolean isEdit = false;
    /**
     * Current pane, read by the mind map observer and by copyText; it is set once at start by
     * initView and on every tab change.
     */
    private ShowType showType;

    /**
     * Reused template picker; its confirm callback starts the summary job with the chosen template
     * id.
     */
    private TemplateSelectBottomSheet templateSelectBottomSheet = new TemplateSelectBottomSheet();

    /**
     * Set from the template picker's checkbox result and cleared by the summary observer the first
     * time a non-empty summary arrives, so a title is generated at most once per request.
     */
    private boolean isNeedGenerateTitle = false;

    @Override
    protected AiActivityCardRecordSummaryBinding getViewBinding() {
        return AiActivityCardRecordSummaryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Transcript adapter; initData's record-part observer feeds it with submitList.
        recordPartListAdapter = new CallChatListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordPartListAdapter);
        // Tells RecyclerView that list changes never resize the view itself, so it can skip a
        // relayout when items change.
        binding.rvContent.setHasFixedSize(true);

        // The transcript pane is the starting pane; this also sets showType before any observer or
        // click handler reads it.
        selectType(ShowType.ORIGIN);
        initPlayer();
        
        // wvMindMap is the visible map. wvMindMapHide gets the same content and is only drawn into
        // a bitmap by exportMindMap, so both need the same settings, transparent background and
        // page.
        initWebSettings(binding.wvMindMap);
        initWebSettings(binding.wvMindMapHide);
        binding.wvMindMap.setBackgroundColor(Color.TRANSPARENT);
        binding.wvMindMapHide.setBackgroundColor(Color.TRANSPARENT);
        binding.wvMindMap.loadUrl(MARKMAP_URL);
        binding.wvMindMapHide.loadUrl(MARKMAP_URL);

        // A custom Markwon instance. It turns each Markdown soft line break, a single newline
        // inside a paragraph, into a real new line instead of the default space, so summary text
        // keeps its line layout when rendered.
        markwon = Markwon.builder(this)
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(MarkwonVisitor.Builder builder) {
                        builder.on(SoftLineBreak.class,
                                (visitor, softLineBreak) -> {
                                    visitor.ensureNewLine();
                                });
                    }
                })
                .build();
        // Highlights Markdown syntax in the summary EditText as the user types, using the same
        // Markwon configuration as the rendered view.
        MarkwonEditor editor = MarkwonEditor.create(markwon);
        binding.etSummary.addTextChangedListener(MarkwonEditorTextWatcher.withProcess(editor));
    }

    @Override
    protected void initData() {
        // -1 is the default when no "id" extra was passed; in that case no observers are set up,
        // no data is loaded and viewModel stays null.
        long id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            return;
        }

        viewModel = new ViewModelProvider(this).get(CallTransSummaryViewModel.class);

        // Hidden until both the transcription-mode flag and the transcript list have been
        // observed; updateTranscribeButtonVisibility then decides from both.
        binding.btnTranscribe.setVisibility(View.GONE);
        viewModel.getFileTranscriptionModeLiveData().observe(this, isFileTranscriptionMode -> {
            // Boolean.TRUE.equals turns a null LiveData value into false instead of failing on
            // unboxing.
            fileTranscriptionMode = Boolean.TRUE.equals(isFileTranscriptionMode);
            updateTranscribeButtonVisibility();
        });

        viewModel.getRecordPartListLiveData().observe(this, list -> {
            recordPartListAdapter.submitList(list);
            // A null or empty list counts as no transcription, which shows the placeholder image
            // and allows the transcribe button.
            hasTranscription = list != null && !list.isEmpty();
            updateTranscribeButtonVisibility();
            if (hasTranscription) {
                binding.ivTranscription.setVisibility(View.GONE);
            } else {
                binding.ivTranscription.setVisibility(View.VISIBLE);
            }
        });
        
        // For a non-empty summary, renders it with Markwon, may trigger title generation, copies
        // it into the editor unless an edit is in progress, and shows the edit icon. An empty
        // summary instead forces read mode and hides the edit icon.
        viewModel.getSummaryLiveData().observe(this, summary -> {
            if (!StringUtil.isNullOrEmpty(summary)) {
                markwon.setMarkdown(binding.tvSummary, summary);
                // The flag is cleared before generateTitle runs, so a second summary emission does
                // not request another title.
                if(isNeedGenerateTitle) {
                    isNeedGenerateTitle = false;
                    generateTitle(summary);
                }
                // Skipping setText while editing keeps the user's unsaved text; the rendered
                // TextView is still updated above.
                if (!isEdit) {
                    binding.etSummary.setText(summary);
                }
                binding.ivSummaryEdit.setVisibility(View.VISIBLE);
            } else {
                // Leaves edit mode without saving, restores the edit icon and shows the TextView,
                // so the pane cannot stay in edit mode with nothing to edit.
                isEdit = false;
                binding.ivSummaryEdit.setVisibility(View.INVISIBLE);
                binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                binding.tvSummary.setVisibility(View.VISIBLE);
                binding.etSummary.setVisibility(View.INVISIBLE);
            }
        });
        
        viewModel.getSummaryStatusLiveData().observe(this, this::updateSummaryStatus);
        
        viewModel.getMindMapStatusLiveData().observe(this, this::updateMindMapStatus);
        
        // A mind map is only sent to the WebView while its tab is showing; the mind map tab's
        // click handler re-sends the stored value when the tab is opened later.
        viewModel.getMindMapLiveData().observe(this, mindMap -> {
            if (!StringUtil.isNullOrEmpty(mindMap) && showType == ShowType.MIND_MAP) {
                updateMarkmap(mindMap);
            }
        });

        viewModel.getRecordNameLiveData().observe(this, recordName -> {
            binding.tvTitle.setText(recordName);
        });
        
        // A null or empty path leaves the control bar hidden; otherwise the bar is shown and the
        // file is handed to the player with the flag true.
        viewModel.getAudioFilePathLiveData().observe(this, audioFilePath -> {
            LogUtil.debug(TAG, "audioFilePath: " + audioFilePath);
            if (StringUtil.isNullOrEmpty(audioFilePath)) {
                return;
            }
            binding.llControlBar.setVisibility(View.VISIBLE);
            mediaPlayerUtil.setDataSource(audioFilePath, true);
        });

        // The id must be set before fetchRecordInfo so the fetch loads this record and fills the
        // LiveData observed above.
        viewModel.setId(id);
        viewModel.fetchRecordInfo();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
         
        binding.ivMore.setOnClickListener(v -> {
            showMorePop(v);
        });
         
        // DebounceListener filters rapid repeat taps, so one double tap cannot start and then
        // immediately pause playback.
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
         
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the drag ends, not on every progress change, so the player
            // is asked to seek once per gesture; onProgressChanged stays empty because
            // programmatic updates from onProgressUpdate also land there.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayerUtil.seekToPercent(seekBar.getProgress());
            }
        });

        // Toggles between reading and editing the summary, with a 300 ms debounce. Leaving edit
        // mode saves the EditText text through the ViewModel; entering it swaps the icon and shows
        // the editor, which already holds the summary from the observer.
        binding.ivSummaryEdit.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                if (isEdit) {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_edit);
                    binding.tvSummary.setVisibility(View.VISIBLE);
                    binding.etSummary.setVisibility(View.INVISIBLE);
                    // The save goes through the ViewModel; this handler does not change the
                    // rendered TextView itself.
                    CallTransSummaryActivity.this.viewModel.saveRecordInfoSummary(binding.etSummary.getText().toString());
                    isEdit = false;
                } else {
                    binding.ivSummaryEdit.setImageResource(R.drawable.ai_ic_read);
                    binding.tvSummary.setVisibility(View.INVISIBLE);
                    binding.etSummary.setVisibility(View.VISIBLE);
                    isEdit = true;
                }
            }
        });

        binding.btnTranscribe.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showTranscribeBottomSheet();
            }
        });
        
        binding.ivCopy.setOnClickListener(v -> {
            copyText();
        });
         
        binding.tvTextOrigin.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                selectType(ShowType.ORIGIN);
            }
        });

        // Switches to the summary pane first, then, if no summary exists yet, either resumes
        // polling a job that is still pending or, when no job is in progress, opens the template
        // picker through textSummary. A summary that already exists is simply shown.
        binding.tvTextSummary.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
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

        // Same flow as the summary tab for mind maps. When a mind map already exists it is pushed
        // into the WebView again, because the observer skips mind maps that arrive while another
        // tab is showing.
        binding.tvTextMindMap.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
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
                    String mindMap = viewModel.getMindMapLiveData().getValue();
                    if (StringUtil.isNullOrEmpty(mindMap)) {
                        return;
                    }
                    updateMarkmap(mindMap);
                }
            }
        });
    }

    /**
     * Restarts result polling for any pending summary or mind map job whenever the activity
     * returns to the foreground; onDestroy is where polling is stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            if (viewModel.hasPendingTask()) {
                viewModel.startQueryTaskResult();
            }
            
            if (viewModel.hasPendingMindMapTask()) {
                viewModel.startQueryMindMapResult();
            }
        }
    }

    /**
     * Stops and releases the player and stops both polling loops so no ViewModel query keeps
     * running for a destroyed screen.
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
     * Made non-cancelable so the user cannot dismiss it by tapping outside or pressing back while
     * an export or transcription is running.
     */
    private void showLoadingDialog() {
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void setLoadingDialogText(String loadingText) {
        loadingDialogFragment.setLoadingText(loadingText);
    }

    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
    }

    /**
     * Result popup with a success or failure icon and only a confirm button; both callbacks are
     * empty, so confirming just closes it. It is skipped if the shared message dialog is already
     * showing.
     */
    private void showMsgDialog(boolean isSuccess, String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(isSuccess ? R.drawable.ai_ic_success : R.drawable.ai_ic_failed);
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
     * Builds the overflow menu as a bubble popup below the tapped view, wiring each item to
     * dismiss the popup before running its action so a dialog does not open under the popup.
     */
    private void showMorePop(View v) {
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this)
                .inflate(R.layout.ai_popup_record, null);
        PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
        TextView tv_rename = bubbleLayout.findViewById(R.id.tv_rename);
        TextView tv_delete = bubbleLayout.findViewById(R.id.tv_delete);
        TextView tv_re_summary = bubbleLayout.findViewById(R.id.tv_re_summary);
        TextView tv_export_audio = bubbleLayout.findViewById(R.id.tv_export_audio);
        TextView tv_re_transcribe = bubbleLayout.findViewById(R.id.tv_re_transcribe);
        View divider_re_transcribe = bubbleLayout.findViewById(R.id.divider_re_transcribe);
        viewModel.isFileTranscriptionMode();
        // Re-transcription entry is always hidden
        tv_re_transcribe.setVisibility(View.GONE);
        divider_re_transcribe.setVisibility(View.GONE);
        TextView tv_export_pdf = bubbleLayout.findViewById(R.id.tv_export_pdf);
        
        tv_rename.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showRecordNameDialog();
        });
        
        tv_delete.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showDeleteDialog();
        });
        
        tv_re_summary.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showReSummaryDialog();
        });
        
        TextView tv_re_mindmap = bubbleLayout.findViewById(R.id.tv_re_mindmap);
        tv_re_mindmap.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showReMindMapDialog();
        });
        
        tv_re_transcribe.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            showTranscribeBottomSheet();
        });

        tv_export_audio.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            exportAudio();
        });

        TextView tv_export_mindmap = bubbleLayout.findViewById(R.id.tv_export_mindmap);
        tv_export_mindmap.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            exportMindMap();
        });

        tv_export_pdf.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            exportPdf();
        });
        
        // Example: for an anchor whose top is at y = 100 px in the window with a height of 48 px,
        // the popup is placed at y = 148, just under it. Gravity END makes the 8 dp x offset count
        // from the right edge.
        int[] anchorLocation = new int[2];
        v.getLocationInWindow(anchorLocation);
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        bubbleLayout.setArrowPosition(DisplayUtil.dpToPx(this, 95));
        int offsetXPx = DisplayUtil.dpToPx(this, 8);
        int yPos =  anchorLocation[1] + v.getHeight();
        popupWindow.showAtLocation(v, Gravity.END | Gravity.TOP,
                offsetXPx, yPos);
    }
     
    /**
     * Rename dialog; empty input is ignored, otherwise the name is saved through the ViewModel and
     * shown in the title at once.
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
     * Confirmation dialog that reuses the shared message dialog with a cancel button; confirming
     * deletes the record through the ViewModel and closes the screen.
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
     * Asks for confirmation before re-summarising; confirming opens the template picker, which
     * starts the new summary job.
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
                showTemplateSelectDialog();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
    
    /**
     * Asks for confirmation before regenerating the mind map; generateMindMap still refuses if a
     * mind map job is already running.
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
                generateMindMap();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Exports the mind map as a watermarked PNG. It requires an existing, non-empty mind map,
     * renders it into both WebViews, waits one second so the hidden WebView can draw, then
     * captures it. The loading dialog stays up during the wait.
     */
    private void exportMindMap() {
        if (!viewModel.isMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        String mindMap = viewModel.getMindMapLiveData().getValue();
        if (StringUtil.isNullOrEmpty(mindMap)) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_mindmap_first));
            return;
        }
        showLoadingDialog();
        updateMarkmap(mindMap);

        // Give the hidden WebView time to render before capturing it
        binding.wvMindMapHide.postDelayed(() -> {
            // If the activity closed during the delay, nothing is drawn or shared.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            
            // The bitmap takes the hidden WebView's current laid-out size; Bitmap.createBitmap
            // needs both dimensions above zero, so the hidden view must have been measured by
            // then.
            Bitmap webViewBitmap = Bitmap.createBitmap(
                    binding.wvMindMapHide.getWidth(),
                    binding.wvMindMapHide.getHeight(),
                    Bitmap.Config.ARGB_8888);
            
            Canvas canvas = new Canvas(webViewBitmap);
            // The background is filled first because the WebView background is transparent;
            // without it the PNG would have transparent areas.
            canvas.drawColor(ThemeUtil.isDarkMode(this) ? Color.BLACK : Color.WHITE);
            binding.wvMindMapHide.draw(canvas);
            
            Canvas watermarkCanvas = new Canvas(webViewBitmap);
            Paint watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            watermarkPaint.setTextSize(DisplayUtil.spToPx(this, 18)); 
            // The colours are ARGB with alpha 0x99, about 60% opacity: white text in dark mode and
            // black text in light mode.
            watermarkPaint.setColor(ThemeUtil.isDarkMode(this) ? 0x99ffffff : 0x99000000); 
            watermarkPaint.setTextAlign(Paint.Align.RIGHT);
            String watermark = getString(R.string.ysai_lyzj_import_watermark);
            float margin = DisplayUtil.dpToPx(this, 20);
            // With right alignment the x coordinate is where the text ends. For a 1080 px wide
            // bitmap and a 20 dp margin of 60 px, the text ends at x = 1020, and its baseline sits
            // 60 px above the bottom.
            watermarkCanvas.drawText(watermark, 
                    webViewBitmap.getWidth() - margin,
                    webViewBitmap.getHeight() - margin,
                    watermarkPaint);

            hideLoadingDialog();
            saveAndShareBitmap(webViewBitmap);
        }, 1000);
    }

    /**
     * Shares the record's audio file with a wildcard MIME type; a missing path shows the failure
     * toast, and the share callbacks are empty.
     */
    private void exportAudio() {
        String audioFilePath = viewModel.getAudioFilePathLiveData().getValue();
        if (StringUtil.isNullOrEmpty(audioFilePath)) {
            ToastUtil.showToast(this, getString(R.string.ysai_import_failed));
            return;
        }
        
        ShareUtil.shareFile(this, audioFilePath, "*/*", 
                getString(R.string.ysai_export_audio),
                new ShareUtil.ShareCallback() {
                    @Override
                    public void onSuccess() {
                    }
                    
                    @Override
                    public void onError(String message) {
                    }
                });
    }

    /**
     * Builds a PDF from the summary Markdown on a background thread and shares it. Both a summary
     * state and a non-empty summary are needed first.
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

        // The title is read from the view on the UI thread before the worker starts, because views
        // must not be touched from the background thread.
        String titleTxt = binding.tvTitle.getText().toString();
        showLoadingDialog();
        new Thread(() -> {
            java.io.File generated = null;
            try {
                generated = PdfExportUtil.exportMarkdownToPdf(
                        this,
                        summary,
                        titleTxt,
                        getString(R.string.ysai_lyzj_import_watermark),
                        "summary_" + System.currentTimeMillis() + ".pdf",
                        15f,
                        18f,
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
            // The lambda below needs an effectively final variable, so the possibly null result is
            // copied; null means the export threw and is reported with a toast.
            final java.io.File result = generated;
            runOnUiThread(() -> {
                // If the activity is gone, the result is dropped, including the loading dialog
                // hide.
                if (isFinishing() || isDestroyed()) return;
                hideLoadingDialog();
                if (result == null) {
                    ToastUtil.showToast(this, getString(R.string.ysai_export_fail));
                    return;
                }
                ShareUtil.shareFile(this,
                        result.getAbsolutePath(),
                        "application/pdf",
                        getString(R.string.ysai_export_pdf),
                        new ShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.info(TAG, "exportPdf success");
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtil.showToast(CallTransSummaryActivity.this, message);
                            }
                        });
            });
        }).start();
    }
     
    /**
     * JavaScript is enabled because updateMarkmap drives the map page only through
     * evaluateJavascript calls; the wide viewport and overview mode settings fit the page's
     * viewport to the view width.
     */
    private void initWebSettings(WebView wv) {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
     
    private boolean fileTranscriptionMode;
    private boolean hasTranscription;
    
    /**
     * Example: file transcription mode true and an empty transcript list give show = true; any
     * non-empty list or mode false hides the button.
     */
    private void updateTranscribeButtonVisibility() {
        boolean show = fileTranscriptionMode && !hasTranscription;
        binding.btnTranscribe.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Refuses with a wait toast while a summary job is in progress; otherwise the user picks a
     * template and textSummary(int) runs.
     */
    private void textSummary() {
        if (viewModel.isInSummary()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        showTemplateSelectDialog();
    }
    
    /**
     * Starts a summary job with the chosen template. On success it begins polling, and the status
     * and summary observers then update the pane; failures open the message dialog, and the cost
     * estimate is ignored.
     */
    private void textSummary(int templateCode) {
        viewModel.textSummary(templateCode, new CallTransSummaryViewModel.SummaryCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(CallTransSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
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
            public void onEstimatedCost(int estimatedCost) {

            }
        });
    }
        
    /**
     * Starts a mind map job unless one is already running. A successful start begins polling, so
     * the status and mind map observers take over from here.
     */
    private void generateMindMap() {
        if (viewModel.isInMindMap()) {
            ToastUtil.showToast(this, getString(R.string.ysai_task_wait_tip));
            return;
        }
        viewModel.generateMindMap(new CallTransSummaryViewModel.MindMapCallback() {
            @Override
            public void onStart() {
                ToastUtil.showToast(CallTransSummaryActivity.this, getString(R.string.ysai_task_wait_tip));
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
            public void onEstimatedCost(int estimatedCost) {
            }
        });
    }

    /**
     * Sends Markdown to both WebViews and then applies the dark or light theme. The text is
     * escaped for a single-quoted JavaScript string: backslashes first, so those added for quotes
     * and newlines are not doubled. Example: it's\nok becomes it\'s\\nok, and carriage returns are
     * dropped.
     */
    public void updateMarkmap(String markdown) {
        if (StringUtil.isNullOrEmpty(markdown)) return;
        // Escape for embedding in a single-quoted JavaScript string literal
        String safeMarkdown = markdown
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "");
        
        // Each call is posted to its own WebView so it runs on that view's UI thread. The theme
        // calls are posted after the content calls, so they run after them in each view's queue.
        binding.wvMindMap.post(() -> {
            binding.wvMindMap.evaluateJavascript("updateMarkmap('" + safeMarkdown + "')", null);
        });
        
        binding.wvMindMapHide.post(() -> {
            binding.wvMindMapHide.evaluateJavascript("updateMarkmap('" + safeMarkdown + "')", null);
        });

        // Picks the theme from the current dark mode setting; the second argument is always the
        // string false.
        String mode = ThemeUtil.isDarkMode(this) ? "dark" : "light";
        String enable = "false";
        binding.wvMindMap.post(() -> {
            binding.wvMindMap.evaluateJavascript("setMarkmapTheme('" + mode + "','" + enable + "')", null);
        });
        
        binding.wvMindMapHide.post(() -> {
            binding.wvMindMapHide.evaluateJavascript("setMarkmapTheme('" + mode + "','" + enable + "')", null);
        });
    }
     
    /**
     * PROCESSING clears the editor, shows the loading text and jumps to the summary pane. FAILED
     * shows the failure text. Other statuses change nothing here, because the summary observer
     * renders the result.
     */
    private void updateSummaryStatus(CallTransSummaryViewModel.SummaryStatus status) {
        if (status == null) return;
        
        switch (status) {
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
     * Same scheme for the mind map placeholder text; SUCCESS clears it so the WebView content is
     * not covered by leftover loading text.
     */
    private void updateMindMapStatus(CallTransSummaryViewModel.SummaryStatus status) {
        if (status == null) return;

        switch (status) {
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
     * Links player events to the control bar: the play button's selected state follows playback,
     * the total time is set once the player is prepared, and progress events move the seek bar and
     * the elapsed time.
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
            public void onError(int what, int extra) {
            }
            
            @Override
            public void onStart() {
                LogUtil.debug(TAG, "onStart");
                binding.ivPlayOrPause.setSelected(true);
                binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(0));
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
            
            // Playback restarts after every completed seek, so dragging the seek bar also resumes
            // paused audio.
            @Override
            public void onSeekComplete() {
                LogUtil.debug(TAG, "onSeekComplete");
                mediaPlayerUtil.start();
            }
            
            // The seek bar takes the player's percent value directly, and the elapsed time comes
            // from the player's current position, not from the percent.
            @Override
            public void onProgressUpdate(int percent) {
                LogUtil.debug(TAG, "onProgressUpdate " + percent);
                binding.sbProgress.setProgress(percent);
                binding.tvNowDuration.setText(DateUtil.convertMillisecondsToHHMMSS(mediaPlayerUtil.getCurrentPosition()));
            }
        });
    }
     
    /**
     * Language picker for transcription. The audio path is read when the user confirms, and an
     * empty path makes the confirmation do nothing.
     */
    private void showTranscribeBottomSheet() {
        if (transcribeBottomSheet.isAdded()) {
            return;
        }
        transcribeBottomSheet.setOnDialogClickListener(new TranscribeLangBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(LanguageListItem item) {
                // Read from LiveData now rather than earlier, so it reflects the latest value the
                // ViewModel set.
                String audioFilePath = viewModel.getAudioFilePathLiveData().getValue();
                if (StringUtil.isNullOrEmpty(audioFilePath)) {
                    return;
                }
                startTranscribe(audioFilePath, item.getLang());
            }

            @Override
            public void onCancel() {
            }
        });
        transcribeBottomSheet.show(getSupportFragmentManager(), TAG);
    }
     
    /**
     * Runs transcription with a loading dialog whose text shows the estimated remaining time as it
     * arrives. Success hides the transcribe button, and either outcome closes the loader and shows
     * the result dialog.
     */
    private void startTranscribe(String filePath, String language) {
        viewModel.transcribeAudio(filePath, language, new CallTransSummaryViewModel.TranscriptionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip));
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showMsgDialog(true, "转写成功");
                // Posted to the UI thread because the view visibility change must happen there.
                runOnUiThread(() -> {
                    binding.btnTranscribe.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showMsgDialog(false, msg);
            }

            @Override
            public void onEstimatedCost(int estimatedTime) {
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip) + "\n"
                        + getString(R.string.ysai_time_left, DateUtil.convertMillisecondsToHHMMSS(estimatedTime)));
            }
        });

    }
   
    /**
     * Clears the selected state of all tabs and hides all three panes, then enables exactly one of
     * each, so only one pane is visible at a time.
     */
    private void selectType(ShowType showType) {
        this.showType = showType;
        
        binding.tvTextOrigin.setSelected(false);
        binding.tvTextSummary.setSelected(false);
        binding.tvTextMindMap.setSelected(false);

        binding.rvContent.setVisibility(View.GONE);
        binding.svSummary.setVisibility(View.GONE);
        binding.llMindMap.setVisibility(View.GONE);
        
        switch (showType) {
            case ORIGIN:
                binding.tvTextOrigin.setSelected(true);
                binding.rvContent.setVisibility(View.VISIBLE);
                break;
            case SUMMARY:
                binding.tvTextSummary.setSelected(true);
                binding.svSummary.setVisibility(View.VISIBLE);
                break;
            case MIND_MAP:
                binding.tvTextMindMap.setSelected(true);
                binding.llMindMap.setVisibility(View.VISIBLE);
                break;
        }
    }
     
    /**
     * Template picker; reused instance, skipped if it is already showing.
     */
    private void showTemplateSelectDialog() {
        if (templateSelectBottomSheet.isAdded()) {
            return;
        }
        templateSelectBottomSheet.setOnDialogClickListener(new TemplateSelectBottomSheet.OnDialogClickListener() {
            @Override
            public void onConfirm(TemplateItem item, boolean generateTitle) {
                // Stored for the summary observer, which generates a title from the first
                // non-empty summary that arrives.
                isNeedGenerateTitle = generateTitle;
                int templateCode = item.getTemplateId();
                textSummary(templateCode);
            }

            @Override
            public void onCancel() {
                // Goes back to the transcript pane on cancel when no summary exists, since the
                // summary tab click had already switched to an empty summary pane.
                if (!viewModel.isSummary()) {
                    selectType(ShowType.ORIGIN);
                }
            }
        });
        templateSelectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Writes the bitmap as a PNG into the app's external files directory, named with the current
     * time in milliseconds so exports do not overwrite each other, then shares it. Any exception
     * shows the mind map export failure toast.
     */
    private void saveAndShareBitmap(Bitmap bitmap) {
        try {
            File dir = getExternalFilesDir(null);
            File file = new File(dir, "mindmap_" + System.currentTimeMillis() + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect; the stream is
                // closed in finally even if compression throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } finally {
                fOut.close();
            }
            
            ShareUtil.shareFile(this, file.getAbsolutePath(), "image/png", 
                    getString(R.string.ysai_export_mindmap),
                    new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "exportMindMap success");
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast(CallTransSummaryActivity.this, message);
                }
            });
        } catch (Exception e) {
            LogUtil.error(TAG, "exportMindMap error " + e.getMessage());
            ToastUtil.showToast(this, getString(R.string.ysai_export_mindmap_fail));
        }
    }
    
    /**
     * Copies the content of the current pane. The summary is taken from the rendered TextView, so
     * Markdown markers are already converted to display text, while the mind map is copied as raw
     * Markdown from the ViewModel.
     */
    private void copyText() {
        String original = viewModel.getOriginText();
        String summary = binding.tvSummary.getText().toString();
        String mindMap = viewModel.getMindMapLiveData().getValue();
        
        // An empty original text stops every copy, even on the summary or mind map tabs.
        if (StringUtil.isNullOrEmpty(original)) {
            ToastUtil.showToast(this, getString(R.string.ysai_record_too_short));
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        switch (showType) {
            case ORIGIN:
                ClipData clip = ClipData.newPlainText("", original);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_original_text));
                break;
            case SUMMARY:
                ClipData summaryClip = ClipData.newPlainText("", summary);
                clipboard.setPrimaryClip(summaryClip);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_summary));
                break;
            case MIND_MAP:
                ClipData mindMapClip = ClipData.newPlainText("", mindMap);
                clipboard.setPrimaryClip(mindMapClip);
                ToastUtil.showToast(this, getString(R.string.ysai_copied_map_mind));
                break;
        }
    }

    /**
     * Asks the chat service for a short title for the summary and, on success, saves it as the
     * record name and shows it; errors only close the loader and show a toast.
     */
    private void generateTitle(String src) {
        showLoadingDialog();
        // The prompt includes the display name of the app's current language, so the title comes
        // back in the language the UI is using, followed by the full summary text.
        String prompt = "根据文本内容生成20字符以内的尽可能简短的标题，" +
                "标题使用" + MultiLanguageUtil.getAppLocale(this).getDisplayLanguage() + "语言，" +
                "不需要Markdown格式和引号，只输出标题本身，" +
                "文本内容是: " + src;
        // Both callbacks hide the loading dialog opened above, so it never stays up after the
        // request ends.
        AIChatUtil.ask(prompt, new AIChatUtil.Callback() {
            @Override
            public void onSuccess(String content) {
                hideLoadingDialog();
                viewModel.editRecordName(content);
                binding.tvTitle.setText(content);
            }

            @Override
            public void onError(String errorMsg) {
                hideLoadingDialog();
                ToastUtil.showToast(CallTransSummaryActivity.this, "error");
            }
        });
    }
}
