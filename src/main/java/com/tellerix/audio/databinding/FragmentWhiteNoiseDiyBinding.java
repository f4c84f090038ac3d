/*
 * Binds the fragment_white_noise_diy layout, the largest set in this group: three ShadowLayouts
 * and three ImageViews numbered 1 to 3, two more ImageViews, two RecyclerViews and one more
 * ShadowLayout. inflate builds the tree and hands its root to bind. bind looks up all eleven
 * children in declaration order and either returns a binding with every field non-null or throws
 * naming the first missing ID. The fields are final, so callers can read the views but cannot swap
 * them.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class FragmentWhiteNoiseDiyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ShadowLayout is the imported com.lihang class. bind fails with ClassCastException if the view
   * with ID fl_diy_1 is of another class.
   */
  @NonNull
  public final ShadowLayout flDiy1;

  @NonNull
  public final ShadowLayout flDiy2;

  @NonNull
  public final ShadowLayout flDiy3;

  @NonNull
  public final ImageView ivWhiteNoiseDiyIcon1;

  @NonNull
  public final ImageView ivWhiteNoiseDiyIcon2;

  @NonNull
  public final ImageView ivWhiteNoiseDiyIcon3;

  @NonNull
  public final ImageView ivWhiteNoiseDiySave;

  @NonNull
  public final ImageView ivWhiteNoiseRandom;

  @NonNull
  public final RecyclerView rvWhiteNoiseDiyCate;

  /**
   * This field shares its name and ID with the one in FragmentMyWhiteNoiseDiyBinding, but each
   * binding looks it up only under its own root.
   */
  @NonNull
  public final RecyclerView rvWhiteNoiseDiyList;

  @NonNull
  public final ShadowLayout slBottomFunction;

  /**
   * The argument order mirrors the lookup order in bind. A new view needs a field, a parameter
   * here and a lookup step there.
   */
  private FragmentWhiteNoiseDiyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadowLayout flDiy1, @NonNull ShadowLayout flDiy2, @NonNull ShadowLayout flDiy3,
      @NonNull ImageView ivWhiteNoiseDiyIcon1, @NonNull ImageView ivWhiteNoiseDiyIcon2,
      @NonNull ImageView ivWhiteNoiseDiyIcon3, @NonNull ImageView ivWhiteNoiseDiySave,
      @NonNull ImageView ivWhiteNoiseRandom, @NonNull RecyclerView rvWhiteNoiseDiyCate,
      @NonNull RecyclerView rvWhiteNoiseDiyList, @NonNull ShadowLayout slBottomFunction) {
    this.rootView = rootView;
    this.flDiy1 = flDiy1;
    this.flDiy2 = flDiy2;
    this.flDiy3 = flDiy3;
    this.ivWhiteNoiseDiyIcon1 = ivWhiteNoiseDiyIcon1;
    this.ivWhiteNoiseDiyIcon2 = ivWhiteNoiseDiyIcon2;
    this.ivWhiteNoiseDiyIcon3 = ivWhiteNoiseDiyIcon3;
    this.ivWhiteNoiseDiySave = ivWhiteNoiseDiySave;
    this.ivWhiteNoiseRandom = ivWhiteNoiseRandom;
    this.rvWhiteNoiseDiyCate = rvWhiteNoiseDiyCate;
    this.rvWhiteNoiseDiyList = rvWhiteNoiseDiyList;
    this.slBottomFunction = slBottomFunction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_white_noise_diy, parent, false);
    // The add is done here rather than by the inflater, so bind always gets the inflated root and
    // not the parent. parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhiteNoiseDiyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error below.
    int id;
    // Eleven lookups run in a row. If fl_diy_2 is missing, only fl_diy_1 has been found, id holds
    // fl_diy_2, and the remaining nine lookups never run.
    missingId: {
      id = R.id.fl_diy_1;
      ShadowLayout flDiy1 = ViewBindings.findChildViewById(rootView, id);
      if (flDiy1 == null) {
        break missingId;
      }

      id = R.id.fl_diy_2;
      ShadowLayout flDiy2 = ViewBindings.findChildViewById(rootView, id);
      if (flDiy2 == null) {
        break missingId;
      }

      id = R.id.fl_diy_3;
      ShadowLayout flDiy3 = ViewBindings.findChildViewById(rootView, id);
      if (flDiy3 == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_diy_icon_1;
      ImageView ivWhiteNoiseDiyIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiyIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_diy_icon_2;
      ImageView ivWhiteNoiseDiyIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiyIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_diy_icon_3;
      ImageView ivWhiteNoiseDiyIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiyIcon3 == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_diy_save;
      ImageView ivWhiteNoiseDiySave = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseDiySave == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_random;
      ImageView ivWhiteNoiseRandom = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoiseRandom == null) {
        break missingId;
      }

      id = R.id.rv_white_noise_diy_cate;
      RecyclerView rvWhiteNoiseDiyCate = ViewBindings.findChildViewById(rootView, id);
      if (rvWhiteNoiseDiyCate == null) {
        break missingId;
      }

      id = R.id.rv_white_noise_diy_list;
      RecyclerView rvWhiteNoiseDiyList = ViewBindings.findChildViewById(rootView, id);
      if (rvWhiteNoiseDiyList == null) {
        break missingId;
      }

      id = R.id.sl_bottom_function;
      ShadowLayout slBottomFunction = ViewBindings.findChildViewById(rootView, id);
      if (slBottomFunction == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentWhiteNoiseDiyBinding((ConstraintLayout) rootView, flDiy1, flDiy2, flDiy3,
          ivWhiteNoiseDiyIcon1, ivWhiteNoiseDiyIcon2, ivWhiteNoiseDiyIcon3, ivWhiteNoiseDiySave,
          ivWhiteNoiseRandom, rvWhiteNoiseDiyCate, rvWhiteNoiseDiyList, slBottomFunction);
    }
    // Resolves the int ID to its resource name, a package prefix followed by id/fl_diy_2, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
