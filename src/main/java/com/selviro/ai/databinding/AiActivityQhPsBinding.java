/*
 * Binds the ten required views of the ai_activity_qh_ps layout to final fields. The inflate
 * overloads build the tree and pass its root to bind. bind looks up each id in order and builds
 * the object only when all are present; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.CircleProgress;

public final class AiActivityQhPsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final CircleProgress progress;

  /**
   * This is a nested ConstraintLayout found by id below the root, distinct from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTitle;

  private AiActivityQhPsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnStart,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llContent, @NonNull LinearLayout llReset,
      @NonNull CircleProgress progress, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvHint, @NonNull TextView tvProgress, @NonNull TextView tvReset,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.ivArrow = ivArrow;
    this.llContent = llContent;
    this.llReset = llReset;
    this.progress = progress;
    this.titleBar = titleBar;
    this.tvHint = tvHint;
    this.tvProgress = tvProgress;
    this.tvReset = tvReset;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityQhPsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityQhPsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and done by addView below, so the returned root is the inflated
    // layout itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ai_activity_qh_ps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityQhPsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in field order, btn_start first and tv_title last. If both iv_arrow and
    // tv_hint are missing, the break happens at iv_arrow, so only that id is reported.
    missingId: {
      id = R.id.btn_start;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      LinearLayout llReset = ViewBindings.findChildViewById(rootView, id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. A tree with all ten ids under a
      // different root type fails here with ClassCastException instead of the missing-id message.
      return new AiActivityQhPsBinding((ConstraintLayout) rootView, btnStart, ivArrow, llContent,
          llReset, progress, titleBar, tvHint, tvProgress, tvReset, tvTitle);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
