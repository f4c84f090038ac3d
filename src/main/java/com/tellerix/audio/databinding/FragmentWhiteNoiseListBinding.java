/*
 * Binds the fragment_white_noise_list layout: a ConstraintLayout root holding one required
 * RecyclerView, rvWhiteNoiseList. inflate builds the tree, and bind resolves the list and wraps
 * both views in final fields.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class FragmentWhiteNoiseListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvWhiteNoiseList;

  private FragmentWhiteNoiseListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvWhiteNoiseList) {
    this.rootView = rootView;
    this.rvWhiteNoiseList = rvWhiteNoiseList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhiteNoiseListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container, and the tree is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhiteNoiseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_white_noise_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhiteNoiseListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error below.
    int id;
    // With one lookup the block has one exit, so id is always rv_white_noise_list when the throw
    // runs.
    missingId: {
      id = R.id.rv_white_noise_list;
      RecyclerView rvWhiteNoiseList = ViewBindings.findChildViewById(rootView, id);
      if (rvWhiteNoiseList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root given to bind is not a
      // ConstraintLayout.
      return new FragmentWhiteNoiseListBinding((ConstraintLayout) rootView, rvWhiteNoiseList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
