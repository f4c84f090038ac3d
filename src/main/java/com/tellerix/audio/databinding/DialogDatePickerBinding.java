/*
 * Binds the dialog_date_picker layout, exposing its DateWheelLayout wheel, OK and cancel texts and
 * two line views as typed fields. inflate builds the tree and passes the root to bind. bind checks
 * the five ids one after another and either returns a full binding or throws, naming the first
 * absent view.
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
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DateWheelLayout datePicker;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewHeightLine;

  @NonNull
  public final View viewWidthLine;

  /**
   * Reachable only from bind, after each argument has been found non-null.
   */
  private DialogDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull DateWheelLayout datePicker, @NonNull TextView tvCancel, @NonNull TextView tvOk,
      @NonNull View viewHeightLine, @NonNull View viewWidthLine) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.tvCancel = tvCancel;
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
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the returned view is the layout root. It is added
    // by hand only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.date_picker;
      // The target type comes from the variable, so a view with this id that is not a
      // DateWheelLayout fails with ClassCastException on assignment instead of coming back null.
      DateWheelLayout datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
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

      // Casting rootView here means the layout root must be a ConstraintLayout, and that is
      // checked only once every child is found.
      return new DialogDatePickerBinding((ConstraintLayout) rootView, datePicker, tvCancel, tvOk,
          viewHeightLine, viewWidthLine);
    }
    // Yields the qualified name, such as "com.tellerix.audio:id/date_picker", rather than the bare
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // If tv_ok is the first absent id, the message reads "Missing required view with ID:
    // com.tellerix.audio:id/tv_ok".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
