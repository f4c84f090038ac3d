/*
 * Binds the ai_activity_call_translation layout, the largest set of views here: seven images for
 * playback, floating window, list, recording and mute controls, a Lottie animation, three
 * LinearLayout rows, a CustomRecyclerView and five text views, all under a ConstraintLayout root.
 * Inflation always ends in bind, which walks the seventeen ids in field order, stops at the first
 * one not found and throws with its resource name. Only a fully resolved set reaches the private
 * constructor, so every public field is non-null and tied to one view tree for the binding's
 * lifetime.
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

import com.airbnb.lottie.LottieAnimationView;

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.CustomRecyclerView;

/** Binding for ai_activity_call_translation. */
public final class AiActivityCallTranslationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the activity sets this as its content view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAutoPlay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFloatWindow;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivRecordReady;

  @NonNull
  public final ImageView ivRecordStart;

  @NonNull
  public final ImageView ivUnmuteOrMute;

  @NonNull
  public final LottieAnimationView lavRecordEnd;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llRecordReady;

  /**
   * Declared as the app's CustomRecyclerView rather than a plain RecyclerView, so the layout must
   * use that class or a subclass at rv_content.
   */
  @NonNull
  public final CustomRecyclerView rvContent;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final TextView tvRecordTime;

  /**
   * Private: instances come only from bind, after all seventeen lookups have succeeded.
   */
  private AiActivityCallTranslationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAutoPlay, @NonNull ImageView ivBack, @NonNull ImageView ivFloatWindow, @NonNull ImageView ivList, @NonNull ImageView ivRecordReady, @NonNull ImageView ivRecordStart, @NonNull ImageView ivUnmuteOrMute, @NonNull LottieAnimationView lavRecordEnd, @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llRecordReady, @NonNull CustomRecyclerView rvContent, @NonNull TextView tvDelay, @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut, @NonNull TextView tvRecordMsg, @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.ivAutoPlay = ivAutoPlay;
    this.ivBack = ivBack;
    this.ivFloatWindow = ivFloatWindow;
    this.ivList = ivList;
    this.ivRecordReady = ivRecordReady;
    this.ivRecordStart = ivRecordStart;
    this.ivUnmuteOrMute = ivUnmuteOrMute;
    this.lavRecordEnd = lavRecordEnd;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llRecordReady = llRecordReady;
    this.rvContent = rvContent;
    this.tvDelay = tvDelay;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
    this.tvRecordMsg = tvRecordMsg;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCallTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCallTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and done through addView below, so bind sees the same root either way;
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ai_activity_call_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCallTranslationBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so when a lookup returns null the break leaves id
    // naming that view for the message below.
    missingId: {
      id = R.id.iv_auto_play;
      // findChildViewById is generic; the assignment casts the found view, so a view of the wrong
      // class at this id throws ClassCastException instead of being reported as missing.
      ImageView ivAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoPlay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_float_window;
      ImageView ivFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (ivFloatWindow == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.iv_record_ready;
      ImageView ivRecordReady = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordReady == null) {
        break missingId;
      }

      id = R.id.iv_record_start;
      ImageView ivRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStart == null) {
        break missingId;
      }

      id = R.id.iv_unmute_or_mute;
      ImageView ivUnmuteOrMute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmuteOrMute == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      // Must be a LottieAnimationView in the layout for the assignment cast to succeed.
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.ll_record_ready;
      LinearLayout llRecordReady = ViewBindings.findChildViewById(rootView, id);
      if (llRecordReady == null) {
        break missingId;
      }

      id = R.id.rv_content;
      // The cast to CustomRecyclerView happens on assignment; a plain RecyclerView at this id
      // would throw ClassCastException.
      CustomRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_record_msg;
      TextView tvRecordMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordMsg == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root to be a ConstraintLayout.
      return new AiActivityCallTranslationBinding((ConstraintLayout) rootView, ivAutoPlay, ivBack, ivFloatWindow, ivList, ivRecordReady, ivRecordStart, ivUnmuteOrMute, lavRecordEnd, llLanguageIn, llLanguageOut, llRecordReady, rvContent, tvDelay, tvLanguageIn, tvLanguageOut, tvRecordMsg, tvRecordTime);
    }
    // getResourceName gives the package:type/entry form, e.g. a missing tv_record_time gives a
    // message ending in id/tv_record_time.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps callers from ever holding a partly bound object;
    // if several views are absent, only the first in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
