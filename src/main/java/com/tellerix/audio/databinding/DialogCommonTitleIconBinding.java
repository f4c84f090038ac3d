/*
 * Holds typed references to the views of the dialog_common_title_icon layout: an icon, a header
 * container, title and message texts, OK and cancel texts, and two line views. Either inflate
 * overload builds the view tree and hands its root to bind. bind finds each required child by id
 * in a fixed order and constructs the binding only when all eight are present. Once built, the
 * binding's fields never change, and getRoot returns the same root that bind received.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class DialogCommonTitleIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMsgIcon;

  @NonNull
  public final ConstraintLayout msgHeaderContainer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvMsgTitle;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewHeightLine;

  @NonNull
  public final View viewWidthLine;

  /**
   * Private, so bind is the only way to create an instance, and every field refers to a view that
   * was actually found.
   */
  private DialogCommonTitleIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMsgIcon, @NonNull ConstraintLayout msgHeaderContainer,
      @NonNull TextView tvCancel, @NonNull TextView tvMsg, @NonNull TextView tvMsgTitle,
      @NonNull TextView tvOk, @NonNull View viewHeightLine, @NonNull View viewWidthLine) {
    this.rootView = rootView;
    this.ivMsgIcon = ivMsgIcon;
    this.msgHeaderContainer = msgHeaderContainer;
    this.tvCancel = tvCancel;
    this.tvMsg = tvMsg;
    this.tvMsgTitle = tvMsgTitle;
    this.tvOk = tvOk;
    this.viewHeightLine = viewHeightLine;
    this.viewWidthLine = viewWidthLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonTitleIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root has no container to build its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonTitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater make layout params from parent
    // while still returning the layout's own root, which bind needs. parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.dialog_common_title_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonTitleIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.iv_msg_icon;
      // Lookups run in declaration order, so when several views are absent the exception names the
      // earliest one. For example, with both tv_ok and view_width_line gone, the message reports
      // tv_ok.
      ImageView ivMsgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgIcon == null) {
        break missingId;
      }

      id = R.id.msg_header_container;
      ConstraintLayout msgHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgHeaderContainer == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_msg_title;
      TextView tvMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTitle == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_height_line;
      View viewHeightLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHeightLine == null) {
        break missingId;
      }

      id = R.id.view_width_line;
      View viewWidthLine = ViewBindings.findChildViewById(rootView, id);
      if (viewWidthLine == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new DialogCommonTitleIconBinding((ConstraintLayout) rootView, ivMsgIcon,
          msgHeaderContainer, tvCancel, tvMsg, tvMsgTitle, tvOk, viewHeightLine, viewWidthLine);
    }
    // Turns the id into its full resource name, for example "com.tellerix.audio:id/tv_ok", so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for any missing view, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
