/*
 * Binds the views of the ai_activity_card_record_summary layout to typed, non-null fields, so
 * callers reach each view without repeating id lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind looks up the 27 child ids one by one and constructs the binding
 * only after every one is found. The first id that cannot be found stops the lookup and is
 * reported by resource name in a NullPointerException, so no instance can exist with a missing
 * view. The root must be a ConstraintLayout, and getRoot returns it.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class AiActivityCardRecordSummaryBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view object handed to bind, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once in the constructor from a lookup that bind has already
   * checked for null, so it refers to a view inside the inflated tree for as long as the binding
   * is held.
   */
  @NonNull
  public final TextView btnTranscribe;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final EditText etSummary;

  @NonNull
  public final FrameLayout flContent;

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
  public final LinearLayout llBottomBar;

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
  public final TextView tvAiModelWarn;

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

  /**
   * Private, so the only way to get an instance is through bind (directly or via inflate), which
   * has already checked every argument for null; the fields are assigned in the same order the ids
   * are looked up.
   */
  private AiActivityCardRecordSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnTranscribe, @NonNull ConstraintLayout clTitleBar,
      @NonNull EditText etSummary, @NonNull FrameLayout flContent, @NonNull ImageView ivBack,
      @NonNull ImageView ivCopy, @NonNull ImageView ivMore, @NonNull ImageView ivPlayOrPause,
      @NonNull ImageView ivSummaryEdit, @NonNull ImageView ivTranscription,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llControlBar,
      @NonNull LinearLayout llMindMap, @NonNull RecyclerView rvContent,
      @NonNull SeekBar sbProgress, @NonNull ScrollView svSummary, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvDuration, @NonNull TextView tvMindMap, @NonNull TextView tvNowDuration,
      @NonNull TextView tvSummary, @NonNull TextView tvTextMindMap, @NonNull TextView tvTextOrigin,
      @NonNull TextView tvTextSummary, @NonNull TextView tvTitle, @NonNull WebView wvMindMap,
      @NonNull WebView wvMindMapHide) {
    this.rootView = rootView;
    this.btnTranscribe = btnTranscribe;
    this.clTitleBar = clTitleBar;
    this.etSummary = etSummary;
    this.flContent = flContent;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.ivMore = ivMore;
    this.ivPlayOrPause = ivPlayOrPause;
    this.ivSummaryEdit = ivSummaryEdit;
    this.ivTranscription = ivTranscription;
    this.llBottomBar = llBottomBar;
    this.llControlBar = llControlBar;
    this.llMindMap = llMindMap;
    this.rvContent = rvContent;
    this.sbProgress = sbProgress;
    this.svSummary = svSummary;
    this.tvAiModelWarn = tvAiModelWarn;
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

  /**
   * Returns the layout's outermost view, the ancestor of every view held in the public fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching, so the root gets no
   * layout params from a container.
   */
  @NonNull
  public static AiActivityCardRecordSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCardRecordSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asks to attach, so that the
    // parent only supplies layout params; with true, LayoutInflater would return the parent
    // instead of the layout's own root and bind would be handed the wrong view.
    View root = inflater.inflate(R.layout.ai_activity_card_record_summary, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly; the root is added before bind runs, so a missing view throws after the root is
    // already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's subtree with ViewBindings.findChildViewById, which returns null instead of
   * throwing when no descendant has the id.
   */
  @NonNull
  public static AiActivityCardRecordSummaryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Labeled block: on success the return inside it leaves bind, so the code after the block runs
    // only after a break, with id still holding the id that failed. Example: if iv_copy is absent,
    // the first five lookups succeed, id becomes R.id.iv_copy, its lookup returns null, the break
    // fires, and the exception names iv_copy; the remaining ids are never searched.
    missingId: {
      // The order of these lookups decides which id gets reported; if several views are absent,
      // only the first one in this order appears in the message.
      id = R.id.btn_transcribe;
      TextView btnTranscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnTranscribe == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.et_summary;
      EditText etSummary = ViewBindings.findChildViewById(rootView, id);
      if (etSummary == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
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

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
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

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiModelWarn == null) {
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

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child lookup has already passed.
      return new AiActivityCardRecordSummaryBinding((ConstraintLayout) rootView, btnTranscribe,
          clTitleBar, etSummary, flContent, ivBack, ivCopy, ivMore, ivPlayOrPause, ivSummaryEdit,
          ivTranscription, llBottomBar, llControlBar, llMindMap, rvContent, sbProgress, svSummary,
          tvAiModelWarn, tvDuration, tvMindMap, tvNowDuration, tvSummary, tvTextMindMap,
          tvTextOrigin, tvTextSummary, tvTitle, wvMindMap, wvMindMapHide);
    }
    // getResourceName turns the numeric id into its full resource name for the message; id here is
    // always one of the R.id values assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so a caller of either inflate overload receives it as
    // well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
