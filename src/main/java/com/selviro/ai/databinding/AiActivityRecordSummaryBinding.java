/*
 * Gives typed access to the root and twenty-five child views of the ai_activity_record_summary
 * layout. Both inflate overloads end in bind, which looks up each view by id in a fixed order.
 * bind stops at the first absent view and throws with its resource name; otherwise it passes all
 * of them to the private constructor. Declared types, not name prefixes, are what the layout must
 * match: flContent and llMindMap are ConstraintLayouts, and every id must resolve to a view of its
 * field's type or a subclass.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

public final class AiActivityRecordSummaryBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot; bind fills it by casting
   * the view it was given, so that view must itself be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  /**
   * The only editable text view in this binding; et_summary must be an EditText in the layout,
   * since a plain TextView under that id would fail the assignment in bind.
   */
  @NonNull
  public final EditText etSummary;

  /**
   * Typed as ConstraintLayout whatever its prefix suggests, so code using it gets ConstraintLayout
   * methods and the layout's fl_content must be that class.
   */
  @NonNull
  public final ConstraintLayout flContent;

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
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llControlBar;

  /**
   * Like flContent, a ConstraintLayout despite its prefix; the layout's ll_mind_map must match
   * that type, not LinearLayout.
   */
  @NonNull
  public final ConstraintLayout llMindMap;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SeekBar sbProgress;

  /**
   * Declared as the androidx NestedScrollView, not the framework ScrollView, so sv_summary must
   * use that class or a subclass.
   */
  @NonNull
  public final NestedScrollView svSummary;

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

  /**
   * One of two separate WebView fields with distinct ids, wv_mind_map and wv_mind_map_hide; bind
   * requires both, and neither stands in for the other.
   */
  @NonNull
  public final WebView wvMindMap;

  @NonNull
  public final WebView wvMindMapHide;

  /**
   * Private, so every instance comes from bind, where each of the twenty-five child arguments has
   * been found and checked against null first.
   */
  private AiActivityRecordSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull EditText etSummary,
      @NonNull ConstraintLayout flContent, @NonNull ImageView ivBack, @NonNull ImageView ivCopy,
      @NonNull ImageView ivMore, @NonNull ImageView ivPlayOrPause, @NonNull ImageView ivSummaryEdit,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llControlBar,
      @NonNull ConstraintLayout llMindMap, @NonNull RecyclerView rvContent,
      @NonNull SeekBar sbProgress, @NonNull NestedScrollView svSummary,
      @NonNull TextView tvAiModelWarn, @NonNull TextView tvDuration, @NonNull TextView tvMindMap,
      @NonNull TextView tvNowDuration, @NonNull TextView tvSummary, @NonNull TextView tvTextMindMap,
      @NonNull TextView tvTextOrigin, @NonNull TextView tvTextSummary, @NonNull TextView tvTitle,
      @NonNull WebView wvMindMap, @NonNull WebView wvMindMapHide) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.etSummary = etSummary;
    this.flContent = flContent;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.ivMore = ivMore;
    this.ivPlayOrPause = ivPlayOrPause;
    this.ivSummaryEdit = ivSummaryEdit;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityRecordSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no parent-derived layout parameters
    // and the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityRecordSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can build fitting layout parameters; attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ai_activity_record_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root in both cases, attached or not.
    return bind(root);
  }

  @NonNull
  public static AiActivityRecordSummaryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id always holds the id being looked up, so after a break it names the first absent view in
    // the order below. For example, if sb_progress is missing, the twelve ids before it were found
    // and the twelve after it are never checked.
    missingId: {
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
      ConstraintLayout flContent = ViewBindings.findChildViewById(rootView, id);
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
      ConstraintLayout llMindMap = ViewBindings.findChildViewById(rootView, id);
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
      NestedScrollView svSummary = ViewBindings.findChildViewById(rootView, id);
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

      // The two WebView lookups come last, so a missing WebView is reported only when every
      // earlier id was found.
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

      // Reached only after all twenty-five lookups succeeded; the cast of rootView throws a
      // ClassCastException if the bound root is not a ConstraintLayout.
      return new AiActivityRecordSummaryBinding((ConstraintLayout) rootView, clTitleBar, etSummary,
          flContent, ivBack, ivCopy, ivMore, ivPlayOrPause, ivSummaryEdit, llBottomBar,
          llControlBar, llMindMap, rvContent, sbProgress, svSummary, tvAiModelWarn, tvDuration,
          tvMindMap, tvNowDuration, tvSummary, tvTextMindMap, tvTextOrigin, tvTextSummary, tvTitle,
          wvMindMap, wvMindMapHide);
    }
    // getResourceName converts the failing integer id into its "package:type/entry" name for the
    // message. bind therefore either returns a complete binding or throws, never a partly filled
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
