/*
 * Turns a layout resource into an object holding typed references to nine of its views. inflate
 * builds the view tree from R.layout.activity_multimodal_ai_chat, optionally attaches it to a
 * parent, and passes it to bind. bind finds each child by id and calls the private constructor,
 * which stores them in final fields. Code that already has an inflated root can call bind
 * directly.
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
 * 多模态对话Activity的ViewBinding类
 */
public final class ActivityMultimodalAiChatBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout, and handed back by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null on any instance, because bind throws before it reaches the
   * constructor when a lookup returns null.
   */
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LottieAnimationView lavListen;

  @NonNull
  public final LinearLayout llSessionControl;

  @NonNull
  public final CustomRecyclerView rvConv;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ActivityMultimodalAiChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull LottieAnimationView lavListen, @NonNull LinearLayout llSessionControl,
      @NonNull CustomRecyclerView rvConv, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.lavListen = lavListen;
    this.llSessionControl = llSessionControl;
    this.rvConv = rvConv;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultimodalAiChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultimodalAiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without adding the view; the addView below does any attaching. With attachToParent true,
    // parent is dereferenced, so it must not be null.
    View root = inflater.inflate(R.layout.activity_multimodal_ai_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultimodalAiChatBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing id is reported after the block.
    int id;
    // The lookups run in a fixed order and id keeps the value last searched for, so only the first
    // gap is reported. For example, if both iv_back and tv_title are absent, the loop stops at
    // iv_back and the message names iv_back.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.lav_listen;
      LottieAnimationView lavListen = ViewBindings.findChildViewById(rootView, id);
      if (lavListen == null) {
        break missingId;
      }

      id = R.id.ll_session_control;
      LinearLayout llSessionControl = ViewBindings.findChildViewById(rootView, id);
      if (llSessionControl == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      CustomRecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiModelWarn == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. A root that is not a ConstraintLayout makes
      // this cast throw ClassCastException.
      return new ActivityMultimodalAiChatBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivClear, lavListen, llSessionControl, rvConv, tvAiModelWarn, tvStatus, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // text shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
