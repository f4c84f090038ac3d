/*
 * Binds the ai_activity_call_record layout, exposing a play/pause frame, back, list and play
 * images, a Lottie animation, a PcmVisualizerView, and save and time text views. inflate builds
 * the view tree and passes its root to bind; bind looks up each id in order and creates the
 * binding only when every one is found, throwing with the first missing resource name otherwise.
 * Because the constructor is private and reached only from bind, all eight fields are guaranteed
 * non-null.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.PcmVisualizerView;

/** Binding for ai_activity_call_record. */
public final class AiActivityCallRecordBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; this is the view to set as the activity's content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPlayPause;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivPlay;

  /**
   * Typed as a LottieAnimationView from the Lottie library, so the layout must declare that view
   * class, or a subclass, at this id.
   */
  @NonNull
  public final LottieAnimationView lavRecordEnd;

  /**
   * Typed as the app's own PcmVisualizerView; a different class at this id fails the cast in bind.
   */
  @NonNull
  public final PcmVisualizerView pcmVisualizer;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTime;

  private AiActivityCallRecordBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flPlayPause, @NonNull ImageView ivBack, @NonNull ImageView ivList, @NonNull ImageView ivPlay, @NonNull LottieAnimationView lavRecordEnd, @NonNull PcmVisualizerView pcmVisualizer, @NonNull TextView tvSave, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.flPlayPause = flPlayPause;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.ivPlay = ivPlay;
    this.lavRecordEnd = lavRecordEnd;
    this.pcmVisualizer = pcmVisualizer;
    this.tvSave = tvSave;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is left to addView below, which needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.ai_activity_call_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after a break the code below knows which view was missing.
    missingId: {
      id = R.id.fl_play_pause;
      FrameLayout flPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (flPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      // The generic lookup casts on assignment, so a mismatched view class throws
      // ClassCastException here rather than taking the missing-view path.
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      id = R.id.pcm_visualizer;
      PcmVisualizerView pcmVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (pcmVisualizer == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new AiActivityCallRecordBinding((ConstraintLayout) rootView, flPlayPause, ivBack, ivList, ivPlay, lavRecordEnd, pcmVisualizer, tvSave, tvTime);
    }
    // e.g. with pcm_visualizer absent, the message ends in id/pcm_visualizer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
