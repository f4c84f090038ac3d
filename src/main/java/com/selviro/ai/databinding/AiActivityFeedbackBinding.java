/*
 * Binds the ai_activity_feedback layout's ten child views to typed, non-null fields, following the
 * same inflate, then bind, then construct path as the other binding. Three fields use view types
 * from com.hjq.shape instead of plain widgets. For those, a view that has the right id but a
 * different class fails the typed assignment in bind with a ClassCastException, not with the
 * missing-view exception. A missing id stops the lookup at the first absent view and is reported
 * by resource name.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

public final class AiActivityFeedbackBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeEditText editContact;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ShapeImageView ivImage;

  @NonNull
  public final TextView tvDescCount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final ShapeTextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind once all ten lookups are non-null, so no field can hold null.
   */
  private AiActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeEditText editContact,
      @NonNull EditText editDescription, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ShapeImageView ivImage, @NonNull TextView tvDescCount, @NonNull TextView tvHint,
      @NonNull ShapeTextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.editContact = editContact;
    this.editDescription = editDescription;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
    this.tvDescCount = tvDescCount;
    this.tvHint = tvHint;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is held back from LayoutInflater so the returned view is the layout root
    // rather than the parent; attaching is then done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityFeedbackBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Success returns from inside the block; only a break reaches the throw below, and id then
    // names the view that was not found.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      // The lookup is generic, so assigning its result to ShapeEditText checks the found view's
      // class here; a plain EditText with this id would throw ClassCastException.
      ShapeEditText editContact = ViewBindings.findChildViewById(rootView, id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_description;
      EditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ShapeImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_desc_count;
      TextView tvDescCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDescCount == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      ShapeTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type fails this cast after all
      // lookups have succeeded.
      return new AiActivityFeedbackBinding((ConstraintLayout) rootView, clTitleBar, editContact,
          editDescription, ivBack, ivDelete, ivImage, tvDescCount, tvHint, tvSubmit, tvTitle);
    }
    // Converts the failing numeric id to its resource name so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
