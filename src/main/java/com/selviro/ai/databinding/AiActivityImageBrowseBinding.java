/*
 * Binds three ImageView children of R.layout.ai_activity_image_browse to final fields. Both
 * inflate paths end in bind, which returns an object only when all three ids resolve under the
 * root, and otherwise throws with the missing id's name.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_activity_image_browse. */
public final class AiActivityImageBrowseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSave;

  /**
   * Bound as a plain ImageView. Any ImageView subclass under this id also passes the cast, but
   * only ImageView methods are visible through the field.
   */
  @NonNull
  public final ImageView photoView;

  private AiActivityImageBrowseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivSave, @NonNull ImageView photoView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSave = ivSave;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the layout root. An attach request with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.ai_activity_image_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityImageBrowseBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in alphabetical order, and the first missing one breaks here with id still
    // holding it.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.photo_view;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      return new AiActivityImageBrowseBinding((ConstraintLayout) rootView, ivBack, ivSave, photoView);
    }
    // Names the failed id in package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
