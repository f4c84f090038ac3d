/*
 * Holds typed references to the views of the item_smart_change layout: a ConstraintLayout root,
 * two ImageViews and a TextView. Both inflate methods pass the inflated view to bind, which casts
 * the root, looks up the three children by ID, and either builds the holder or throws, naming the
 * first missing ID.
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

public final class ItemSmartChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind assigns it from the root view, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clSmartChange;

  @NonNull
  public final ImageView ivItemSmartChangeChecked;

  @NonNull
  public final ImageView ivItemSmartChangeDel;

  @NonNull
  public final TextView tvItemSmartChange;

  private ItemSmartChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSmartChange, @NonNull ImageView ivItemSmartChangeChecked,
      @NonNull ImageView ivItemSmartChangeDel, @NonNull TextView tvItemSmartChange) {
    this.rootView = rootView;
    this.clSmartChange = clSmartChange;
    this.ivItemSmartChangeChecked = ivItemSmartChangeChecked;
    this.ivItemSmartChangeDel = ivItemSmartChangeDel;
    this.tvItemSmartChange = tvItemSmartChange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmartChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmartChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when it is not attached; a null parent with
    // attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.item_smart_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmartChangeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing ID is reported.
      ConstraintLayout clSmartChange = (ConstraintLayout) rootView;

      // Checked in the order checked, del, text. For example, if del and text are both absent, the
      // message names only iv_item_smart_change_del.
      id = R.id.iv_item_smart_change_checked;
      ImageView ivItemSmartChangeChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSmartChangeChecked == null) {
        break missingId;
      }

      id = R.id.iv_item_smart_change_del;
      ImageView ivItemSmartChangeDel = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSmartChangeDel == null) {
        break missingId;
      }

      id = R.id.tv_item_smart_change;
      TextView tvItemSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSmartChange == null) {
        break missingId;
      }

      return new ItemSmartChangeBinding((ConstraintLayout) rootView, clSmartChange,
          ivItemSmartChangeChecked, ivItemSmartChangeDel, tvItemSmartChange);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message shows
    // readable text rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
