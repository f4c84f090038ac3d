/*
 * Binds the view_eq_adjust layout, whose root must be a LinearLayout, to ten SeekBars and ten
 * value TextViews numbered 1 to 10. inflate builds the tree from the resource, optionally adds it
 * to a parent and calls bind, which looks up all twenty IDs and stores them in final fields. The
 * lookups run SeekBars first, then TextViews, each group in the order 1, 10, 2, 3 through 9. The
 * first absent ID ends the search with a NullPointerException naming it. Fields, constructor
 * parameters and lookups all share that order, and the constructor takes its twenty views by
 * position.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * Binding for view_eq_adjust, holding the views that its screen looks up.
 */
public final class ViewEqAdjustBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bars and labels share only their number suffix; this class holds no link between sbEqN and
   * tvEqValueN and sets no value on either.
   */
  @NonNull
  public final SeekBar sbEq1;

  @NonNull
  public final SeekBar sbEq10;

  @NonNull
  public final SeekBar sbEq2;

  @NonNull
  public final SeekBar sbEq3;

  @NonNull
  public final SeekBar sbEq4;

  @NonNull
  public final SeekBar sbEq5;

  @NonNull
  public final SeekBar sbEq6;

  @NonNull
  public final SeekBar sbEq7;

  @NonNull
  public final SeekBar sbEq8;

  @NonNull
  public final SeekBar sbEq9;

  /**
   * The ten TextViews follow the same 1, 10, 2 through 9 order as the SeekBars above.
   */
  @NonNull
  public final TextView tvEqValue1;

  @NonNull
  public final TextView tvEqValue10;

  @NonNull
  public final TextView tvEqValue2;

  @NonNull
  public final TextView tvEqValue3;

  @NonNull
  public final TextView tvEqValue4;

  @NonNull
  public final TextView tvEqValue5;

  @NonNull
  public final TextView tvEqValue6;

  @NonNull
  public final TextView tvEqValue7;

  @NonNull
  public final TextView tvEqValue8;

  @NonNull
  public final TextView tvEqValue9;

  /**
   * All twenty views are passed by position and are of only two types. Swapping two SeekBar or two
   * TextView arguments still compiles but binds the wrong view to a field, so keep this list in
   * step with the field order and the call in bind.
   */
  private ViewEqAdjustBinding(@NonNull LinearLayout rootView, @NonNull SeekBar sbEq1,
      @NonNull SeekBar sbEq10, @NonNull SeekBar sbEq2, @NonNull SeekBar sbEq3,
      @NonNull SeekBar sbEq4, @NonNull SeekBar sbEq5, @NonNull SeekBar sbEq6,
      @NonNull SeekBar sbEq7, @NonNull SeekBar sbEq8, @NonNull SeekBar sbEq9,
      @NonNull TextView tvEqValue1, @NonNull TextView tvEqValue10, @NonNull TextView tvEqValue2,
      @NonNull TextView tvEqValue3, @NonNull TextView tvEqValue4, @NonNull TextView tvEqValue5,
      @NonNull TextView tvEqValue6, @NonNull TextView tvEqValue7, @NonNull TextView tvEqValue8,
      @NonNull TextView tvEqValue9) {
    this.rootView = rootView;
    this.sbEq1 = sbEq1;
    this.sbEq10 = sbEq10;
    this.sbEq2 = sbEq2;
    this.sbEq3 = sbEq3;
    this.sbEq4 = sbEq4;
    this.sbEq5 = sbEq5;
    this.sbEq6 = sbEq6;
    this.sbEq7 = sbEq7;
    this.sbEq8 = sbEq8;
    this.sbEq9 = sbEq9;
    this.tvEqValue1 = tvEqValue1;
    this.tvEqValue10 = tvEqValue10;
    this.tvEqValue2 = tvEqValue2;
    this.tvEqValue3 = tvEqValue3;
    this.tvEqValue4 = tvEqValue4;
    this.tvEqValue5 = tvEqValue5;
    this.tvEqValue6 = tvEqValue6;
    this.tvEqValue7 = tvEqValue7;
    this.tvEqValue8 = tvEqValue8;
    this.tvEqValue9 = tvEqValue9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEqAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEqAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only gives layout params here. The addView below does the attaching, so a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_eq_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEqAdjustBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the failing resource. If sb_eq_3 and tv_eq_value_1 were both absent,
    // the search stops after sb_eq_1, sb_eq_10 and sb_eq_2 and reports sb_eq_3.
    missingId: {
      id = R.id.sb_eq_1;
      SeekBar sbEq1 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq1 == null) {
        break missingId;
      }

      id = R.id.sb_eq_10;
      SeekBar sbEq10 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq10 == null) {
        break missingId;
      }

      id = R.id.sb_eq_2;
      SeekBar sbEq2 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq2 == null) {
        break missingId;
      }

      id = R.id.sb_eq_3;
      SeekBar sbEq3 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq3 == null) {
        break missingId;
      }

      id = R.id.sb_eq_4;
      SeekBar sbEq4 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq4 == null) {
        break missingId;
      }

      id = R.id.sb_eq_5;
      SeekBar sbEq5 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq5 == null) {
        break missingId;
      }

      id = R.id.sb_eq_6;
      SeekBar sbEq6 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq6 == null) {
        break missingId;
      }

      id = R.id.sb_eq_7;
      SeekBar sbEq7 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq7 == null) {
        break missingId;
      }

      id = R.id.sb_eq_8;
      SeekBar sbEq8 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq8 == null) {
        break missingId;
      }

      id = R.id.sb_eq_9;
      SeekBar sbEq9 = ViewBindings.findChildViewById(rootView, id);
      if (sbEq9 == null) {
        break missingId;
      }

      // All SeekBars have been found by this point, so a failure from here on names one of the
      // value TextViews.
      id = R.id.tv_eq_value_1;
      TextView tvEqValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue1 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_10;
      TextView tvEqValue10 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue10 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_2;
      TextView tvEqValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue2 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_3;
      TextView tvEqValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue3 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_4;
      TextView tvEqValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue4 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_5;
      TextView tvEqValue5 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue5 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_6;
      TextView tvEqValue6 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue6 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_7;
      TextView tvEqValue7 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue7 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_8;
      TextView tvEqValue8 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue8 == null) {
        break missingId;
      }

      id = R.id.tv_eq_value_9;
      TextView tvEqValue9 = ViewBindings.findChildViewById(rootView, id);
      if (tvEqValue9 == null) {
        break missingId;
      }

      // Argument order here must match the constructor: SeekBars 1, 10, 2 through 9, then
      // TextViews in the same order. The LinearLayout cast throws ClassCastException for another
      // root type.
      return new ViewEqAdjustBinding((LinearLayout) rootView, sbEq1, sbEq10, sbEq2, sbEq3, sbEq4,
          sbEq5, sbEq6, sbEq7, sbEq8, sbEq9, tvEqValue1, tvEqValue10, tvEqValue2, tvEqValue3,
          tvEqValue4, tvEqValue5, tvEqValue6, tvEqValue7, tvEqValue8, tvEqValue9);
    }
    // Reached only through a break, so id holds the one resource that was not found;
    // getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
