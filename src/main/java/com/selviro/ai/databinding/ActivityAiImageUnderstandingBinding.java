/*
 * Gives typed access to the views of the activity_ai_image_understanding layout. inflate creates
 * the view tree and passes its root to bind. bind finds 18 child views by id and builds the
 * binding through a private constructor, so a returned binding always holds every view. No state
 * beyond references to those live views is kept, and calls must go through inflate or bind since
 * the constructor cannot be reached.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.selviro.ai.R;

public final class ActivityAiImageUnderstandingBinding implements ViewBinding {
  /**
   * Layout root, cast to ConstraintLayout in bind and handed back by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ShapeLinearLayout, so the view under btn_album must be that class or a subclass.
   */
  @NonNull
  public final ShapeLinearLayout btnAlbum;

  @NonNull
  public final ShapeLinearLayout btnTakePhoto;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeEditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivListen;

  @NonNull
  public final ImageView ivMoreOpt;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LottieAnimationView lavListen;

  @NonNull
  public final LinearLayout llBottomBar;

  /**
   * Declared as FrameLayout, so bind only accepts a FrameLayout or subclass under ll_bottom_opt,
   * whatever the name suggests.
   */
  @NonNull
  public final FrameLayout llBottomOpt;

  @NonNull
  public final LinearLayout llListen;

  @NonNull
  public final LinearLayout llMoreOpt;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityAiImageUnderstandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout btnAlbum, @NonNull ShapeLinearLayout btnTakePhoto,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeEditText etInput,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull ImageView ivListen,
      @NonNull ImageView ivMoreOpt, @NonNull ImageView ivSend,
      @NonNull LottieAnimationView lavListen, @NonNull LinearLayout llBottomBar,
      @NonNull FrameLayout llBottomOpt, @NonNull LinearLayout llListen,
      @NonNull LinearLayout llMoreOpt, @NonNull RecyclerView rvConv, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnTakePhoto = btnTakePhoto;
    this.clTitleBar = clTitleBar;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivListen = ivListen;
    this.ivMoreOpt = ivMoreOpt;
    this.ivSend = ivSend;
    this.lavListen = lavListen;
    this.llBottomBar = llBottomBar;
    this.llBottomOpt = llBottomOpt;
    this.llListen = llListen;
    this.llMoreOpt = llMoreOpt;
    this.rvConv = rvConv;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the view bind received; all field views are its descendants, so attaching it shows
   * them all.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root has no container LayoutParams and is left unattached for the
   * caller.
   */
  @NonNull
  public static ActivityAiImageUnderstandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiImageUnderstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's root instead of parent, while parent,
    // if any, still shapes the root's LayoutParams. Attachment happens in the next step.
    View root = inflater.inflate(R.layout.activity_ai_image_understanding, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView dereferences it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top ConstraintLayout of this layout. The 18 ids are tried in the order
   * below, and the first one not found is the one reported.
   */
  @NonNull
  public static ActivityAiImageUnderstandingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_album;
      // Only views below rootView are searched. Because the generic result is cast when assigned,
      // a view of a different class under btn_album throws ClassCastException, not a missing-view
      // error.
      ShapeLinearLayout btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_take_photo;
      ShapeLinearLayout btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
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

      id = R.id.iv_more_opt;
      ImageView ivMoreOpt = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOpt == null) {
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

      id = R.id.ll_bottom_opt;
      // The FrameLayout type is enforced by the cast on this assignment; a LinearLayout under
      // ll_bottom_opt would throw ClassCastException here.
      FrameLayout llBottomOpt = ViewBindings.findChildViewById(rootView, id);
      if (llBottomOpt == null) {
        break missingId;
      }

      id = R.id.ll_listen;
      LinearLayout llListen = ViewBindings.findChildViewById(rootView, id);
      if (llListen == null) {
        break missingId;
      }

      id = R.id.ll_more_opt;
      LinearLayout llMoreOpt = ViewBindings.findChildViewById(rootView, id);
      if (llMoreOpt == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only if all lookups succeeded. rootView itself must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ActivityAiImageUnderstandingBinding((ConstraintLayout) rootView, btnAlbum,
          btnTakePhoto, clTitleBar, etInput, ivBack, ivClear, ivListen, ivMoreOpt, ivSend, lavListen,
          llBottomBar, llBottomOpt, llListen, llMoreOpt, rvConv, tvAiModelWarn, tvTime, tvTitle);
    }
    // Example: with btn_album and btn_take_photo present but cl_title_bar absent, id equals
    // R.id.cl_title_bar and the message carries its package:id/cl_title_bar name. No binding is
    // returned in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
