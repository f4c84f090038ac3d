/*
 * Binds the activity_home_ai_card_record layout to typed fields, so callers can reach its
 * twenty-four named child views without looking them up. Callers either inflate, which builds the
 * view tree from the layout resource and passes its root to bind, or call bind directly on a tree
 * that was inflated elsewhere. bind resolves each child by resource ID, and only when all of them
 * are found does it call the private constructor, which stores them in public final fields. If a
 * required ID is missing, or the root is not a ConstraintLayout, bind throws an exception and
 * returns no binding.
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

public final class ActivityHomeAiCardRecordBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; it is the same object that bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like each public field below, this is assigned once in the constructor from a lookup that bind
   * has already checked for null, so callers can use it without null checks.
   */
  @NonNull
  public final ShapeLinearLayout btCt;

  @NonNull
  public final ShapeLinearLayout btFreeTalk;

  @NonNull
  public final ShapeLinearLayout btMt;

  @NonNull
  public final ShapeLinearLayout btSi;

  @NonNull
  public final ShapeLinearLayout btVt;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final ShapeLinearLayout llAiChat;

  @NonNull
  public final ShapeLinearLayout llAiDeepseek;

  @NonNull
  public final ShapeLinearLayout llAiDraw;

  @NonNull
  public final ShapeLinearLayout llCallRecord;

  @NonNull
  public final ShapeLinearLayout llCallTranslation;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final ShapeLinearLayout llOralTraining;

  @NonNull
  public final ShapeLinearLayout llRecordSummary;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final TextView tvAiModelWarn;

  @NonNull
  public final TextView tvClickTip;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTran;

  /**
   * Private, so the only way to get an instance is through bind. Parameters are positional and
   * several share the ShapeLinearLayout type, so swapping two of them in bind's call would compile
   * but put the wrong view into a field.
   */
  private ActivityHomeAiCardRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout btCt, @NonNull ShapeLinearLayout btFreeTalk,
      @NonNull ShapeLinearLayout btMt, @NonNull ShapeLinearLayout btSi,
      @NonNull ShapeLinearLayout btVt, @NonNull ConstraintLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivSettings,
      @NonNull ShapeableImageView ivUserAvatar, @NonNull ShapeLinearLayout llAiChat,
      @NonNull ShapeLinearLayout llAiDeepseek, @NonNull ShapeLinearLayout llAiDraw,
      @NonNull ShapeLinearLayout llCallRecord, @NonNull ShapeLinearLayout llCallTranslation,
      @NonNull LinearLayout llDevice, @NonNull ShapeLinearLayout llOralTraining,
      @NonNull ShapeLinearLayout llRecordSummary, @NonNull LinearLayout llVoiceAssistantTip,
      @NonNull NestedScrollView svContent, @NonNull TextView tvAiModelWarn,
      @NonNull TextView tvClickTip, @NonNull TextView tvDeviceName, @NonNull TextView tvTitle,
      @NonNull TextView tvTran) {
    this.rootView = rootView;
    this.btCt = btCt;
    this.btFreeTalk = btFreeTalk;
    this.btMt = btMt;
    this.btSi = btSi;
    this.btVt = btVt;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.ivUserAvatar = ivUserAvatar;
    this.llAiChat = llAiChat;
    this.llAiDeepseek = llAiDeepseek;
    this.llAiDraw = llAiDraw;
    this.llCallRecord = llCallRecord;
    this.llCallTranslation = llCallTranslation;
    this.llDevice = llDevice;
    this.llOralTraining = llOralTraining;
    this.llRecordSummary = llRecordSummary;
    this.llVoiceAssistantTip = llVoiceAssistantTip;
    this.svContent = svContent;
    this.tvAiModelWarn = tvAiModelWarn;
    this.tvClickTip = tvClickTip;
    this.tvDeviceName = tvDeviceName;
    this.tvTitle = tvTitle;
    this.tvTran = tvTran;
  }

  /**
   * Returns the stored root, the top of the whole inflated layout rather than any child field, as
   * the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent until it is added somewhere.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the inflater uses it to build layout parameters for the root, and
   * attachToParent decides whether the root is also added to it. Passing true with a null parent
   * fails at parent.addView with a NullPointerException.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent; any attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_home_ai_card_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a child is missing, the root is already inside the parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any inflated view whose tree holds these IDs. It throws NullPointerException naming
   * the first missing ID, or ClassCastException at the constructor call if all are found but
   * rootView is not a ConstraintLayout.
   */
  @NonNull
  public static ActivityHomeAiCardRecordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // id is declared outside the labeled block, so after a break it still holds the ID that
    // failed. The code after the block runs only through a break, because the block ends in a
    // return.
    missingId: {
      // Lookups run in field order, and only the first missing view is reported; for example, with
      // both bt_mt and tv_tran absent, the message names bt_mt.
      id = R.id.bt_ct;
      ShapeLinearLayout btCt = ViewBindings.findChildViewById(rootView, id);
      if (btCt == null) {
        break missingId;
      }

      id = R.id.bt_free_talk;
      ShapeLinearLayout btFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (btFreeTalk == null) {
        break missingId;
      }

      id = R.id.bt_mt;
      ShapeLinearLayout btMt = ViewBindings.findChildViewById(rootView, id);
      if (btMt == null) {
        break missingId;
      }

      id = R.id.bt_si;
      ShapeLinearLayout btSi = ViewBindings.findChildViewById(rootView, id);
      if (btSi == null) {
        break missingId;
      }

      id = R.id.bt_vt;
      ShapeLinearLayout btVt = ViewBindings.findChildViewById(rootView, id);
      if (btVt == null) {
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

      id = R.id.ll_ai_chat;
      ShapeLinearLayout llAiChat = ViewBindings.findChildViewById(rootView, id);
      if (llAiChat == null) {
        break missingId;
      }

      id = R.id.ll_ai_deepseek;
      ShapeLinearLayout llAiDeepseek = ViewBindings.findChildViewById(rootView, id);
      if (llAiDeepseek == null) {
        break missingId;
      }

      id = R.id.ll_ai_draw;
      ShapeLinearLayout llAiDraw = ViewBindings.findChildViewById(rootView, id);
      if (llAiDraw == null) {
        break missingId;
      }

      id = R.id.ll_call_record;
      ShapeLinearLayout llCallRecord = ViewBindings.findChildViewById(rootView, id);
      if (llCallRecord == null) {
        break missingId;
      }

      id = R.id.ll_call_translation;
      ShapeLinearLayout llCallTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llCallTranslation == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_oral_training;
      ShapeLinearLayout llOralTraining = ViewBindings.findChildViewById(rootView, id);
      if (llOralTraining == null) {
        break missingId;
      }

      id = R.id.ll_record_summary;
      ShapeLinearLayout llRecordSummary = ViewBindings.findChildViewById(rootView, id);
      if (llRecordSummary == null) {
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

      id = R.id.tv_click_tip;
      TextView tvClickTip = ViewBindings.findChildViewById(rootView, id);
      if (tvClickTip == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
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

      // Reached only after all twenty-four lookups returned non-null.
      return new ActivityHomeAiCardRecordBinding((ConstraintLayout) rootView, btCt, btFreeTalk,
          btMt, btSi, btVt, clTitleBar, ivBack, ivSettings, ivUserAvatar, llAiChat, llAiDeepseek,
          llAiDraw, llCallRecord, llCallTranslation, llDevice, llOralTraining, llRecordSummary,
          llVoiceAssistantTip, svContent, tvAiModelWarn, tvClickTip, tvDeviceName, tvTitle, tvTran);
    }
    // getResourceName turns the integer ID into its full name of the form package:id/entry, so a
    // missing bt_si gives the message text followed by a name ending in :id/bt_si.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
