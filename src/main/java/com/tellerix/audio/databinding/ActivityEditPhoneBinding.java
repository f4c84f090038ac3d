/*
 * Binds the edit-phone screen, whose root is a ConstraintLayout, to typed fields for its title
 * bar, back icon, phone and verification-code cards, the two matching input fields, and the
 * confirm and get-verification labels. Callers either inflate the layout through an inflate method
 * or pass an existing root to bind; both routes end in bind. bind checks each required child by id
 * and builds the object only when all are present. The root appears both as getRoot() and as the
 * field main.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityEditPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CardView cvPhone;

  @NonNull
  public final CardView cvVcode;

  @NonNull
  public final ImageView ivBack;

  /**
   * bind fills this with the root view itself rather than a looked-up child.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGetVerification;

  /**
   * An EditText, so the number typed by the user is read through this field.
   */
  @NonNull
  public final EditText tvPhone;

  @NonNull
  public final EditText tvVerification;

  private ActivityEditPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull CardView cvPhone, @NonNull CardView cvVcode,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout main, @NonNull TextView tvConfirm,
      @NonNull TextView tvGetVerification, @NonNull EditText tvPhone,
      @NonNull EditText tvVerification) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.cvPhone = cvPhone;
    this.cvVcode = cvVcode;
    this.ivBack = ivBack;
    this.main = main;
    this.tvConfirm = tvConfirm;
    this.tvGetVerification = tvGetVerification;
    this.tvPhone = tvPhone;
    this.tvVerification = tvVerification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and takes no layout params from a
   * container.
   */
  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root and not parent. Attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_edit_phone, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPhoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Each lookup sets id first, so when one fails, id still names it. For example, if tv_phone is
    // absent, tv_verification is never searched and tv_phone is reported.
    missingId: {
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.cv_phone;
      CardView cvPhone = ViewBindings.findChildViewById(rootView, id);
      if (cvPhone == null) {
        break missingId;
      }

      id = R.id.cv_vcode;
      CardView cvVcode = ViewBindings.findChildViewById(rootView, id);
      if (cvVcode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Casting the root at this point means a root of the wrong type throws ClassCastException
      // before tv_confirm and the three later ids are looked up.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_get_verification;
      TextView tvGetVerification = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerification == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      EditText tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_verification;
      EditText tvVerification = ViewBindings.findChildViewById(rootView, id);
      if (tvVerification == null) {
        break missingId;
      }

      // Casting rootView again yields the same object already stored in main.
      return new ActivityEditPhoneBinding((ConstraintLayout) rootView, clTitleBar, cvPhone, cvVcode,
          ivBack, main, tvConfirm, tvGetVerification, tvPhone, tvVerification);
    }
    // Looks up the resource name of the failing id so the exception message shows a name rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
