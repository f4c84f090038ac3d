/*
 * Gives typed access to the views of the activity_ai_chat layout. Both inflate methods build the
 * view tree and pass its root to bind. bind looks up 17 child views by id and hands them to the
 * private constructor, which is the only way an instance is made, so every public field holds a
 * view that was found in that tree. The binding keeps no other state: it stores references to the
 * live views, so changes made through its fields show on screen directly.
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
import com.hjq.shape.view.ShapeEditText;
import com.selviro.ai.R;
import com.selviro.ai.ui.customview.CustomRecyclerView;

public final class ActivityAiChatBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is typed as ConstraintLayout because bind casts the view it is
   * given, and getRoot is the only way it is read.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeEditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChatCall;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final ImageView ivPlayType;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LottieAnimationView lavListen;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llChatCall;

  @NonNull
  public final LinearLayout llListen;

  @NonNull
  public final LinearLayout llToolBar;

  @NonNull
  public final CustomRecyclerView rvConv;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityAiChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeEditText etInput, @NonNull ImageView ivBack,
      @NonNull ImageView ivChatCall, @NonNull ImageView ivClear, @NonNull ImageView ivListen,
      @NonNull ImageView ivPlayType, @NonNull ImageView ivSend,
      @NonNull LottieAnimationView lavListen, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llChatCall, @NonNull LinearLayout llListen, @NonNull LinearLayout llToolBar,
      @NonNull CustomRecyclerView rvConv, @NonNull TextView tvAiModelWarn, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivChatCall = ivChatCall;
    this.ivClear = ivClear;
    this.ivListen = ivListen;
    this.ivPlayType = ivPlayType;
    this.ivSend = ivSend;
    this.lavListen = lavListen;
    this.llBottomBar = llBottomBar;
    this.llChatCall = llChatCall;
    this.llListen = llListen;
    this.llToolBar = llToolBar;
    this.rvConv = rvConv;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the exact view passed to bind, which contains every view held in the public fields.
   * This is the view a caller attaches or sets as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no LayoutParams from a container and stays detached until
   * the caller attaches it.
   */
  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies LayoutParams for the
    // root. Adding the view by hand afterwards keeps bind receiving the layout's own root rather
    // than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_ai_chat, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top ConstraintLayout of activity_ai_chat. The ids are checked in the
   * fixed order below, so when several are absent, only the earliest one is reported.
   */
  @NonNull
  public static ActivityAiChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      // findChildViewById searches beneath rootView, not rootView itself. Its generic result is
      // cast to the declared type on assignment, so a view of another class under this id throws
      // ClassCastException rather than yielding null.
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.et_input;
      ShapeEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_chat_call;
      ImageView ivChatCall = ViewBindings.findChildViewById(rootView, id);
      if (ivChatCall == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_listen;
      ImageView ivListen = ViewBindings.findChildViewById(rootView, id);
      if (ivListen == null) {
        break missingId;
      }

      id = R.id.iv_play_type;
      ImageView ivPlayType = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayType == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.lav_listen;
      LottieAnimationView lavListen = ViewBindings.findChildViewById(rootView, id);
      if (lavListen == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_chat_call;
      LinearLayout llChatCall = ViewBindings.findChildViewById(rootView, id);
      if (llChatCall == null) {
        break missingId;
      }

      id = R.id.ll_listen;
      LinearLayout llListen = ViewBindings.findChildViewById(rootView, id);
      if (llListen == null) {
        break missingId;
      }

      id = R.id.ll_tool_bar;
      LinearLayout llToolBar = ViewBindings.findChildViewById(rootView, id);
      if (llToolBar == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      // Declared as CustomRecyclerView, so the view under rv_conv must be that class or a subclass
      // for the assignment to succeed.
      CustomRecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiModelWarn == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all lookups above have returned a view. The cast then fails with
      // ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityAiChatBinding((ConstraintLayout) rootView, clTitleBar, etInput, ivBack,
          ivChatCall, ivClear, ivListen, ivPlayType, ivSend, lavListen, llBottomBar, llChatCall,
          llListen, llToolBar, rvConv, tvAiModelWarn, tvTime, tvTitle);
    }
    // Example: with cl_title_bar present but et_input absent, id still holds R.id.et_input.
    // getResourceName turns it into the full name in package:id/et_input form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
