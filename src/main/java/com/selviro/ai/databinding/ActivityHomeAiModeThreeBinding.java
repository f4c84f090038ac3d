/*
 * Binds the activity_home_ai_mode_three layout to fourteen typed child fields. inflate builds the
 * tree from the layout resource and passes its root to bind; bind resolves each child by resource
 * ID and builds the binding through the private constructor only when all of them are found. If
 * any lookup fails, bind throws a NullPointerException that names the first missing ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.selviro.ai.R;

/**
 * Instances cannot change: every view field is final and non-null, and each is set once by the
 * constructor from views that bind has checked.
 */
public final class ActivityHomeAiModeThreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout btFreeTalk;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final ImageView ivVoiceAssistant;

  @NonNull
  public final ShapeLinearLayout llAiDraw;

  @NonNull
  public final ShapeLinearLayout llOralTraining;

  @NonNull
  public final ShapeLinearLayout llTextTranslation;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTran;

  /**
   * Private, so every instance comes from bind. Three parameters share the ShapeLinearLayout type,
   * so their order must match bind's call exactly, or the views land in the wrong fields without a
   * compile error.
   */
  private ActivityHomeAiModeThreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout btFreeTalk, @NonNull ConstraintLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivSettings,
      @NonNull ShapeableImageView ivUserAvatar, @NonNull ImageView ivVoiceAssistant,
      @NonNull ShapeLinearLayout llAiDraw, @NonNull ShapeLinearLayout llOralTraining,
      @NonNull ShapeLinearLayout llTextTranslation, @NonNull LinearLayout llVoiceAssistantTip,
      @NonNull NestedScrollView svContent, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvTitle, @NonNull TextView tvTran) {
    this.rootView = rootView;
    this.btFreeTalk = btFreeTalk;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVoiceAssistant = ivVoiceAssistant;
    this.llAiDraw = llAiDraw;
    this.llOralTraining = llOralTraining;
    this.llTextTranslation = llTextTranslation;
    this.llVoiceAssistantTip = llVoiceAssistantTip;
    this.svContent = svContent;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvTitle = tvTitle;
    this.tvTran = tvTran;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given layout parameters from a parent.
   */
  @NonNull
  public static ActivityHomeAiModeThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeAiModeThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's root rather than the parent.
    // The root is attached only if attachToParent is true, which needs a non-null parent, and bind
    // then runs on the attached root.
    View root = inflater.inflate(R.layout.activity_home_ai_mode_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated anywhere, as long as it holds all fourteen IDs and its root is a
   * ConstraintLayout; otherwise it throws NullPointerException for a missing ID or
   * ClassCastException for the wrong root type.
   */
  @NonNull
  public static ActivityHomeAiModeThreeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // id lives outside the labeled block, so a break leaves it holding the failing ID. Lookups
    // stop at the first miss; for example, if iv_voice_assistant and tv_tran are both absent, only
    // iv_voice_assistant is reported.
    missingId: {
      id = R.id.bt_free_talk;
      ShapeLinearLayout btFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (btFreeTalk == null) {
        break missingId;
      }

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

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ShapeableImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_voice_assistant;
      ImageView ivVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.ll_ai_draw;
      ShapeLinearLayout llAiDraw = ViewBindings.findChildViewById(rootView, id);
      if (llAiDraw == null) {
        break missingId;
      }

      id = R.id.ll_oral_training;
      ShapeLinearLayout llOralTraining = ViewBindings.findChildViewById(rootView, id);
      if (llOralTraining == null) {
        break missingId;
      }

      id = R.id.ll_text_translation;
      ShapeLinearLayout llTextTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llTextTranslation == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant_tip;
      LinearLayout llVoiceAssistantTip = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceAssistantTip == null) {
        break missingId;
      }

      id = R.id.sv_content;
      NestedScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_ai_model_warn;
      TextView tvAiModelWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvAiModelWarn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_tran;
      TextView tvTran = ViewBindings.findChildViewById(rootView, id);
      if (tvTran == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups have succeeded; the cast ties this binding to a
      // layout whose root is a ConstraintLayout.
      return new ActivityHomeAiModeThreeBinding((ConstraintLayout) rootView, btFreeTalk, clTitleBar,
          ivBack, ivSettings, ivUserAvatar, ivVoiceAssistant, llAiDraw, llOralTraining,
          llTextTranslation, llVoiceAssistantTip, svContent, tvAiModelWarn, tvTitle, tvTran);
    }
    // getResourceName turns the integer ID into its full package:id/entry name, so a missing
    // tv_title gives the message text followed by a name ending in :id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
