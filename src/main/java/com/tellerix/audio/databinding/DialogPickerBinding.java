/*
 * Binds the dialog_picker layout: an OK text, a line view and an OptionWheelLayout wheel. bind
 * resolves tv_ok, view_height_line and wheel_option in that order and builds the binding only when
 * all three exist. The inflate overloads feed bind the freshly inflated root.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

public final class DialogPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewHeightLine;

  @NonNull
  public final OptionWheelLayout wheelOption;

  /**
   * Private, with bind as its single caller, so every field holds a found view.
   */
  private DialogPickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvOk,
      @NonNull View viewHeightLine, @NonNull OptionWheelLayout wheelOption) {
    this.rootView = rootView;
    this.tvOk = tvOk;
    this.viewHeightLine = viewHeightLine;
    this.wheelOption = wheelOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the returned view is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.dialog_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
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

      id = R.id.wheel_option;
      // The wheel_option view must be an OptionWheelLayout or a subclass; any other view type
      // throws ClassCastException on assignment rather than yielding null.
      OptionWheelLayout wheelOption = ViewBindings.findChildViewById(rootView, id);
      if (wheelOption == null) {
        break missingId;
      }

      // Because the cast comes here, a root that is not a ConstraintLayout fails only after every
      // child lookup has passed.
      return new DialogPickerBinding((ConstraintLayout) rootView, tvOk, viewHeightLine,
          wheelOption);
    }
    // Resolves the id to a name like "com.tellerix.audio:id/wheel_option" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout that has tv_ok but lacks view_height_line stops at the second check
    // and reports view_height_line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
