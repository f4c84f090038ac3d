/*
 * Gives typed access to the sixteen required views of the ai_activity_record layout, so code using
 * the screen reads them from final fields instead of searching by id. inflate builds the tree from
 * that layout, optionally adds it to a parent, and passes its root to bind. bind resolves the ids
 * one after another and calls the private constructor only when none is missing. When an id is
 * absent, its resource name goes into a NullPointerException and no binding is returned.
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

import com.selviro.ai.R;
import com.selviro.ai.ui.customview.CustomRecyclerView;

public final class AiActivityRecordBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the other fields it is not looked up by id but is the view given
   * to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivControl;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivVoiceLevel;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llNoRecord;

  @NonNull
  public final LinearLayout llRecordMsg;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final CustomRecyclerView rvContent;

  @NonNull
  public final TextView tvControl;

  @NonNull
  public final TextView tvRecordMsg;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has returned a view, so the fields need no null
   * checks later.
   */
  private AiActivityRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivControl,
      @NonNull ImageView ivSave, @NonNull ImageView ivVoiceLevel,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llControl,
      @NonNull LinearLayout llNoRecord, @NonNull LinearLayout llRecordMsg,
      @NonNull LinearLayout llSave, @NonNull CustomRecyclerView rvContent,
      @NonNull TextView tvControl, @NonNull TextView tvRecordMsg, @NonNull TextView tvRecordTime,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivControl = ivControl;
    this.ivSave = ivSave;
    this.ivVoiceLevel = ivVoiceLevel;
    this.llBottomBar = llBottomBar;
    this.llControl = llControl;
    this.llNoRecord = llNoRecord;
    this.llRecordMsg = llRecordMsg;
    this.llSave = llSave;
    this.rvContent = rvContent;
    this.tvControl = tvControl;
    this.tvRecordMsg = tvRecordMsg;
    this.tvRecordTime = tvRecordTime;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is allowed here only because attachToParent is false; the second overload
    // never calls addView in that case.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root pointing at the
    // layout's own top view. Had the inflater attached it, the call would have returned the parent
    // instead.
    View root = inflater.inflate(R.layout.ai_activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Sixteen steps follow, each assigning id before its lookup, and the first null result jumps
    // past the constructor call with id naming the missing view. For example, if every view up to
    // ll_control exists but ll_no_record does not, the first seven lookups succeed and id is left
    // as R.id.ll_no_record.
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

      id = R.id.iv_control;
      ImageView ivControl = ViewBindings.findChildViewById(rootView, id);
      if (ivControl == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.iv_voice_level;
      ImageView ivVoiceLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceLevel == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.ll_record_msg;
      LinearLayout llRecordMsg = ViewBindings.findChildViewById(rootView, id);
      if (llRecordMsg == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.rv_content;
      // The generic lookup result is cast at this assignment. The view at rv_content must
      // therefore be a CustomRecyclerView or a subclass, or a ClassCastException is thrown here
      // rather than the missing-id message.
      CustomRecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_control;
      TextView tvControl = ViewBindings.findChildViewById(rootView, id);
      if (tvControl == null) {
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

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all sixteen locals are non-null. The cast of rootView is the last check
      // and throws ClassCastException if the root is not a ConstraintLayout.
      return new AiActivityRecordBinding((ConstraintLayout) rootView, clTitleBar, ivBack, ivControl,
          ivSave, ivVoiceLevel, llBottomBar, llControl, llNoRecord, llRecordMsg, llSave, rvContent,
          tvControl, tvRecordMsg, tvRecordTime, tvSave, tvTitle);
    }
    // getResources on the root view resolves the numeric id back to its entry name, so the error
    // shows the layout's id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
