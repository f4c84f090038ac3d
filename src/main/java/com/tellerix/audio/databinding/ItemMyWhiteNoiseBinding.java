/*
 * Binds the item_my_white_noise layout to a selection ImageView, a plain View and a name TextView
 * under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind checks the
 * three IDs in order and throws a NullPointerException naming the first that is missing, so a
 * returned binding holds no null field.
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

/**
 * Binding for item_my_white_noise, holding the views that its screen looks up.
 */
public final class ItemMyWhiteNoiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  /**
   * Bound as plain View, so callers need a cast for anything beyond View methods.
   */
  @NonNull
  public final View slMyWhiteNoise;

  @NonNull
  public final TextView tvWhiteNoiseName;

  private ItemMyWhiteNoiseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSelected,
      @NonNull View slMyWhiteNoise, @NonNull TextView tvWhiteNoiseName) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.slMyWhiteNoise = slMyWhiteNoise;
    this.tvWhiteNoiseName = tvWhiteNoiseName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. The addView below attaches, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_my_white_noise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyWhiteNoiseBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup. For example, with sl_my_white_noise missing,
    // iv_selected has already been found and the message names sl_my_white_noise.
    missingId: {
      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.sl_my_white_noise;
      View slMyWhiteNoise = ViewBindings.findChildViewById(rootView, id);
      if (slMyWhiteNoise == null) {
        break missingId;
      }

      id = R.id.tv_white_noise_name;
      TextView tvWhiteNoiseName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteNoiseName == null) {
        break missingId;
      }

      return new ItemMyWhiteNoiseBinding((ConstraintLayout) rootView, ivSelected, slMyWhiteNoise,
          tvWhiteNoiseName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
