/*
 * Wraps the view tree of R.layout.ai_activity_card_record_list so that eleven of its children are
 * reachable as typed, non-null fields. The inflate overloads build the tree without attaching it,
 * add it to a parent only on request, and then hand it to bind. bind also accepts a root inflated
 * by other means. Construction happens only at the end of bind, after every id has resolved, so a
 * partial binding never exists; any absent child ends in a NullPointerException that names its id.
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

import com.selviro.ai.R;

/** Binding for ai_activity_card_record_list. */
public final class AiActivityCardRecordListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeleteSel;

  @NonNull
  public final ImageView ivRecordStart;

  @NonNull
  public final LottieAnimationView lavRecordEnd;

  @NonNull
  public final LinearLayout llNoRecord;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDeleteSelAll;

  @NonNull
  public final TextView tvDeleteSelCancel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Receives the children in the same order bind finds them; bind is the only caller.
   */
  private AiActivityCardRecordListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flRecord, @NonNull ImageView ivBack, @NonNull ImageView ivDeleteSel, @NonNull ImageView ivRecordStart, @NonNull LottieAnimationView lavRecordEnd, @NonNull LinearLayout llNoRecord, @NonNull RecyclerView rvContent, @NonNull TextView tvDelete, @NonNull TextView tvDeleteSelAll, @NonNull TextView tvDeleteSelCancel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flRecord = flRecord;
    this.ivBack = ivBack;
    this.ivDeleteSel = ivDeleteSel;
    this.ivRecordStart = ivRecordStart;
    this.lavRecordEnd = lavRecordEnd;
    this.llNoRecord = llNoRecord;
    this.rvContent = rvContent;
    this.tvDelete = tvDelete;
    this.tvDeleteSelAll = tvDeleteSelAll;
    this.tvDeleteSelCancel = tvDeleteSelCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityCardRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater drops the root element's layout_ attributes, so the returned
    // root has no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityCardRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout root itself. Attaching, when requested,
    // is a separate addView call, and a true flag with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.ai_activity_card_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityCardRecordListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares one exit: break leaves this block with id set to the id that was not
    // found, and the code after the block reports that id. The eleven ids are checked in
    // alphabetical order, so only the first absent one is reported.
    missingId: {
      id = R.id.fl_record;
      FrameLayout flRecord = ViewBindings.findChildViewById(rootView, id);
      if (flRecord == null) {
        break missingId;
      }

      // R.id.iv_back is the same int in every layout that uses that name. The search is confined
      // to views under rootView, so it finds only this layout's copy.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete_sel;
      ImageView ivDeleteSel = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSel == null) {
        break missingId;
      }

      id = R.id.iv_record_start;
      ImageView ivRecordStart = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStart == null) {
        break missingId;
      }

      id = R.id.lav_record_end;
      LottieAnimationView lavRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (lavRecordEnd == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.rv_content;
      // The generic lookup result is cast to the declared local type, so a view with this id that
      // is not a RecyclerView throws ClassCastException here rather than returning null.
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete_sel_all;
      TextView tvDeleteSelAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSelAll == null) {
        break missingId;
      }

      id = R.id.tv_delete_sel_cancel;
      TextView tvDeleteSelCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSelCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AiActivityCardRecordListBinding((ConstraintLayout) rootView, flRecord, ivBack, ivDeleteSel, ivRecordStart, lavRecordEnd, llNoRecord, rvContent, tvDelete, tvDeleteSelAll, tvDeleteSelCancel, tvTitle);
    }
    // getResourceName gives the failed id in package:id/name form for the message. It throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
