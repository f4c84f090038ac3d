/*
 * Binds the edit-email screen, whose root is a ConstraintLayout, to typed fields for its title
 * bar, back icon, two card containers, email and verification-code inputs, and confirm and
 * get-verification labels. The inflate methods create the view tree and pass it to bind. bind
 * alone can wrap a tree inflated elsewhere, and it checks each required child by id before
 * constructing the object. The root is exposed twice: through getRoot() and through the public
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

public final class ActivityEditEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final CardView cvVcode;

  @NonNull
  public final ImageView ivBack;

  /**
   * Not a child lookup. bind assigns the root itself here, so main and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Typed as EditText, unlike the TextView labels, so callers can read and change the entered
   * text.
   */
  @NonNull
  public final EditText tvEmail;

  @NonNull
  public final TextView tvGetVerification;

  @NonNull
  public final EditText tvVerification;

  private ActivityEditEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull CardView cvEmail, @NonNull CardView cvVcode,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout main, @NonNull TextView tvConfirm,
      @NonNull EditText tvEmail, @NonNull TextView tvGetVerification,
      @NonNull EditText tvVerification) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.cvEmail = cvEmail;
    this.cvVcode = cvVcode;
    this.ivBack = ivBack;
    this.main = main;
    this.tvConfirm = tvConfirm;
    this.tvEmail = tvEmail;
    this.tvGetVerification = tvGetVerification;
    this.tvVerification = tvVerification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately passed as false. This keeps the returned view the layout root
    // rather than parent, and the root is added by hand below only when asked.
    View root = inflater.inflate(R.layout.activity_edit_email, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditEmailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // If cv_vcode is absent, the lookups for iv_back and later ids never run, and the message
    // names cv_vcode.
    missingId: {
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.cv_email;
      CardView cvEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvEmail == null) {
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

      // The root is cast between the iv_back and tv_confirm lookups. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining four ids are
      // checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_email;
      EditText tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_get_verification;
      TextView tvGetVerification = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerification == null) {
        break missingId;
      }

      id = R.id.tv_verification;
      EditText tvVerification = ViewBindings.findChildViewById(rootView, id);
      if (tvVerification == null) {
        break missingId;
      }

      // rootView and main are the same reference, so this second cast cannot fail once the earlier
      // one succeeded.
      return new ActivityEditEmailBinding((ConstraintLayout) rootView, clTitleBar, cvEmail, cvVcode,
          ivBack, main, tvConfirm, tvEmail, tvGetVerification, tvVerification);
    }
    // getResourceName maps the failing id to its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
