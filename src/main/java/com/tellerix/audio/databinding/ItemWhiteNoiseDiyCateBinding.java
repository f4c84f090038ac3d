/*
 * Holds a typed reference to the single TextView in the item_white_noise_diy_cate layout, plus its
 * ConstraintLayout root. Either inflate method passes the inflated view to bind, which finds that
 * TextView by ID and either builds the holder or throws with the ID's resource name.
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

public final class ItemWhiteNoiseDiyCateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvWhiteNoiseDiyCate;

  private ItemWhiteNoiseDiyCateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvWhiteNoiseDiyCate) {
    this.rootView = rootView;
    this.tvWhiteNoiseDiyCate = tvWhiteNoiseDiyCate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteNoiseDiyCateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteNoiseDiyCateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_white_noise_diy_cate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteNoiseDiyCateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // With only one lookup, a failure can only name tv_white_noise_diy_cate.
      id = R.id.tv_white_noise_diy_cate;
      TextView tvWhiteNoiseDiyCate = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteNoiseDiyCate == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new ItemWhiteNoiseDiyCateBinding((ConstraintLayout) rootView, tvWhiteNoiseDiyCate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
