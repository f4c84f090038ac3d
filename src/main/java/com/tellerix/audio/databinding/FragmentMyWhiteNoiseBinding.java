/*
 * Binds the fragment_my_white_noise layout: inflate builds the tree and hands its root to bind.
 * bind requires two children, ivDeleteMy and rvMyWhiteNoiseList, and keeps them with the root in
 * final fields. bind either returns a binding with every field set or throws naming the first
 * missing ID.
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

public final class FragmentMyWhiteNoiseBinding implements ViewBinding {
  /**
   * bind casts the view it receives to this type, so the layout root must be a ConstraintLayout or
   * bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeleteMy;

  @NonNull
  public final RecyclerView rvMyWhiteNoiseList;

  private FragmentMyWhiteNoiseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDeleteMy, @NonNull RecyclerView rvMyWhiteNoiseList) {
    this.rootView = rootView;
    this.ivDeleteMy = ivDeleteMy;
    this.rvMyWhiteNoiseList = rvMyWhiteNoiseList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here. The add to parent happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_my_white_noise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyWhiteNoiseBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error below.
    int id;
    // Lookups run in field order, so when both views are missing the error names iv_delete_my.
    missingId: {
      id = R.id.iv_delete_my;
      ImageView ivDeleteMy = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteMy == null) {
        break missingId;
      }

      id = R.id.rv_my_white_noise_list;
      RecyclerView rvMyWhiteNoiseList = ViewBindings.findChildViewById(rootView, id);
      if (rvMyWhiteNoiseList == null) {
        break missingId;
      }

      return new FragmentMyWhiteNoiseBinding((ConstraintLayout) rootView, ivDeleteMy,
          rvMyWhiteNoiseList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
