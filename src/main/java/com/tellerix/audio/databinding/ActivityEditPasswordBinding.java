/*
 * Wraps the edit-password screen, whose root is a ConstraintLayout, and holds typed references to
 * its title bar, back icon, confirm label, three card containers, three password inputs and three
 * check boxes. The inputs and check boxes are named old, new and again. Both inflate methods build
 * the view tree and end in bind. bind looks up twelve children by id, then casts the root, and
 * only when every lookup succeeds does it call the private constructor. The root is reachable both
 * through getRoot() and through the field main.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class ActivityEditPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One CheckBox per password field (old, new, again). The binding sets no listener, so any link
   * between a box and its input is up to the caller.
   */
  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  @NonNull
  public final CheckBox cbPasswordPreviewNew;

  @NonNull
  public final CheckBox cbPasswordPreviewOld;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CardView cvNewPassword;

  @NonNull
  public final CardView cvOldPassword;

  @NonNull
  public final CardView cvPasswordAgain;

  @NonNull
  public final ImageView ivBack;

  /**
   * Holds the root view itself, not a child, so it is the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvConfirm;

  /**
   * The three password inputs are EditText, so their text is read and edited through these fields.
   */
  @NonNull
  public final EditText tvPwdAgain;

  @NonNull
  public final EditText tvPwdNew;

  @NonNull
  public final EditText tvPwdOld;

  /**
   * Every argument has already been checked non-null by bind. The constructor is private, so bind
   * is the only way to get an instance.
   */
  private ActivityEditPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreviewAgain, @NonNull CheckBox cbPasswordPreviewNew,
      @NonNull CheckBox cbPasswordPreviewOld, @NonNull RelativeLayout clTitleBar,
      @NonNull CardView cvNewPassword, @NonNull CardView cvOldPassword,
      @NonNull CardView cvPasswordAgain, @NonNull ImageView ivBack, @NonNull ConstraintLayout main,
      @NonNull TextView tvConfirm, @NonNull EditText tvPwdAgain, @NonNull EditText tvPwdNew,
      @NonNull EditText tvPwdOld) {
    this.rootView = rootView;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.cbPasswordPreviewNew = cbPasswordPreviewNew;
    this.cbPasswordPreviewOld = cbPasswordPreviewOld;
    this.clTitleBar = clTitleBar;
    this.cvNewPassword = cvNewPassword;
    this.cvOldPassword = cvOldPassword;
    this.cvPasswordAgain = cvPasswordAgain;
    this.ivBack = ivBack;
    this.main = main;
    this.tvConfirm = tvConfirm;
    this.tvPwdAgain = tvPwdAgain;
    this.tvPwdNew = tvPwdNew;
    this.tvPwdOld = tvPwdOld;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root. Attaching, when
    // requested, happens below by hand, while a non-null parent still shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.activity_edit_password, parent, false);
    // Requires a non-null parent in this case, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Children are searched in the order written, and the first one not found ends the block. For
    // example, if only tv_pwd_old is missing, all eleven earlier lookups succeed, id is left at
    // R.id.tv_pwd_old and that name is reported.
    missingId: {
      id = R.id.cb_password_preview_again;
      CheckBox cbPasswordPreviewAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreviewAgain == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_new;
      CheckBox cbPasswordPreviewNew = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreviewNew == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_old;
      CheckBox cbPasswordPreviewOld = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreviewOld == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.cv_new_password;
      CardView cvNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (cvNewPassword == null) {
        break missingId;
      }

      id = R.id.cv_old_password;
      CardView cvOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (cvOldPassword == null) {
        break missingId;
      }

      id = R.id.cv_password_again;
      CardView cvPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (cvPasswordAgain == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The cast happens between the iv_back and tv_confirm lookups. A root of another type throws
      // ClassCastException here, before the four later ids are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_pwd_again;
      EditText tvPwdAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdAgain == null) {
        break missingId;
      }

      id = R.id.tv_pwd_new;
      EditText tvPwdNew = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdNew == null) {
        break missingId;
      }

      id = R.id.tv_pwd_old;
      EditText tvPwdOld = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdOld == null) {
        break missingId;
      }

      // rootView and main are one object, so this cast repeats the one that already passed.
      return new ActivityEditPasswordBinding((ConstraintLayout) rootView, cbPasswordPreviewAgain,
          cbPasswordPreviewNew, cbPasswordPreviewOld, clTitleBar, cvNewPassword, cvOldPassword,
          cvPasswordAgain, ivBack, main, tvConfirm, tvPwdAgain, tvPwdNew, tvPwdOld);
    }
    // Converts the last id tried, which is the missing one, into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
