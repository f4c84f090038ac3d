/*
 * Gives typed access to the views of the activity_ai_chat_call layout. inflate builds the view
 * tree and hands its root to bind. bind resolves 13 child views by id and passes them to a private
 * constructor, so an instance exists only when all were found. The object stores references to the
 * live views and no other state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;

public final class ActivityAiChatCallBinding implements ViewBinding {
  /**
   * Root view as received by bind, cast to ConstraintLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final FrameLayout flAnim;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCallAvatar;

  @NonNull
  public final LottieAnimationView lavCallAnimation;

  @NonNull
  public final LottieAnimationView lavCallLoading;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvCallTip;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewClose;

  @NonNull
  public final View viewRecordOrMute;

  private ActivityAiChatCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull FrameLayout flAnim, @NonNull ImageView ivBack,
      @NonNull ImageView ivCallAvatar, @NonNull LottieAnimationView lavCallAnimation,
      @NonNull LottieAnimationView lavCallLoading, @NonNull RecyclerView rvConv,
      @NonNull TextView tvAiModelWarn, @NonNull TextView tvCallTip, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull View viewClose, @NonNull View viewRecordOrMute) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.flAnim = flAnim;
    this.ivBack = ivBack;
    this.ivCallAvatar = ivCallAvatar;
    this.lavCallAnimation = lavCallAnimation;
    this.lavCallLoading = lavCallLoading;
    this.rvConv = rvConv;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvCallTip = tvCallTip;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewClose = viewClose;
    this.viewRecordOrMute = viewRecordOrMute;
  }

  /**
   * Same object bind was given; every field's view lies inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent LayoutParams; the caller is responsible for attaching the
   * returned root.
   */
  @NonNull
  public static ActivityAiChatCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiChatCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply LayoutParams while still returning the
    // layout's root for bind. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_ai_chat_call, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the top ConstraintLayout of activity_ai_chat_call. Lookups run in the order written,
   * and the first absent id ends the search.
   */
  @NonNull
  public static ActivityAiChatCallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      // The search covers rootView's descendants only. The generic result is cast on assignment,
      // so a view of the wrong class under this id raises ClassCastException instead of returning
      // null.
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.fl_anim;
      FrameLayout flAnim = ViewBindings.findChildViewById(rootView, id);
      if (flAnim == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_call_avatar;
      ImageView ivCallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCallAvatar == null) {
        break missingId;
      }

      id = R.id.lav_call_animation;
      LottieAnimationView lavCallAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lavCallAnimation == null) {
        break missingId;
      }

      id = R.id.lav_call_loading;
      LottieAnimationView lavCallLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavCallLoading == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      // Plain RecyclerView here, so any RecyclerView subclass placed under rv_conv satisfies the
      // lookup.
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiModelWarn == null) {
        break missingId;
      }

      id = R.id.tv_call_tip;
      TextView tvCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTip == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_close;
      // Typed as View, so any view class under view_close is accepted; the same holds for
      // view_record_or_mute below.
      View viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.view_record_or_mute;
      View viewRecordOrMute = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordOrMute == null) {
        break missingId;
      }

      // Runs only after all 13 lookups succeeded. The root cast throws ClassCastException when
      // rootView is some other class.
      return new ActivityAiChatCallBinding((ConstraintLayout) rootView, clTitleBar, flAnim,
          ivBack, ivCallAvatar, lavCallAnimation, lavCallLoading, rvConv, tvAiModelWarn, tvCallTip,
          tvSubtitle, tvTitle, viewClose, viewRecordOrMute);
    }
    // Example: if only view_close is missing, every earlier lookup passes and id equals
    // R.id.view_close. The message then names it in package:id/view_close form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
