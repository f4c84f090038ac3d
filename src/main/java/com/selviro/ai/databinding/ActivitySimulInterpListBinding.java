/*
 * Binds the activity_simul_interp_list layout to its ConstraintLayout root, an ImageView found by
 * id iv_back and a RecyclerView found by id rv_content. inflate builds the tree and hands it to
 * bind. bind looks up both ids in that order and throws a NullPointerException naming the first
 * one missing; otherwise it creates the binding, whose fields are then fixed and non-null.
 */
package com.selviro.ai.databinding;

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

import com.selviro.ai.R;

/** Binding for activity_simul_interp_list. */
public final class ActivitySimulInterpListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvContent;

  private ActivitySimulInterpListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimulInterpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimulInterpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the layout root is returned. A true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.activity_simul_interp_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimulInterpListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      return new ActivitySimulInterpListBinding((ConstraintLayout) rootView, ivBack, rvContent);
    }
    // For example, if iv_back is present and rv_content is absent, id is R.id.rv_content here and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
