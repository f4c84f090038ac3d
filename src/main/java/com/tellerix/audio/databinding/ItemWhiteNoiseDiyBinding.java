/*
 * Holds typed references to the views of the item_white_noise_diy layout: a ConstraintLayout root
 * with two ImageViews, a ShadowLayout and a TextView. Both inflate methods inflate the layout and
 * hand the result to bind. bind finds each child by ID below the root and either returns a filled
 * holder or throws, naming the first missing ID.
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
import com.lihang.ShadowLayout;

public final class ItemWhiteNoiseDiyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWhiteNoiseDiyIcon;

  @NonNull
  public final ImageView ivWhiteNoiseDiySelect;

  /**
   * A ShadowLayout found among the descendants, not the root; the root itself is a
   * ConstraintLayout.
   */
  @NonNull
  public final ShadowLayout slImg;

  @NonNull
  public final TextView tvWhiteNoiseDiyName;

  private ItemWhiteNoiseDiyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivWhiteNoiseDiyIcon, @NonNull ImageView ivWhiteNoiseDiySelect,
      @NonNull ShadowLayout slImg, @NonNull TextView tvWhiteNoiseDiyName) {
    this.rootView = rootView;
    this.ivWhiteNoiseDiyIcon = ivWhiteNoiseDiyIcon;
    this.ivWhiteNoiseDiySelect = ivWhiteNoiseDiySelect;
    this.slImg = slImg;
    this.tvWhiteNoiseDiyName = tvWhiteNoiseDiyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params. It must be non-null when attachToParent is
    // true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_white_noise_diy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteNoiseDiyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // Checked in field order: icon, select, sl_img, name. If select and name are both missing,
      // only iv_white_noise_diy_select appears in the message.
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

      id = R.id.sl_img;
      // The generic lookup casts the result on assignment, so a view with ID sl_img that is not a
      // ShadowLayout throws ClassCastException rather than taking the missing-view path.
      ShadowLayout slImg = ViewBindings.findChildViewById(rootView, id);
      if (slImg == null) {
        break missingId;
      }

      id = R.id.tv_white_noise_diy_name;
      TextView tvWhiteNoiseDiyName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteNoiseDiyName == null) {
        break missingId;
      }

      // The root is cast only after all four children were found, so a root that is not a
      // ConstraintLayout is detected last.
      return new ItemWhiteNoiseDiyBinding((ConstraintLayout) rootView, ivWhiteNoiseDiyIcon,
          ivWhiteNoiseDiySelect, slImg, tvWhiteNoiseDiyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
