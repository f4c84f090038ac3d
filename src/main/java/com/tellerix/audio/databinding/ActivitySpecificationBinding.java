/*
 * Binds the activity_specification layout, whose root must be a ConstraintLayout, to its back
 * ImageView and a PDFView. inflate creates the tree and passes it to bind. bind resolves the two
 * IDs in order and throws a NullPointerException naming the first one it cannot find.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.tellerix.audio.R;

/**
 * Binding for activity_specification, holding the views that its screen looks up.
 */
public final class ActivitySpecificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PDFView pdfView;

  private ActivitySpecificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpecificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpecificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if given, only supplies layout params at inflate time. Attaching is done by addView,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_specification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpecificationBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id on the lookup that failed: if iv_back is absent, pdfView is never
    // searched and the message names iv_back.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      return new ActivitySpecificationBinding((ConstraintLayout) rootView, ivBack, pdfView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
