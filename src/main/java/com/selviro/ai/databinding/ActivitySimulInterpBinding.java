/*
 * Converts the layout R.layout.activity_simul_interp into an object holding typed references to
 * its root and nineteen child views. inflate creates the view tree, attaches it to a parent only
 * when asked, and always finishes through bind. bind resolves every child by id in a fixed order
 * and throws as soon as one is absent. An instance exists only after all nineteen lookups succeed.
 * It keeps no other state, so each inflated tree needs its own bind call.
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

/**
 * 同声传译Activity的ViewBinding类
 */
public final class ActivitySimulInterpBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null on any instance, because the constructor runs only after
   * bind has checked each lookup against null.
   */
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivAutoPlay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChange;

  /**
   * Declared as TextView, and bind assigns the iv_list lookup to a TextView variable. The view at
   * that id must therefore be a TextView or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView ivList;

  @NonNull
  public final ImageView ivRecordStart;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LottieAnimationView lavRecordEnd;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llRecordMsg;

  @NonNull
  public final CustomRecyclerView rvContent;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already found and checked each argument.
   * Parameter order must match the new call at the end of bind, because several neighbouring
   * parameters share a type and a swap would still compile.
   */
  private ActivitySimulInterpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivAutoPlay,
      @NonNull ImageView ivBack, @NonNull ImageView ivChange, @NonNull TextView ivList,
      @NonNull ImageView ivRecordStart, @NonNull ImageView ivSave,
      @NonNull LottieAnimationView lavRecordEnd, @NonNull LinearLayout llLanguageIn,
      @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llLanguageSelect,
      @NonNull LinearLayout llRecordMsg, @NonNull CustomRecyclerView rvContent,
      @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut,
      @NonNull TextView tvRecordMsg, @NonNull TextView tvRecordTime, @NonNull TextView tvTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivAutoPlay = ivAutoPlay;
    this.ivBack = ivBack;
    this.ivChange = ivChange;
    this.ivList = ivList;
    this.ivRecordStart = ivRecordStart;
    this.ivSave = ivSave;
    this.lavRecordEnd = lavRecordEnd;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.llRecordMsg = llRecordMsg;
    this.rvContent = rvContent;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
    this.tvRecordMsg = tvRecordMsg;
    this.tvRecordTime = tvRecordTime;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static ActivitySimulInterpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimulInterpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater builds layout params from parent without adding
    // the view; addView below attaches it when requested. attachToParent true with a null parent
    // fails on the addView call.
    View root = inflater.inflate(R.layout.activity_simul_interp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimulInterpBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing id is reported after the block.
    int id;
    // Each break leaves id holding the id that failed, and the code after the block uses it.
    // Because lookups follow the order of the statements, the earliest missing view wins. For
    // example, if both iv_save and tv_tip are absent, the message names iv_save, since its lookup
    // comes first.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_auto_play;
      ImageView ivAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoPlay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_list;
      // findChildViewById is generic, so the cast to the declared variable type happens at this
      // assignment. A view of the wrong class here surfaces as ClassCastException, not as a
      // missing view.
      TextView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.iv_record_start;
      ImageView ivRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStart == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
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

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.ll_record_msg;
      LinearLayout llRecordMsg = ViewBindings.findChildViewById(rootView, id);
      if (llRecordMsg == null) {
        break missingId;
      }

      id = R.id.rv_content;
      CustomRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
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

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups return non-null. The root cast throws
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new ActivitySimulInterpBinding((ConstraintLayout) rootView, clTitleBar, ivAutoPlay,
          ivBack, ivChange, ivList, ivRecordStart, ivSave, lavRecordEnd, llLanguageIn,
          llLanguageOut, llLanguageSelect, llRecordMsg, rvContent, tvLanguageIn, tvLanguageOut,
          tvRecordMsg, tvRecordTime, tvTip, tvTitle);
    }
    // Converts the numeric id into its full package:type/entry resource name so the message
    // identifies the view. Any early break from the block ends in this throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
