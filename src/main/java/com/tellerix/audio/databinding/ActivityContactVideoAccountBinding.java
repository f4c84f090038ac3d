/*
 * Binds the activity_contact_video_account layout to its ConstraintLayout root and six required
 * child views, with the same field set as the official-account binding. The inflate overloads
 * inflate without attaching, optionally add the root to a parent, and pass it to bind. bind finds
 * each child by id in a fixed order and throws on the first absent one; otherwise it stores all of
 * them in final fields through the private constructor.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityContactVideoAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBgBottom;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * Reached only from bind, after every argument has passed its null check; it just keeps the
   * references.
   */
  private ActivityContactVideoAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView iv1, @NonNull ImageView iv2,
      @NonNull ImageView ivBack, @NonNull ImageView ivBgBottom, @NonNull ImageView ivQrCode) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.ivBack = ivBack;
    this.ivBgBottom = ivBgBottom;
    this.ivQrCode = ivQrCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactVideoAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the caller decides where getRoot() is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactVideoAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's root. The optional
    // addView then attaches that root, and it is the root that bind receives.
    View root = inflater.inflate(R.layout.activity_contact_video_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactVideoAccountBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Every lookup assigns id before searching, so a break leaves id on the view that was missing.
    // Lookups stop at the first miss: with iv_2 and iv_back both absent, only iv_2 is reported.
    missingId: {
      id = R.id.cl_title_bar;
      // A view of a different class under this id makes the generic lookup's result fail the
      // assignment with ClassCastException, not the missing-view error.
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg_bottom;
      ImageView ivBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBottom == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      // All six children are present here. A layout whose root is not a ConstraintLayout still
      // fails at this cast.
      return new ActivityContactVideoAccountBinding((ConstraintLayout) rootView, clTitleBar, iv1,
          iv2, ivBack, ivBgBottom, ivQrCode);
    }
    // The resource entry name of the failed id becomes part of the NullPointerException message
    // thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
