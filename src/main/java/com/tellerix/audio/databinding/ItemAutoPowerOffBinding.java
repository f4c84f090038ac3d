/*
 * Binds the item_auto_power_off layout: a ConstraintLayout root with one required TextView, tvMin.
 * inflate builds the tree, and bind checks for tvMin before wrapping the root and that view.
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

public final class ItemAutoPowerOffBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMin;

  private ItemAutoPowerOffBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvMin) {
    this.rootView = rootView;
    this.tvMin = tvMin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoPowerOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoPowerOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent sets the root's layout params without attaching it. The explicit add below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_auto_power_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoPowerOffBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed, and the check throws directly with the
    // resource name of tv_min.
    int id = R.id.tv_min;
    TextView tvMin = ViewBindings.findChildViewById(rootView, id);
    if (tvMin == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
    return new ItemAutoPowerOffBinding((ConstraintLayout) rootView, tvMin);
  }
}
