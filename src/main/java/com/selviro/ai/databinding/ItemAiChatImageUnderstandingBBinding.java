/*
 * Binds the item_ai_chat_image_understanding_b layout. It exposes a play image, a
 * LottieAnimationView, a source image, an inner LinearLayout and a TextView under a LinearLayout
 * root. The inflate overloads hand the view tree to bind. bind resolves the five IDs one by one
 * and returns a binding only when all are found, otherwise throwing with the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import com.selviro.ai.R;

/** Binding for item_ai_chat_image_understanding_b. */
public final class ItemAiChatImageUnderstandingBBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  /**
   * Named like an image but typed as LottieAnimationView, so animation calls are available on it
   * directly.
   */
  @NonNull
  public final LottieAnimationView ivPlaying;

  @NonNull
  public final ImageView ivSrc;

  /**
   * Bound to the ID literally named linearLayout, mixed-case unlike the other IDs in this layout.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvSrc;

  private ItemAiChatImageUnderstandingBBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlay, @NonNull LottieAnimationView ivPlaying, @NonNull ImageView ivSrc, @NonNull LinearLayout linearLayout, @NonNull TextView tvSrc) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivPlaying = ivPlaying;
    this.ivSrc = ivSrc;
    this.linearLayout = linearLayout;
    this.tvSrc = tvSrc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the item root reaches bind. A null parent is accepted only
    // while attachToParent is false.
    View root = inflater.inflate(R.layout.item_ai_chat_image_understanding_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingBBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups in field order. For example, if iv_playing is absent, iv_play succeeds, id
    // becomes R.id.iv_playing, and the break skips the remaining three.
    missingId: {
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_playing;
      // The generic result is cast by assignment, so a view with this ID that is not a
      // LottieAnimationView throws ClassCastException here.
      LottieAnimationView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      id = R.id.iv_src;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast requires the layout root to be a
      // LinearLayout.
      return new ItemAiChatImageUnderstandingBBinding((LinearLayout) rootView, ivPlay, ivPlaying, ivSrc, linearLayout, tvSrc);
    }
    // Reports the resource name of the single ID that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
