package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_activity_call_trans_summary. */
public final class AiActivityCallTransSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnTranscribe;

  @NonNull
  public final EditText etSummary;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final ImageView ivSummaryEdit;

  @NonNull
  public final ImageView ivTranscription;

  @NonNull
  public final LinearLayout llControlBar;

  @NonNull
  public final LinearLayout llMindMap;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final ScrollView svSummary;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMindMap;

  @NonNull
  public final TextView tvNowDuration;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTextMindMap;

  @NonNull
  public final TextView tvTextOrigin;

  @NonNull
  public final TextView tvTextSummary;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvMindMap;

  @NonNull
  public final WebView wvMindMapHide;

  private AiActivityCallTransSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnTranscribe, @NonNull EditText etSummary, @NonNull ImageView ivBack, @NonNull ImageView ivCopy, @NonNull ImageView ivMore, @NonNull ImageView ivPlayOrPause, @NonNull ImageView ivSummaryEdit, @NonNull ImageView ivTranscription, @NonNull LinearLayout llControlBar, @NonNull LinearLayout llMindMap, @NonNull RecyclerView rvContent, @NonNull SeekBar sbProgress, @NonNull ScrollView svSummary, @NonNull TextView tvDuration, @NonNull TextView tvMindMap, @NonNull TextView tvNowDuration, @NonNull TextView tvSummary, @NonNull TextView tvTextMindMap, @NonNull TextView tvTextOrigin, @NonNull TextView tvTextSummary, @NonNull TextView tvTitle, @NonNull WebView wvMindMap, @NonNull WebView wvMindMapHide) {
    this.rootView = rootView;
    this.btnTranscribe = btnTranscribe;
    this.etSummary = etSummary;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.ivMore = ivMore;
    this.ivPlayOrPause = ivPlayOrPause;
    this.ivSummaryEdit = ivSummaryEdit;
    this.ivTranscription = ivTranscription;
    this.llControlBar = llControlBar;
    this.llMindMap = llMindMap;
    this.rvContent = rvContent;
    this.sbProgress = sbProgress;
    this.svSummary = svSummary;
    this.tvDuration = tvDuration;
    this.tvMindMap = tvMindMap;
    this.tvNowDuration = tvNowDuration;
    this.tvSummary = tvSummary;
    this.tvTextMindMap = tvTextMindMap;
    this.tvTextOrigin = tvTextOrigin;
    this.tvTextSummary = tvTextSummary;
    this.tvTitle = tvTitle;
    this.wvMindMap = wvMindMap;
    this.wvMindMapHide = wvMindMapHide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_call_trans_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallTransSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_transcribe;
      TextView btnTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnTranscribe == null) {
        break missingId;
      }

      id = R.id.et_summary;
      EditText etSummary = ViewBindings.findChildViewById(rootView, id);
      if (etSummary == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.iv_summary_edit;
      ImageView ivSummaryEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivSummaryEdit == null) {
        break missingId;
      }

      id = R.id.iv_transcription;
      ImageView ivTranscription = ViewBindings.findChildViewById(rootView, id);
      if (ivTranscription == null) {
        break missingId;
      }

      id = R.id.ll_control_bar;
      LinearLayout llControlBar = ViewBindings.findChildViewById(rootView, id);
      if (llControlBar == null) {
        break missingId;
      }

      id = R.id.ll_mind_map;
      LinearLayout llMindMap = ViewBindings.findChildViewById(rootView, id);
      if (llMindMap == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.sv_summary;
      ScrollView svSummary = ViewBindings.findChildViewById(rootView, id);
      if (svSummary == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_mind_map;
      TextView tvMindMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMindMap == null) {
        break missingId;
      }

      id = R.id.tv_now_duration;
      TextView tvNowDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvNowDuration == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_text_mind_map;
      TextView tvTextMindMap = ViewBindings.findChildViewById(rootView, id);
      if (tvTextMindMap == null) {
        break missingId;
      }

      id = R.id.tv_text_origin;
      TextView tvTextOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvTextOrigin == null) {
        break missingId;
      }

      id = R.id.tv_text_summary;
      TextView tvTextSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wv_mind_map;
      WebView wvMindMap = ViewBindings.findChildViewById(rootView, id);
      if (wvMindMap == null) {
        break missingId;
      }

      id = R.id.wv_mind_map_hide;
      WebView wvMindMapHide = ViewBindings.findChildViewById(rootView, id);
      if (wvMindMapHide == null) {
        break missingId;
      }

      return new AiActivityCallTransSummaryBinding((ConstraintLayout) rootView, btnTranscribe, etSummary, ivBack, ivCopy, ivMore, ivPlayOrPause, ivSummaryEdit, ivTranscription, llControlBar, llMindMap, rvContent, sbProgress, svSummary, tvDuration, tvMindMap, tvNowDuration, tvSummary, tvTextMindMap, tvTextOrigin, tvTextSummary, tvTitle, wvMindMap, wvMindMapHide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
