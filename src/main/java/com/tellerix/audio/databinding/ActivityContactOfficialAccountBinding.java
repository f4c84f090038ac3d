/*
 * Binds the activity_contact_official_account layout to its ConstraintLayout root and six required
 * child views. The inflate overloads inflate the layout without attaching it, optionally add it to
 * the given parent, and pass the root to bind. bind resolves each child by id in a fixed order and
 * throws on the first one that is absent; otherwise it builds an unchanging holder through the
 * private constructor.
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

public final class ActivityContactOfficialAccountBinding implements ViewBinding {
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

  private ActivityContactOfficialAccountBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityContactOfficialAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, which leaves the caller to place getRoot() in a
    // hierarchy, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactOfficialAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens separately so that
    // the layout's own root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_contact_official_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactOfficialAccountBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the id that came back
    // null. If both iv_1 and iv_qr_code were absent, iv_1 would be reported because it is checked
    // first.
    missingId: {
      id = R.id.cl_title_bar;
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

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even when
      // all six children were found.
      return new ActivityContactOfficialAccountBinding((ConstraintLayout) rootView, clTitleBar, iv1,
          iv2, ivBack, ivBgBottom, ivQrCode);
    }
    // Builds the message from the resource entry name, so the failure names the view rather than
    // its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
