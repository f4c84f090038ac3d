/*
 * Holds typed references to the views of the item_white_noise_diy_normal layout: a
 * ConstraintLayout root with two ImageViews, a LinearLayout and a TextView. Both inflate methods
 * end in bind, which looks up each child by ID within the root and returns the holder, or throws
 * naming the first ID it could not find.
 */
package com.tellerix.audio.databinding;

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

import com.tellerix.audio.R;

public final class ItemWhiteNoiseDiyNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWhiteNoiseDiyIcon;

  @NonNull
  public final ImageView ivWhiteNoiseDiySelect;

  /**
   * A LinearLayout found below the root; the lookup casts to that type, so a view with this ID of
   * another type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvWhiteNoiseDiyName;

  private ItemWhiteNoiseDiyNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivWhiteNoiseDiyIcon, @NonNull ImageView ivWhiteNoiseDiySelect,
      @NonNull LinearLayout llItem, @NonNull TextView tvWhiteNoiseDiyName) {
    this.rootView = rootView;
    this.ivWhiteNoiseDiyIcon = ivWhiteNoiseDiyIcon;
    this.ivWhiteNoiseDiySelect = ivWhiteNoiseDiySelect;
    this.llItem = llItem;
    this.tvWhiteNoiseDiyName = tvWhiteNoiseDiyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteNoiseDiyNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteNoiseDiyNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the root's layout params without attaching it; attaching happens only
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_white_noise_diy_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteNoiseDiyNormalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The icon, select and name IDs also appear in ItemWhiteNoiseDiyBinding. Each lookup
      // searches only below the given root, so the two layouts do not interfere. Checked order:
      // icon, select, ll_item, name.
      id = R.id.iv_white_noise_diy_icon;
      ImageView ivWhiteNoiseDiyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiyIcon == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_diy_select;
      ImageView ivWhiteNoiseDiySelect = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiySelect == null) {
        break missingId;
      }

      id = R.id.ll_item;
      LinearLayout llItem = ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.tv_white_noise_diy_name;
      TextView tvWhiteNoiseDiyName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteNoiseDiyName == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type is found only after all four children exist.
      return new ItemWhiteNoiseDiyNormalBinding((ConstraintLayout) rootView, ivWhiteNoiseDiyIcon,
          ivWhiteNoiseDiySelect, llItem, tvWhiteNoiseDiyName);
    }
    // id still holds the ID that broke out of the block; for example, a missing ll_item makes the
    // message name ll_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
